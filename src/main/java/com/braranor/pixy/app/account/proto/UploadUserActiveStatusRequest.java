/*
 * Wire protobuf message that uploads a user's active status. It holds an optional request base at
 * tag 1, a required unsigned 64-bit uid at tag 2 and a required int32 status at tag 3. Callers
 * fill a Builder through its chained setters and then call build(). build() checks the required
 * fields before the private constructor copies the builder's values into the immutable fields.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

@SuppressWarnings("serial")
public final class UploadUserActiveStatusRequest extends Message {  
	private static final long serialVersionUID = 0L;
	public static final Long DEFAULT_UID = 0L;
	public static final Integer DEFAULT_ACTIVE_STATUS = 0;
 
	@ProtoField(tag=1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag=2, type=UINT64, label=REQUIRED)
	public final Long uid;

	@ProtoField(tag=3, type=INT32, label=REQUIRED)
	public final Integer active_status;
	
  /**
   * Only build() calls this, after the required fields have been checked; setBuilder then hands
   * the builder to the base Message.
   */
  private UploadUserActiveStatusRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.active_status);
    setBuilder(builder);
  }

  /**
   * This public constructor skips the required-field check, so uid or active_status may be null
   * here.
   */
  public UploadUserActiveStatusRequest(MobRequestBase baseinfo, Long uid, Integer active_status) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.active_status = active_status;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UploadUserActiveStatusRequest)) return false;
    UploadUserActiveStatusRequest o2 = (UploadUserActiveStatusRequest) o;
    return equals(baseinfo, o2.baseinfo)
        && equals(uid, o2.uid)
        && equals(active_status, o2.active_status);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where zero means not yet computed, so
    // a hash that really is zero is recomputed on every call. Example: null baseinfo, uid 5 and
    // status 1 give 0, then 0*37+5=5, then 5*37+1=186.
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (active_status != null ? active_status.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UploadUserActiveStatusRequest> {

    public MobRequestBase baseinfo;

    public Long uid;

    public Integer active_status;

    public Builder() {
    }

    public Builder(UploadUserActiveStatusRequest message) {
      super(message);
      // A null message leaves every field null, the same as the no-argument builder.
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.active_status = message.active_status;
    }
    
    public Builder baseinfo(MobRequestBase baseinfo) {
        this.baseinfo = baseinfo;
        return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder active_status(Integer active_status) {
      this.active_status = active_status;
      return this;
    }

    
    
    @Override
    public UploadUserActiveStatusRequest build() {
      // Fails while uid or active_status is still null; baseinfo may stay unset.
      checkRequiredFields();
      return new UploadUserActiveStatusRequest(this);
    }
  }

}
