/*
 * Immutable Wire message carrying a sender's unsigned 64-bit id plus three required strings:
 * content, sender name and avatar. Values go into a Builder, whose build() checks all four
 * required fields before the private constructor copies them. The public constructor copies
 * without that check. equals walks the four fields in tag order, and hashCode mixes them with a
 * factor of 37, caching the result in the base class.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PrivateCallInvitePB extends Message {
   private static final long serialVersionUID = 0L;

   public static final Long DEFAULT_FROMUID = Long.valueOf(0L);
   public static final String DEFAULT_CONTENT = "";
   public static final String DEFAULT_FROMUNAME = "";
   public static final String DEFAULT_AVATAR = "";

   /**
    * UINT64 on the wire but held in a signed Long, so ids of 2^63 and above appear negative.
    */
   @ProtoField(label = Label.REQUIRED,  type = Datatype.UINT64, tag = 1)
   public final Long fromUid;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 2)
   public final String content;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 3)
   public final String fromUname;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.STRING, tag = 4)
   public final String avatar;

   private PrivateCallInvitePB(PrivateCallInvitePB.Builder builder) {
      this(builder.fromUid, builder.content, builder.fromUname, builder.avatar);
      // Lets the Wire base class take over builder state beyond the four fields, such as unknown
      // fields, once they are copied.
      this.setBuilder(builder);
   }

   public PrivateCallInvitePB(Long fromUid, String content, String fromUname, String avatar) {
      this.fromUid = fromUid;
      this.content = content;
      this.fromUname = fromUname;
      this.avatar = avatar;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof PrivateCallInvitePB)) {
         return false;
      } else {
         PrivateCallInvitePB other = (PrivateCallInvitePB)obj;
         return this.equals(this.fromUid, other.fromUid) && this.equals(this.content, other.content) && this.equals(this.fromUname, other.fromUname) && this.equals(this.avatar, other.avatar);
      }
   }

   public int hashCode() {
      int hashCode = this.hashCode;
      // Zero is the empty-cache mark. Example with fromUid 1 and all three strings null: 1, then 1
      // * 37 = 37, then 37 * 37 = 1369, then 1369 * 37 = 50653.
      if(hashCode == 0) {
         hashCode = this.fromUid != null?this.fromUid.hashCode():0;
         hashCode = hashCode * 37 + (this.content != null?this.content.hashCode():0);
         hashCode = hashCode * 37 + (this.fromUname != null?this.fromUname.hashCode():0);
         hashCode = hashCode * 37 + (this.avatar != null?this.avatar.hashCode():0);
         this.hashCode = hashCode;
      }

      return hashCode;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<PrivateCallInvitePB> {
      public Long fromUid;
      public String content;
      public String fromUname;
      public String avatar;

      public Builder() {
      }

      public PrivateCallInvitePB.Builder fromUid(Long fromUid) {
         this.fromUid = fromUid;
         return this;
      }

      public PrivateCallInvitePB.Builder content(String content) {
         this.content = content;
         return this;
      }

      public PrivateCallInvitePB.Builder fromUname(String fromUname) {
         this.fromUname = fromUname;
         return this;
      }

      public PrivateCallInvitePB.Builder avatar(String avatar) {
         this.avatar = avatar;
         return this;
      }

      /**
       * Copy constructor for edit-and-rebuild; a null message leaves all four fields null.
       */
      public Builder(PrivateCallInvitePB message) {
         super(message);
         if(message != null) {
            this.fromUid = message.fromUid;
            this.content = message.content;
            this.fromUname = message.fromUname;
            this.avatar = message.avatar;
         }

      }

      public PrivateCallInvitePB build() {
         // Rejects the build if fromUid, content, fromUname or avatar is still null.
         this.checkRequiredFields();
         return new PrivateCallInvitePB(this);
      }
   }
}
