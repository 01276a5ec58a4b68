/*
 * Holds a shared-sticker chat item as an immutable Wire protobuf message made of a uint64 set id
 * and a title. Callers set fields on the Builder and call build(), which hands the builder to the
 * private constructor. equals compares both fields, and hashCode caches a combination of the two
 * that is based on 37.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;

public final class IMChatShareStickerItemPB extends Message {

    /**
     * These are never substituted; an unset field stays null.
     */
    public static final Long DEFAULT_SETID = 0L;
    public static final String DEFAULT_STICKERTITLE = "";

    /**
     * uint64 is held in a signed Long, so ids of 2^63 or more read back negative.
     */
    @ProtoField(tag = 1, type = UINT64)
    public final Long setid;

    @ProtoField(tag = 2, type = STRING)
    public final String stickertitle;

    private static final long serialVersionUID = 0L;

    private IMChatShareStickerItemPB(Builder builder) {
        this(builder.setid, builder.stickertitle);
        setBuilder(builder);
    }

    public IMChatShareStickerItemPB(Long setid, String stickertitle) {
        this.setid = setid;
        this.stickertitle = stickertitle;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatShareStickerItemPB)) return false;
        IMChatShareStickerItemPB other = (IMChatShareStickerItemPB) o;
        return equals(setid, other.setid)
                && equals(stickertitle, other.stickertitle);
    }

    @Override
    public int hashCode() {
        // 0 marks an uncomputed hash. Example: setid 1 and a null title give 1*37+0 = 37, which is
        // then cached.
        int result = hashCode;
        if (result == 0) {
            result = setid != null ? setid.hashCode() : 0;
            result = result * 37 + (stickertitle != null ? stickertitle.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatShareStickerItemPB> {

        public Long setid;
        public String stickertitle;

        public Builder() {
            super();
        }

        public Builder(IMChatShareStickerItemPB message) {
            super(message);
            if (message == null) return;
            this.setid = message.setid;
            this.stickertitle = message.stickertitle;
        }

        public Builder setid(Long setid) {
            this.setid = setid;
            return this;
        }

        public Builder stickertitle(String stickertitle) {
            this.stickertitle = stickertitle;
            return this;
        }

        @Override
        public IMChatShareStickerItemPB build() {
            // No field is REQUIRED, so build runs no check, and an empty builder yields a message
            // with both fields null.
            return new IMChatShareStickerItemPB(this);
        }
    }
}
