/*
 * Immutable Wire response holding a required int32 ret at tag 1 and an optional uint64 limit_level
 * at tag 2, described as the user's creation permission level. Builder.build() enforces that ret
 * is set. limit_level may be left out, and it then stays null rather than taking
 * DEFAULT_LIMIT_LEVEL. equals and the cached hashCode cover both fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CanCreateChannelResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * DEFAULT_RET is not substituted. Because ret is REQUIRED, a response produced by build()
     * carries an explicit value. Only the public constructor can leave ret null.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_LIMIT_LEVEL = 0L;

    @ProtoField(tag = 1, label = Label.REQUIRED, type = Datatype.INT32)
    public final Integer ret;

    /**
     * 当前用户创建许可等级
     */
    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long limit_level;

    private CanCreateChannelResponse(Builder b) {
        this(b.ret, b.limit_level);
        setBuilder(b);
    }

    public CanCreateChannelResponse(Integer ret, Long limit_level) {
        this.ret = ret;
        this.limit_level = limit_level;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CanCreateChannelResponse)) return false;
        final CanCreateChannelResponse result = (CanCreateChannelResponse) o;
        return equals(ret, result.ret)
                && equals(limit_level, result.limit_level);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret 0 with limit_level 3 hashes to 3, and ret 1 with limit_level null
            // hashes to 37. Both are then cached.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (limit_level != null ? limit_level.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<CanCreateChannelResponse> {

        public Integer ret;
        public Long limit_level;

        public Builder() {
        }

        public Builder(CanCreateChannelResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.limit_level = message.limit_level;
        }

        @Override
        public CanCreateChannelResponse build() {
            // This check covers ret only, so a response without limit_level is still built.
            checkRequiredFields();
            return new CanCreateChannelResponse(this);
        }

        /**
         * 当前用户创建许可等级
         */
        public Builder limit_level(Long limit_level) {
            // The value is carried as uint64 in a signed Long, so values above Long.MAX_VALUE
            // appear negative.
            this.limit_level = limit_level;
            return this;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
    }

}
