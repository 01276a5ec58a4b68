/*
 * Carries one channel message notification as an immutable Wire protobuf message. It holds a
 * channel id, a message id, an integer type, an optional byte payload, a UINT64 time, a required
 * sender and an optional recipient (both nested ChannelUserInfoPB messages), and an optional owner
 * balance. Tags 1, 2, 3, 5 and 6 are required. The nested Builder gathers the eight fields, and
 * build() checks the required ones before the private constructor takes them over. equals and
 * hashCode span all eight fields, including the nested messages, and the hash is cached in the
 * inherited hashCode field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class ChannelNotifyMessagePB extends Message {

   public static final String DEFAULT_CHANNEL_ID = "";
   public static final String DEFAULT_MSG_UUID = "";
   public static final Integer DEFAULT_MSG_TYPE = Integer.valueOf(0);
   public static final ByteString DEFAULT_MSG_DATA;
   public static final Long DEFAULT_MSG_TIME = Long.valueOf(0L);
   public static final Long DEFAULT_OWNER_BALANCE = Long.valueOf(0L);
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
   public final String msg_uuid;
   @ProtoField(
      tag = 3,
      type = Datatype.INT32,
      label = Label.REQUIRED
   )
   public final Integer msg_type;
   /**
    * Optional immutable okio ByteString payload that this class passes along without reading it.
    */
   @ProtoField(
      tag = 4,
      type = Datatype.BYTES
   )
   public final ByteString msg_data;
   @ProtoField(
      tag = 5,
      type = Datatype.UINT64,
      label = Label.REQUIRED
   )
   public final Long msg_time;
   /**
    * Unlike the scalar fields, from_user and to_user carry no type attribute, so their field type
    * names the nested message. from_user is required, while to_user further down is optional.
    */
   @ProtoField(
      tag = 6,
      label = Label.REQUIRED
   )
   public final ChannelUserInfoPB from_user;
   /**
    * An optional UINT64 held in a signed Long, so wire values above Long.MAX_VALUE read back
    * negative.
    */
   @ProtoField(
      tag = 7,
      type = Datatype.UINT64
   )
   public final Long owner_balance;
   @ProtoField(
      tag = 8
   )
   public final ChannelUserInfoPB to_user;
   private static final long serialVersionUID = 0L;


   /**
    * Only build() reaches this constructor. The this(...) call must come first, and setBuilder
    * follows once all eight fields are set.
    */
   private ChannelNotifyMessagePB(ChannelNotifyMessagePB.Builder builder) {
      this(builder.channel_id, builder.msg_uuid, builder.msg_type, builder.msg_data, builder.msg_time, builder.from_user, builder.owner_balance, builder.to_user);
      this.setBuilder(builder);
   }

   /**
    * Performs no required-field check, so a message created directly can lack from_user or any
    * other REQUIRED field.
    */
   public ChannelNotifyMessagePB(String channel_id, String msg_uuid, Integer msg_type, ByteString msg_data, Long msg_time, ChannelUserInfoPB from_user, Long owner_balance, ChannelUserInfoPB to_user) {
      this.channel_id = channel_id;
      this.msg_uuid = msg_uuid;
      this.msg_type = msg_type;
      this.msg_data = msg_data;
      this.msg_time = msg_time;
      this.from_user = from_user;
      this.owner_balance = owner_balance;
      this.to_user = to_user;
   }

   /**
    * The nested from_user and to_user are compared with the same Message helper as the scalar
    * fields. The chain stops at the first pair that differs.
    */
   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof ChannelNotifyMessagePB)) {
         return false;
      } else {
         ChannelNotifyMessagePB o = (ChannelNotifyMessagePB)other;
         return !this.equals(this.channel_id, o.channel_id)?false:(!this.equals(this.msg_uuid, o.msg_uuid)?false:(!this.equals(this.msg_type, o.msg_type)?false:(!this.equals(this.msg_data, o.msg_data)?false:(!this.equals(this.msg_time, o.msg_time)?false:(!this.equals(this.from_user, o.from_user)?false:(!this.equals(this.owner_balance, o.owner_balance)?false:this.equals(this.to_user, o.to_user)))))));
      }
   }

   /**
    * Example: with msg_type 2 and every other field null, result is 0 until msg_type adds 2, and
    * the five remaining multiplications give 2 * 37^5 = 138687914. A null nested user contributes
    * 0 at its position.
    */
   @Override
   public int hashCode() {
      int result = this.hashCode;
      if(result == 0) {
         result = this.channel_id != null?this.channel_id.hashCode():0;
         result = result * 37 + (this.msg_uuid != null?this.msg_uuid.hashCode():0);
         result = result * 37 + (this.msg_type != null?this.msg_type.hashCode():0);
         result = result * 37 + (this.msg_data != null?this.msg_data.hashCode():0);
         result = result * 37 + (this.msg_time != null?this.msg_time.hashCode():0);
         result = result * 37 + (this.from_user != null?this.from_user.hashCode():0);
         result = result * 37 + (this.owner_balance != null?this.owner_balance.hashCode():0);
         result = result * 37 + (this.to_user != null?this.to_user.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   static {
      DEFAULT_MSG_DATA = ByteString.EMPTY;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<ChannelNotifyMessagePB> {

      public String channel_id;
      public String msg_uuid;
      public Integer msg_type;
      public ByteString msg_data;
      public Long msg_time;
      public ChannelUserInfoPB from_user;
      public Long owner_balance;
      public ChannelUserInfoPB to_user;


      public Builder() {}

      /**
       * A null message leaves all eight fields null. Otherwise each field, including both nested
       * users, is taken over by reference.
       */
      public Builder(ChannelNotifyMessagePB message) {
         super(message);
         if(message != null) {
            this.channel_id = message.channel_id;
            this.msg_uuid = message.msg_uuid;
            this.msg_type = message.msg_type;
            this.msg_data = message.msg_data;
            this.msg_time = message.msg_time;
            this.from_user = message.from_user;
            this.owner_balance = message.owner_balance;
            this.to_user = message.to_user;
         }

      }

      public ChannelNotifyMessagePB.Builder channel_id(String channel_id) {
         this.channel_id = channel_id;
         return this;
      }

      public ChannelNotifyMessagePB.Builder msg_uuid(String msg_uuid) {
         this.msg_uuid = msg_uuid;
         return this;
      }

      public ChannelNotifyMessagePB.Builder msg_type(Integer msg_type) {
         this.msg_type = msg_type;
         return this;
      }

      public ChannelNotifyMessagePB.Builder msg_data(ByteString msg_data) {
         this.msg_data = msg_data;
         return this;
      }

      public ChannelNotifyMessagePB.Builder msg_time(Long msg_time) {
         this.msg_time = msg_time;
         return this;
      }

      public ChannelNotifyMessagePB.Builder from_user(ChannelUserInfoPB from_user) {
         this.from_user = from_user;
         return this;
      }

      public ChannelNotifyMessagePB.Builder owner_balance(Long owner_balance) {
         this.owner_balance = owner_balance;
         return this;
      }

      public ChannelNotifyMessagePB.Builder to_user(ChannelUserInfoPB to_user) {
         this.to_user = to_user;
         return this;
      }

      @Override
      public ChannelNotifyMessagePB build() {
         // Fails when channel_id, msg_uuid, msg_type, msg_time or from_user is unset, while
         // msg_data, owner_balance and to_user may stay null.
         this.checkRequiredFields();
         return new ChannelNotifyMessagePB(this);
      }
   }
}
