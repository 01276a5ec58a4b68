/*
 * Returns a result code together with a list of BannerPB entries. The Builder's banner_list setter
 * rejects null elements, the constructor stores an immutable copy, and the Builder's copy
 * constructor takes back a mutable copy, so the list held by a built message cannot change.
 * build() requires only ret. equals and hashCode cover both fields, with the hash cached in the
 * inherited field.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetBannerListResponse extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RET = 0;
  public static final List<BannerPB> DEFAULT_BANNER_LIST = Collections.emptyList();

  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer ret;

  /**
   * messageType tells the codec to encode each element as a nested BannerPB message rather than a
   * scalar.
   */
  @ProtoField(tag = 2, label = Label.REPEATED, messageType = BannerPB.class)
  public final List<BannerPB> banner_list;

  private GetBannerListResponse(Builder builder) {
    this(builder.ret, builder.banner_list);
    setBuilder(builder);
  }

  public GetBannerListResponse(Integer ret, List<BannerPB> banner_list) {
    this.ret = ret;
    this.banner_list = immutableCopyOf(banner_list);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetBannerListResponse)) return false;
    GetBannerListResponse o = (GetBannerListResponse) other;
    return equals(ret, o.ret)
        && equals(banner_list, o.banner_list);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = ret != null ? ret.hashCode() : 0;
      // A null list adds 1, the same as the hashCode of an empty list, so both cases hash alike.
      result = result * 37 + (banner_list != null ? banner_list.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetBannerListResponse> {

    public Integer ret;
    public List<BannerPB> banner_list;

    public Builder() {
    }

    public Builder(GetBannerListResponse message) {
      super(message);
      if (message == null) return;
      this.ret = message.ret;
      // copyOf yields a null builder list when the message's list was null, and otherwise a
      // mutable copy.
      this.banner_list = copyOf(message.banner_list);
    }

    public Builder ret(Integer ret) {
      this.ret = ret;
      return this;
    }

    public Builder banner_list(List<BannerPB> banner_list) {
      // A list holding a null banner is rejected here with a NullPointerException.
      this.banner_list = checkForNulls(banner_list);
      return this;
    }

    @Override
    public GetBannerListResponse build() {
      checkRequiredFields();
      return new GetBannerListResponse(this);
    }
  }

}
