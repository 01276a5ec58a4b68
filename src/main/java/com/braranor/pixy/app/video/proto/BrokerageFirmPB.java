/*
 * Wire message for one brokerage firm entry: a required unsigned uid and a required firm-name
 * string, and both must be set before Builder.build succeeds. It is the element type of
 * BrokerageFirmListResponse's repeated field. equals and hashCode use uid, then the name.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BrokerageFirmPB extends Message {

    public static final Long   DEFAULT_UID             = 0L;
    /**
     * Spelled bokerage_firm to match its field. Renaming either changes the Java API but not the
     * encoded data, which is keyed by tag.
     */
    public static final String DEFAULT_BOKERAGE_FIRM   = "";

    private static final long serialVersionUID = 0L;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.STRING)
    public final String bokerage_firm;

    /**
     * This public path skips the required-field check, so a null uid or name can be stored here.
     */
    public BrokerageFirmPB(Long uid, String bokerage_firm) {
        this.uid = uid;
        this.bokerage_firm = bokerage_firm;
    }

    private BrokerageFirmPB(Builder builder) {
        this(builder.uid, builder.bokerage_firm);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof BrokerageFirmPB)) {
            return false;
        } else {
            BrokerageFirmPB that = (BrokerageFirmPB) obj;
            return equals(uid, that.uid)
                    && equals(bokerage_firm, that.bokerage_firm);
        }
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is cached in the base class, with 0 meaning not computed. Example: uid 5L
            // and name "" gives 5, then 5 * 37 + 0 = 185.
            result = (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (bokerage_firm != null ? bokerage_firm.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BrokerageFirmPB> {

        public Long   uid;
        public String bokerage_firm;

        public Builder() {
        }

        public Builder(BrokerageFirmPB message) {
            super(message);
            if (message == null) {
                return;
            }
            uid = message.uid;
            bokerage_firm = message.bokerage_firm;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
        
        public Builder bokerage_firm(String bokerage_firm) {
            this.bokerage_firm = bokerage_firm;
            return this;
        }

        @Override
        public BrokerageFirmPB build() {
            // Fails if either uid or bokerage_firm is still null.
            checkRequiredFields();
            return new BrokerageFirmPB(this);
        }
    }

}
