/*
 * Wire protobuf request carrying two required UINT64 values, uid and target_vid, with an optional
 * MobRequestBase header. A Builder collects them, and build checks both before the private
 * constructor copies them into final fields. equals compares all three fields, and hashCode
 * combines them with a factor of 37 and caches the result in Message's hashCode field.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UnZanRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final Long DEFAULT_TARGET_VID = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  /**
   * Field number 3. UINT64 is held in a signed Long, so an id above Long.MAX_VALUE reads back
   * negative.
   */
  @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long target_vid;

  private UnZanRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.target_vid);
    setBuilder(builder);
  }

  public UnZanRequest(MobRequestBase baseinfo, Long uid, Long target_vid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.target_vid = target_vid;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UnZanRequest)) return false;
    UnZanRequest o = (UnZanRequest) obj;
    return equals(baseinfo, o.baseinfo)
      && equals(uid, o.uid)
      && equals(target_vid, o.target_vid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      // Each step multiplies by 37 and adds the next field. For example, baseinfo null, uid 2 and
      // target_vid 3 give (0*37+2)*37+3 = 77. A total of 0 is recomputed each call, since 0 marks
      // the cache empty.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (target_vid != null ? target_vid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UnZanRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Long target_vid;

    public Builder() {
    }

    public Builder(UnZanRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.target_vid = message.target_vid;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder target_vid(Long target_vid) {
      this.target_vid = target_vid;
      return this;
    }

    @Override
    public UnZanRequest build() {
      // Fails while uid or target_vid is null. baseinfo is optional, and the public constructor
      // skips this check.
      checkRequiredFields();
      return new UnZanRequest(this);
    }
  }
}
