/*
 * Carries a request protobuf message made of optional base info and a required unsigned user id,
 * assembled through the Builder and checked by build(). equals compares both fields, and hashCode
 * combines them with a factor of 37 and caches the result in the inherited field.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetBannerListRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID         = 0L;

  /**
   * No label means optional, so baseinfo may be null in a built message and then counts as 0 in
   * the hash.
   */
  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  private GetBannerListRequest(Builder builder) {
    this(builder.baseinfo, builder.uid);
    setBuilder(builder);
  }

  public GetBannerListRequest(MobRequestBase baseinfo, Long uid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetBannerListRequest)) return false;
    GetBannerListRequest o = (GetBannerListRequest) other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // With no base info and uid 42 the hash is 0*37+42=42; uid 0 with no base info gives 0, which
    // is recomputed on every call.
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetBannerListRequest> {

    public MobRequestBase baseinfo;
    public Long uid;

    public Builder() {
    }

    public Builder(GetBannerListRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public GetBannerListRequest build() {
      // Throws when uid is null; a uid of 0 is accepted.
      checkRequiredFields();
      return new GetBannerListRequest(this);
    }
  }

}
