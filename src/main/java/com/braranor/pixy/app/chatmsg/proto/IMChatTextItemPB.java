/*
 * Holds a text chat item as an immutable Wire protobuf message made of text and a repeated list of
 * uint64 user ids. The Builder gathers both, build() passes it to the private constructor, and the
 * constructor stores the list through immutableCopyOf. equals and hashCode use the text and the
 * list.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;

public final class IMChatTextItemPB extends Message {

    public static final String DEFAULT_TEXT = "";
    public static final List<Long> DEFAULT_ATUIDS = Collections.emptyList(); 

    @ProtoField(tag = 1, type = STRING)
    public final String text;

    /**
     * REPEATED field: List equality and hashing depend on element order, so [1,2] and [2,1]
     * differ.
     */
    @ProtoField(tag = 2, type = UINT64, label = Message.Label.REPEATED)
    public final List<Long> atUids;

    private static final long serialVersionUID = 0L;

    private IMChatTextItemPB(Builder builder) {
        this(builder.text, builder.atUids);
        setBuilder(builder);
    }

    public IMChatTextItemPB(String text, List<Long> atUids) {
        this.text = text;
        // immutableCopyOf keeps callers from changing the message's list through this field.
        this.atUids = immutableCopyOf(atUids);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatTextItemPB)) return false;
        IMChatTextItemPB other = (IMChatTextItemPB) o;
        return equals(text, other.text)
                && equals(atUids, other.atUids);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = text != null ? text.hashCode() : 0;
            // Unlike the text, a null list adds 1 rather than 0. Example: null text and atUids [5]
            // give List hash 31+5 = 36, then 0*37+36 = 36.
            result = result * 37 + (atUids != null ? atUids.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatTextItemPB> {

        public String text;

        public List<Long> atUids;

        public Builder() {
            super();
        }

        public Builder(IMChatTextItemPB message) {
            super(message);
            if (message == null) return;
            this.text = message.text;
            this.atUids = copyOf(message.atUids);
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder atUids(List<Long> atUids) {
            // checkForNulls rejects a list that contains a null element before the list is stored.
            this.atUids = checkForNulls(atUids);
            return this;
        }

        @Override
        public IMChatTextItemPB build() {
            return new IMChatTextItemPB(this);
        }
    }
}
