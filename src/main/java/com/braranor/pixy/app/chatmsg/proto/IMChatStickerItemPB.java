/*
 * Holds a single-sticker chat reference as an immutable Wire protobuf message made of two uint64
 * ids, the sticker id and its set id. The Builder collects both ids, build() hands it to the
 * private constructor, and equals and hashCode compare and hash both ids.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;

public final class IMChatStickerItemPB extends Message {

    /**
     * Not applied by the constructor; an unset id stays null rather than 0.
     */
    public static final Long DEFAULT_STICKERID = 0L;
    public static final Long DEFAULT_SETID = 0L;

    /**
     * uint64 values are held in a signed Long, so 2^63 or more reads back negative.
     */
    @ProtoField(tag = 1, type = UINT64)
    public final Long stickerid;

    @ProtoField(tag = 2, type = UINT64)
    public final Long setid;

    private static final long serialVersionUID = 0L;

    private IMChatStickerItemPB(Builder builder) {
        this(builder.stickerid, builder.setid);
        setBuilder(builder);
    }

    public IMChatStickerItemPB(Long stickerid, Long setid) {
        this.stickerid = stickerid;
        this.setid = setid;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatStickerItemPB)) return false;
        IMChatStickerItemPB other = (IMChatStickerItemPB) o;
        return equals(stickerid, other.stickerid)
                && equals(setid, other.setid);
    }

    @Override
    public int hashCode() {
        // Zero means uncomputed. Example: stickerid 1 and setid 2 give Long hashes 1 and 2, so
        // 1*37+2 = 39.
        int result = hashCode;
        if (result == 0) {
            result = stickerid != null ? stickerid.hashCode() : 0;
            result = result * 37 + (setid != null ? setid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatStickerItemPB> {

        public Long stickerid;
        public Long setid;

        public Builder() {
            super();
        }

        public Builder(IMChatStickerItemPB message) {
            super(message);
            if (message == null) return;
            this.stickerid = message.stickerid;
            this.setid = message.setid;
        }

        public Builder stickerid(Long stickerid) {
            this.stickerid = stickerid;
            return this;
        }

        public Builder setid(Long setid) {
            this.setid = setid;
            return this;
        }

        @Override
        public IMChatStickerItemPB build() {
            // No required fields, so build never fails and unset ids stay null.
            return new IMChatStickerItemPB(this);
        }
    }
}
