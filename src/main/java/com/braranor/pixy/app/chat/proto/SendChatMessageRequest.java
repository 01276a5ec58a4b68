/*
 * Holds one immutable chat-message send request for the Wire protobuf runtime. It carries a nested
 * MobRequestBase under baseinfo, the required uid, touId and type, and an optional msgUuid plus a
 * data payload held as an okio ByteString. A Builder collects the values, and its build() rejects
 * a missing required field. equals and hashCode cover all six fields. DEFAULT_DATA is filled in by
 * a static initializer rather than at its declaration.
 */
package com.braranor.pixy.app.chat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendChatMessageRequest extends Message {
   private static final long serialVersionUID = 0L;
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   public static final Long DEFAULT_TOUID = Long.valueOf(0L);
   public static final Integer DEFAULT_TYPE = Integer.valueOf(0);
   public static final String DEFAULT_MSGUUID = "";
   /**
    * Set to ByteString.EMPTY in the static block below, never by the constructors. An unset data
    * field stays null, and equals treats a null data as different from an empty one.
    */
   public static final ByteString DEFAULT_DATA;
   @ProtoField(
      tag = 1
   )
   public final MobRequestBase baseinfo;
   @ProtoField(
      label = Label.REQUIRED,
      tag = 2,
      type = Datatype.UINT64
   )
   public final Long uid;
   /**
    * No field here holds tag 3, so the required fields sit at tags 2, 4 and 5. uid and touId are
    * UINT64 held in a signed Long, so values of 2^63 and above read as negative.
    */
   @ProtoField(
      label = Label.REQUIRED,
      tag = 4,
      type = Datatype.UINT64
   )
   public final Long touId;
   @ProtoField(
      label = Label.REQUIRED,
      tag = 5,
      type = Datatype.INT32
   )
   public final Integer type;
   @ProtoField(
      tag = 6,
      type = Datatype.STRING
   )
   public final String msgUuid;
   /**
    * ByteString compares and hashes by content. Two requests whose payloads hold the same bytes in
    * different ByteString instances are therefore equal and hash alike.
    */
   @ProtoField(
      tag = 7,
      type = Datatype.BYTES
   )
   public final ByteString data;

   private SendChatMessageRequest(SendChatMessageRequest.Builder builder) {
      this(builder.baseinfo, builder.uid, builder.touId, builder.type, builder.msgUuid, builder.data);
      // setBuilder carries the builder's unknown fields into the message. The public constructor
      // performs no required-field check.
      this.setBuilder(builder);
   }

   public SendChatMessageRequest(MobRequestBase baseinfo, Long uid, Long touId, Integer type, String msgUuid, ByteString data) {
      this.baseinfo = baseinfo;
      this.uid = uid;
      this.touId = touId;
      this.type = type;
      this.msgUuid = msgUuid;
      this.data = data;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof SendChatMessageRequest)) {
         return false;
      } else {
         SendChatMessageRequest o = (SendChatMessageRequest)obj;
         return this.equals(this.baseinfo, o.baseinfo) && this.equals(this.uid, o.uid) && this.equals(this.touId, o.touId) && this.equals(this.type, o.type) && this.equals(this.msgUuid, o.msgUuid) && this.equals(this.data, o.data);
      }
   }

   public int hashCode() {
      // A zero result counts as not cached and is recomputed on each call. Example: only uid = 5
      // set gives 0, then 5, 185, 6845, 253265 and 9370805.
      int result = this.hashCode;
      if(result == 0) {
         result = this.baseinfo != null?this.baseinfo.hashCode():0;
         result = result * 37 + (this.uid != null?this.uid.hashCode():0);
         result = result * 37 + (this.touId != null?this.touId.hashCode():0);
         result = result * 37 + (this.type != null?this.type.hashCode():0);
         result = result * 37 + (this.msgUuid != null?this.msgUuid.hashCode():0);
         result = result * 37 + (this.data != null?this.data.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   static {
      DEFAULT_DATA = ByteString.EMPTY;
   }

   public static final class Builder extends Message.Builder<SendChatMessageRequest> {
      public MobRequestBase baseinfo;
      public Long uid;
      public Long touId;
      public Integer type;
      public String msgUuid;
      public ByteString data;

      public Builder() {
      }

      public Builder(SendChatMessageRequest message) {
         // The copy shares baseinfo and the data ByteString with the source message rather than
         // duplicating them. A null message leaves the builder empty.
         super(message);
         if(message != null) {
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.touId = message.touId;
            this.type = message.type;
            this.msgUuid = message.msgUuid;
            this.data = message.data;
         }

      }

      public SendChatMessageRequest.Builder baseinfo(MobRequestBase baseinfo) {
         this.baseinfo = baseinfo;
         return this;
      }

      public SendChatMessageRequest build() {
         // Throws an IllegalStateException while uid, touId or type is null. baseinfo, msgUuid and
         // data may be left unset.
         this.checkRequiredFields();
         return new SendChatMessageRequest(this);
      }

      public SendChatMessageRequest.Builder data(ByteString data) {
         this.data = data;
         return this;
      }

      public SendChatMessageRequest.Builder msgUuid(String msgUuid) {
         this.msgUuid = msgUuid;
         return this;
      }

      public SendChatMessageRequest.Builder touId(Long touId) {
         this.touId = touId;
         return this;
      }

      public SendChatMessageRequest.Builder type(Integer type) {
         this.type = type;
         return this;
      }

      public SendChatMessageRequest.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }
   }
}
