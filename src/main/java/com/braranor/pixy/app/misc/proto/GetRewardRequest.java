/*
 * Wire protobuf request for a reward. It carries the shared MobRequestBase header, a required
 * uint64 user id and a required INT32 reward type. The Builder collects the three values, either
 * through fluent setters or from an existing request. build() checks that both required fields are
 * set and then goes through the private constructor to the all-fields one. equals and the cached
 * hashCode cover all three fields in declaration order.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetRewardRequest extends Message {

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    /**
     * Neither default is applied by the constructors; an unset uid or reward_type stays null until
     * build() rejects it.
     */
    public static final Integer DEFAULT_REWARD_TYPE = Integer.valueOf(0);

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * The uint64 is stored in a signed Long, so ids above Long.MAX_VALUE appear negative.
     */
    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    /**
     * reward_type is REQUIRED as well, so both tags 2 and 3 must be set before build() succeeds.
     */
    @ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer reward_type;

    private GetRewardRequest(GetRewardRequest.Builder builder) {
        this(builder.baseinfo, builder.uid, builder.reward_type);
        // This runs after this(...), since Java requires the delegating constructor call to be
        // first.
        setBuilder(builder);
    }

    public GetRewardRequest(MobRequestBase baseinfo, Long uid, Integer reward_type) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.reward_type = reward_type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetRewardRequest)) return false;
        GetRewardRequest o = (GetRewardRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(reward_type, o.reward_type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Example: baseinfo null, uid 1 and reward_type 2 give (0*37+1)*37+2 = 39.
            result = result * 37 + (reward_type != null ? reward_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetRewardRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Integer reward_type;

        public Builder() {
        }

        public Builder(GetRewardRequest message) {
            super(message);
            // A null source produces an empty builder.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.reward_type = message.reward_type;
        }

        public GetRewardRequest.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public GetRewardRequest.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public GetRewardRequest.Builder reward_type(Integer reward_type) {
            this.reward_type = reward_type;
            return this;
        }

        @Override
        public GetRewardRequest build() {
            // build() fails if either uid or reward_type is unset; baseinfo is optional.
            checkRequiredFields();
            return new GetRewardRequest(this);
        }
    }

}
