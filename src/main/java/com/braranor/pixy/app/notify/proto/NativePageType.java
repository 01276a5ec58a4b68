/*
 * Protobuf enum with two page kinds, numbered 1 and 2; getValue returns that wire number.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.ProtoEnum;

public enum NativePageType implements ProtoEnum {
   PAGE_CHARGE(1), PAGE_BROADCAST_SIGN(2);

   private final int value;

   private NativePageType(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }
}
