/*
 * Wire protobuf request carrying a uid, an avatar string and a repeated int32 tag list, with an
 * optional MobRequestBase header. Values are set on a Builder, and build checks the REQUIRED uid
 * and avatar before the private constructor copies them and wraps the tag list. equals compares
 * the four fields, and hashCode combines them with a factor of 37 and caches the result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SignedUserUpdateRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final String DEFAULT_AVATAR = "";
  public static final List<Integer> DEFAULT_TAG = Collections.emptyList();

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String avatar;

  /**
   * Repeated int32 values, which may be empty. The list is not covered by the required-field
   * check.
   */
  @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REPEATED)
  public final List<Integer> tag;

  private SignedUserUpdateRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.avatar, builder.tag);
    setBuilder(builder);
  }

  public SignedUserUpdateRequest(MobRequestBase baseinfo, Long uid, String avatar, List<Integer> tag) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.avatar = avatar;
    // immutableCopyOf gives the message its own unmodifiable list, unlike the other fields, which
    // are assigned as given.
    this.tag = immutableCopyOf(tag);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof SignedUserUpdateRequest)) return false;
    SignedUserUpdateRequest o = (SignedUserUpdateRequest) obj;
    return equals(baseinfo, o.baseinfo)
      && equals(uid, o.uid)
      && equals(avatar, o.avatar)
      && equals(tag, o.tag);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
      // A null list adds 1, the same as an empty list's hash. For example, baseinfo null, uid 7,
      // avatar null and an empty tag give ((0*37+7)*37+0)*37+1 = 9584.
      result = result * 37 + (tag != null ? tag.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<SignedUserUpdateRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public String avatar;
    public List<Integer> tag;

    public Builder() {
    }

    public Builder(SignedUserUpdateRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.avatar = message.avatar;
      // copyOf gives the builder a list it can edit without affecting the source message.
      this.tag = SignedUserUpdateRequest.copyOf(message.tag);
    }

    public Builder baseinfo(MobRequestBase baseinfo) {
      this.baseinfo = baseinfo;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder avatar(String avatar) {
      this.avatar = avatar;
      return this;
    }

    public Builder tag(List<Integer> tag) {
      // checkForNulls rejects a list holding a null element before it is stored.
      this.tag = checkForNulls(tag);
      return this;
    }

    @Override
    public SignedUserUpdateRequest build() {
      // Fails while uid or avatar is null. baseinfo and tag may be absent.
      checkRequiredFields();
      return new SignedUserUpdateRequest(this);
    }
  }
}
