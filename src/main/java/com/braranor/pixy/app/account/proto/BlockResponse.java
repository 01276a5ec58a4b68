/*
 * Immutable Wire protobuf reply to the block request, carrying one required 32-bit result code. It
 * is built through Builder, whose build() rejects a null code. Its hash is derived from that code
 * and cached.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 添加黑名单响应
 */
public final class BlockResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Schema default of zero, not applied automatically to a null ret.
   */
  public static final Integer DEFAULT_RET = 0;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer ret;

  public BlockResponse(Integer ret) {
    this.ret = ret;
  }

  private BlockResponse(BlockResponse.Builder builder) {
    this(builder.ret);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BlockResponse)) return false;
    BlockResponse o = (BlockResponse)other;
    return equals(ret, o.ret);
  }

  @Override
  public int hashCode() {
    // With ret 3 the hash is 3. With ret 0 or null the result is 0, which the cache cannot hold,
    // so it is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<BlockResponse> {

    public Integer ret;

    public Builder() {
    }

    /**
     * A null message gives an empty builder. Otherwise ret is copied over for editing.
     */
    public Builder(BlockResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    @Override
    public BlockResponse build() {
      // Throws when ret was never set.
      checkRequiredFields();
      return new BlockResponse(this);
    }
  }
}
