/*
 * Wire protobuf message for an audio chat item, holding an optional file size, file URL, play
 * duration and audio type code. Callers set fields on the Builder and call build(); the private
 * constructor copies the four fields and passes the builder to setBuilder. Unset fields stay null,
 * and the DEFAULT_ constants are not applied by any code here.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMChatAudioItemPB
  extends Message
{
  public static final String DEFAULT_FILEURL = "";
  private static final long serialVersionUID = 0L;
  public static final Long DEFAULT_FILESIZE = Long.valueOf(0L);
  public static final Integer DEFAULT_PLAYDURATION = Integer.valueOf(0);
  public static final Integer DEFAULT_AUDIOTYPE = Integer.valueOf(0);
  /**
   * Tags run filesize 1, fileurl 2, playduration 3, audiotype 4, which matches the constructor's
   * argument order rather than the declaration order.
   */
  @ProtoField(tag=4, type=Message.Datatype.INT32)
  public final Integer audiotype;
  /**
   * UINT64 is held in a signed Long, so a size above Long.MAX_VALUE would read back as negative.
   */
  @ProtoField(tag=1, type=Message.Datatype.UINT64)
  public final Long filesize;
  @ProtoField(tag=2, type=Message.Datatype.STRING)
  public final String fileurl;
  @ProtoField(tag=3, type=Message.Datatype.INT32)
  public final Integer playduration;
  
  private IMChatAudioItemPB(Builder builder)
  {
    this(builder.filesize, builder.fileurl, builder.playduration, builder.audiotype);
    setBuilder(builder);
  }
  
  public IMChatAudioItemPB(Long filesize, String fileurl, Integer playduration, Integer audiotype)
  {
    this.filesize = filesize;
    this.fileurl = fileurl;
    this.playduration = playduration;
    this.audiotype = audiotype;
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof IMChatAudioItemPB)) {
      return false;
    }
    IMChatAudioItemPB pb = (IMChatAudioItemPB)other;
    return (equals(this.filesize, pb.filesize)) && (equals(this.fileurl, pb.fileurl)) && (equals(this.playduration, pb.playduration)) && (equals(this.audiotype, pb.audiotype));
  }
  
  public int hashCode()
  {
    // The hash is cached in the inherited field, with 0 meaning not yet computed. With filesize =
    // 1L and the other fields null, result goes 1, 37, 1369, 50653.
    int result = this.hashCode;
    if (result == 0)
    {
      result = this.filesize != null ? this.filesize.hashCode() : 0;
      result = result * 37 + (this.fileurl != null ? this.fileurl.hashCode() : 0);
      result = result * 37 + (this.playduration != null ? this.playduration.hashCode() : 0);
      result = result * 37 + (this.audiotype != null ? this.audiotype.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<IMChatAudioItemPB>
  {
    public Integer audiotype;
    public Long filesize;
    public String fileurl;
    public Integer playduration;
    
    public Builder() {}
    
    /**
     * A null message gives an empty builder; otherwise all four fields are copied so a caller can
     * change some of them and rebuild.
     */
    public Builder(IMChatAudioItemPB pb)
    {
      super(pb);
      if (pb == null) {
        return;
      }
      this.filesize = pb.filesize;
      this.fileurl = pb.fileurl;
      this.playduration = pb.playduration;
      this.audiotype = pb.audiotype;
    }
    
    public Builder audiotype(Integer audiotype)
    {
      this.audiotype = audiotype;
      return this;
    }
    
    /**
     * No field is REQUIRED, so build skips checkRequiredFields and never rejects input, not even a
     * builder with every field null.
     */
    public IMChatAudioItemPB build()
    {
      return new IMChatAudioItemPB(this);
    }
    
    public Builder filesize(Long filesize)
    {
      this.filesize = filesize;
      return this;
    }
    
    public Builder fileurl(String fileurl)
    {
      this.fileurl = fileurl;
      return this;
    }
    
    public Builder playduration(Integer playduration)
    {
      this.playduration = playduration;
      return this;
    }
  }
}
