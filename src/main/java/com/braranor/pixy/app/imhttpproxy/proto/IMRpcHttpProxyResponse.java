/*
 * Holds the proxy's reply as a Wire protobuf message: a required integer return code and optional
 * reply bytes. Builder collects the two fields, build rejects a missing ret, and equals and
 * hashCode cover both fields, with the hash cached after its first computation.
 */
package com.braranor.pixy.app.imhttpproxy.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * HTTP代理的回复
 */
public final class IMRpcHttpProxyResponse extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructor does not apply these defaults, so an unset rspdata stays null rather than
   * EMPTY.
   */
  public static final Integer DEFAULT_RET = 0;
  public static final ByteString DEFAULT_RSPDATA = ByteString.EMPTY;

  /**
   * 返回码
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
  public final Integer ret;

  /**
   * 返回数据
   */
  @ProtoField(tag = 2, type = Datatype.BYTES)
  public final ByteString rspdata;

  public IMRpcHttpProxyResponse(Integer ret, ByteString rspdata) {
    this.ret = ret;
    this.rspdata = rspdata;
  }

  private IMRpcHttpProxyResponse(Builder builder) {
    this(builder.ret, builder.rspdata);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof IMRpcHttpProxyResponse)) return false;
    IMRpcHttpProxyResponse o = (IMRpcHttpProxyResponse) obj;
    return equals(ret, o.ret)
        && equals(rspdata, o.rspdata);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With ret 0 and rspdata null the result is 0 * 37 + 0 = 0, which looks like an empty cache,
      // so such a reply is rehashed on each call.
      result = ret != null ? ret.hashCode() : 0;
      result = result * 37 + (rspdata != null ? rspdata.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<IMRpcHttpProxyResponse> {

    public Integer ret;
    public ByteString rspdata;

    public Builder() {
    }

    public Builder(IMRpcHttpProxyResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      this.rspdata = message.rspdata;
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder rspdata(ByteString rspdata) {
      this.rspdata = rspdata;
      return this;
    }

    @Override
    public IMRpcHttpProxyResponse build() {
      // Throws when ret is unset; rspdata may remain null.
      checkRequiredFields();
      return new IMRpcHttpProxyResponse(this);
    }
  }
}
