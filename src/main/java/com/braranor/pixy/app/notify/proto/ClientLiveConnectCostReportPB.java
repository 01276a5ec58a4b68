/*
 * Immutable Wire message holding one required signed 32-bit state value. It is built through a
 * Builder whose build() checks that state is set. Equality and the cached hash both rest on that
 * single field.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ClientLiveConnectCostReportPB extends Message {
   private static final long serialVersionUID = 0L;

   public static final Integer DEFAULT_STATE = Integer.valueOf(0);

   @ProtoField(label = Label.REQUIRED,  type = Datatype.INT32, tag = 1)
   public final Integer state;

   private ClientLiveConnectCostReportPB(ClientLiveConnectCostReportPB.Builder builder) {
      this(builder.state);
      this.setBuilder(builder);
   }

   /**
    * Unlike build(), this constructor accepts a null state.
    */
   public ClientLiveConnectCostReportPB(Integer state) {
      this.state = state;
   }

   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof ClientLiveConnectCostReportPB)) {
         return false;
      } else {
         ClientLiveConnectCostReportPB other = (ClientLiveConnectCostReportPB)obj;
         return this.equals(this.state, other.state);
      }
   }

   public int hashCode() {
      int hashCode = this.hashCode;
      if(hashCode == 0) {
         // Integer's hash is the value itself, so a state of 0 or null yields 0, which also reads
         // as not cached and is recomputed on each call.
         hashCode = this.state != null?this.state.hashCode():0;
         this.hashCode = hashCode;
      }

      return hashCode;
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<ClientLiveConnectCostReportPB> {
      public Integer state;

      public Builder() {
      }

      public ClientLiveConnectCostReportPB.Builder state(Integer state) {
         this.state = state;
         return this;
      }

      public Builder(ClientLiveConnectCostReportPB message) {
         super(message);
         if(message != null) {
            this.state = message.state;
         }

      }

      public ClientLiveConnectCostReportPB build() {
         // Fails through Wire's check, before any message is made, if state was never set.
         this.checkRequiredFields();
         return new ClientLiveConnectCostReportPB(this);
      }
   }
}
