/*
 * Wire protobuf message that wraps a contact card as a single required string, contactJson, under
 * tag 2. Builder.build checks that the string is set, then the private constructor stores it and
 * passes the builder to setBuilder.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatContactCardItemPB
  extends Message
{
  public static final String DEFAULT_CONTACTJSON = "";
  private static final long serialVersionUID = 0L;
  /**
   * Required: a null contactJson makes build() throw, although the public constructor accepts
   * null. The string's content is neither parsed nor checked here.
   */
  @ProtoField(label=Message.Label.REQUIRED, tag=2, type=Message.Datatype.STRING)
  public final String contactJson;
  
  private IMChatContactCardItemPB(Builder builder)
  {
    this(builder.contactJson);
    setBuilder(builder);
  }
  
  public IMChatContactCardItemPB(String contactJson)
  {
    this.contactJson = contactJson;
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof IMChatContactCardItemPB)) {
      return false;
    }
    // Only contactJson is compared, null-safely, so two cards with equal strings are equal
    // messages.
    return equals(this.contactJson, ((IMChatContactCardItemPB)other).contactJson);
  }
  
  public int hashCode()
  {
    // A null field, or a string whose hash is 0, leaves the cache at 0, so the hash is recomputed
    // on each call.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.contactJson != null ? this.contactJson.hashCode() : 0;
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<IMChatContactCardItemPB>
  {
    public String contactJson;
    
    public Builder() {}
    
    public Builder(IMChatContactCardItemPB pb)
    {
      super(pb);
      if (pb == null) {
        return;
      }
      this.contactJson = pb.contactJson;
    }
    
    public IMChatContactCardItemPB build()
    {
      // build throws before construction when contactJson is null, so a built card always carries
      // a string.
      checkRequiredFields();
      return new IMChatContactCardItemPB(this);
    }
    
    public Builder contactJson(String contactJson)
    {
      this.contactJson = contactJson;
      return this;
    }
  }
}
