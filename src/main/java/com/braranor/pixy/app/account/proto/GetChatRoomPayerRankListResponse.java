/*
 * Holds a reply with an integer result code and a list of PayerPB entries as an immutable Wire
 * protobuf message. The Builder gathers the code and the list, and build() checks the required
 * code before the private constructor freezes the list. The public constructor takes values
 * directly and skips the check. hashCode is worked out once and cached in the field inherited from
 * Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetChatRoomPayerRankListResponse
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final List<PayerPB> DEFAULT_PAYERLIST = Collections.emptyList();
  
  public static final Integer DEFAULT_RET = Integer.valueOf(0);
  /**
   * Required tag 1; DEFAULT_RET is not filled in, so ret stays null until it is set.
   */
  @ProtoField(tag=1, type=Message.Datatype.INT32, label=Message.Label.REQUIRED)
  public final Integer ret;
  @ProtoField(tag=2, messageType=PayerPB.class, label=Message.Label.REPEATED)
  public final List<PayerPB> payerList;
  
  private GetChatRoomPayerRankListResponse(Builder builder)
  {
    this(builder.ret, builder.payerList);
    setBuilder(builder);
  }
  
  public GetChatRoomPayerRankListResponse(Integer ret, List<PayerPB> list)
  {
    this.ret = ret;
    // Immutable copy, so later edits to the caller's list do not show through payerList.
    this.payerList = immutableCopyOf(list);
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetChatRoomPayerRankListResponse)) {
      return false;
    }
    other = (GetChatRoomPayerRankListResponse)other;
    return (equals(this.ret, ((GetChatRoomPayerRankListResponse)other).ret)) && (equals(this.payerList, ((GetChatRoomPayerRankListResponse)other).payerList));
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
      if (this.payerList != null) {
        j = this.payerList.hashCode();
      } else {
        // Empty and missing lists both count as 1, so ret 3 with no payers gives 1 + 3*37 = 112.
        j = 1;
      }
      this.hashCode = (j + i * 37);
      i = this.hashCode;
    }
    this.hashCode = i;
    return i;
  }
  
  public static final class Builder
    extends Message.Builder<GetChatRoomPayerRankListResponse>
  {
    public List<PayerPB> payerList;
    public Integer ret;
    
    public Builder() {}
    
    public Builder(GetChatRoomPayerRankListResponse response)
    {
      super(response);
      if (response == null) {
        return;
      }
      this.ret = response.ret;
      // The builder keeps its own copy, so its list can change without reaching the message.
      this.payerList = GetChatRoomPayerRankListResponse.copyOf(response.payerList);
    }
    
    @Override
    public GetChatRoomPayerRankListResponse build()
    {
      // Fails while ret is null; payerList may stay unset.
      checkRequiredFields();
      return new GetChatRoomPayerRankListResponse(this);
    }
    
    public Builder payerList(List<PayerPB> list)
    {
      this.payerList = checkForNulls(list);
      return this;
    }
    
    public Builder ret(Integer ret)
    {
      this.ret = ret;
      return this;
    }
  }
}
