/*
 * Wire protocol-buffer message that holds one required rich-media item plus a repeated list of
 * further items of the same type. Instances are immutable once built and come either from the
 * public constructor or from Builder, whose build() rejects a missing first item before handing
 * its fields to the private constructor. equals and hashCode cover both fields, and the hash is
 * kept in the inherited hashCode field after its first computation.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MultiRichMediaItemPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final List<IMChatRichMediaItemPB> DEFAULT_OTHERS = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REQUIRED)
    public final IMChatRichMediaItemPB first;

    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = IMChatRichMediaItemPB.class)
    public final List<IMChatRichMediaItemPB> others;

    /**
     * setBuilder runs after the fields are assigned so that the builder's extra state, such as
     * unknown fields Wire kept while parsing, is attached to the new message.
     */
    private MultiRichMediaItemPB(Builder builder) {
        this(builder.first, builder.others);
        setBuilder(builder);
    }

    public MultiRichMediaItemPB(IMChatRichMediaItemPB first, List<IMChatRichMediaItemPB> others) {
        this.first = first;
        this.others = immutableCopyOf(others);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MultiRichMediaItemPB)) return false;
        MultiRichMediaItemPB o = (MultiRichMediaItemPB) other;
        return equals(first, o.first)
                && equals(others, o.others);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = first != null ? first.hashCode() : 0;
            // A null list adds 1 and a null first item adds 0. For example, a first item hashing
            // to 5 and an empty list (List hash 1) give 5*37+1 = 186. A result that is exactly 0
            // is never cached, so it is recomputed on every call.
            result = result * 37 + (others != null ? others.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MultiRichMediaItemPB> {

        public IMChatRichMediaItemPB first;

        public List<IMChatRichMediaItemPB> others;

        public Builder() {
        }

        public Builder(MultiRichMediaItemPB message) {
            super(message);
            if (message == null) return;
            this.first = message.first;
            this.others = copyOf(message.others);
        }

        public Builder first(IMChatRichMediaItemPB first) {
            this.first = first;
            return this;
        }

        public Builder others(List<IMChatRichMediaItemPB> others) {
            // Wire's checkForNulls throws if any element is null, so a list with a null entry is
            // rejected here rather than in build().
            this.others = checkForNulls(others);
            return this;
        }

        @Override
        public MultiRichMediaItemPB build() {
            // Tag 1 is REQUIRED, so build() fails while first is still null; others may stay
            // unset.
            checkRequiredFields();
            return new MultiRichMediaItemPB(this);
        }
    }
}
