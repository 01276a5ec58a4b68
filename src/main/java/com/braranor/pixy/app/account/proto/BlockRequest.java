/*
 * Immutable Wire protobuf message naming an acting user and a target user for a block-list
 * addition, with optional request base info. Builder collects the values. build() checks that both
 * required ids are set, then hands the builder to the private constructor. Instances compare and
 * hash by their three fields, and the hash is cached after its first use.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 添加黑名单
 */
public final class BlockRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults from the schema. The constructors never substitute them for null.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_TARGET_UID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /** 当前要拉黑的人 */
  @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
  public final Long uid;

  /** 被拉黑的对象 */
  @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
  public final Long target_uid;

  /**
   * Used only by build(). setBuilder lets the Message base keep builder-held state, such as
   * unknown fields, with the new message.
   */
  private BlockRequest(BlockRequest.Builder builder) {
    this(builder.baseinfo, builder.uid, builder.target_uid);
    setBuilder(builder);
  }

  public BlockRequest(MobRequestBase baseinfo, Long uid, Long target_uid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.target_uid = target_uid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BlockRequest)) return false;
    BlockRequest o = (BlockRequest)other;
    // Null-safe field-by-field comparison. Unknown fields carried from the builder play no part in
    // equality.
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(target_uid, o.target_uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, baseinfo null, uid 10 and target_uid 20 give 0, then 10, then 10*37+20 = 390,
      // which is then cached. A result of 0 is never cached and is recomputed each time.
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<BlockRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long target_uid;

    public Builder() {
    }

    /**
     * Copies the same field references from an existing message so a modified request can be
     * built. A null message leaves every field null.
     */
    public Builder(BlockRequest message) {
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

    /** 当前要拉黑的人 */
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    /** 被拉黑的对象 */
    public Builder target_uid(Long target_uid) {
      this.target_uid = target_uid;
      return this;
    }

    @Override
    public BlockRequest build() {
      // Fails if uid or target_uid is still null, so a built request always has both ids.
      checkRequiredFields();
      return new BlockRequest(this);
    }
  }
}
