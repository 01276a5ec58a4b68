/*
 * Wire protobuf message carrying a uid and an operate_id, with an optional MobRequestBase header.
 * Callers fill a Builder through chained setters and call build. build checks the required fields,
 * and then the private constructor copies the builder's values into final fields. equals compares
 * all three fields, and hashCode caches a hash combined from them.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class PayForChatRoomRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final String DEFAULT_OPERATE_ID = "";

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * Field number 2 on the wire, so changing the tag breaks decoding by the peer. UINT64 is held in
   * a signed Long, so 2^64-1 reads back as -1.
   */
  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String operate_id;

  private PayForChatRoomRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.operate_id);
    setBuilder(builder);
  }

  public PayForChatRoomRequest(MobRequestBase baseinfo, Long uid, String operate_id) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.operate_id = operate_id;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof PayForChatRoomRequest)) return false;
    PayForChatRoomRequest o = (PayForChatRoomRequest) obj;
    return equals(baseinfo, o.baseinfo)
      && equals(uid, o.uid)
      && equals(operate_id, o.operate_id);
  }

  @Override
  public int hashCode() {
    // The hash is cached in Message's hashCode field, where 0 means not yet computed. A message
    // whose hash really is 0 therefore recomputes it on every call. The cache stays valid because
    // every field is final.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      // Each step multiplies by 37 and adds the next field. For example, baseinfo null, uid 5 and
      // operate_id null give (0*37+5)*37+0 = 185.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (operate_id != null ? operate_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PayForChatRoomRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public String operate_id;

    public Builder() {
    }

    public Builder(PayForChatRoomRequest message) {
      super(message);
      // A null source leaves every field null, the same state as the no-argument constructor.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.operate_id = message.operate_id;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder operate_id(String operate_id) {
      this.operate_id = operate_id;
      return this;
    }

    @Override
    public PayForChatRoomRequest build() {
      // Fails while uid or operate_id, both labelled REQUIRED, is null. baseinfo may stay null,
      // and the public constructor does not run this check.
      checkRequiredFields();
      return new PayForChatRoomRequest(this);
    }
  }
}
