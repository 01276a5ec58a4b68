/*
 * Holds one immutable call-room response message for the Wire protobuf runtime, with a result
 * code, a room id and optional call details that include a nested IMAgoraChatRTCItemPB under
 * receiver. Values enter through the nested Builder or the public all-fields constructor. The
 * Builder's build() first checks that ret and room_id are set, then hands itself to the private
 * constructor, which copies every field in. equals and hashCode cover all ten fields, and hashCode
 * caches its result in the base class. SendCallResponse embeds this type as its agoraRsp field.
 */
package com.braranor.pixy.app.chat.proto;

import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendAgoraCallChatRoomResponse extends Message {
   private static final long serialVersionUID = 0L;
   /**
    * These DEFAULT_ values are never assigned by this class, so an unset field stays null and a
    * reader must fall back to the matching constant itself.
    */
   public static final Integer DEFAULT_RET = Integer.valueOf(0);
   public static final String DEFAULT_ROOM_ID = "";
   public static final Long DEFAULT_CREATED = Long.valueOf(0L);
   public static final Boolean DEFAULT_CALLER = Boolean.valueOf(false);
   public static final Long DEFAULT_SRVTIME = Long.valueOf(0L);
   public static final String DEFAULT_VENDORKEY = "";
   public static final String DEFAULT_AESKEY = "";
   public static final String DEFAULT_SIGNKEY = "";
   public static final Integer DEFAULT_VIDEOPROFILE = Integer.valueOf(0);
   /**
    * ret (tag 1) and room_id (tag 2) are REQUIRED, so build() fails while either is null. Tags
    * identify fields on the wire, so renumbering one stops already encoded data from decoding into
    * the right field.
    */
   @ProtoField(
      label = Label.REQUIRED,
      tag = 1,
      type = Datatype.INT32
   )
   public final Integer ret;
   @ProtoField(
      label = Label.REQUIRED,
      tag = 2,
      type = Datatype.STRING
   )
   public final String room_id;
   /**
    * created and srvtime are UINT64 on the wire but are held in a signed Long, so values of 2^63
    * and above read as negative.
    */
   @ProtoField(
      tag = 3,
      type = Datatype.UINT64
   )
   public final Long created;
   @ProtoField(
      tag = 4,
      type = Datatype.BOOL
   )
   public final Boolean caller;
   @ProtoField(
      tag = 5,
      type = Datatype.UINT64
   )
   public final Long srvtime;
   /**
    * With no type given, the field is handled as a nested message of its declared class.
    */
   @ProtoField(
      tag = 6
   )
   public final IMAgoraChatRTCItemPB receiver;
   @ProtoField(
      tag = 7,
      type = Datatype.STRING
   )
   public final String vendorkey;
   @ProtoField(
      tag = 8,
      type = Datatype.STRING
   )
   public final String aeskey;
   @ProtoField(
      tag = 9,
      type = Datatype.STRING
   )
   public final String signkey;
   @ProtoField(
      tag = 10,
      type = Datatype.INT32
   )
   public final Integer videoprofile;

   /**
    * Only Builder.build() calls this. setBuilder carries the builder's unknown fields into the new
    * message, which the public constructor has no way to do.
    */
   private SendAgoraCallChatRoomResponse(SendAgoraCallChatRoomResponse.Builder builder) {
      this(builder.ret, builder.room_id, builder.created, builder.caller, builder.srvtime, builder.receiver, builder.vendorkey, builder.aeskey, builder.signkey, builder.videoprofile);
      this.setBuilder(builder);
   }

   /**
    * Performs no required-field check, so unlike build() it can create a message whose ret or
    * room_id is null.
    */
   public SendAgoraCallChatRoomResponse(Integer ret, String room_id, Long created, Boolean caller, Long srvtime, IMAgoraChatRTCItemPB receiver, String vendorkey, String aeskey, String signkey, Integer videoprofile) {
      this.ret = ret;
      this.room_id = room_id;
      this.created = created;
      this.caller = caller;
      this.srvtime = srvtime;
      this.receiver = receiver;
      this.vendorkey = vendorkey;
      this.aeskey = aeskey;
      this.signkey = signkey;
      this.videoprofile = videoprofile;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof SendAgoraCallChatRoomResponse)) {
         return false;
      } else {
         SendAgoraCallChatRoomResponse o = (SendAgoraCallChatRoomResponse)obj;
         // Stops at the first field that differs. The base class's two-argument equals is
         // null-safe, so two nulls count as equal. Unknown fields take no part in the comparison.
         return this.equals(this.ret, o.ret) && this.equals(this.room_id, o.room_id) && this.equals(this.created, o.created) && this.equals(this.caller, o.caller) && this.equals(this.srvtime, o.srvtime) && this.equals(this.receiver, o.receiver) && this.equals(this.vendorkey, o.vendorkey) && this.equals(this.aeskey, o.aeskey) && this.equals(this.signkey, o.signkey) && this.equals(this.videoprofile, o.videoprofile);
      }
   }

   public int hashCode() {
      // The result is cached in the base class's hashCode field, and 0 means not yet computed. A
      // null field adds 0, and each step multiplies by 37, wrapping on int overflow. With every
      // field null the result is 0, so such a message is recomputed on each call and never cached.
      int result = this.hashCode;
      if(result == 0) {
         result = this.ret != null?this.ret.hashCode():0;
         result = result * 37 + (this.room_id != null?this.room_id.hashCode():0);
         result = result * 37 + (this.created != null?this.created.hashCode():0);
         result = result * 37 + (this.caller != null?this.caller.hashCode():0);
         result = result * 37 + (this.srvtime != null?this.srvtime.hashCode():0);
         result = result * 37 + (this.receiver != null?this.receiver.hashCode():0);
         result = result * 37 + (this.vendorkey != null?this.vendorkey.hashCode():0);
         result = result * 37 + (this.aeskey != null?this.aeskey.hashCode():0);
         result = result * 37 + (this.signkey != null?this.signkey.hashCode():0);
         result = result * 37 + (this.videoprofile != null?this.videoprofile.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends Message.Builder<SendAgoraCallChatRoomResponse> {
      public Integer ret;
      public String room_id;
      public Long created;
      public Boolean caller;
      public Long srvtime;
      public IMAgoraChatRTCItemPB receiver;
      public String vendorkey;
      public String aeskey;
      public String signkey;
      public Integer videoprofile;

      public Builder() {
      }

      /**
       * Makes a shallow copy: the nested receiver and the strings are shared references. A null
       * message yields an empty builder, the same as the no-argument constructor.
       */
      public Builder(SendAgoraCallChatRoomResponse message) {
         super(message);
         if(message != null) {
            this.ret = message.ret;
            this.room_id = message.room_id;
            this.created = message.created;
            this.caller = message.caller;
            this.srvtime = message.srvtime;
            this.receiver = message.receiver;
            this.vendorkey = message.vendorkey;
            this.aeskey = message.aeskey;
            this.signkey = message.signkey;
            this.videoprofile = message.videoprofile;
         }

      }

      /**
       * Each setter stores its argument as given, null included, which unsets the field, and
       * returns this for chaining.
       */
      public SendAgoraCallChatRoomResponse.Builder aeskey(String aeskey) {
         this.aeskey = aeskey;
         return this;
      }

      public SendAgoraCallChatRoomResponse build() {
         // Throws an IllegalStateException while ret or room_id is null. Optional fields may stay
         // null.
         this.checkRequiredFields();
         return new SendAgoraCallChatRoomResponse(this);
      }

      public SendAgoraCallChatRoomResponse.Builder caller(Boolean caller) {
         this.caller = caller;
         return this;
      }

      public SendAgoraCallChatRoomResponse.Builder created(Long created) {
         this.created = created;
         return this;
      }

      public SendAgoraCallChatRoomResponse.Builder receiver(IMAgoraChatRTCItemPB receiver) {
         this.receiver = receiver;
         return this;
      }

      public SendAgoraCallChatRoomResponse.Builder ret(Integer ret) {
         this.ret = ret;
         return this;
      }

      public SendAgoraCallChatRoomResponse.Builder room_id(String room_id) {
         this.room_id = room_id;
         return this;
      }

      public SendAgoraCallChatRoomResponse.Builder signkey(String signkey) {
         this.signkey = signkey;
         return this;
      }

      public SendAgoraCallChatRoomResponse.Builder srvtime(Long srvtime) {
         this.srvtime = srvtime;
         return this;
      }

      public SendAgoraCallChatRoomResponse.Builder vendorkey(String vendorkey) {
         this.vendorkey = vendorkey;
         return this;
      }

      public SendAgoraCallChatRoomResponse.Builder videoprofile(Integer videoprofile) {
         this.videoprofile = videoprofile;
         return this;
      }
   }
}
