/*
 * Holds a Wire protobuf request made of an optional MobRequestBase (tag 1), a REQUIRED uint64 uid
 * (tag 2) and a REQUIRED int32 cid (tag 3). The nested Builder collects them, and build() checks
 * that uid and cid are set before it calls the private constructor. The public constructor assigns
 * the fields without that check.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class VideoBannerByCategoryRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_CID = Integer.valueOf(0);
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  /**
   * cid here is an int32, unlike the string cid of VideoAddRequest, so a value cannot pass between
   * the two messages unchanged.
   */
  @ProtoField(label=Message.Label.REQUIRED, tag=3, type=Message.Datatype.INT32)
  public final Integer cid;
  @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
  public final Long uid;
  
  private VideoBannerByCategoryRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.cid);
    setBuilder(builder);
  }
  
  public VideoBannerByCategoryRequest(MobRequestBase baseinfo, Long uid, Integer cid)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.cid = cid;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof VideoBannerByCategoryRequest)) {
      return false;
    }
    VideoBannerByCategoryRequest request = (VideoBannerByCategoryRequest)other;
    return equals(this.baseinfo, request.baseinfo)
        && equals(this.uid, request.uid)
        && equals(this.cid, request.cid);
  }
  
  @Override
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      // With baseinfo null, uid = 7 and cid = 2 the steps give 0, then 0 * 37 + 7 = 7, then 7 * 37
      // + 2 = 261; a result of 0 is not kept, because 0 means not yet computed.
      result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.cid != null ? this.cid.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<VideoBannerByCategoryRequest>
  {
    public MobRequestBase baseinfo;
    public Integer cid;
    public Long uid;
    
    public Builder() {}
    
    public Builder(VideoBannerByCategoryRequest request)
    {
      super(request);
      // A null source leaves uid and cid null, so build() fails until both are set.
      if (request == null) {
        return;
      }
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.cid = request.cid;
    }
    
    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }
    
    @Override
    public VideoBannerByCategoryRequest build()
    {
      checkRequiredFields();
      return new VideoBannerByCategoryRequest(this);
    }
    
    public Builder cid(Integer cid)
    {
      this.cid = cid;
      return this;
    }
    
    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
