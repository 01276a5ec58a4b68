/*
 * Carries a paged request keyed by a uid and a string chid, plus optional base info, as an
 * immutable Wire protobuf message. The Builder collects the five values, and build() checks that
 * the required uid and chid are set before the private constructor copies them across. The public
 * constructor skips that check. No default is filled in for absent paging fields. hashCode folds
 * all five fields together in declaration order and caches the result in the field inherited from
 * Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetChatRoomPayerRankListRequest
  extends Message
{
  /**
   * Default for chid; nothing in this class applies it, so an unset chid stays null.
   */
  public static final String DEFAULT_CHID = "";
  private static final long serialVersionUID = 0L;
  
  public static final Long DEFAULT_UID = Long.valueOf(0L);
  public static final Integer DEFAULT_PAGE_INDEX = Integer.valueOf(0);
  public static final Integer DEFAULT_PAGE_SIZE = Integer.valueOf(0);
  
  @ProtoField(tag=1)
  public final MobRequestBase baseinfo;
  @ProtoField(tag=2, type=Message.Datatype.UINT64, label=Message.Label.REQUIRED)
  public final Long uid;
  @ProtoField(tag=3, type=Message.Datatype.STRING, label=Message.Label.REQUIRED)
  public final String chid;
  /**
   * Optional paging fields: left unset, they stay null here rather than taking DEFAULT_PAGE_INDEX
   * or DEFAULT_PAGE_SIZE.
   */
  @ProtoField(tag=4, type=Message.Datatype.INT32)
  public final Integer page_index;
  @ProtoField(tag=5, type=Message.Datatype.INT32)
  public final Integer page_size;
  
  private GetChatRoomPayerRankListRequest(Builder builder)
  {
    this(builder.baseinfo, builder.uid, builder.chid, builder.page_index, builder.page_size);
    setBuilder(builder);
  }
  
  public GetChatRoomPayerRankListRequest(MobRequestBase baseinfo, Long uid, String chid, Integer page_index, Integer page_size)
  {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.chid = chid;
    this.page_index = page_index;
    this.page_size = page_size;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof GetChatRoomPayerRankListRequest)) {
      return false;
    }
    other = (GetChatRoomPayerRankListRequest)other;
    // All five fields must match under the null-aware helper from Message.
    return (equals(this.baseinfo, ((GetChatRoomPayerRankListRequest)other).baseinfo)) && (equals(this.uid, ((GetChatRoomPayerRankListRequest)other).uid)) && (equals(this.chid, ((GetChatRoomPayerRankListRequest)other).chid)) && (equals(this.page_index, ((GetChatRoomPayerRankListRequest)other).page_index)) && (equals(this.page_size, ((GetChatRoomPayerRankListRequest)other).page_size));
  }
  
  @Override
  public int hashCode()
  {
    int fieldHash = this.hashCode;
    int j = fieldHash;
    int i;
    // Zero marks the cache as empty, so a hash that comes out as 0 is rebuilt on each call.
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
      if (this.chid != null) {
        fieldHash = this.chid.hashCode();
      } else {
        fieldHash = 0;
      }
      if (this.page_index != null) {
        i = this.page_index.hashCode();
      } else {
        i = 0;
      }
      // Each step multiplies the running value by 37 and adds the next field's hash, so field
      // order matters. Example: no baseinfo, uid 1, no chid and page_index 2 give k = 1 and
      // combined = (1*37 + 0)*37 + 2 = 1371.
      int combined = (k * 37 + fieldHash) * 37 + i;
      if (this.page_size != null) {
        fieldHash = this.page_size.hashCode();
      } else {
        fieldHash = 0;
      }
      // With page_size 20 the final value is 1371*37 + 20 = 50747.
      this.hashCode = (combined * 37 + fieldHash);
      j = this.hashCode;
    }
    this.hashCode = j;
    return j;
  }
  
  public static final class Builder
    extends Message.Builder<GetChatRoomPayerRankListRequest>
  {
    public MobRequestBase baseinfo;
    public String chid;
    public Integer page_index;
    public Integer page_size;
    public Long uid;
    
    public Builder() {}
    
    public Builder(GetChatRoomPayerRankListRequest request)
    {
      super(request);
      if (request == null) {
        return;
      }
      this.baseinfo = request.baseinfo;
      this.uid = request.uid;
      this.chid = request.chid;
      this.page_index = request.page_index;
      this.page_size = request.page_size;
    }
    
    public Builder baseinfo(MobRequestBase baseinfo)
    {
      this.baseinfo = baseinfo;
      return this;
    }
    
    @Override
    public GetChatRoomPayerRankListRequest build()
    {
      // Fails while uid or chid is null; baseinfo and both paging fields may stay unset.
      checkRequiredFields();
      return new GetChatRoomPayerRankListRequest(this);
    }
    
    public Builder chid(String chid)
    {
      this.chid = chid;
      return this;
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
    
    public Builder uid(Long uid)
    {
      this.uid = uid;
      return this;
    }
  }
}
