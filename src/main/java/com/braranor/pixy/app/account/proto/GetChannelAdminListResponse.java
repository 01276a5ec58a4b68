/*
 * Holds a reply with an integer result code and a list of UserAccountPB admin entries as an
 * immutable Wire protobuf message. The Builder gathers both values, and build() checks the
 * required code before the private constructor freezes the list. The public constructor builds
 * directly without that check. hashCode is computed once and kept in the field inherited from
 * Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetChannelAdminListResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  public static final List<UserAccountPB> DEFAULT_ADMIN_LIST = Collections.emptyList();
  @ProtoField(tag=1, type=Message.Datatype.INT32, label=Message.Label.REQUIRED)
  public final Integer ret;
  @ProtoField(tag=2, messageType=UserAccountPB.class, label=Message.Label.REPEATED)
  public final List<UserAccountPB> admin_list;
  
  private GetChannelAdminListResponse(Builder builder)
  {
    this(builder.ret, builder.admin_list);
    setBuilder(builder);
  }
  
  public GetChannelAdminListResponse(Integer ret, List<UserAccountPB> list)
  {
    this.ret = ret;
    // Immutable copy: the caller's list can change afterwards without affecting this message.
    this.admin_list = immutableCopyOf(list);
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetChannelAdminListResponse)) {
      return false;
    }
    other = (GetChannelAdminListResponse)other;
    return (equals(this.ret, ((GetChannelAdminListResponse)other).ret)) && (equals(this.admin_list, ((GetChannelAdminListResponse)other).admin_list));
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
      if (this.admin_list != null) {
        j = this.admin_list.hashCode();
      } else {
        // A missing list counts as 1, the same as an empty one, so ret 2 with no admins gives 1 +
        // 2*37 = 75.
        j = 1;
      }
      this.hashCode = (j + i * 37);
      i = this.hashCode;
    }
    this.hashCode = i;
    return i;
  }
  
  public static final class Builder
    extends Message.Builder<GetChannelAdminListResponse>
  {
    public List<UserAccountPB> admin_list;
    public Integer ret;
    
    public Builder() {}
    
    public Builder(GetChannelAdminListResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      this.ret = response.ret;
      // The builder takes its own copy, so its list can be edited without reaching the message.
      this.admin_list = GetChannelAdminListResponse.copyOf(response.admin_list);
    }
    
    public Builder admin_list(List<UserAccountPB> list)
    {
      this.admin_list = checkForNulls(list);
      return this;
    }
    
    @Override
    public GetChannelAdminListResponse build()
    {
      // Fails while ret is null; an unset admin_list is allowed.
      checkRequiredFields();
      return new GetChannelAdminListResponse(this);
    }
    
    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
  }
}
