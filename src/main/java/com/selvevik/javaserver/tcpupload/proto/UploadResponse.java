package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * The upload server's answer once a file has arrived: ret 0 and the file's url, or an error code;
 * newecckey carries the server's new key when it has changed its own.
 */
public final class UploadResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These are the values a reader falls back on for unset fields. The fields themselves stay
     * null when a builder left them unset.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_URL = "";
    public static final ByteString DEFAULT_NEWECCKEY = ByteString.EMPTY;

    /**
     * ret is required: build() runs checkRequiredFields and refuses a builder without it.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String url;

    @ProtoField(tag = 3, type = Datatype.BYTES)
    public final ByteString newecckey;

    private UploadResponse(Builder builder) {
        this(builder.ret, builder.url, builder.newecckey);
        // The builder is passed to the base class so its unknown-field data goes with the message.
        setBuilder(builder);
    }

    public UploadResponse(Integer ret, String url, ByteString newecckey) {
        this.ret = ret;
        this.url = url;
        this.newecckey = newecckey;
    }

    @Override
    public boolean equals(Object other) {
        // All three fields are compared with the base class's null-aware equals, so two messages
        // with the same unset fields are equal.
        if (other == this) return true;
        if (!(other instanceof UploadResponse)) return false;
        UploadResponse o = (UploadResponse) other;
        return equals(ret, o.ret)
                && equals(url, o.url)
                && equals(newecckey, o.newecckey);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the base class's field, and 0 means not yet computed. A message
        // whose hash really is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = (ret != null ? ret.hashCode() : 0);
            // Multiplying by 37 makes field order count: the same values in swapped fields hash
            // differently.
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (newecckey != null ? newecckey.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UploadResponse> {

        public Integer ret;
        public String url;
        public ByteString newecckey;

        public Builder() {
        }

        public Builder(UploadResponse message) {
            super(message);
            // A null message leaves every field unset.
            if (message == null) return;
            this.ret = message.ret;
            this.url = message.url;
            this.newecckey = message.newecckey;
        }

        @Override
        public UploadResponse build() {
            // This throws IllegalStateException when ret is null.
            checkRequiredFields();
            return new UploadResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder newecckey(ByteString newecckey) {
            this.newecckey = newecckey;
            return this;
        }
    }
}
