/*
 * Asks for one account's name to be changed, as an immutable Wire message holding baseinfo (tag 1,
 * optional), uid (tag 2, UINT64) and name (tag 3, string); the last two are REQUIRED. Values enter
 * through the nested Builder's chained setters, and build() checks the required pair before the
 * private constructor copies them.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateNameRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final String DEFAULT_NAME = "";

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Declared UINT64 but held in a Long, so values past Long.MAX_VALUE read back as negative.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String name;

    private UpdateNameRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.name);
        setBuilder(builder);
    }

    public UpdateNameRequest(MobRequestBase baseinfo, Long uid, String name) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UpdateNameRequest)) return false;
        UpdateNameRequest o = (UpdateNameRequest) obj;
        // The inherited helper treats two null fields as equal, so two messages lacking baseinfo
        // match when their uid and name agree.
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(name, o.name);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Caches the hash in the inherited field. With only uid 3 set and name null, the result is
        // 0*37+3=3, then 3*37=111.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateNameRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String name;

        public Builder() {
        }

        public Builder(UpdateNameRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.name = message.name;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public UpdateNameRequest build() {
            // Throws if uid or name is null; an empty string passes, since only presence is
            // checked.
            checkRequiredFields();
            return new UpdateNameRequest(this);
        }
    }
}
