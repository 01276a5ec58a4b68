/*
 * Immutable Wire protobuf message asking to remove a channel administrator. It carries optional
 * request base info and two required 64-bit user ids. A Builder collects the values, and build()
 * verifies the required ids before the private constructor copies them. The public constructor
 * performs no such check. Equality and hashing cover the three declared fields, with the hash
 * cached after its first computation.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 删除频道管理员
 */
public final class DelChannelAdminRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults for the ids. A null id is not replaced by these values anywhere in this class.
   */
  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_TARGET_UID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * UINT64 on the wire but a signed Java Long here, so very large ids read back as negative
   * values.
   */
  @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
  public final Long target_uid;

  /**
   * setBuilder lets the Message base keep builder-held state, such as unknown fields, alongside
   * the copied values.
   */
  private DelChannelAdminRequest(DelChannelAdminRequest.Builder builder) {
    this(builder.baseinfo, builder.uid, builder.target_uid);
    setBuilder(builder);
  }

  public DelChannelAdminRequest(MobRequestBase baseinfo, Long uid, Long target_uid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.target_uid = target_uid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DelChannelAdminRequest)) return false;
    DelChannelAdminRequest o = (DelChannelAdminRequest)other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(target_uid, o.target_uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, baseinfo null, uid 4 and target_uid 9 give 0, then 4, then 4*37+9 = 157,
      // which is stored. A true hash of 0 is recomputed each call.
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DelChannelAdminRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long target_uid;

    public Builder() {
    }

    /**
     * Starts from an existing message's field references, so one field can be changed before
     * rebuilding. A null message gives empty fields.
     */
    public Builder(DelChannelAdminRequest message) {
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
    public DelChannelAdminRequest build() {
      // Throws if either required id is null; baseinfo may be absent.
      checkRequiredFields();
      return new DelChannelAdminRequest(this);
    }
  }
}
