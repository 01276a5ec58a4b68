/*
 * Wire protobuf reply carrying one required int32 result code, ret. build checks that ret is set
 * before the private constructor copies it, and equals and hashCode depend on ret alone.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SignedUserApplyResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  private SignedUserApplyResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  public SignedUserApplyResponse(Integer ret) {
    this.ret = ret;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof SignedUserApplyResponse)) return false;
    SignedUserApplyResponse o = (SignedUserApplyResponse) obj;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    // Caches ret's Integer hash in Message's hashCode field. ret 0 or null gives 0, which counts
    // as not computed, so the hash is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<SignedUserApplyResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(SignedUserApplyResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public SignedUserApplyResponse build() {
      // Throws while ret is still null, because ret is labelled REQUIRED.
      checkRequiredFields();
      return new SignedUserApplyResponse(this);
    }
  }
}
