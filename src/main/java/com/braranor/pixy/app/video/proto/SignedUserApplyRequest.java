/*
 * Wire protobuf request carrying uid, avatar, name, gender, a repeated int32 tag list,
 * whats_app_id, economic_company and basic_salary, with an optional MobRequestBase header. Callers
 * fill a Builder and call build. build checks the seven REQUIRED scalar fields, then the private
 * constructor copies them across and takes its own copy of the tag list. equals compares all nine
 * fields in turn, and hashCode folds them with a factor of 37 and caches the result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SignedUserApplyRequest extends Message {

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;
  public static final String DEFAULT_AVATAR = "";
  public static final String DEFAULT_NAME = "";
  public static final Integer DEFAULT_GENDER = 0;
  /**
   * Zero-length default paired with the repeated tag field.
   */
  public static final List<Integer> DEFAULT_TAG = Collections.emptyList();
  public static final String DEFAULT_WHATS_APP_ID = "";
  public static final String DEFAULT_ECONOMIC_COMPANY = "";
  public static final Long DEFAULT_BASIC_SALARY = 0L;

  @ProtoField(tag = 1)
  public final MobRequestBase baseinfo;

  @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long uid;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String avatar;

  @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
  public final String name;

  @ProtoField(tag = 5, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer gender;

  /**
   * REPEATED int32 field, where each element is one tag and the list may be empty. Unlike the
   * scalar fields, it is not part of the required-field check.
   */
  @ProtoField(tag = 6, type = Datatype.INT32, label = Label.REPEATED)
  public final List<Integer> tag;

  @ProtoField(tag = 7, type = Datatype.STRING, label = Label.REQUIRED)
  public final String whats_app_id;

  @ProtoField(tag = 8, type = Datatype.STRING, label = Label.REQUIRED)
  public final String economic_company;

  /**
   * UINT64 is held in a signed Long, so values above Long.MAX_VALUE read back negative: 2^63
   * arrives as -9223372036854775808.
   */
  @ProtoField(tag = 9, type = Datatype.UINT64, label = Label.REQUIRED)
  public final Long basic_salary;

  private SignedUserApplyRequest(Builder builder) {
    this(builder.baseinfo, builder.uid, builder.avatar, builder.name, builder.gender, builder.tag, builder.whats_app_id, builder.economic_company, builder.basic_salary);
    setBuilder(builder);
  }

  public SignedUserApplyRequest(MobRequestBase baseinfo, Long uid, String avatar, String name, Integer gender, List<Integer> tag, String whats_app_id, String economic_company, Long basic_salary) {
    this.baseinfo = baseinfo;
    this.uid = uid;
    this.avatar = avatar;
    this.name = name;
    this.gender = gender;
    // Wire's immutableCopyOf gives the message its own unmodifiable list, so later edits to the
    // list passed in do not change the message.
    this.tag = immutableCopyOf(tag);
    this.whats_app_id = whats_app_id;
    this.economic_company = economic_company;
    this.basic_salary = basic_salary;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof SignedUserApplyRequest)) return false;
    SignedUserApplyRequest o = (SignedUserApplyRequest) obj;
    return equals(baseinfo, o.baseinfo)
      && equals(uid, o.uid)
      && equals(avatar, o.avatar)
      && equals(name, o.name)
      && equals(gender, o.gender)
      && equals(tag, o.tag)
      && equals(whats_app_id, o.whats_app_id)
      && equals(economic_company, o.economic_company)
      && equals(basic_salary, o.basic_salary);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = baseinfo != null ? baseinfo.hashCode() : 0;
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (gender != null ? gender.hashCode() : 0);
      // A null list contributes 1 rather than 0. An empty list's List.hashCode is also 1, so null
      // and empty hash alike. A list [3] contributes 31*1+3 = 34.
      result = result * 37 + (tag != null ? tag.hashCode() : 1);
      result = result * 37 + (whats_app_id != null ? whats_app_id.hashCode() : 0);
      result = result * 37 + (economic_company != null ? economic_company.hashCode() : 0);
      result = result * 37 + (basic_salary != null ? basic_salary.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<SignedUserApplyRequest> {

    public MobRequestBase baseinfo;
    public Long uid;
    public String avatar;
    public String name;
    public Integer gender;
    public List<Integer> tag;
    public String whats_app_id;
    public String economic_company;
    public Long basic_salary;

    public Builder() {
    }

    public Builder(SignedUserApplyRequest message) {
      super(message);
      if (message == null) return;
      this.baseinfo = message.baseinfo;
      this.uid = message.uid;
      this.avatar = message.avatar;
      this.name = message.name;
      this.gender = message.gender;
      // The list goes through copyOf while scalars are assigned directly, so the builder gets a
      // list it can change without touching the message's list.
      this.tag = SignedUserApplyRequest.copyOf(message.tag);
      this.whats_app_id = message.whats_app_id;
      this.economic_company = message.economic_company;
      this.basic_salary = message.basic_salary;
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

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder gender(Integer gender) {
      this.gender = gender;
      return this;
    }

    public Builder tag(List<Integer> tag) {
      // checkForNulls rejects a list containing a null element, so one cannot reach the message.
      this.tag = checkForNulls(tag);
      return this;
    }

    public Builder whats_app_id(String whats_app_id) {
      this.whats_app_id = whats_app_id;
      return this;
    }

    public Builder economic_company(String economic_company) {
      this.economic_company = economic_company;
      return this;
    }

    public Builder basic_salary(Long basic_salary) {
      this.basic_salary = basic_salary;
      return this;
    }

    @Override
    public SignedUserApplyRequest build() {
      // Fails while any of uid, avatar, name, gender, whats_app_id, economic_company or
      // basic_salary is null. baseinfo and tag are exempt, and the public constructor bypasses
      // this check.
      checkRequiredFields();
      return new SignedUserApplyRequest(this);
    }
  }
}
