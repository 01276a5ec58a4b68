/*
 * Holds a reply with an integer result code and a list of UserAccountPB entries as an immutable
 * Wire protobuf message. Callers fill the Builder, whose build() checks the required fields before
 * handing the builder to the private constructor. The public constructor takes values directly and
 * skips that check. The list is frozen on construction, and hashCode caches its result in the
 * hashCode field inherited from Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetBlockListResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  public static final List<UserAccountPB> DEFAULT_USER_PROFILE_LIST = Collections.emptyList();
  /**
   * Required tag 1: build() fails while this is null, but the public constructor accepts null, and
   * DEFAULT_RET is not filled in on either path.
   */
  @ProtoField(tag=1, type=Message.Datatype.INT32, label=Message.Label.REQUIRED)
  public final Integer ret;
  @ProtoField(tag=2, messageType=UserAccountPB.class, label=Message.Label.REPEATED)
  public final List<UserAccountPB> user_profile_list;
  
  private GetBlockListResponse(Builder builder)
  {
    this(builder.ret, builder.user_profile_list);
    setBuilder(builder);
  }
  
  public GetBlockListResponse(Integer ret, List<UserAccountPB> list)
  {
    this.ret = ret;
    // Stored as an immutable copy, so later changes to the caller's list do not show through this
    // message.
    this.user_profile_list = immutableCopyOf(list);
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetBlockListResponse)) {
      return false;
    }
    other = (GetBlockListResponse)other;
    return (equals(this.ret, ((GetBlockListResponse)other).ret)) && (equals(this.user_profile_list, ((GetBlockListResponse)other).user_profile_list));
  }
  
  @Override
  public int hashCode()
  {
    int j = this.hashCode;
    int i = j;
    // Zero marks the cache as empty, so a hash that really is 0 is recomputed on every call.
    if (j == 0)
    {
      if (this.ret != null) {
        i = this.ret.hashCode();
      } else {
        i = 0;
      }
      if (this.user_profile_list != null) {
        j = this.user_profile_list.hashCode();
      } else {
        j = 1;
      }
      // Example: ret 5 and an empty list give 1 + 5*37 = 186, since an empty List hashes to 1; a
      // null list also counts as 1.
      this.hashCode = (j + i * 37);
      i = this.hashCode;
    }
    this.hashCode = i;
    return i;
  }
  
  public static final class Builder
    extends Message.Builder<GetBlockListResponse>
  {
    public Integer ret;
    public List<UserAccountPB> user_profile_list;
    
    public Builder() {}
    
    public Builder(GetBlockListResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      this.ret = response.ret;
      // The builder takes its own copy of the list, so it can be changed here without touching the
      // message.
      this.user_profile_list = GetBlockListResponse.copyOf(response.user_profile_list);
    }
    
    @Override
    public GetBlockListResponse build()
    {
      checkRequiredFields();
      return new GetBlockListResponse(this);
    }
    
    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
    
    public Builder user_profile_list(List<UserAccountPB> list)
    {
      this.user_profile_list = checkForNulls(list);
      return this;
    }
  }
}
