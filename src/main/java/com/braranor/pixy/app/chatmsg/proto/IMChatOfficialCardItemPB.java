/*
 * Wraps one required string field, officialJson, in an immutable Wire protobuf message.
 * Builder.build() refuses to construct it while that string is null. Equality and the cached hash
 * depend on that string alone.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatOfficialCardItemPB extends Message {

    public static final String DEFAULT_OFFICIALJSON = "";
    private static final long  serialVersionUID = 0L;

    /**
     * The field's wire tag is 2, and no tag 1 is declared here. Tag numbers, not field order or
     * names, identify the value when encoded.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.STRING)
    public final String officialJson;

    private IMChatOfficialCardItemPB(final Builder builder) {
        this(builder.officialJson);
        setBuilder(builder);
    }

    /**
     * Unlike build(), this constructor accepts a null officialJson without complaint.
     */
    public IMChatOfficialCardItemPB(final String officialJson) {
        super();
        this.officialJson = officialJson;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IMChatOfficialCardItemPB)) {
            return false;
        }
        final IMChatOfficialCardItemPB that = (IMChatOfficialCardItemPB) obj;
        return this.equals(this.officialJson, that.officialJson);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            // A null officialJson yields 0, which the cache treats as "not computed", so the hash
            // is recomputed on every call.
            hashCode = ((this.officialJson != null) ? this.officialJson.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<IMChatOfficialCardItemPB> {

        public String officialJson;

        public Builder() {}

        public Builder(final IMChatOfficialCardItemPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.officialJson = message.officialJson;
        }

        @Override
        public IMChatOfficialCardItemPB build() {
            // This throws if officialJson is null. Any non-null string passes, with no check that
            // it is valid JSON.
            this.checkRequiredFields();
            return new IMChatOfficialCardItemPB(this);
        }

        public Builder officialJson(final String officialJson) {
            this.officialJson = officialJson;
            return this;
        }
    }
}
