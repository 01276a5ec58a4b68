/*
 * Holds a Wire protobuf reply with REQUIRED int32 values ret (tag 1) and size (tag 2), a repeated
 * list of BannerNewPB messages (tag 3) and an optional int32 cid (tag 4). The list passes through
 * a base-class helper on each path in: checkForNulls in the builder setter, copyOf in the copying
 * builder and immutableCopyOf in the constructor. Nothing ties size to the list's length; each is
 * set on its own.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class VideoBannerByCategoryResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  /**
   * DEFAULT_BANNERNEWPBLIST is an empty list; like the other DEFAULT_ constants, the constructors
   * do not apply it.
   */
  public static final List<BannerNewPB> DEFAULT_BANNERNEWPBLIST = Collections.emptyList();
  public static final Integer DEFAULT_CID = Integer.valueOf(0);
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  public static final Integer DEFAULT_SIZE = Integer.valueOf(0);
  @ProtoField(label=Message.Label.REPEATED, messageType=BannerNewPB.class, tag=3)
  public final List<BannerNewPB> bannerNewPBList;
  @ProtoField(tag=4, type=Message.Datatype.INT32)
  public final Integer cid;
  @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.INT32)
  public final Integer ret;
  @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.INT32)
  public final Integer size;
  
  private VideoBannerByCategoryResponse(Builder builder)
  {
    this(builder.ret, builder.size, builder.bannerNewPBList, builder.cid);
    setBuilder(builder);
  }
  
  /**
   * Arguments follow tag order: ret, size, list, cid. The field takes whatever immutableCopyOf
   * returns rather than the argument itself.
   */
  public VideoBannerByCategoryResponse(Integer ret, Integer size, List<BannerNewPB> list, Integer cid)
  {
    this.ret = ret;
    this.size = size;
    this.bannerNewPBList = immutableCopyOf(list);
    this.cid = cid;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof VideoBannerByCategoryResponse)) {
      return false;
    }
    VideoBannerByCategoryResponse response = (VideoBannerByCategoryResponse)other;
    if (!equals(this.ret, response.ret)) {
      return false;
    }
    if (!equals(this.size, response.size)) {
      return false;
    }
    if (!equals(this.bannerNewPBList, response.bannerNewPBList)) {
      return false;
    }
    return equals(this.cid, response.cid);
  }
  
  @Override
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.ret != null ? this.ret.hashCode() : 0;
      result = result * 37 + (this.size != null ? this.size.hashCode() : 0);
      // A null list adds 1 rather than 0, and an empty list also hashes to 1 under the List
      // contract; with ret = 0, size = 2, an empty list and cid null the steps give 0, 2, 2 * 37 +
      // 1 = 75, 75 * 37 = 2775.
      result = result * 37 + (this.bannerNewPBList != null ? this.bannerNewPBList.hashCode() : 1);
      result = result * 37 + (this.cid != null ? this.cid.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<VideoBannerByCategoryResponse>
  {
    public List<BannerNewPB> bannerNewPBList;
    public Integer cid;
    public Integer ret;
    public Integer size;
    
    public Builder() {}
    
    public Builder(VideoBannerByCategoryResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      this.ret = response.ret;
      this.size = response.size;
      this.bannerNewPBList = VideoBannerByCategoryResponse.copyOf(response.bannerNewPBList);
      this.cid = response.cid;
    }
    
    public Builder bannerNewPBList(List<BannerNewPB> list)
    {
      this.bannerNewPBList = checkForNulls(list);
      return this;
    }
    
    @Override
    public VideoBannerByCategoryResponse build()
    {
      // Only ret and size are labelled REQUIRED, so an unset list or cid does not stop build().
      checkRequiredFields();
      return new VideoBannerByCategoryResponse(this);
    }
    
    public Builder cid(Integer cid)
    {
      this.cid = cid;
      return this;
    }
    
    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
    
    public Builder size(Integer size)
    {
      this.size = size;
      return this;
    }
  }
}
