/*
 * Holds a Wire protobuf request: an optional MobRequestBase plus five REQUIRED values (uid,
 * channel_uid, channel_id, diamond, operate_id), carried under tags 1 to 6. Callers fill the
 * nested Builder, and its build() checks the REQUIRED fields before it calls the private
 * constructor. The public constructor assigns the same fields without that check. equals and
 * hashCode cover the same six fields, so a new field must be added to both.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UnlockCBLiveRoomRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  /**
   * The DEFAULT_ values are the zero values for each field, but neither constructor applies them,
   * so an unset field stays null rather than taking its default.
   */
  public static final Long DEFAULT_CHANNEL_UID = Long.valueOf(0L);
  public static final String DEFAULT_CHANNEL_ID = "";
  public static final Integer DEFAULT_DIAMOND = Integer.valueOf(0);
  public static final String DEFAULT_OPERATE_ID = "";
  
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  @ProtoField(label=Message.Label.REQUIRED, tag=4, type=Message.Datatype.STRING)
  public final String channel_id;
  /**
   * UINT64 values are held in a signed Long, so an unsigned value above Long.MAX_VALUE reads as
   * negative in Java; the tag numbers, not the declaration order, set the wire layout.
   */
  @ProtoField(label=Message.Label.REQUIRED, tag=3, type=Message.Datatype.UINT64)
  public final Long channel_uid;
  @ProtoField(label=Message.Label.REQUIRED, tag=5, type=Message.Datatype.INT32)
  public final Integer diamond;
  @ProtoField(label=Message.Label.REQUIRED, tag=6, type=Message.Datatype.STRING)
  public final String operate_id;
  @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.UINT64)
  public final Long uid;
  
  private UnlockCBLiveRoomRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.channel_uid, builder.channel_id, builder.diamond, builder.operate_id);
    setBuilder(builder);
  }
  
  /**
   * Parameters follow tag order 2 to 6 after baseinfo, not the order the fields are declared in;
   * null is accepted for a required field here, since only Builder.build() runs the required-field
   * check.
   */
  public UnlockCBLiveRoomRequest(MobRequestBase baseinfo, Long uid, Long channel_uid, String channel_id, Integer diamond, String operate_id)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.channel_uid = channel_uid;
    this.channel_id = channel_id;
    this.diamond = diamond;
    this.operate_id = operate_id;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof UnlockCBLiveRoomRequest)) {
      return false;
    }
    UnlockCBLiveRoomRequest request = (UnlockCBLiveRoomRequest)other;
    return equals(this.baseinfo, request.baseinfo)
        && equals(this.uid, request.uid)
        && equals(this.channel_uid, request.channel_uid)
        && equals(this.channel_id, request.channel_id)
        && equals(this.diamond, request.diamond)
        && equals(this.operate_id, request.operate_id);
  }
  
  @Override
  public int hashCode()
  {
    int result = this.hashCode;
    // Zero marks the cached hash as not yet computed, so a message whose hash really is 0, such as
    // one with every field null, recomputes it on each call; with only uid = 1 the steps give 0,
    // 1, 37, 1369, 50653, 1874161.
    if (result == 0)
    {
      result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
      result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
      result = result * 37 + (this.channel_uid != null ? this.channel_uid.hashCode() : 0);
      result = result * 37 + (this.channel_id != null ? this.channel_id.hashCode() : 0);
      result = result * 37 + (this.diamond != null ? this.diamond.hashCode() : 0);
      result = result * 37 + (this.operate_id != null ? this.operate_id.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<UnlockCBLiveRoomRequest>
  {
    public MobRequestBase baseinfo;
    public Long channel_uid;
    public String channel_id;
    public Integer diamond;
    public String operate_id;
    public Long uid;
    
    public Builder() {}
    
    public Builder(UnlockCBLiveRoomRequest request)
    {
      super(request);
      // A null source leaves every builder field null, so build() fails until the required fields
      // are set.
      if (request == null) {
        return;
      }
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.channel_uid = request.channel_uid;
      this.channel_id = request.channel_id;
      this.diamond = request.diamond;
      this.operate_id = request.operate_id;
    }
    
    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }
    
    @Override
    public UnlockCBLiveRoomRequest build()
    {
      // Fails when any field labelled REQUIRED is still null; baseinfo has no label and may stay
      // unset.
      checkRequiredFields();
      return new UnlockCBLiveRoomRequest(this);
    }
    
    public Builder channel_id(String channel_id)
    {
      this.channel_id = channel_id;
      return this;
    }
    
    public Builder channel_uid(Long channel_uid)
    {
      this.channel_uid = channel_uid;
      return this;
    }
    
    public Builder diamond(Integer diamond)
    {
      this.diamond = diamond;
      return this;
    }
    
    public Builder operate_id(String operate_id)
    {
      this.operate_id = operate_id;
      return this;
    }
    
    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
