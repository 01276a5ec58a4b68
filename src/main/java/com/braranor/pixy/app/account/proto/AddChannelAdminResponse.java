/*
 * Immutable Wire protobuf reply to the add-channel-admin request, holding one required 32-bit
 * result code. Builder.build() refuses a null code. The public constructor stores whatever it is
 * given.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 添加频道管理员响应
 */
public final class AddChannelAdminResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Proto default for the result code. A null ret is kept as null, not replaced by this value.
   */
  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  public AddChannelAdminResponse(Integer ret) {
    this.ret = ret;
  }

  private AddChannelAdminResponse(AddChannelAdminResponse.Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AddChannelAdminResponse)) return false;
    AddChannelAdminResponse o = (AddChannelAdminResponse)other;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    // The hash is just ret's hash, so ret 5 gives 5. A ret of 0 or null leaves the cache at 0, so
    // the hash is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AddChannelAdminResponse> {

    public Integer ret;

    public Builder() {
    }

    /**
     * A null message yields an empty builder. Otherwise ret is copied so it can be changed and
     * rebuilt.
     */
    public Builder(AddChannelAdminResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public AddChannelAdminResponse build() {
      checkRequiredFields();
      return new AddChannelAdminResponse(this);
    }
  }
}
