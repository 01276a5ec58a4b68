/*
 * Immutable Wire protobuf message asking to add a channel administrator. It carries optional
 * request base info and two required 64-bit user ids. Callers fill a Builder and call build(),
 * which rejects missing required fields before the private constructor copies the builder's
 * values. The public constructor skips that check. equals and hashCode look at the three declared
 * fields, and the hash is cached in the inherited field after its first computation.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 添加频道管理员
 */
public final class AddChannelAdminRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults for the two ids. Nothing in this class applies them, so an id left unset stays
   * null in the built message.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_TARGET_UID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * Declared UINT64 but held in a Java Long, so an id above Long.MAX_VALUE shows up as a negative
   * number.
   */
  @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
  public final Long target_uid;

  private AddChannelAdminRequest(AddChannelAdminRequest.Builder builder) {
    this(builder.baseinfo, builder.uid, builder.target_uid);
    setBuilder(builder);
  }

  public AddChannelAdminRequest(MobRequestBase baseinfo, Long uid, Long target_uid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.target_uid = target_uid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AddChannelAdminRequest)) return false;
    AddChannelAdminRequest o = (AddChannelAdminRequest)other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(target_uid, o.target_uid);
  }

  @Override
  public int hashCode() {
    // Zero in the cache means "not computed yet". For example, baseinfo null, uid 1 and target_uid
    // 2 give 0, then 1, then 1*37+2 = 39, which is stored. A hash that really is 0 is recomputed
    // on every call.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AddChannelAdminRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long target_uid;

    public Builder() {
    }

    public Builder(AddChannelAdminRequest message) {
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

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder target_uid(Long target_uid) {
      this.target_uid = target_uid;
      return this;
    }

    @Override
    public AddChannelAdminRequest build() {
      // Throws if uid or target_uid is null; baseinfo may stay unset.
      checkRequiredFields();
      return new AddChannelAdminRequest(this);
    }
  }
}
