/*
 * Immutable Wire protobuf message pairing the user who follows with the user being followed, plus
 * optional request base info. Values go through Builder. build() enforces that both ids are
 * present and then passes the builder to the private constructor. Equality and the cached hash
 * depend on the three declared fields.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 关注请求
 */
public final class FollowRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults from the schema, never substituted for null by the constructors here.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_TARGET_UID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /** 发起关注的人 */
  @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
  public final Long uid;

  /** 被关注的对象 */
  @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
  public final Long target_uid;

  /**
   * Reached only from build(). setBuilder lets the Message base keep builder-held state, such as
   * unknown fields, with the message.
   */
  private FollowRequest(FollowRequest.Builder builder) {
    this(builder.baseinfo, builder.uid, builder.target_uid);
    setBuilder(builder);
  }

  public FollowRequest(MobRequestBase baseinfo, Long uid, Long target_uid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.target_uid = target_uid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof FollowRequest)) return false;
    FollowRequest o = (FollowRequest)other;
    // Compares the three fields with a null-safe helper. Unknown fields do not affect the outcome.
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(target_uid, o.target_uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, baseinfo null, uid 2 and target_uid 5 give 0, then 2, then 2*37+5 = 79, which
      // is cached. A final value of 0 is recomputed on every call.
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<FollowRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long target_uid;

    public Builder() {
    }

    /**
     * Copies an existing request's field references for editing. A null message leaves all three
     * fields null.
     */
    public Builder(FollowRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.target_uid = message.target_uid;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    /** 发起关注的人 */
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    /** 被关注的对象 */
    public Builder target_uid(Long target_uid) {
      this.target_uid = target_uid;
      return this;
    }

    @Override
    public FollowRequest build() {
      // Throws if uid or target_uid is still null; baseinfo is optional.
      checkRequiredFields();
      return new FollowRequest(this);
    }
  }
}
