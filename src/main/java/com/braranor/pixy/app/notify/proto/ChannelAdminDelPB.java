/*
 * Immutable Wire protobuf message carrying two required unsigned 64-bit ids, uid and admin_uid.
 * Callers fill a Builder, and build() checks both required fields before the private constructor
 * copies them in. The public constructor skips that check. equals and hashCode compare both fields
 * in tag order, and hashCode caches its result in the base class field.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChannelAdminDelPB extends Message {
   private static final long serialVersionUID = 0L;

   public static final Long DEFAULT_UID = Long.valueOf(0L);
   public static final Long DEFAULT_ADMIN_UID = Long.valueOf(0L);

   /**
    * Sent as UINT64 but held in a signed Long, so ids of 2^63 and above read back as negative
    * numbers.
    */
   @ProtoField(label = Label.REQUIRED,  type = Datatype.UINT64, tag = 1)
   public final Long uid;
   @ProtoField(label = Label.REQUIRED,  type = Datatype.UINT64, tag = 2)
   public final Long admin_uid;

   private ChannelAdminDelPB(ChannelAdminDelPB.Builder builder) {
      this(builder.uid, builder.admin_uid);
      this.setBuilder(builder);
   }

   public ChannelAdminDelPB(Long uid, Long admin_uid) {
      this.uid = uid;
      this.admin_uid = admin_uid;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof ChannelAdminDelPB)) {
         return false;
      } else {
         ChannelAdminDelPB other = (ChannelAdminDelPB)obj;
         return this.equals(this.uid, other.uid) && this.equals(this.admin_uid, other.admin_uid);
      }
   }

   public int hashCode() {
      int hashCode = this.hashCode;
      // Zero marks the cache as empty, so a message whose hash really is 0 recomputes it on every
      // call. Example: uid 1 and admin_uid 2 give 1 * 37 + 2 = 39.
      if(hashCode == 0) {
         hashCode = this.uid != null?this.uid.hashCode():0;
         hashCode = hashCode * 37 + (this.admin_uid != null?this.admin_uid.hashCode():0);
         this.hashCode = hashCode;
      }

      return hashCode;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<ChannelAdminDelPB> {
      public Long uid;
      public Long admin_uid;

      public Builder() {
      }

      public ChannelAdminDelPB.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }

      public ChannelAdminDelPB.Builder admin_uid(Long admin_uid) {
         this.admin_uid = admin_uid;
         return this;
      }

      public Builder(ChannelAdminDelPB message) {
         super(message);
         if(message != null) {
            this.uid = message.uid;
            this.admin_uid = message.admin_uid;
         }

      }

      public ChannelAdminDelPB build() {
         this.checkRequiredFields();
         return new ChannelAdminDelPB(this);
      }
   }
}
