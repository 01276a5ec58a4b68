/*
 * Enum of the two URL kinds for a rich chat item; getValue returns the number Wire writes for each
 * kind.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.ProtoEnum;

public enum EChatRichItemUrlType
  implements ProtoEnum
{
  EChatRichItemUrlType_WEBPAGE(1),  EChatRichItemUrlType_IMAGE(2);
  
  private final int value;
  
  private EChatRichItemUrlType(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
