/*
 * Immutable Wire protobuf record describing one followed user. It holds a nested UserAccountPB
 * profile, a 32-bit live_notify value and an is_followed flag, all three marked required. Builder
 * collects them, and build() refuses any that is null before the private constructor copies them.
 * Equality and hashing go through all three fields, including the nested message's own equals and
 * hashCode. The hash is cached after its first computation.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class FollowUserPB extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Zero and false defaults from the schema. The constructors store nulls as given instead of
   * applying these.
   */
  public static final Integer DEFAULT_LIVE_NOTIFY = 0;
  public static final Boolean DEFAULT_IS_FOLLOWED = false;

  /**
   * A nested message field with no explicit datatype. Wire encodes it as an embedded message under
   * tag 1.
   */
  @ProtoField(tag = 1, label = REQUIRED)
  public final UserAccountPB user_profile;

  @ProtoField(tag = 2, type = INT32, label = REQUIRED)
  public final Integer live_notify;

  @ProtoField(tag = 3, type = BOOL, label = REQUIRED)
  public final Boolean is_followed;

  public FollowUserPB(UserAccountPB user_profile, Integer live_notify, Boolean is_followed) {
    this.user_profile = user_profile;
    this.live_notify = live_notify;
    this.is_followed = is_followed;
  }

  /**
   * setBuilder lets the Message base keep builder-held state, such as unknown fields, with the new
   * record.
   */
  private FollowUserPB(FollowUserPB.Builder builder) {
    this(builder.user_profile, builder.live_notify, builder.is_followed);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof FollowUserPB)) return false;
    FollowUserPB o = (FollowUserPB)other;
    // The profile is compared with UserAccountPB's own equals, so two records match only if the
    // nested profiles also match.
    return equals(user_profile, o.user_profile)
        && equals(live_notify, o.live_notify)
        && equals(is_followed, o.is_followed);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, user_profile null, live_notify 1 and is_followed true give 0, then 1, then
      // 1*37+1231 = 1268, since Boolean true hashes to 1231 and false to 1237. The result is
      // cached unless it is 0.
      result = user_profile != null ? user_profile.hashCode() : 0;
      result = result * 37 + (live_notify != null ? live_notify.hashCode() : 0);
      result = result * 37 + (is_followed != null ? is_followed.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<FollowUserPB> {

    public UserAccountPB user_profile;
    public Integer live_notify;
    public Boolean is_followed;

    public Builder() {
    }

    /**
     * Copies the same references, including the nested profile object, from an existing record. A
     * null message gives empty fields.
     */
    public Builder(FollowUserPB message) {
      super(message);
      if (message == null) return;
      this.user_profile = message.user_profile;
      this.live_notify = message.live_notify;
      this.is_followed = message.is_followed;
    }

    public Builder user_profile(UserAccountPB user_profile) {
      this.user_profile = user_profile;
      return this;
    }

    public Builder live_notify(Integer live_notify) {
      this.live_notify = live_notify;
      return this;
    }

    public Builder is_followed(Boolean is_followed) {
      this.is_followed = is_followed;
      return this;
    }

    @Override
    public FollowUserPB build() {
      // Throws if user_profile, live_notify or is_followed is null, since all three are required.
      checkRequiredFields();
      return new FollowUserPB(this);
    }
  }
}
