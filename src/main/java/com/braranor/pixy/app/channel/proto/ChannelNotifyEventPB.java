/*
 * Carries one channel event as an immutable Wire protobuf message made of a channel id, an event
 * id, an integer event type, an optional opaque byte payload and a UINT64 time. Tags 1, 2, 3 and 5
 * are required. The nested Builder collects the five fields, and its build() checks the required
 * ones before the private constructor takes them over. equals and hashCode compare and hash all
 * five fields, and hashCode caches its result in the inherited hashCode field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class ChannelNotifyEventPB extends Message {

   public static final String DEFAULT_CHANNEL_ID = "";
   public static final String DEFAULT_EVENT_UUID = "";
   public static final Integer DEFAULT_EVENT_TYPE = Integer.valueOf(0);
   /**
    * Declared as a blank final and assigned in the static block below when the class initializes.
    */
   public static final ByteString DEFAULT_EVENT_DATA;
   public static final Long DEFAULT_EVENT_TIME = Long.valueOf(0L);
   @ProtoField(
      tag = 1,
      type = Datatype.STRING,
      label = Label.REQUIRED
   )
   public final String channel_id;
   @ProtoField(
      tag = 2,
      type = Datatype.STRING,
      label = Label.REQUIRED
   )
   public final String event_uuid;
   @ProtoField(
      tag = 3,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer event_type;
   /**
    * The only optional field. It holds an immutable okio ByteString whose bytes this class never
    * interprets.
    */
   @ProtoField(
      tag = 4,
      type = Datatype.BYTES
   )
   public final ByteString event_data;
   /**
    * Declared UINT64 but held in a signed Long, so wire values above Long.MAX_VALUE read back
    * negative.
    */
   @ProtoField(
      tag = 5,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long event_time;
   private static final long serialVersionUID = 0L;


   /**
    * Only build() reaches this constructor. The this(...) call must come first, so setBuilder
    * follows once all five fields are assigned.
    */
   private ChannelNotifyEventPB(ChannelNotifyEventPB.Builder builder) {
      this(builder.channel_id, builder.event_uuid, builder.event_type, builder.event_data, builder.event_time);
      this.setBuilder(builder);
   }

   /**
    * Stores every argument as given and performs no required-field check; only Builder.build()
    * runs that check.
    */
   public ChannelNotifyEventPB(String channel_id, String event_uuid, Integer event_type, ByteString event_data, Long event_time) {
      this.channel_id = channel_id;
      this.event_uuid = event_uuid;
      this.event_type = event_type;
      this.event_data = event_data;
      this.event_time = event_time;
   }

   /**
    * Compares the five fields in declaration order and returns false at the first pair that
    * differs.
    */
   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof ChannelNotifyEventPB)) {
         return false;
      } else {
         ChannelNotifyEventPB o = (ChannelNotifyEventPB)other;
         return !this.equals(this.channel_id, o.channel_id)?false:(!this.equals(this.event_uuid, o.event_uuid)?false:(!this.equals(this.event_type, o.event_type)?false:(!this.equals(this.event_data, o.event_data)?false:this.equals(this.event_time, o.event_time))));
      }
   }

   /**
    * Example: with event_type 3 and the other four fields null, result runs 0, 0, 3, then 3 * 37 =
    * 111, then 111 * 37 = 4107. A true hash of 0 cannot be cached, so it is recomputed on every
    * call.
    */
   @Override
   public int hashCode() {
      int result = this.hashCode;
      if(result == 0) {
         result = this.channel_id != null?this.channel_id.hashCode():0;
         result = result * 37 + (this.event_uuid != null?this.event_uuid.hashCode():0);
         result = result * 37 + (this.event_type != null?this.event_type.hashCode():0);
         result = result * 37 + (this.event_data != null?this.event_data.hashCode():0);
         result = result * 37 + (this.event_time != null?this.event_time.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   static {
      DEFAULT_EVENT_DATA = ByteString.EMPTY;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<ChannelNotifyEventPB> {

      public String channel_id;
      public String event_uuid;
      public Integer event_type;
      public ByteString event_data;
      public Long event_time;


      public Builder() {}

      /**
       * A null message leaves all five fields null. Otherwise each field is taken over by
       * reference.
       */
      public Builder(ChannelNotifyEventPB message) {
         super(message);
         if(message != null) {
            this.channel_id = message.channel_id;
            this.event_uuid = message.event_uuid;
            this.event_type = message.event_type;
            this.event_data = message.event_data;
            this.event_time = message.event_time;
         }

      }

      public ChannelNotifyEventPB.Builder channel_id(String channel_id) {
         this.channel_id = channel_id;
         return this;
      }

      public ChannelNotifyEventPB.Builder event_uuid(String event_uuid) {
         this.event_uuid = event_uuid;
         return this;
      }

      public ChannelNotifyEventPB.Builder event_type(Integer event_type) {
         this.event_type = event_type;
         return this;
      }

      public ChannelNotifyEventPB.Builder event_data(ByteString event_data) {
         this.event_data = event_data;
         return this;
      }

      public ChannelNotifyEventPB.Builder event_time(Long event_time) {
         this.event_time = event_time;
         return this;
      }

      @Override
      public ChannelNotifyEventPB build() {
         // Fails when channel_id, event_uuid, event_type or event_time is unset, while event_data
         // may stay null.
         this.checkRequiredFields();
         return new ChannelNotifyEventPB(this);
      }
   }
}
