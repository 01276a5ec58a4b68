/*
 * Carries a request protobuf message with optional base info, a user id and a reward type. The
 * Builder collects the values, build() checks that the two required fields are set, and the
 * private constructor copies them into final fields. The public constructor skips that check, so
 * it can produce a message with null required fields. equals compares all three fields, and
 * hashCode caches its value in the inherited hashCode field.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AskRewardRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID         = 0L;
  public static final Integer DEFAULT_REWARD_TYPE = 0;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * Declared UINT64 but held in a signed Long, so ids above Long.MAX_VALUE read back negative.
   */
  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer reward_type;

  private AskRewardRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.reward_type);
    setBuilder(builder);
  }

  public AskRewardRequest(MobRequestBase baseinfo, Long uid, Integer reward_type) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.reward_type = reward_type;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AskRewardRequest)) return false;
    AskRewardRequest o = (AskRewardRequest) other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(reward_type, o.reward_type);
  }

  @Override
  public int hashCode() {
    // Zero means the hash is not computed yet. For example, baseinfo null, uid 5 and reward_type 2
    // give 0*37+5=5, then 5*37+2=187, which is stored for later calls. A combination that hashes
    // to 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (reward_type != null ? reward_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AskRewardRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Integer reward_type;

    public Builder() {
    }

    /**
     * Starting from an existing message lets a caller change one field and rebuild; a null message
     * leaves every field null.
     */
    public Builder(AskRewardRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.reward_type = message.reward_type;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder reward_type(Integer reward_type) {
      this.reward_type = reward_type;
      return this;
    }

    @Override
    public AskRewardRequest build() {
      // Throws if uid or reward_type is still null; baseinfo may stay null.
      checkRequiredFields();
      return new AskRewardRequest(this);
    }
  }

}
