/*
 * Holds one immutable reply to a call request for the Wire protobuf runtime. It carries a required
 * ret and voipcalltype, an optional callPrice, and two optional nested replies: agoraRsp of type
 * SendAgoraCallChatRoomResponse and webrtcRsp of type SendRTCCallChatRoomResponse. Nothing in this
 * class ties which nested reply is set to voipcalltype, so both, one or neither may be present.
 * Construction goes through the Builder, whose build() checks the two required fields first.
 */
package com.braranor.pixy.app.chat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendCallResponse extends Message {
   private static final long serialVersionUID = 0L;
   /**
    * Not applied to the fields: an absent ret, voipcalltype or callPrice stays null until the
    * reader substitutes one of these.
    */
   public static final Integer DEFAULT_RET = Integer.valueOf(0);
   public static final Integer DEFAULT_VOIPCALLTYPE = Integer.valueOf(0);
   public static final Integer DEFAULT_CALLPRICE = Integer.valueOf(0);
   @ProtoField(
      label = Label.REQUIRED,
      tag = 1,
      type = Datatype.INT32
   )
   public final Integer ret;
   @ProtoField(
      label = Label.REQUIRED,
      tag = 2,
      type = Datatype.INT32
   )
   public final Integer voipcalltype;
   /**
    * agoraRsp and webrtcRsp are nested messages, so each is encoded and decoded as its own message
    * type.
    */
   @ProtoField(
      tag = 3
   )
   public final SendAgoraCallChatRoomResponse agoraRsp;
   @ProtoField(
      tag = 4
   )
   public final SendRTCCallChatRoomResponse webrtcRsp;
   @ProtoField(
      tag = 5,
      type = Datatype.INT32
   )
   public final Integer callPrice;

   /**
    * setBuilder carries the builder's unknown fields into the message. The public constructor
    * below skips the required-field check and gives no unknown fields.
    */
   private SendCallResponse(SendCallResponse.Builder builder) {
      this(builder.ret, builder.voipcalltype, builder.agoraRsp, builder.webrtcRsp, builder.callPrice);
      this.setBuilder(builder);
   }

   public SendCallResponse(Integer ret, Integer voipcalltype, SendAgoraCallChatRoomResponse agoraRsp, SendRTCCallChatRoomResponse webrtcRsp, Integer callPrice) {
      this.ret = ret;
      this.voipcalltype = voipcalltype;
      this.agoraRsp = agoraRsp;
      this.webrtcRsp = webrtcRsp;
      this.callPrice = callPrice;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof SendCallResponse)) {
         return false;
      } else {
         SendCallResponse o = (SendCallResponse)obj;
         // A nested reply is compared through its own equals, and SendAgoraCallChatRoomResponse's
         // equals compares all of its ten fields. Two nulls count as equal.
         return this.equals(this.ret, o.ret) && this.equals(this.voipcalltype, o.voipcalltype) && this.equals(this.agoraRsp, o.agoraRsp) && this.equals(this.webrtcRsp, o.webrtcRsp) && this.equals(this.callPrice, o.callPrice);
      }
   }

   public int hashCode() {
      // Nested replies contribute their own hashCode. Example: ret = 0 and voipcalltype = 1 with
      // the rest null gives 0, then 1, 37, 1369 and 50653, which is then cached.
      int result = this.hashCode;
      if(result == 0) {
         result = this.ret != null?this.ret.hashCode():0;
         result = result * 37 + (this.voipcalltype != null?this.voipcalltype.hashCode():0);
         result = result * 37 + (this.agoraRsp != null?this.agoraRsp.hashCode():0);
         result = result * 37 + (this.webrtcRsp != null?this.webrtcRsp.hashCode():0);
         result = result * 37 + (this.callPrice != null?this.callPrice.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends Message.Builder<SendCallResponse> {
      public Integer ret;
      public Integer voipcalltype;
      public SendAgoraCallChatRoomResponse agoraRsp;
      public SendRTCCallChatRoomResponse webrtcRsp;
      public Integer callPrice;

      public Builder() {
      }

      public Builder(SendCallResponse message) {
         super(message);
         if(message != null) {
            this.ret = message.ret;
            this.voipcalltype = message.voipcalltype;
            this.agoraRsp = message.agoraRsp;
            this.webrtcRsp = message.webrtcRsp;
            this.callPrice = message.callPrice;
         }

      }

      public SendCallResponse.Builder agoraRsp(SendAgoraCallChatRoomResponse agoraRsp) {
         this.agoraRsp = agoraRsp;
         return this;
      }

      /**
       * Throws an IllegalStateException while ret or voipcalltype is null. Both nested replies and
       * callPrice may be absent.
       */
      public SendCallResponse build() {
         this.checkRequiredFields();
         return new SendCallResponse(this);
      }

      public SendCallResponse.Builder callPrice(Integer callPrice) {
         this.callPrice = callPrice;
         return this;
      }

      public SendCallResponse.Builder ret(Integer ret) {
         this.ret = ret;
         return this;
      }

      public SendCallResponse.Builder voipcalltype(Integer voipcalltype) {
         this.voipcalltype = voipcalltype;
         return this;
      }

      public SendCallResponse.Builder webrtcRsp(SendRTCCallChatRoomResponse webrtcRsp) {
         this.webrtcRsp = webrtcRsp;
         return this;
      }
   }
}
