/*
 * Wire protobuf reply to the active-status upload, holding a single required int32 result code,
 * ret, at tag 1. A Builder collects ret, and build() checks that it is set before the private
 * constructor copies it into the immutable message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

@SuppressWarnings("serial")
public final class UploadUserActiveStatusResponse extends Message {  
	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = 0;
 
	@ProtoField(tag=1, type=INT32, label=REQUIRED)
	public final Integer ret;

	
  private UploadUserActiveStatusResponse(Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  public UploadUserActiveStatusResponse(Integer ret) {
    this.ret = ret;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UploadUserActiveStatusResponse)) return false;
    UploadUserActiveStatusResponse o2 = (UploadUserActiveStatusResponse) o;
    return equals(ret, o2.ret);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with zero meaning not computed. The
    // hash equals ret's own hash, so a ret of 0 or null is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UploadUserActiveStatusResponse> {

    public Integer ret;

    public Builder() {
    }

    public Builder(UploadUserActiveStatusResponse message) {
      super(message);
      // A null message gives a builder with ret unset.
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    
    
    @Override
    public UploadUserActiveStatusResponse build() {
      // Fails while ret is still null.
      checkRequiredFields();
      return new UploadUserActiveStatusResponse(this);
    }
  }

}
