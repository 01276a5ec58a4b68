/*
 * Enum of call action kinds, from issuing and answering a call to network switches and timing.
 * Each kind is tied by getValue to the number Wire encodes.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.ProtoEnum;

public enum EVoipActionType
  implements ProtoEnum
{
  /**
   * Values run from 0 to 14 in declaration order, so ordinal() happens to equal getValue here.
   * Code should still read getValue, because ordinal() would drift if a constant were inserted out
   * of order.
   */
  EVoipActionType_Issued(0),  EVoipActionType_Cancel(1),  EVoipActionType_Accept(2),  EVoipActionType_Reject(3),  EVoipActionType_Close(4),  EVoipActionType_Busy(5),  EVoipActionType_SysError(6),  EVoipActionType_DeviceError(7),  EVoipActionType_OneWay_Friendship(8),  EVoipActionType_RtcMsg(9),  EVoipActionType_TimeCount(10),  EVoipActionType_NetSwitch(11),  EVoipActionType_NetSwitchSuccess(12),  EVoipActionType_SwitchToVoice(13),  EVoipActionType_HalfConnected(14);
  
  private final int value;
  
  private EVoipActionType(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
