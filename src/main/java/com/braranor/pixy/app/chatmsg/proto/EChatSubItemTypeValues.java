/*
 * Plain int constants for chat sub-item kinds. Raw numbers read from a message can be compared or
 * switched on without going through the enum, and most values equal the getValue of the like-named
 * EChatSubItemType constant.
 */
package com.braranor.pixy.app.chatmsg.proto;

public abstract interface EChatSubItemTypeValues
{
  public static final int Agora_Voip = 29;
  public static final int Audio = 1;
  public static final int ContactCard = 26;
  public static final int File = 16;
  public static final int GROUP = 7;
  public static final int Image = 3;
  public static final int LOADING = 8;
  public static final int Location = 27;
  public static final int MultiRichMedia = 24;
  public static final int OfficialCard = 30;
  public static final int OrigImage = 15;
  public static final int READ = 10;
  public static final int RECEIVED = 4;
  public static final int RTC = 21;
  public static final int RichMedia = 22;
  public static final int SAVED = 11;
  public static final int SPEAKING = 6;
  public static final int ShareSticker = 19;
  public static final int ShortVideo = 28;
  public static final int Sticker = 18;
  public static final int Sys = 1000;
  public static final int TOUCH = 9;
  public static final int TYPING = 5;
  public static final int Text = 2;
  public static final int Webclip = 17;
  /**
   * WrapText has no like-named enum constant; its 25 is the number of EChatSubItemType_Plain_Text.
   */
  public static final int WrapText = 25;
}
