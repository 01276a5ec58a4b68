/*
 * Holds a Wire protobuf reply with a REQUIRED int32 ret under tag 1 and a REQUIRED uint64 vid
 * under tag 2, built through the nested Builder, whose build() checks that both are set. equals
 * compares ret first and checks vid only if ret matches. hashCode folds the same two fields.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class VideoAddResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  public static final Long DEFAULT_VID = Long.valueOf(0L);
  @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.INT32)
  public final Integer ret;
  /**
   * vid is a UINT64 held in a signed Long, so values above Long.MAX_VALUE read as negative.
   */
  @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
  public final Long vid;
  
  private VideoAddResponse(Builder builder)
  {
    this(builder.ret, builder.vid);
    setBuilder(builder);
  }
  
  public VideoAddResponse(Integer ret, Long vid)
  {
    this.ret = ret;
    this.vid = vid;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof VideoAddResponse)) {
      return false;
    }
    VideoAddResponse response = (VideoAddResponse)other;
    if (!equals(this.ret, response.ret)) {
      return false;
    }
    return equals(this.vid, response.vid);
  }
  
  @Override
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      // With ret = 0 and vid = 5 the steps give 0, then 0 * 37 + 5 = 5; with both null, or both 0,
      // the result is 0, which is recomputed on every call because 0 marks the cache as empty.
      result = this.ret != null ? this.ret.hashCode() : 0;
      result = result * 37 + (this.vid != null ? this.vid.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<VideoAddResponse>
  {
    public Integer ret;
    public Long vid;
    
    public Builder() {}
    
    public Builder(VideoAddResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      this.ret = response.ret;
      this.vid = response.vid;
    }
    
    @Override
    public VideoAddResponse build()
    {
      checkRequiredFields();
      return new VideoAddResponse(this);
    }
    
    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
    
    public Builder vid(Long vid)
    {
      this.vid = vid;
      return this;
    }
  }
}
