/*
 * Immutable Wire message holding a sender's unsigned 64-bit id, three required strings (content,
 * sender name, avatar) and an unsigned 64-bit gift id. Values are set on a Builder, and build()
 * verifies all five required fields before the private constructor copies them. The public
 * constructor performs no such check. equals compares the fields in tag order, and hashCode mixes
 * them with a factor of 37, storing the result in the base class cache.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PrivateGiftPB extends Message {
   private static final long serialVersionUID = 0L;

   public static final Long DEFAULT_FROMUID = Long.valueOf(0L);
   public static final String DEFAULT_CONTENT = "";
   public static final String DEFAULT_FROMUNAME = "";
   public static final String DEFAULT_AVATAR = "";
   public static final Long DEFAULT_GIFTID = Long.valueOf(0L);

   /**
    * fromUid and giftId are UINT64 kept in signed Longs, so values from 2^63 up read back
    * negative.
    */
   @ProtoField(label = Label.REQUIRED,  type = Datatype.UINT64, tag = 1)
   public final Long fromUid;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 2)
   public final String content;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 3)
   public final String fromUname;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 4)
   public final String avatar;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.UINT64, tag = 5)
   public final Long giftId;

   private PrivateGiftPB(PrivateGiftPB.Builder builder) {
      this(builder.fromUid, builder.content, builder.fromUname, builder.avatar, builder.giftId);
      // Run after the copy so the Wire base class can take over builder state beyond the five
      // fields, such as unknown fields.
      this.setBuilder(builder);
   }

   /**
    * Direct constructor in tag order; no required check runs here, so null fields are accepted.
    */
   public PrivateGiftPB(Long fromUid, String content, String fromUname, String avatar, Long giftId) {
      this.fromUid = fromUid;
      this.content = content;
      this.fromUname = fromUname;
      this.avatar = avatar;
      this.giftId = giftId;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof PrivateGiftPB)) {
         return false;
      } else {
         PrivateGiftPB other = (PrivateGiftPB)obj;
         return this.equals(this.fromUid, other.fromUid) && this.equals(this.content, other.content) && this.equals(this.fromUname, other.fromUname) && this.equals(this.avatar, other.avatar) && this.equals(this.giftId, other.giftId);
      }
   }

   public int hashCode() {
      int hashCode = this.hashCode;
      // Zero marks an empty cache. Example with fromUid 1, giftId 3 and the strings null: 1, 37,
      // 1369, 50653, then 50653 * 37 + 3 = 1874164.
      if(hashCode == 0) {
         hashCode = this.fromUid != null?this.fromUid.hashCode():0;
         hashCode = hashCode * 37 + (this.content != null?this.content.hashCode():0);
         hashCode = hashCode * 37 + (this.fromUname != null?this.fromUname.hashCode():0);
         hashCode = hashCode * 37 + (this.avatar != null?this.avatar.hashCode():0);
         hashCode = hashCode * 37 + (this.giftId != null?this.giftId.hashCode():0);
         this.hashCode = hashCode;
      }

      return hashCode;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<PrivateGiftPB> {
      public Long fromUid;
      public String content;
      public String fromUname;
      public String avatar;
      public Long giftId;

      public Builder() {
      }

      public PrivateGiftPB.Builder fromUid(Long fromUid) {
         this.fromUid = fromUid;
         return this;
      }

      public PrivateGiftPB.Builder content(String content) {
         this.content = content;
         return this;
      }

      public PrivateGiftPB.Builder fromUname(String fromUname) {
         this.fromUname = fromUname;
         return this;
      }

      public PrivateGiftPB.Builder avatar(String avatar) {
         this.avatar = avatar;
         return this;
      }

      public PrivateGiftPB.Builder giftId(Long giftId) {
         this.giftId = giftId;
         return this;
      }

      /**
       * Copy constructor for edit-and-rebuild; a null message leaves all five fields unset.
       */
      public Builder(PrivateGiftPB message) {
         super(message);
         if(message != null) {
            this.fromUid = message.fromUid;
            this.content = message.content;
            this.fromUname = message.fromUname;
            this.avatar = message.avatar;
            this.giftId = message.giftId;
         }

      }

      public PrivateGiftPB build() {
         // Fails through Wire's check if any of the five required fields is null, including
         // giftId.
         this.checkRequiredFields();
         return new PrivateGiftPB(this);
      }
   }
}
