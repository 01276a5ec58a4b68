/*
 * Wire protobuf reply carrying a required int32 ret and an optional UINT64 zanCount. build checks
 * only ret before the private constructor copies both fields. equals compares both fields, and
 * hashCode combines them with a factor of 37 and caches the result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnZanResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;
  public static final Long DEFAULT_ZANCOUNT = 0L;

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  /**
   * No label, so the field is optional. It may be null after build, and readers must handle that
   * case.
   */
  @ProtoField(tag = 2, type = Datatype.UINT64)
  public final Long zanCount;

  private UnZanResponse(Builder builder) {
    this(builder.ret, builder.zanCount);
    setBuilder(builder);
  }

  public UnZanResponse(Integer ret, Long zanCount) {
    this.ret = ret;
    this.zanCount = zanCount;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UnZanResponse)) return false;
    UnZanResponse o = (UnZanResponse) obj;
    return equals(ret, o.ret)
      && equals(zanCount, o.zanCount);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      // For example, ret 1 and zanCount 2 give 1*37+2 = 39. ret 0 with zanCount null gives 0,
      // which is recomputed each call because 0 marks the cache as empty.
      result = result * 37 + (zanCount != null ? zanCount.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UnZanResponse> {

    public Integer ret;
    public Long zanCount;

    public Builder() {
    }

    public Builder(UnZanResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.zanCount = message.zanCount;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder zanCount(Long zanCount) {
      this.zanCount = zanCount;
      return this;
    }

    @Override
    public UnZanResponse build() {
      // Only ret is checked here, because zanCount is not labelled REQUIRED.
      checkRequiredFields();
      return new UnZanResponse(this);
    }
  }
}
