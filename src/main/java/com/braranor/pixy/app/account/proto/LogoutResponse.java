/*
 * Immutable Wire protobuf message that holds a single REQUIRED int32 ret, built through the nested
 * Builder, whose build() throws when ret is null. equals and hashCode depend only on ret, so two
 * responses with the same code are equal.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 注销
 *
 */
public final class LogoutResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Value to assume for a null ret; nothing here stores it in the field.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    private LogoutResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    /**
     * Stores ret without a null check; only build() enforces the REQUIRED label.
     */
    public LogoutResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof LogoutResponse))
            return false;
        LogoutResponse o = (LogoutResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The result is Integer.hashCode, which is ret itself, so ret 7 hashes to 7, while ret 0
        // or null gives 0 and is never cached.
        if (result == 0) {
            result = (ret != null ? ret.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LogoutResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(LogoutResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
        }

        @Override
        public LogoutResponse build() {
            // Throws if ret was never set.
            checkRequiredFields();
            return new LogoutResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
    }

}
