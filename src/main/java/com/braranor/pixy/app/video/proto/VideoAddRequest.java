/*
 * Holds a Wire protobuf request that carries a MobRequestBase, a uid and the filename, url, title,
 * cover, dimond and cid values, under tags 1 to 8. Every field except baseinfo and cid is labelled
 * REQUIRED, and the nested Builder's build() checks those before it calls the private constructor.
 * equals compares all eight fields in tag order and hashCode folds the same eight, so the two must
 * change together.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class VideoAddRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final String DEFAULT_CID = "";
  public static final String DEFAULT_COVER = "";
  /**
   * The constructors do not apply DEFAULT_DIMOND or the other DEFAULT_ constants, so an absent
   * field stays null.
   */
  public static final Integer DEFAULT_DIMOND = Integer.valueOf(0);
  public static final String DEFAULT_FILENAME = "";
  public static final String DEFAULT_TITLE = "";
  public static final String DEFAULT_URL = "";
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  /**
   * cid is a string here and the only optional field besides baseinfo, so build() succeeds without
   * it.
   */
  @ProtoField(tag=8, type=Message.Datatype.STRING)
  public final String cid;
  @ProtoField(label=Message.Label.REQUIRED, tag=6, type=Message.Datatype.STRING)
  public final String cover;
  @ProtoField(label=Message.Label.REQUIRED, tag=7, type=Message.Datatype.INT32)
  public final Integer dimond;
  @ProtoField(label=Message.Label.REQUIRED, tag=3, type=Message.Datatype.STRING)
  public final String filename;
  @ProtoField(label=Message.Label.REQUIRED, tag=5, type=Message.Datatype.STRING)
  public final String title;
  @ProtoField(label=Message.Label.REQUIRED, tag=4, type=Message.Datatype.STRING)
  public final String url;
  @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
  public final Long uid;
  
  private VideoAddRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.filename, builder.url, builder.title, builder.cover, builder.dimond, builder.cid);
    setBuilder(builder);
  }
  
  /**
   * Parameter order follows tags 1 to 8. This constructor runs no required-field check, so a
   * direct caller can create a message whose required fields are null.
   */
  public VideoAddRequest(MobRequestBase baseinfo, Long uid, String filename, String url, String title, String cover, Integer dimond, String cid)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.filename = filename;
    this.url = url;
    this.title = title;
    this.cover = cover;
    this.dimond = dimond;
    this.cid = cid;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof VideoAddRequest)) {
      return false;
    }
    VideoAddRequest request = (VideoAddRequest)other;
    // Checks run in tag order and stop at the first pair that the base class's two-argument equals
    // reports as different.
    return equals(this.baseinfo, request.baseinfo)
        && equals(this.uid, request.uid)
        && equals(this.filename, request.filename)
        && equals(this.url, request.url)
        && equals(this.title, request.title)
        && equals(this.cover, request.cover)
        && equals(this.dimond, request.dimond)
        && equals(this.cid, request.cid);
  }
  
  @Override
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0)
    {
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0. With
      // only filename = "a" (hash 97) the steps give 0, 0, 97, 3589, 132793, 4913341, 181793617,
      // and the last step wraps the int to -1863570763.
      result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.filename != null ? this.filename.hashCode() : 0);
      result = result * 37 + (this.url != null ? this.url.hashCode() : 0);
      result = result * 37 + (this.title != null ? this.title.hashCode() : 0);
      result = result * 37 + (this.cover != null ? this.cover.hashCode() : 0);
      result = result * 37 + (this.dimond != null ? this.dimond.hashCode() : 0);
      result = result * 37 + (this.cid != null ? this.cid.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<VideoAddRequest>
  {
    public MobRequestBase baseinfo;
    public String cid;
    public String cover;
    public Integer dimond;
    public String filename;
    public String title;
    public String url;
    public Long uid;
    
    public Builder() {}
    
    public Builder(VideoAddRequest request)
    {
      super(request);
      // With a null source the builder's fields start null, as with the no-argument constructor.
      if (request == null) {
        return;
      }
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.filename = request.filename;
      this.url = request.url;
      this.title = request.title;
      this.cover = request.cover;
      this.dimond = request.dimond;
      this.cid = request.cid;
    }
    
    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }
    
    @Override
    public VideoAddRequest build()
    {
      // Rejects the builder if any REQUIRED field is still null, that is every field except
      // baseinfo and cid.
      checkRequiredFields();
      return new VideoAddRequest(this);
    }
    
    public Builder cid(String cid)
    {
      this.cid = cid;
      return this;
    }
    
    public Builder cover(String cover)
    {
      this.cover = cover;
      return this;
    }
    
    public Builder dimond(Integer dimond)
    {
      this.dimond = dimond;
      return this;
    }
    
    public Builder filename(String filename)
    {
      this.filename = filename;
      return this;
    }
    
    public Builder title(String title)
    {
      this.title = title;
      return this;
    }
    
    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
    
    public Builder url(String url)
    {
      this.url = url;
      return this;
    }
  }
}
