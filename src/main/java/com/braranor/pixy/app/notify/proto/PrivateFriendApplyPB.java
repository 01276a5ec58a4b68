/*
 * Immutable Wire message pairing a sender's unsigned 64-bit id with three required strings:
 * content, sender name and avatar. A Builder gathers them through chained setters, and build()
 * runs Wire's required-field check before the private constructor copies the values. Equality
 * compares the four fields in tag order and stops at the first difference. The hash combines them
 * with a factor of 37 and is cached in the base class.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PrivateFriendApplyPB extends Message {
   private static final long serialVersionUID = 0L;

   public static final Long DEFAULT_FROMUID = Long.valueOf(0L);
   public static final String DEFAULT_CONTENT = "";
   public static final String DEFAULT_FROMUNAME = "";
   public static final String DEFAULT_AVATAR = "";

   /**
    * Sent as UINT64 but stored in a signed Long, so ids from 2^63 up show as negative.
    */
   @ProtoField(label = Label.REQUIRED,  type = Datatype.UINT64, tag = 1)
   public final Long fromUid;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 2)
   public final String content;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 3)
   public final String fromUname;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 4)
   public final String avatar;

   private PrivateFriendApplyPB(PrivateFriendApplyPB.Builder builder) {
      this(builder.fromUid, builder.content, builder.fromUname, builder.avatar);
      this.setBuilder(builder);
   }

   /**
    * For callers who already have all four values; it does no required-field check, so nulls pass
    * through.
    */
   public PrivateFriendApplyPB(Long fromUid, String content, String fromUname, String avatar) {
      this.fromUid = fromUid;
      this.content = content;
      this.fromUname = fromUname;
      this.avatar = avatar;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof PrivateFriendApplyPB)) {
         return false;
      } else {
         PrivateFriendApplyPB other = (PrivateFriendApplyPB)obj;
         return this.equals(this.fromUid, other.fromUid) && this.equals(this.content, other.content) && this.equals(this.fromUname, other.fromUname) && this.equals(this.avatar, other.avatar);
      }
   }

   public int hashCode() {
      int hashCode = this.hashCode;
      // A cached value of zero means recompute. Example with fromUid 2 and the strings null: 2,
      // then 2 * 37 = 74, then 74 * 37 = 2738, then 2738 * 37 = 101306.
      if(hashCode == 0) {
         hashCode = this.fromUid != null?this.fromUid.hashCode():0;
         hashCode = hashCode * 37 + (this.content != null?this.content.hashCode():0);
         hashCode = hashCode * 37 + (this.fromUname != null?this.fromUname.hashCode():0);
         hashCode = hashCode * 37 + (this.avatar != null?this.avatar.hashCode():0);
         this.hashCode = hashCode;
      }

      return hashCode;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<PrivateFriendApplyPB> {
      public Long fromUid;
      public String content;
      public String fromUname;
      public String avatar;

      public Builder() {
      }

      public PrivateFriendApplyPB.Builder fromUid(Long fromUid) {
         this.fromUid = fromUid;
         return this;
      }

      public PrivateFriendApplyPB.Builder content(String content) {
         this.content = content;
         return this;
      }

      public PrivateFriendApplyPB.Builder fromUname(String fromUname) {
         this.fromUname = fromUname;
         return this;
      }

      public PrivateFriendApplyPB.Builder avatar(String avatar) {
         this.avatar = avatar;
         return this;
      }

      /**
       * Seeds the builder from an existing message; with null, every field starts unset.
       */
      public Builder(PrivateFriendApplyPB message) {
         super(message);
         if(message != null) {
            this.fromUid = message.fromUid;
            this.content = message.content;
            this.fromUname = message.fromUname;
            this.avatar = message.avatar;
         }

      }

      public PrivateFriendApplyPB build() {
         // Wire's check throws here if any of the four required fields is null.
         this.checkRequiredFields();
         return new PrivateFriendApplyPB(this);
      }
   }
}
