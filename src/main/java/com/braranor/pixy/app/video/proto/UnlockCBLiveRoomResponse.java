/*
 * Wire protobuf reply holding one REQUIRED int32, ret, under tag 1; the nested Builder's build()
 * checks that ret is set before it calls the private constructor, while the public constructor
 * accepts any value, null included.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnlockCBLiveRoomResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.INT32)
  public final Integer ret;
  
  private UnlockCBLiveRoomResponse(Builder builder)
  {
    this(builder.ret);
    setBuilder(builder);
  }
  
  public UnlockCBLiveRoomResponse(Integer ret)
  {
    this.ret = ret;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof UnlockCBLiveRoomResponse)) {
      return false;
    }
    return equals(this.ret, ((UnlockCBLiveRoomResponse)other).ret);
  }
  
  @Override
  public int hashCode()
  {
    // The hash is cached in the base-class field, and 0 means not yet computed; since the hash is
    // just ret's Integer hash, a ret of 0 or null yields 0 and is recomputed on every call.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.ret != null ? this.ret.hashCode() : 0;
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<UnlockCBLiveRoomResponse>
  {
    public Integer ret;
    
    public Builder() {}
    
    public Builder(UnlockCBLiveRoomResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      this.ret = response.ret;
    }
    
    @Override
    public UnlockCBLiveRoomResponse build()
    {
      checkRequiredFields();
      return new UnlockCBLiveRoomResponse(this);
    }
    
    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
  }
}
