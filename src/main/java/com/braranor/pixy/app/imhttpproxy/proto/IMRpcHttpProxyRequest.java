/*
 * Carries one client call, forwarded through an HTTP proxy, as a Wire protobuf message: a key,
 * user id, token and method name, plus optional opaque parameter bytes, client version and device
 * type. Instances come either from Builder, whose build checks required fields before copying them
 * into the final fields, or from the public constructor, which checks nothing. equals and hashCode
 * both use all seven fields, so two requests match only when every field matches.
 */
package com.braranor.pixy.app.imhttpproxy.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 客户端HTTP代理发往IMHTTPPROXY的请求
 */
public final class IMRpcHttpProxyRequest extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructor does not substitute these defaults, so a field left unset stays null rather
   * than taking the value here.
   */
  public static final String DEFAULT_AESKEY = "";
  public static final Long DEFAULT_UID = 0L;
  public static final String DEFAULT_TOKEN = "";
  public static final String DEFAULT_METHOD = "";
  public static final ByteString DEFAULT_PARAM = ByteString.EMPTY;
  public static final String DEFAULT_CLIVERSION = "";
  public static final Integer DEFAULT_DEVTYPE = 0;

  /**
   * AES密钥
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
  public final String aeskey;

  /**
   * 用户ID
   */
  @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
  public final Long uid;

  @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
  public final String token;

  /**
   * 访问Method名称
   */
  @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.STRING)
  public final String method;

  /**
   * 请求参数
   */
  @ProtoField(tag = 5, type = Datatype.BYTES)
  public final ByteString param;

  /**
   * 客户端版本
   */
  @ProtoField(tag = 6, type = Datatype.STRING)
  public final String cliversion;

  /**
   * 设备类型
   */
  @ProtoField(tag = 7, type = Datatype.INT32)
  public final Integer devtype;

  /**
   * Stores each argument as given, without the required-field check that Builder.build performs,
   * so nulls for required fields are accepted here.
   */
  public IMRpcHttpProxyRequest(String aeskey, Long uid, String token, String method, ByteString param, String cliversion, Integer devtype) {
    this.aeskey = aeskey;
    this.uid = uid;
    this.token = token;
    this.method = method;
    this.param = param;
    this.cliversion = cliversion;
    this.devtype = devtype;
  }

  private IMRpcHttpProxyRequest(Builder builder) {
    this(builder.aeskey, builder.uid, builder.token, builder.method, builder.param, builder.cliversion, builder.devtype);
    // Hands the builder to the base Message, which in Wire carries over any unknown fields the
    // builder collected.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof IMRpcHttpProxyRequest)) return false;
    IMRpcHttpProxyRequest o = (IMRpcHttpProxyRequest) obj;
    return equals(aeskey, o.aeskey)
        && equals(uid, o.uid)
        && equals(token, o.token)
        && equals(method, o.method)
        && equals(param, o.param)
        && equals(cliversion, o.cliversion)
        && equals(devtype, o.devtype);
  }

  @Override
  public int hashCode() {
    // hashCode is the inherited cache, where 0 means not yet computed; a message whose fields
    // really hash to 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = aeskey != null ? aeskey.hashCode() : 0;
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0; with
      // only uid 1 set, this gives 1, then 37, 1369, 50653, 1874161 and finally 69343957.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (token != null ? token.hashCode() : 0);
      result = result * 37 + (method != null ? method.hashCode() : 0);
      result = result * 37 + (param != null ? param.hashCode() : 0);
      result = result * 37 + (cliversion != null ? cliversion.hashCode() : 0);
      result = result * 37 + (devtype != null ? devtype.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<IMRpcHttpProxyRequest> {

    public String aeskey;
    public Long uid;
    public String token;
    public String method;
    public ByteString param;
    public String cliversion;
    public Integer devtype;

    public Builder() {
    }

    /**
     * Copies every field from an existing message so it can be changed and rebuilt; with a null
     * message only super runs and all fields stay null.
     */
    public Builder(IMRpcHttpProxyRequest message) {
      super(message);
      if (message == null) return;
      this.aeskey = message.aeskey;
      this.uid = message.uid;
      this.token = message.token;
      this.method = message.method;
      this.param = message.param;
      this.cliversion = message.cliversion;
      this.devtype = message.devtype;
    }

    /**
     * Each setter stores its value unchecked and returns this so calls can be chained; passing
     * null clears the field.
     */
    public Builder aeskey(String aeskey) {
      this.aeskey = aeskey;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder method(String method) {
      this.method = method;
      return this;
    }

    public Builder param(ByteString param) {
      this.param = param;
      return this;
    }

    public Builder cliversion(String cliversion) {
      this.cliversion = cliversion;
      return this;
    }

    public Builder devtype(Integer devtype) {
      this.devtype = devtype;
      return this;
    }

    @Override
    public IMRpcHttpProxyRequest build() {
      // Wire's checkRequiredFields throws when any REQUIRED field (aeskey, uid, token or method)
      // is still null, while param, cliversion and devtype may stay unset.
      checkRequiredFields();
      return new IMRpcHttpProxyRequest(this);
    }
  }
}
