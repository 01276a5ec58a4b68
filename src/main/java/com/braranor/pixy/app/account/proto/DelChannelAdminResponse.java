/*
 * Immutable Wire protobuf reply to the remove-channel-admin request, holding one required 32-bit
 * result code. Builder.build() refuses a null code. The public constructor accepts anything,
 * including null.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 删除频道管理员响应
 */
public final class DelChannelAdminResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Proto default for the result code. A null ret is left null rather than set to this.
   */
  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  public DelChannelAdminResponse(Integer ret) {
    this.ret = ret;
  }

  private DelChannelAdminResponse(DelChannelAdminResponse.Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DelChannelAdminResponse)) return false;
    DelChannelAdminResponse o = (DelChannelAdminResponse)other;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    // The hash equals ret's hash, so ret 2 gives 2. A ret of 0 or null yields 0, which is never
    // cached and is recomputed each time.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DelChannelAdminResponse> {

    public Integer ret;

    public Builder() {
    }

    /**
     * A null message gives an empty builder. Otherwise ret is copied so the reply can be altered
     * and rebuilt.
     */
    public Builder(DelChannelAdminResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public DelChannelAdminResponse build() {
      // Throws when ret is missing, so a built reply always carries a code.
      checkRequiredFields();
      return new DelChannelAdminResponse(this);
    }
  }
}
