/*
 * Wire protobuf request for sending a gift. It carries the sender uid, the receiver to_uid, a
 * gift_id, a room_id and an operate_id, all required, plus an optional MobRequestBase header. A
 * Builder collects the values with chained setters, and build() checks the five required fields
 * before the private constructor copies them into final fields. The public constructor takes the
 * same six values without any check. equals compares all six fields, and hashCode folds them into
 * one cached value.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendTalkerGiftRequest
        extends Message
{

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;
    /**
     * Declared UINT32 but held in a signed Integer, so an id above Integer.MAX_VALUE arrives as a
     * negative number. The field is also narrower than the UINT64 uid beside it.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT32)
    public final Integer to_uid;
    /**
     * Signed INT32 and required; any int value, including 0 or a negative one, passes build().
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.INT32)
    public final Integer gift_id;
    @ProtoField(label = Message.Label.REQUIRED, tag = 5, type = Message.Datatype.STRING)
    public final String room_id;
    /**
     * Required string. Only null fails the check, so an empty operate_id still builds.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 6, type = Message.Datatype.STRING)
    public final String operate_id;
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Integer DEFAULT_TO_UID = Integer.valueOf(0);
    public static final Integer DEFAULT_GIFT_ID = Integer.valueOf(0);
    public static final String DEFAULT_ROOM_ID = "";
    /**
     * Like every default here, it is not applied by the constructors, so unset fields remain null.
     */
    public static final String DEFAULT_OPERATE_ID = "";

    private SendTalkerGiftRequest(SendTalkerGiftRequest.Builder builder)
    {
        this(builder.baseinfo, builder.uid, builder.to_uid, builder.gift_id, builder.room_id, builder.operate_id);
        setBuilder(builder);
    }

    public SendTalkerGiftRequest(MobRequestBase baseinfo, Long uid, Integer to_uid, Integer gift_id, String room_id, String operate_id)
    {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.to_uid = to_uid;
        this.gift_id = gift_id;
        this.room_id = room_id;
        this.operate_id = operate_id;
    }

    public boolean equals(Object object)
    {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SendTalkerGiftRequest)) {
            return false;
        }
        SendTalkerGiftRequest other = (SendTalkerGiftRequest)object;
        return (equals(this.baseinfo, other.baseinfo)) && (equals(this.uid, other.uid)) && (equals(this.to_uid, other.to_uid)) && (equals(this.gift_id, other.gift_id)) && (equals(this.room_id, other.room_id)) && (equals(this.operate_id, other.operate_id));
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // Fields fold in order with multiplier 37, and a null counts 0. For example, gift_id 7
            // with every other field null gives 7*37*37 = 9583 once room_id and operate_id are
            // folded in.
            result = ((((this.baseinfo != null ? this.baseinfo.hashCode() : 0) * 37 + (this.uid != null ? this.uid.hashCode() : 0)) * 37 + (this.to_uid != null ? this.to_uid.hashCode() : 0)) * 37 + (this.gift_id != null ? this.gift_id.hashCode() : 0)) * 37 + (this.room_id != null ? this.room_id.hashCode() : 0);
            result = result * 37 + (this.operate_id != null ? this.operate_id.hashCode() : 0);
            this.hashCode = result;
        }
        return this.hashCode;
    }

    public static final class Builder
            extends Message.Builder<SendTalkerGiftRequest>
    {
        public MobRequestBase baseinfo;
        public Long uid;
        public Integer to_uid;
        public Integer gift_id;
        public String room_id;
        public String operate_id;

        public Builder() {}

        public Builder(SendTalkerGiftRequest request)
        {
            // Seeds the Wire base builder from the source message; a null source leaves every
            // field null.
            super(request);
            if (request == null) {
                return;
            }
            this.baseinfo = request.baseinfo;
            this.uid = request.uid;
            this.to_uid = request.to_uid;
            this.gift_id = request.gift_id;
            this.room_id = request.room_id;
            this.operate_id = request.operate_id;
        }

        public Builder baseinfo(MobRequestBase baseinfo)
        {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid)
        {
            this.uid = uid;
            return this;
        }

        public Builder to_uid(Integer to_uid)
        {
            this.to_uid = to_uid;
            return this;
        }

        public Builder gift_id(Integer gift_id)
        {
            this.gift_id = gift_id;
            return this;
        }

        public Builder room_id(String room_id)
        {
            this.room_id = room_id;
            return this;
        }

        public Builder operate_id(String operate_id)
        {
            this.operate_id = operate_id;
            return this;
        }

        public SendTalkerGiftRequest build()
        {
            // Fails if uid, to_uid, gift_id, room_id or operate_id is null; only baseinfo may be
            // left unset.
            checkRequiredFields();
            return new SendTalkerGiftRequest(this);
        }
    }
}
