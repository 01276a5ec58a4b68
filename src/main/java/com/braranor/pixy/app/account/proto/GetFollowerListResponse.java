/*
 * Holds a reply with an integer result code and a list of FollowUserPB entries as an immutable
 * Wire protobuf message. The Builder gathers both values, and build() checks the required code
 * before the private constructor freezes the list. The public constructor takes values directly
 * and skips the check. hashCode is computed once and cached in the field inherited from Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetFollowerListResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  public static final List<FollowUserPB> DEFAULT_USER_LIST = Collections.emptyList();
  @ProtoField(tag=1, type=Message.Datatype.INT32, label=Message.Label.REQUIRED)
  public final Integer ret;
  @ProtoField(tag=2, messageType=FollowUserPB.class, label=Message.Label.REPEATED)
  public final List<FollowUserPB> user_list;
  
  private GetFollowerListResponse(Builder builder)
  {
    this(builder.ret, builder.user_list);
    setBuilder(builder);
  }
  
  public GetFollowerListResponse(Integer ret, List<FollowUserPB> list)
  {
    this.ret = ret;
    // Kept as an immutable copy, so the caller can reuse or change its list afterwards.
    this.user_list = immutableCopyOf(list);
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetFollowerListResponse)) {
      return false;
    }
    other = (GetFollowerListResponse)other;
    return (equals(this.ret, ((GetFollowerListResponse)other).ret)) && (equals(this.user_list, ((GetFollowerListResponse)other).user_list));
  }
  
  @Override
  public int hashCode()
  {
    int j = this.hashCode;
    int i = j;
    if (j == 0)
    {
      if (this.ret != null) {
        i = this.ret.hashCode();
      } else {
        i = 0;
      }
      if (this.user_list != null) {
        j = this.user_list.hashCode();
      } else {
        // A missing list hashes like an empty one, as 1, so ret 0 with no users gives 1 + 0*37 =
        // 1.
        j = 1;
      }
      this.hashCode = (j + i * 37);
      i = this.hashCode;
    }
    this.hashCode = i;
    return i;
  }
  
  public static final class Builder
    extends Message.Builder<GetFollowerListResponse>
  {
    public Integer ret;
    public List<FollowUserPB> user_list;
    
    public Builder() {}
    
    public Builder(GetFollowerListResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      this.ret = response.ret;
      // The builder keeps its own copy, so its list can be edited without touching the message.
      this.user_list = GetFollowerListResponse.copyOf(response.user_list);
    }
    
    @Override
    public GetFollowerListResponse build()
    {
      // Fails while ret is null; user_list may stay unset.
      checkRequiredFields();
      return new GetFollowerListResponse(this);
    }
    
    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
    
    public Builder user_list(List<FollowUserPB> list)
    {
      this.user_list = checkForNulls(list);
      return this;
    }
  }
}
