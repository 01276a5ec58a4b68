/*
 * Enum with a single system sub-item kind; getValue returns 1, the number Wire writes for it.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.ProtoEnum;

public enum ESysSubItemType
  implements ProtoEnum
{
  ESysSubItemType_Recommend_Official(1);
  
  private final int value;
  
  private ESysSubItemType(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
