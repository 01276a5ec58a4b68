/*
 * Carries a request with optional base info and two required 64-bit user ids as an immutable Wire
 * protobuf message. The Builder collects the three values and build() checks the required ones;
 * the private constructor then copies them over. The public constructor does the same without the
 * check. Equality compares all three fields, and hashCode combines them and caches the result in
 * the hashCode field inherited from Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetChannelAdminListRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  public static final Long DEFAULT_TARGET_UID = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  /**
   * Declared UINT64 but held in a signed Long, so values above Long.MAX_VALUE show up negative in
   * Java.
   */
  @ProtoField(tag=2, type=Message.Datatype.UINT64, label=Message.Label.REQUIRED)
  public final Long uid;
  @ProtoField(tag=3, type=Message.Datatype.UINT64, label=Message.Label.REQUIRED)
  public final Long target_uid;
  
  private GetChannelAdminListRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.target_uid);
    setBuilder(builder);
  }
  
  public GetChannelAdminListRequest(MobRequestBase baseinfo, Long uid, Long target_uid)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.target_uid = target_uid;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetChannelAdminListRequest)) {
      return false;
    }
    other = (GetChannelAdminListRequest)other;
    // Compares field by field with the null-aware helper from Message; the cached hashCode plays
    // no part.
    return (equals(this.baseinfo, ((GetChannelAdminListRequest)other).baseinfo)) && (equals(this.uid, ((GetChannelAdminListRequest)other).uid)) && (equals(this.target_uid, ((GetChannelAdminListRequest)other).target_uid));
  }
  
  @Override
  public int hashCode()
  {
    int j = this.hashCode;
    int k = j;
    int i;
    if (j == 0) 
    {
      if (this.baseinfo != null) 
        i = this.baseinfo.hashCode();
       else 
        i =0 ;
      if (this.uid != null) 
        j = this.uid.hashCode();
       else 
        j = 0;
      k = this.target_uid != null ? this.target_uid.hashCode() : 0;
      // Example: no baseinfo, uid 7 and target_uid 9 give (0*37 + 7)*37 + 9 = 268, since a small
      // Long hashes to its own value.
      k = (i * 37 + j) * 37 + k;
      this.hashCode = k;
    }
    this.hashCode = k;
    return k;
  }
  
  public static final class Builder
    extends Message.Builder<GetChannelAdminListRequest>
  {
    public MobRequestBase baseinfo;
    public Long target_uid;
    public Long uid;
    
    public Builder() 
    {}
    
    public Builder(GetChannelAdminListRequest request)
    {
      super(request);
      if (request == null) {
        return;
      }
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.target_uid = request.target_uid;
    }
    
    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }
    
    @Override
    public GetChannelAdminListRequest build()
    {
      // Fails while uid or target_uid is null; baseinfo may stay unset.
      checkRequiredFields();
      return new GetChannelAdminListRequest(this);
    }
    
    public Builder target_uid(Long target_uid)
    {
      this.target_uid = target_uid;
      return this;
    }
    
    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
