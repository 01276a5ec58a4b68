/*
 * Requests a change to one account's profession string as an immutable Wire message. Callers set
 * baseinfo, uid and profession on the nested Builder, whose build() demands uid and profession and
 * then calls the private constructor. equals and the cached hashCode use all three fields in tag
 * order.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateProfessionRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    /**
     * This default is not applied automatically: an unset profession stays null and build()
     * rejects it.
     */
    public static final String DEFAULT_PROFESSION = "";

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String profession;

    private UpdateProfessionRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.profession);
        setBuilder(builder);
    }

    /**
     * Skips the required-field check, so it can create a message with a null uid or profession
     * that build() would refuse.
     */
    public UpdateProfessionRequest(MobRequestBase baseinfo, Long uid, String profession) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.profession = profession;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UpdateProfessionRequest)) return false;
        UpdateProfessionRequest o = (UpdateProfessionRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(profession, o.profession);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Example: baseinfo null, uid 1 and profession "a" (hash 97) give 0, then 1, then
            // 1*37+97=134.
            result = result * 37 + (profession != null ? profession.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateProfessionRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String profession;

        public Builder() {
        }

        /**
         * super(message) runs first, as Java requires. The fields are then copied one by one, or
         * left null when message is null.
         */
        public Builder(UpdateProfessionRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.profession = message.profession;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder profession(String profession) {
            this.profession = profession;
            return this;
        }

        @Override
        public UpdateProfessionRequest build() {
            checkRequiredFields();
            return new UpdateProfessionRequest(this);
        }
    }
}
