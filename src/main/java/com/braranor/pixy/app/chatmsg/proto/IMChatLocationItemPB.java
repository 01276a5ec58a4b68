/*
 * Carries one location as an immutable Wire protobuf message: latitude, longitude and an optional
 * name string. Builder collects the values, and build() rejects the message unless both lat and
 * lngt are set before passing them to the private constructor. The public constructor skips that
 * check. equals and hashCode cover all three fields, and the hash is cached after first use.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatLocationItemPB extends Message {

    public static final Double DEFAULT_LAT = Double.valueOf(0.0);
    public static final Double DEFAULT_LNGT = Double.valueOf(0.0);
    public static final String DEFAULT_POINAME = "";
    private static final long  serialVersionUID = 0L;

    /**
     * Both coordinates are REQUIRED. DEFAULT_LAT and DEFAULT_LNGT are not filled in for a missing
     * one; it stays null.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.DOUBLE)
    public final Double lat;
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.DOUBLE)
    public final Double lngt;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String poiname;

    private IMChatLocationItemPB(final Builder builder) {
        this(builder.lat, builder.lngt, builder.poiname);
        setBuilder(builder);
    }

    public IMChatLocationItemPB(final Double lat, final Double lngt, final String poiname) {
        super();
        this.lat = lat;
        this.lngt = lngt;
        this.poiname = poiname;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IMChatLocationItemPB)) {
            return false;
        }
        final IMChatLocationItemPB that = (IMChatLocationItemPB) obj;
        // Double.equals compares bit patterns, so 0.0 and -0.0 are unequal while NaN equals NaN.
        return this.equals(this.lat, that.lat) && this.equals(this.lngt, that.lngt)
               && this.equals(this.poiname, that.poiname);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // A lat of -0.0 hashes to Integer.MIN_VALUE where 0.0 hashes to 0, which matches equals
        // above. Coordinates 0.0 and 0.0 with a null name give (0*37+0)*37+0 = 0, and that result
        // is recomputed on every call.
        if (hashCode == 0) {
            hashCode = ((((this.lat != null) ? this.lat.hashCode() : 0) * 37 + ((this.lngt != null) ? this.lngt.hashCode() : 0))
                        * 37 + ((this.poiname != null) ? this.poiname.hashCode() : 0));
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<IMChatLocationItemPB> {

        public Double lat;
        public Double lngt;
        public String poiname;

        public Builder() {}

        /**
         * Copies all three values from an existing message, so a variant can be built after
         * changing one. A null source leaves them all null.
         */
        public Builder(final IMChatLocationItemPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.lat = message.lat;
            this.lngt = message.lngt;
            this.poiname = message.poiname;
        }

        @Override
        public IMChatLocationItemPB build() {
            // This throws while lat or lngt is null, so both must be set first.
            this.checkRequiredFields();
            return new IMChatLocationItemPB(this);
        }

        public Builder lat(final Double lat) {
            this.lat = lat;
            return this;
        }

        public Builder lngt(final Double lngt) {
            this.lngt = lngt;
            return this;
        }

        public Builder poiname(final String poiname) {
            this.poiname = poiname;
            return this;
        }
    }
}
