/*
 * Carries a paged request naming a uid, a target_uid and a page_index, plus optional base info and
 * page size, as an immutable Wire protobuf message. The Builder collects the five values, and
 * build() checks that the three required ones are set before the private constructor copies them
 * across. The public constructor skips that check. None of the DEFAULT_ constants is applied, so
 * unset fields stay null. hashCode folds the fields together in declaration order and caches the
 * result in the field inherited from Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetFollowerListRequest
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  public static final Long DEFAULT_TARGET_UID = Long.valueOf(0L);
  public static final Integer DEFAULT_PAGE_INDEX = Integer.valueOf(0);
  public static final Integer DEFAULT_PAGE_SIZE = Integer.valueOf(0);
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  /**
   * Both user ids are UINT64 held in a signed Long, so values above Long.MAX_VALUE appear negative
   * in Java.
   */
  @ProtoField(tag=2, type=Message.Datatype.UINT64, label=Message.Label.REQUIRED)
  public final Long uid;
  @ProtoField(tag=3, type=Message.Datatype.UINT64, label=Message.Label.REQUIRED)
  public final Long target_uid;
  /**
   * Unlike page_size, page_index is required, so build() rejects a request without it.
   */
  @ProtoField(tag=4, type=Message.Datatype.INT32, label=Message.Label.REQUIRED)
  public final Integer page_index;
  @ProtoField(tag=5, type=Message.Datatype.INT32)
  public final Integer page_size;
  
  private GetFollowerListRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.target_uid, builder.page_index, builder.page_size);
    setBuilder(builder);
  }
  
  public GetFollowerListRequest(MobRequestBase baseinfo, Long uid, Long target_uid, Integer page_index, Integer page_size)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.target_uid = target_uid;
    this.page_index = page_index;
    this.page_size = page_size;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetFollowerListRequest)) {
      return false;
    }
    other = (GetFollowerListRequest)other;
    // Every field must match under the null-aware helper from Message.
    return (equals(this.baseinfo, ((GetFollowerListRequest)other).baseinfo)) && (equals(this.uid, ((GetFollowerListRequest)other).uid)) && (equals(this.target_uid, ((GetFollowerListRequest)other).target_uid)) && (equals(this.page_index, ((GetFollowerListRequest)other).page_index)) && (equals(this.page_size, ((GetFollowerListRequest)other).page_size));
  }
  
  @Override
  public int hashCode()
  {
    int fieldHash = this.hashCode;
    int j = fieldHash;
    int i;
    // Zero marks the cache as empty, so a hash that really is 0 is recomputed each time.
    if (fieldHash == 0)
    {
      if (this.baseinfo != null) {
        fieldHash = this.baseinfo.hashCode();
      } else {
        fieldHash = 0;
      }
      if (this.uid != null) {
        i = this.uid.hashCode();
      } else {
        i = 0;
      }
      int k = fieldHash * 37 + i;
      if (this.target_uid != null) {
        fieldHash = this.target_uid.hashCode();
      } else {
        fieldHash = 0;
      }
      if (this.page_index != null) {
        i = this.page_index.hashCode();
      } else {
        i = 0;
      }
      // The running value is multiplied by 37 and the next field's hash is added. Example: no
      // baseinfo, uid 1, target_uid 4 and page_index 0 give k = 1 and combined = (1*37 + 4)*37 + 0
      // = 1517.
      int combined = (k * 37 + fieldHash) * 37 + i;
      if (this.page_size != null) {
        fieldHash = this.page_size.hashCode();
      } else {
        fieldHash = 0;
      }
      // With page_size 10 the stored hash is 1517*37 + 10 = 56139.
      this.hashCode = (combined * 37 + fieldHash);
      j = this.hashCode;
    }
    this.hashCode = j;
    return j;
  }
  
  public static final class Builder
    extends Message.Builder<GetFollowerListRequest>
  {
    public MobRequestBase baseinfo;
    public Integer page_index;
    public Integer page_size;
    public Long target_uid;
    public Long uid;
    
    public Builder() {}
    
    public Builder(GetFollowerListRequest request)
    {
      super(request);
      if (request == null) {
        return;
      }
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.target_uid = request.target_uid;
      this.page_index = request.page_index;
      this.page_size = request.page_size;
    }
    
    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }
    
    @Override
    public GetFollowerListRequest build()
    {
      // Fails while uid, target_uid or page_index is null; baseinfo and page_size may stay unset.
      checkRequiredFields();
      return new GetFollowerListRequest(this);
    }
    
    public Builder page_index(Integer page_index)
    {
      this.page_index = page_index;
      return this;
    }
    
    public Builder page_size(Integer page_size)
    {
      this.page_size = page_size;
      return this;
    }
    
    public Builder target_uid(Long target_uid)
    {
      this.target_uid = target_uid;
      return this;
    }
    
    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
