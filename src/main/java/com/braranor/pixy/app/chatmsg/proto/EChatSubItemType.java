/*
 * Enum of chat sub-item kinds, each bound to the integer that Wire uses when it encodes or decodes
 * the kind. getValue returns that number.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.ProtoEnum;

public enum EChatSubItemType
  implements ProtoEnum
{
  /**
   * Wire numbers do not follow declaration order: the first constant is -1, the last is 1000, and
   * the numbers jump from 11 to 15. Code must use getValue rather than ordinal(); for example, Sys
   * has ordinal 29 but value 1000. A negative int32 such as -1 takes ten bytes as a protobuf
   * varint.
   */
  EChatSubItemType_EXTENDED_TYPE_IMAGE(-1),  EChatSubItemType_Audio(1),  EChatSubItemType_Text(2),  EChatSubItemType_Image(3),  EChatSubItemType_RECEIVED(4),  EChatSubItemType_TYPING(5),  EChatSubItemType_SPEAKING(6),  EChatSubItemType_GROUP(7),  EChatSubItemType_LOADING(8),  EChatSubItemType_TOUCH(9),  EChatSubItemType_READ(10),  EChatSubItemType_SAVED(11),  EChatSubItemType_OrigImage(15),  EChatSubItemType_File(16),  EChatSubItemType_Webclip(17),  EChatSubItemType_Sticker(18),  EChatSubItemType_ShareSticker(19),  EChatSubItemType_Voip(20),  EChatSubItemType_RTC(21),  EChatSubItemType_RichMedia(22),  EChatSubItemType_MutliImage(23),  EChatSubItemType_MultiRichMedia(24),  EChatSubItemType_Plain_Text(25),  EChatSubItemType_ContactCard(26),  EChatSubItemType_Location(27),  EChatSubItemType_ShortVideo(28),  EChatSubItemType_Agora_Voip(29),  EChatSubItemType_OfficialCard(30),  EChatSubItemType_Document(31),  EChatSubItemType_Sys(1000);
  
  private final int value;
  
  private EChatSubItemType(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
