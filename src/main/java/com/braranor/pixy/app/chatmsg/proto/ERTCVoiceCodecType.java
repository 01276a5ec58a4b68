/*
 * Enum of voice codecs for real-time calls, numbered 0 to 3 in declaration order; getValue gives
 * the number Wire writes for each codec.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.ProtoEnum;

public enum ERTCVoiceCodecType
  implements ProtoEnum
{
  ERTCVoiceCodecType_ISAC(0),  ERTCVoiceCodecType_ILBC(1),  ERTCVoiceCodecType_OPUS(2),  ERTCVoiceCodecType_OPUS_8K(3);
  
  private final int value;
  
  private ERTCVoiceCodecType(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
