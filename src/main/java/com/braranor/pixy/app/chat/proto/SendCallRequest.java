/*
 * Holds one immutable call request for the Wire protobuf runtime. It carries a nested
 * MobRequestBase under baseinfo, the required uid, to_uid and rtc_type, and optional details:
 * broadbandnet, resolutiontype, machinemodel, cpucorenum, imsi, msgUuid and callPrice. Callers
 * fill a Builder, whose build() rejects a missing required field before the private constructor
 * copies all eleven fields in. equals and hashCode walk every field in declaration order, and the
 * hash is cached once it comes out nonzero.
 */
package com.braranor.pixy.app.chat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendCallRequest extends Message {
   private static final long serialVersionUID = 0L;
   /**
    * None of these constants is applied by the constructors, so unset fields stay null. baseinfo
    * has no DEFAULT_ constant because it is a nested message.
    */
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   public static final Long DEFAULT_TO_UID = Long.valueOf(0L);
   public static final Integer DEFAULT_RTC_TYPE = Integer.valueOf(0);
   public static final Boolean DEFAULT_BROADBANDNET = Boolean.valueOf(false);
   public static final Integer DEFAULT_RESOLUTIONTYPE = Integer.valueOf(0);
   public static final String DEFAULT_MACHINEMODEL = "";
   public static final Integer DEFAULT_CPUCORENUM = Integer.valueOf(0);
   public static final String DEFAULT_IMSI = "";
   public static final String DEFAULT_MSGUUID = "";
   public static final Integer DEFAULT_CALLPRICE = Integer.valueOf(0);
   /**
    * baseinfo is optional, so build() accepts a null here. A null optional field is left out when
    * the message is encoded.
    */
   @ProtoField(
      tag = 1
   )
   public final MobRequestBase baseinfo;
   /**
    * uid and to_uid are UINT64 on the wire but are held in a signed Long, so ids of 2^63 and above
    * appear negative. Together with rtc_type they are the three fields build() insists on.
    */
   @ProtoField(
      label = Label.REQUIRED,
      tag = 2,
      type = Datatype.UINT64
   )
   public final Long uid;
   @ProtoField(
      label = Label.REQUIRED,
      tag = 3,
      type = Datatype.UINT64
   )
   public final Long to_uid;
   @ProtoField(
      label = Label.REQUIRED,
      tag = 4,
      type = Datatype.INT32
   )
   public final Integer rtc_type;
   @ProtoField(
      tag = 5,
      type = Datatype.BOOL
   )
   public final Boolean broadbandnet;
   /**
    * No field in this class holds tags 6, 11 or 12. A value arriving under one of those tags is
    * not read into any field here.
    */
   @ProtoField(
      tag = 7,
      type = Datatype.INT32
   )
   public final Integer resolutiontype;
   @ProtoField(
      tag = 8,
      type = Datatype.STRING
   )
   public final String machinemodel;
   @ProtoField(
      tag = 9,
      type = Datatype.INT32
   )
   public final Integer cpucorenum;
   @ProtoField(
      tag = 10,
      type = Datatype.STRING
   )
   public final String imsi;
   @ProtoField(
      tag = 13,
      type = Datatype.STRING
   )
   public final String msgUuid;
   @ProtoField(
      tag = 14,
      type = Datatype.INT32
   )
   public final Integer callPrice;

   /**
    * Only Builder.build() reaches this. It delegates field assignment to the public constructor,
    * then setBuilder carries over the builder's unknown fields.
    */
   private SendCallRequest(SendCallRequest.Builder builder) {
      this(builder.baseinfo, builder.uid, builder.to_uid, builder.rtc_type, builder.broadbandnet, builder.resolutiontype, builder.machinemodel, builder.cpucorenum, builder.imsi, builder.msgUuid, builder.callPrice);
      this.setBuilder(builder);
   }

   /**
    * Performs no required-field check, so it can produce a request with a null uid, to_uid or
    * rtc_type that build() would refuse.
    */
   public SendCallRequest(MobRequestBase baseinfo, Long uid, Long to_uid, Integer rtc_type, Boolean broadbandnet, Integer resolutiontype, String machinemodel, Integer cpucorenum, String imsi, String msgUuid, Integer callPrice) {
      this.baseinfo = baseinfo;
      this.uid = uid;
      this.to_uid = to_uid;
      this.rtc_type = rtc_type;
      this.broadbandnet = broadbandnet;
      this.resolutiontype = resolutiontype;
      this.machinemodel = machinemodel;
      this.cpucorenum = cpucorenum;
      this.imsi = imsi;
      this.msgUuid = msgUuid;
      this.callPrice = callPrice;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof SendCallRequest)) {
         return false;
      } else {
         SendCallRequest o = (SendCallRequest)obj;
         // Compares field by field in declaration order and stops at the first mismatch. The
         // inherited helper treats two nulls as equal, and the nested baseinfo is compared through
         // its own equals.
         return this.equals(this.baseinfo, o.baseinfo) && this.equals(this.uid, o.uid) && this.equals(this.to_uid, o.to_uid) && this.equals(this.rtc_type, o.rtc_type) && this.equals(this.broadbandnet, o.broadbandnet) && this.equals(this.resolutiontype, o.resolutiontype) && this.equals(this.machinemodel, o.machinemodel) && this.equals(this.cpucorenum, o.cpucorenum) && this.equals(this.imsi, o.imsi) && this.equals(this.msgUuid, o.msgUuid) && this.equals(this.callPrice, o.callPrice);
      }
   }

   public int hashCode() {
      // Uses the cached value unless it is 0. Null fields add 0, and the multiply by 37 wraps on
      // int overflow. Example: with only rtc_type = 2 set, the running value goes 2, 74, 2738,
      // 101306, 3748322 and 138687914, wraps to 836485522 at msgUuid, and ends at 885193242.
      int result = this.hashCode;
      if(result == 0) {
         result = this.baseinfo != null?this.baseinfo.hashCode():0;
         result = result * 37 + (this.uid != null?this.uid.hashCode():0);
         result = result * 37 + (this.to_uid != null?this.to_uid.hashCode():0);
         result = result * 37 + (this.rtc_type != null?this.rtc_type.hashCode():0);
         result = result * 37 + (this.broadbandnet != null?this.broadbandnet.hashCode():0);
         result = result * 37 + (this.resolutiontype != null?this.resolutiontype.hashCode():0);
         result = result * 37 + (this.machinemodel != null?this.machinemodel.hashCode():0);
         result = result * 37 + (this.cpucorenum != null?this.cpucorenum.hashCode():0);
         result = result * 37 + (this.imsi != null?this.imsi.hashCode():0);
         result = result * 37 + (this.msgUuid != null?this.msgUuid.hashCode():0);
         result = result * 37 + (this.callPrice != null?this.callPrice.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   public static final class Builder extends Message.Builder<SendCallRequest> {
      public MobRequestBase baseinfo;
      public Long uid;
      public Long to_uid;
      public Integer rtc_type;
      public Boolean broadbandnet;
      public Integer resolutiontype;
      public String machinemodel;
      public Integer cpucorenum;
      public String imsi;
      public String msgUuid;
      public Integer callPrice;

      public Builder() {
      }

      public Builder(SendCallRequest message) {
         // Copies references only, so the new builder shares baseinfo and the strings with the
         // source message. A null message leaves every field null.
         super(message);
         if(message != null) {
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.to_uid = message.to_uid;
            this.rtc_type = message.rtc_type;
            this.broadbandnet = message.broadbandnet;
            this.resolutiontype = message.resolutiontype;
            this.machinemodel = message.machinemodel;
            this.cpucorenum = message.cpucorenum;
            this.imsi = message.imsi;
            this.msgUuid = message.msgUuid;
            this.callPrice = message.callPrice;
         }

      }

      /**
       * Setters store the argument unchanged, null included, and return this so calls can be
       * chained before build().
       */
      public SendCallRequest.Builder baseinfo(MobRequestBase baseinfo) {
         this.baseinfo = baseinfo;
         return this;
      }

      public SendCallRequest.Builder broadbandnet(Boolean broadbandnet) {
         this.broadbandnet = broadbandnet;
         return this;
      }

      public SendCallRequest build() {
         // Throws an IllegalStateException if uid, to_uid or rtc_type is still null. Every other
         // field may be left unset.
         this.checkRequiredFields();
         return new SendCallRequest(this);
      }

      public SendCallRequest.Builder callPrice(Integer callPrice) {
         this.callPrice = callPrice;
         return this;
      }

      public SendCallRequest.Builder cpucorenum(Integer cpucorenum) {
         this.cpucorenum = cpucorenum;
         return this;
      }

      public SendCallRequest.Builder imsi(String imsi) {
         this.imsi = imsi;
         return this;
      }

      public SendCallRequest.Builder machinemodel(String machinemodel) {
         this.machinemodel = machinemodel;
         return this;
      }

      public SendCallRequest.Builder msgUuid(String msgUuid) {
         this.msgUuid = msgUuid;
         return this;
      }

      public SendCallRequest.Builder resolutiontype(Integer resolutiontype) {
         this.resolutiontype = resolutiontype;
         return this;
      }

      public SendCallRequest.Builder rtc_type(Integer rtc_type) {
         this.rtc_type = rtc_type;
         return this;
      }

      public SendCallRequest.Builder to_uid(Long to_uid) {
         this.to_uid = to_uid;
         return this;
      }

      public SendCallRequest.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }
   }
}
