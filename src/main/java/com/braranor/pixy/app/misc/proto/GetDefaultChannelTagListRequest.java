/*
 * Carries a request protobuf message with the same layout as GetBannerListRequest: optional base
 * info and a required unsigned user id. Values move from the Builder setters through build(),
 * which checks the user id, into final fields. equals and hashCode compare and combine both
 * fields, and the hash is cached after first use.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetDefaultChannelTagListRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID         = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /**
   * A uid of 0 still counts as set; only null fails build().
   */
  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  private GetDefaultChannelTagListRequest(Builder builder) {
    this(builder.baseinfo, builder.uid);
    setBuilder(builder);
  }

  public GetDefaultChannelTagListRequest(MobRequestBase baseinfo, Long uid) {
    this.baseinfo = baseinfo;
    this.uid = uid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetDefaultChannelTagListRequest)) return false;
    GetDefaultChannelTagListRequest o = (GetDefaultChannelTagListRequest) other;
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // For example, uid 3 and no base info hash to 0*37+3=3. A Long hash folds the high and low 32
    // bits together, so uid 2^32 hashes to 1.
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetDefaultChannelTagListRequest> {

    public MobRequestBase baseinfo;
    public Long uid;

    public Builder() {
    }

    public Builder(GetDefaultChannelTagListRequest message) {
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
    public GetDefaultChannelTagListRequest build() {
      // Throws when uid is null; baseinfo may be missing.
      checkRequiredFields();
      return new GetDefaultChannelTagListRequest(this);
    }
  }

}
