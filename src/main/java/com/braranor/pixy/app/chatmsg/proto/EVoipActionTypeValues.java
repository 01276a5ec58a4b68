/*
 * Int constants for call action numbers that match getValue of the EVoipActionType constants 0 to
 * 9, so raw values from a message can be switched on directly.
 */
package com.braranor.pixy.app.chatmsg.proto;

public abstract interface EVoipActionTypeValues
{
  public static final int ACCEPT = 2;
  public static final int BUSY = 5;
  public static final int CANCEL = 1;
  public static final int CLOSE = 4;
  public static final int DEVICE_ERROR = 7;
  public static final int ISSUED = 0;
  public static final int ONEWAY_FRIENDSHIP = 8;
  public static final int REJECT = 3;
  public static final int RTCMSG = 9;
  public static final int SYS_ERROR = 6;
}
