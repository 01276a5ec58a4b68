/*
 * Immutable Wire message carrying a sender's id and name, a receiver's id and name, a gift id and
 * a room id, all six required. A Builder collects the values through chained setters, and build()
 * runs Wire's required-field check before handing itself to the private constructor. equals
 * compares the six fields in tag order and stops at the first mismatch. hashCode folds the fields
 * together with a factor of 37 and caches the result.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChatGiftSendNotifyPB extends Message {
   private static final long serialVersionUID = 0L;

   public static final Long DEFAULT_FROM_UID = Long.valueOf(0L);
   public static final String DEFAULT_FROM_NAME = "";
   public static final Long DEFAULT_TO_UID = Long.valueOf(0L);
   public static final String DEFAULT_TO_NAME = "";
   public static final Integer DEFAULT_GIFT_ID = Integer.valueOf(0);
   public static final String DEFAULT_ROOM_ID = "";

   /**
    * from_uid and to_uid are UINT64 held in signed Longs, so ids at or above 2^63 read back
    * negative.
    */
   @ProtoField(label = Label.REQUIRED,  type = Datatype.UINT64, tag = 1)
   public final Long from_uid;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 2)
   public final String from_name;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.UINT64, tag = 3)
   public final Long to_uid;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 4)
   public final String to_name;
   /**
    * gift_id is a signed INT32, unlike the UINT64 ids around it.
    */
   @ProtoField(label = Label.REQUIRED,  type = Datatype.INT32, tag = 5)
   public final Integer gift_id;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 6)
   public final String room_id;

   private ChatGiftSendNotifyPB(ChatGiftSendNotifyPB.Builder builder) {
      this(builder.from_uid, builder.from_name, builder.to_uid, builder.to_name, builder.gift_id, builder.room_id);
      // Hands the builder to the base class after the fields are set, so builder state beyond
      // these six fields, such as unknown fields, carries over.
      this.setBuilder(builder);
   }

   /**
    * Takes the fields in tag order and does no required check, so it can produce a message with
    * null fields that build() would reject.
    */
   public ChatGiftSendNotifyPB(Long from_uid, String from_name, Long to_uid, String to_name, Integer gift_id, String room_id) {
      this.from_uid = from_uid;
      this.from_name = from_name;
      this.to_uid = to_uid;
      this.to_name = to_name;
      this.gift_id = gift_id;
      this.room_id = room_id;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof ChatGiftSendNotifyPB)) {
         return false;
      } else {
         ChatGiftSendNotifyPB other = (ChatGiftSendNotifyPB)obj;
         return this.equals(this.from_uid, other.from_uid) && this.equals(this.from_name, other.from_name) && this.equals(this.to_uid, other.to_uid) && this.equals(this.to_name, other.to_name) && this.equals(this.gift_id, other.gift_id) && this.equals(this.room_id, other.room_id);
      }
   }

   public int hashCode() {
      int hashCode = this.hashCode;
      // Zero means not yet computed. Example with only gift_id 5 set and the rest null: the hash
      // stays 0 through tag 4, becomes 0 * 37 + 5 = 5, then 5 * 37 + 0 = 185 for room_id.
      if(hashCode == 0) {
         hashCode = this.from_uid != null?this.from_uid.hashCode():0;
         hashCode = hashCode * 37 + (this.from_name != null?this.from_name.hashCode():0);
         hashCode = hashCode * 37 + (this.to_uid != null?this.to_uid.hashCode():0);
         hashCode = hashCode * 37 + (this.to_name != null?this.to_name.hashCode():0);
         hashCode = hashCode * 37 + (this.gift_id != null?this.gift_id.hashCode():0);
         hashCode = hashCode * 37 + (this.room_id != null?this.room_id.hashCode():0);
         this.hashCode = hashCode;
      }

      return hashCode;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<ChatGiftSendNotifyPB> {
      public Long from_uid;
      public String from_name;
      public Long to_uid;
      public String to_name;
      public Integer gift_id;
      public String room_id;

      public Builder() {
      }

      public ChatGiftSendNotifyPB.Builder from_uid(Long from_uid) {
         this.from_uid = from_uid;
         return this;
      }

      public ChatGiftSendNotifyPB.Builder from_name(String from_name) {
         this.from_name = from_name;
         return this;
      }

      public ChatGiftSendNotifyPB.Builder to_uid(Long to_uid) {
         this.to_uid = to_uid;
         return this;
      }

      public ChatGiftSendNotifyPB.Builder to_name(String to_name) {
         this.to_name = to_name;
         return this;
      }

      public ChatGiftSendNotifyPB.Builder gift_id(Integer gift_id) {
         this.gift_id = gift_id;
         return this;
      }

      public ChatGiftSendNotifyPB.Builder room_id(String room_id) {
         this.room_id = room_id;
         return this;
      }

      /**
       * Copies every field from an existing message so it can be changed and rebuilt; a null
       * message gives an empty builder.
       */
      public Builder(ChatGiftSendNotifyPB message) {
         super(message);
         if(message != null) {
            this.from_uid = message.from_uid;
            this.from_name = message.from_name;
            this.to_uid = message.to_uid;
            this.to_name = message.to_name;
            this.gift_id = message.gift_id;
            this.room_id = message.room_id;
         }

      }

      public ChatGiftSendNotifyPB build() {
         // Wire's check fails the build if any of the six REQUIRED fields is still null.
         this.checkRequiredFields();
         return new ChatGiftSendNotifyPB(this);
      }
   }
}
