/*
 * Immutable Wire message wrapping one required nested ChannelInfoPB. The Builder's build() checks
 * that channel_info is set before the private constructor copies it, while the public constructor
 * accepts null. Equality and the hash both defer entirely to the nested message.
 */
package com.braranor.pixy.app.notify.proto;

import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChannelCreatePB extends Message {
   private static final long serialVersionUID = 0L;

   @ProtoField(label = Label.REQUIRED, tag = 1)
   public final ChannelInfoPB channel_info;

   public ChannelCreatePB(ChannelInfoPB channel_info) {
      this.channel_info = channel_info;
   }

   private ChannelCreatePB(ChannelCreatePB.Builder builder) {
      this(builder.channel_info);
      // Called after the field is set so the Wire base class can take over builder state beyond
      // channel_info, such as unknown fields.
      this.setBuilder(builder);
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof ChannelCreatePB)) {
         return false;
      } else {
         ChannelCreatePB other = (ChannelCreatePB)obj;
         return this.equals(this.channel_info, other.channel_info);
      }
   }

   public int hashCode() {
      int hashCode = this.hashCode;
      if(hashCode == 0) {
         hashCode = this.channel_info != null?this.channel_info.hashCode():0;
         this.hashCode = hashCode;
      }

      return hashCode;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<ChannelCreatePB> {
      public ChannelInfoPB channel_info;

      public Builder() {
      }

      public ChannelCreatePB.Builder channel_info(ChannelInfoPB channel_info) {
         this.channel_info = channel_info;
         return this;
      }

      /**
       * Copy constructor; a null message leaves channel_info unset, so build() would then fail the
       * required check.
       */
      public Builder(ChannelCreatePB message) {
         super(message);
         if(message != null) {
            this.channel_info = message.channel_info;
         }

      }

      public ChannelCreatePB build() {
         this.checkRequiredFields();
         return new ChannelCreatePB(this);
      }
   }
}
