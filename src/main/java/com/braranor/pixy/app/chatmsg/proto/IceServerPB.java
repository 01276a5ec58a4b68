/*
 * Holds one ICE server entry as an immutable Wire protobuf message: a required server URI with
 * optional username and password. Callers set fields on the Builder, and build() checks that the
 * URI is present before handing the builder to the private constructor. equals and hashCode cover
 * all three strings.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class IceServerPB extends Message {

    /**
     * Not substituted by the constructor; unset fields stay null.
     */
    public static final String DEFAULT_URI = "";
    public static final String DEFAULT_USERNAME = "";
    public static final String DEFAULT_PASSWORD = "";

    /**
     * REQUIRED, so build() fails while uri is null, while username and password may stay unset.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = STRING)
    public final String uri;

    @ProtoField(tag = 2, type = STRING)
    public final String username;

    @ProtoField(tag = 3, type = STRING)
    public final String password;

    private static final long serialVersionUID = 0L;

    private IceServerPB(Builder builder) {
        this(builder.uri, builder.username, builder.password);
        setBuilder(builder);
    }

    /**
     * Direct construction bypasses the required-field check, so uri can be null on this path.
     */
    public IceServerPB(String uri, String username, String password) {
        this.uri = uri;
        this.username = username;
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IceServerPB)) return false;
        IceServerPB other = (IceServerPB) o;
        return equals(uri, other.uri)
                && equals(username, other.username)
                && equals(password, other.password);
    }

    @Override
    public int hashCode() {
        // 0 marks an uncomputed hash, and a result that is truly 0 is recomputed each call. Each
        // string's hash is folded in with a multiply by 37.
        int result = hashCode;
        if (result == 0) {
            result = uri != null ? uri.hashCode() : 0;
            result = result * 37 + (username != null ? username.hashCode() : 0);
            result = result * 37 + (password != null ? password.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IceServerPB> {

        public String uri;
        public String username;
        public String password;

        public Builder() {
            super();
        }

        public Builder(IceServerPB message) {
            super(message);
            if (message == null) return;
            this.uri = message.uri;
            this.username = message.username;
            this.password = message.password;
        }

        public Builder uri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        @Override
        public IceServerPB build() {
            // Wire's checkRequiredFields throws when uri is null, so no entry is built without a
            // URI.
            checkRequiredFields();
            return new IceServerPB(this);
        }
    }
}
