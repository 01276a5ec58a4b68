/*
 * Holds one document attachment entry as an immutable Wire protobuf message: an int32 kind, a
 * name, an unsigned 64-bit size and a URL. Instances come either from the four-argument
 * constructor or from Builder. Builder.build() first checks that the REQUIRED doc_type is set and
 * then copies the builder's fields in. equals and hashCode cover all four fields, and the hash is
 * computed once and kept in the inherited hashCode field.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatDocumentItemPB extends Message {

    /**
     * No constructor here applies the DEFAULT_ constants. A field left unset stays null, so
     * readers must fall back on the matching constant themselves.
     */
    public static final Integer DEFAULT_DOC_TYPE = Integer.valueOf(0);
    public static final String  DEFAULT_FILE_NAME = "";
    public static final Long    DEFAULT_FILE_SIZE = Long.valueOf(0L);
    public static final String  DEFAULT_FILE_URL = "";
    private static final long    serialVersionUID = 0L;

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer doc_type;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String  file_name;
    /**
     * The field is declared UINT64 but held in a signed Long, so a size above Long.MAX_VALUE reads
     * back negative.
     */
    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long    file_size;
    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String  file_url;

    /**
     * Only Builder.build() calls this. After the fields are copied, setBuilder carries the
     * builder's unknown fields into the message.
     */
    private IMChatDocumentItemPB(final Builder builder) {
        this(builder.doc_type, builder.file_name, builder.file_size, builder.file_url);
        setBuilder(builder);
    }

    /**
     * This constructor performs no required-field check, so doc_type may be null when a message is
     * made this way.
     */
    public IMChatDocumentItemPB(final Integer doc_type, final String file_name, final Long file_size, final String file_url) {
        super();
        this.doc_type = doc_type;
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_url = file_url;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IMChatDocumentItemPB)) {
            return false;
        }
        final IMChatDocumentItemPB that = (IMChatDocumentItemPB) obj;
        return this.equals(this.doc_type, that.doc_type) && this.equals(this.file_name, that.file_name)
               && this.equals(this.file_size, that.file_size) && this.equals(this.file_url, that.file_url);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // Zero means "not yet computed", so a message whose hash comes out 0, such as an all-null
        // one, recomputes on every call. Example: doc_type 1 with the rest null gives
        // ((1*37+0)*37+0)*37+0 = 50653.
        if (hashCode == 0) {
            hashCode = ((((this.doc_type != null) ? this.doc_type.hashCode() : 0) * 37
                         + ((this.file_name != null) ? this.file_name.hashCode() : 0)) * 37
                        + ((this.file_size != null) ? this.file_size.hashCode() : 0)) * 37
                       + ((this.file_url != null) ? this.file_url.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<IMChatDocumentItemPB> {

        public Integer doc_type;
        public String  file_name;
        public Long    file_size;
        public String  file_url;

        public Builder() {}

        public Builder(final IMChatDocumentItemPB message) {
            super(message);
            // A null source leaves every field null, the same as the no-argument constructor.
            if (message == null) {
                return;
            }
            this.doc_type = message.doc_type;
            this.file_name = message.file_name;
            this.file_size = message.file_size;
            this.file_url = message.file_url;
        }

        @Override
        public IMChatDocumentItemPB build() {
            // This throws while doc_type is still null, so call doc_type(...) before build().
            this.checkRequiredFields();
            return new IMChatDocumentItemPB(this);
        }

        public Builder doc_type(final Integer doc_type) {
            this.doc_type = doc_type;
            return this;
        }

        public Builder file_name(final String file_name) {
            this.file_name = file_name;
            return this;
        }

        public Builder file_size(final Long file_size) {
            this.file_size = file_size;
            return this;
        }

        public Builder file_url(final String file_url) {
            this.file_url = file_url;
            return this;
        }
    }
}
