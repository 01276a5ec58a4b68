/*
 * Holds a Wire protobuf request with an optional MobRequestBase (tag 1) and two REQUIRED uint64
 * values, uid (tag 2) and vid (tag 3). The nested Builder gathers them, and build() checks that
 * uid and vid are set before it calls the private constructor, which hands the builder to the base
 * class. The public constructor skips that check.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class VideoDeleteRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  public static final Long DEFAULT_VID = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  /**
   * Both ids are UINT64 values stored in signed Longs, so values above Long.MAX_VALUE appear
   * negative.
   */
  @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
  public final Long uid;
  @ProtoField(label=Message.Label.REQUIRED, tag=3, type=Message.Datatype.UINT64)
  public final Long vid;
  
  private VideoDeleteRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.vid);
    setBuilder(builder);
  }
  
  public VideoDeleteRequest(MobRequestBase baseinfo, Long uid, Long vid)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.vid = vid;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof VideoDeleteRequest)) {
      return false;
    }
    VideoDeleteRequest request = (VideoDeleteRequest)other;
    // All three fields must match under the base class's two-argument equals; the same three feed
    // hashCode, so equal messages get equal hashes.
    return equals(this.baseinfo, request.baseinfo)
        && equals(this.uid, request.uid)
        && equals(this.vid, request.vid);
  }
  
  @Override
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      // With uid = 3, vid = 4 and no baseinfo the steps give 0, then 3, then 3 * 37 + 4 = 115,
      // which is cached in the base-class field unless the result is 0.
      result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.vid != null ? this.vid.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<VideoDeleteRequest>
  {
    public MobRequestBase baseinfo;
    public Long uid;
    public Long vid;
    
    public Builder() {}
    
    public Builder(VideoDeleteRequest request)
    {
      super(request);
      if (request == null) {
        return;
      }
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.vid = request.vid;
    }
    
    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }
    
    @Override
    public VideoDeleteRequest build()
    {
      checkRequiredFields();
      return new VideoDeleteRequest(this);
    }
    
    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
    
    public Builder vid(Long vid)
    {
      this.vid = vid;
      return this;
    }
  }
}
