/*
 * Immutable Wire protobuf message requesting one page of a user's block list. It holds optional
 * request base info, the required user id, a required page number and an optional page size.
 * Builder gathers the values. build() checks uid and page_index but lets page_size stay null, and
 * then the private constructor copies them. All four fields take part in equality and in the
 * cached hash.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 获取黑名单
 */
public final class GetBlockListRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  /**
   * Zero defaults for the paging fields. Nothing here substitutes them for null, so an omitted
   * page_size stays null in the message.
   */
  public static final Integer DEFAULT_PAGE_INDEX = 0;
  public static final Integer DEFAULT_PAGE_SIZE = 0;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  /** 获取谁的黑名单列表 */
  @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
  public final Long uid;

  /** 分页页号 */
  @ProtoField(tag = 3, type = INT32, label = REQUIRED)
  public final Integer page_index;

  /** 分页数量 */
  @ProtoField(tag = 4, type = INT32)
  public final Integer page_size;

  /**
   * Used only by build(). setBuilder lets the Message base keep builder-held state, such as
   * unknown fields, with the message.
   */
  private GetBlockListRequest(GetBlockListRequest.Builder builder) {
    this(builder.baseinfo, builder.uid, builder.page_index, builder.page_size);
    setBuilder(builder);
  }

  public GetBlockListRequest(MobRequestBase baseinfo, Long uid, Integer page_index, Integer page_size) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.page_index = page_index;
    this.page_size = page_size;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetBlockListRequest)) return false;
    GetBlockListRequest o = (GetBlockListRequest)other;
    // Null-safe comparison of all four fields. A null page_size equals only another null
    // page_size.
    return equals(baseinfo, o.baseinfo)
        && equals(uid, o.uid)
        && equals(page_index, o.page_index)
        && equals(page_size, o.page_size);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, baseinfo null, uid 7, page_index 0 and page_size 20 give 0, then 7, then
      // 7*37+0 = 259, then 259*37+20 = 9603, which is cached. A final 0 is recomputed each call.
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (page_index != null ? page_index.hashCode() : 0);
      result = result * 37 + (page_size != null ? page_size.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetBlockListRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public Integer page_index;
    public Integer page_size;

    public Builder() {
    }

    /**
     * Copies an existing request's field references, which makes it easy to request the next page
     * by changing only page_index. A null message leaves all fields empty.
     */
    public Builder(GetBlockListRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.page_index = message.page_index;
      this.page_size = message.page_size;
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    /** 获取谁的黑名单列表 */
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    /** 分页页号 */
    public Builder page_index(Integer page_index) {
      this.page_index = page_index;
      return this;
    }

    /** 分页数量 */
    public Builder page_size(Integer page_size) {
      this.page_size = page_size;
      return this;
    }

    @Override
    public GetBlockListRequest build() {
      // Throws if uid or page_index is null. baseinfo and page_size may be unset.
      checkRequiredFields();
      return new GetBlockListRequest(this);
    }
  }
}
