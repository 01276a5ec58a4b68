/*
 * Wire protobuf message with final fields that describes one call record: the action, call type,
 * room, timestamps for creation, connection, start and close, call flags, device model, keys,
 * duration, video profile and price. Callers fill a Builder; build() checks the required
 * action_type, then the private constructor copies every builder field and passes the builder to
 * setBuilder. The public constructor stores its arguments as given, so an unset field stays null
 * and the DEFAULT_ constants are not applied here. equals and hashCode cover all seventeen fields,
 * and the hash is cached in the inherited hashCode field.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IMAgoraChatRTCItemPB
  extends Message
{
  /**
   * These defaults describe the value of a field that is absent, but nothing in this class copies
   * them into fields; a reader who wants a value must fall back on them.
   */
  public static final String DEFAULT_AESKEY = "";
  public static final String DEFAULT_MACHINEMODEL = "";
  public static final String DEFAULT_ROOM_ID = "";
  public static final String DEFAULT_SIGNKEY = "";
  public static final String DEFAULT_VENDORKEY = "";
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_ACTION_TYPE = Integer.valueOf(0);
  public static final Integer DEFAULT_RTC_TYPE = Integer.valueOf(0);
  public static final Long DEFAULT_CREATED = Long.valueOf(0L);
  public static final Boolean DEFAULT_CALLER = Boolean.valueOf(false);
  public static final Long DEFAULT_CONNECTED_TIME = Long.valueOf(0L);
  public static final Long DEFAULT_BEGIN_TIME = Long.valueOf(0L);
  public static final Long DEFAULT_CLOSED_TIME = Long.valueOf(0L);
  public static final Boolean DEFAULT_BROADBANDNET = Boolean.valueOf(false);
  /**
   * normalhangup is the only boolean whose default is true, so an absent flag reads as a normal
   * hang-up once the default is applied.
   */
  public static final Boolean DEFAULT_NORMALHANGUP = Boolean.valueOf(true);
  public static final Integer DEFAULT_DURATION = Integer.valueOf(0);
  public static final Integer DEFAULT_VIDEOPROFILE = Integer.valueOf(0);
  public static final Integer DEFAULT_CALLPRICE = Integer.valueOf(0);
  /**
   * action_type is the only REQUIRED field: Builder.build rejects a null value through
   * checkRequiredFields, while the public constructor does not check it.
   */
  @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.INT32)
  public final Integer action_type;
  /**
   * Tags do not follow declaration order; callPrice is declared first but has tag 17. The wire
   * format keys on the tag, so tags must stay fixed when fields are renamed or reordered.
   */
  @ProtoField(tag=17, type=Message.Datatype.INT32)
  public final Integer callPrice;
  @ProtoField(tag=5, type=Message.Datatype.BOOL)
  public final Boolean caller;
  /**
   * The four UINT64 times are held in a signed Long, so an unsigned value above Long.MAX_VALUE
   * reads back as negative.
   */
  @ProtoField(tag=8, type=Message.Datatype.UINT64)
  public final Long closed_time;
  @ProtoField(tag=6, type=Message.Datatype.UINT64)
  public final Long connected_time;
  @ProtoField(tag=4, type=Message.Datatype.UINT64)
  public final Long created;
  @ProtoField(tag=15, type=Message.Datatype.INT32)
  public final Integer duration;
  @ProtoField(tag=3, type=Message.Datatype.STRING)
  public final String room_id;
  @ProtoField(tag=2, type=Message.Datatype.INT32)
  public final Integer rtc_type;
  @ProtoField(tag=14, type=Message.Datatype.STRING)
  public final String signkey;
  @ProtoField(tag=12, type=Message.Datatype.STRING)
  public final String vendorkey;
  @ProtoField(tag=16, type=Message.Datatype.INT32)
  public final Integer videoprofile;
  @ProtoField(tag=9, type=Message.Datatype.BOOL)
  public final Boolean broadbandnet;
  @ProtoField(tag=10, type=Message.Datatype.STRING)
  public final String machinemodel;
  @ProtoField(tag=11, type=Message.Datatype.BOOL)
  public final Boolean normalhangup;
  @ProtoField(tag=7, type=Message.Datatype.UINT64)
  public final Long begin_time;
  @ProtoField(tag=13, type=Message.Datatype.STRING)
  public final String aeskey;
  
  /**
   * Passes the builder's fields in constructor-argument order, then calls setBuilder, the Wire
   * base-class step that carries over builder state such as unknown fields.
   */
  private IMAgoraChatRTCItemPB(Builder builder)
  {
    this(builder.action_type, builder.rtc_type, builder.room_id, builder.created, builder.caller, builder.connected_time, builder.begin_time, builder.closed_time, builder.broadbandnet, builder.machinemodel, builder.normalhangup, builder.vendorkey, builder.aeskey, builder.signkey, builder.duration, builder.videoprofile, builder.callPrice);
    setBuilder(builder);
  }
  
  /**
   * Arguments follow tag numbers 1 to 17, not field declaration order. Swapping two arguments of
   * the same type, such as the Long times or the String keys, still compiles but stores data under
   * the wrong field.
   */
  public IMAgoraChatRTCItemPB(Integer action_type, Integer rtc_type, String room_id, Long created, Boolean caller, Long connected_time, Long begin_time, Long closed_time, Boolean broadbandnet, String machinemodel, Boolean normalhangup, String vendorkey, String aeskey, String signkey, Integer duration, Integer videoprofile, Integer callPrice)
  {
    this.action_type = action_type;
    this.rtc_type = rtc_type;
    this.room_id = room_id;
    this.created = created;
    this.caller = caller;
    this.connected_time = connected_time;
    this.begin_time = begin_time;
    this.closed_time = closed_time;
    this.broadbandnet = broadbandnet;
    this.machinemodel = machinemodel;
    this.normalhangup = normalhangup;
    this.vendorkey = vendorkey;
    this.aeskey = aeskey;
    this.signkey = signkey;
    this.duration = duration;
    this.videoprofile = videoprofile;
    this.callPrice = callPrice;
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof IMAgoraChatRTCItemPB)) {
      return false;
    }
    IMAgoraChatRTCItemPB pb = (IMAgoraChatRTCItemPB)other;
    // Compares each field with the null-safe Message.equals helper, so a field that is null in
    // both messages counts as equal; unknown fields are not compared.
    return (equals(this.action_type, pb.action_type)) && (equals(this.rtc_type, pb.rtc_type)) && (equals(this.room_id, pb.room_id)) && (equals(this.created, pb.created)) && (equals(this.caller, pb.caller)) && (equals(this.connected_time, pb.connected_time)) && (equals(this.begin_time, pb.begin_time)) && (equals(this.closed_time, pb.closed_time)) && (equals(this.broadbandnet, pb.broadbandnet)) && (equals(this.machinemodel, pb.machinemodel)) && (equals(this.normalhangup, pb.normalhangup)) && (equals(this.vendorkey, pb.vendorkey)) && (equals(this.aeskey, pb.aeskey)) && (equals(this.signkey, pb.signkey)) && (equals(this.duration, pb.duration)) && (equals(this.videoprofile, pb.videoprofile)) && (equals(this.callPrice, pb.callPrice));
  }
  
  public int hashCode()
  {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed. A
    // message whose hash really is 0, such as one with every field null, recomputes it on every
    // call.
    int result = this.hashCode;
    if (result == 0)
    {
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0. With
      // only action_type set to 2, the result is 2 times 37 to the 16th power, wrapped to 32 bits.
      result = this.action_type != null ? this.action_type.hashCode() : 0;
      result = result * 37 + (this.rtc_type != null ? this.rtc_type.hashCode() : 0);
      result = result * 37 + (this.room_id != null ? this.room_id.hashCode() : 0);
      result = result * 37 + (this.created != null ? this.created.hashCode() : 0);
      result = result * 37 + (this.caller != null ? this.caller.hashCode() : 0);
      result = result * 37 + (this.connected_time != null ? this.connected_time.hashCode() : 0);
      result = result * 37 + (this.begin_time != null ? this.begin_time.hashCode() : 0);
      result = result * 37 + (this.closed_time != null ? this.closed_time.hashCode() : 0);
      result = result * 37 + (this.broadbandnet != null ? this.broadbandnet.hashCode() : 0);
      result = result * 37 + (this.machinemodel != null ? this.machinemodel.hashCode() : 0);
      result = result * 37 + (this.normalhangup != null ? this.normalhangup.hashCode() : 0);
      result = result * 37 + (this.vendorkey != null ? this.vendorkey.hashCode() : 0);
      result = result * 37 + (this.aeskey != null ? this.aeskey.hashCode() : 0);
      result = result * 37 + (this.signkey != null ? this.signkey.hashCode() : 0);
      result = result * 37 + (this.duration != null ? this.duration.hashCode() : 0);
      result = result * 37 + (this.videoprofile != null ? this.videoprofile.hashCode() : 0);
      result = result * 37 + (this.callPrice != null ? this.callPrice.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  /**
   * Mutable builder with one public field per message field. Setters return this for chaining and
   * validate nothing, so values are checked only in build().
   */
  public static final class Builder
    extends Message.Builder<IMAgoraChatRTCItemPB>
  {
    public Integer action_type;
    public String aeskey;
    public Long begin_time;
    public Boolean broadbandnet;
    public Integer callPrice;
    public Boolean caller;
    public Long closed_time;
    public Long connected_time;
    public Long created;
    public Integer duration;
    public String machinemodel;
    public Boolean normalhangup;
    public String room_id;
    public Integer rtc_type;
    public String signkey;
    public String vendorkey;
    public Integer videoprofile;
    
    public Builder() {}
    
    /**
     * Copies every field of an existing message so a caller can change a few of them and rebuild.
     * A null argument returns early and leaves all fields null, as the no-arg constructor does.
     */
    public Builder(IMAgoraChatRTCItemPB pb)
    {
      super(pb);
      if (pb == null) {
        return;
      }
      this.action_type = pb.action_type;
      this.rtc_type = pb.rtc_type;
      this.room_id = pb.room_id;
      this.created = pb.created;
      this.caller = pb.caller;
      this.connected_time = pb.connected_time;
      this.begin_time = pb.begin_time;
      this.closed_time = pb.closed_time;
      this.broadbandnet = pb.broadbandnet;
      this.machinemodel = pb.machinemodel;
      this.normalhangup = pb.normalhangup;
      this.vendorkey = pb.vendorkey;
      this.aeskey = pb.aeskey;
      this.signkey = pb.signkey;
      this.duration = pb.duration;
      this.videoprofile = pb.videoprofile;
      this.callPrice = pb.callPrice;
    }
    
    public Builder action_type(Integer action_type)
    {
      this.action_type = action_type;
      return this;
    }
    
    public Builder aeskey(String aeskey)
    {
      this.aeskey = aeskey;
      return this;
    }
    
    public Builder begin_time(Long begin_time)
    {
      this.begin_time = begin_time;
      return this;
    }
    
    public Builder broadbandnet(Boolean broadbandnet)
    {
      this.broadbandnet = broadbandnet;
      return this;
    }
    
    /**
     * checkRequiredFields runs before the constructor so a message without action_type is never
     * built; it throws IllegalStateException instead of returning.
     */
    public IMAgoraChatRTCItemPB build()
    {
      checkRequiredFields();
      return new IMAgoraChatRTCItemPB(this);
    }
    
    public Builder callPrice(Integer callPrice)
    {
      this.callPrice = callPrice;
      return this;
    }
    
    public Builder caller(Boolean caller)
    {
      this.caller = caller;
      return this;
    }
    
    public Builder closed_time(Long closed_time)
    {
      this.closed_time = closed_time;
      return this;
    }
    
    public Builder connected_time(Long connected_time)
    {
      this.connected_time = connected_time;
      return this;
    }
    
    public Builder created(Long created)
    {
      this.created = created;
      return this;
    }
    
    public Builder duration(Integer duration)
    {
      this.duration = duration;
      return this;
    }
    
    public Builder machinemodel(String machinemodel)
    {
      this.machinemodel = machinemodel;
      return this;
    }
    
    public Builder normalhangup(Boolean normalhangup)
    {
      this.normalhangup = normalhangup;
      return this;
    }
    
    public Builder room_id(String room_id)
    {
      this.room_id = room_id;
      return this;
    }
    
    public Builder rtc_type(Integer rtc_type)
    {
      this.rtc_type = rtc_type;
      return this;
    }
    
    public Builder signkey(String signkey)
    {
      this.signkey = signkey;
      return this;
    }
    
    public Builder vendorkey(String vendorkey)
    {
      this.vendorkey = vendorkey;
      return this;
    }
    
    public Builder videoprofile(Integer videoprofile)
    {
      this.videoprofile = videoprofile;
      return this;
    }
  }
}
