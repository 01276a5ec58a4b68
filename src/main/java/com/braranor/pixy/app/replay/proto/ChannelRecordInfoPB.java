/*
 * Defines a Wire Protocol Buffers message with thirteen required scalar fields and one repeated
 * string field, tag_list. A Builder gathers the values, build() checks that every REQUIRED field
 * is set, and the private constructor copies them into final fields. tag_list goes through
 * immutableCopyOf on the way in and through copyOf when a builder is seeded from a message. equals
 * and hashCode cover all fourteen fields in tag order.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ChannelRecordInfoPB extends Message {

	private static final long serialVersionUID = 0;

	public static final String DEFAULT_CHANNEL_ID = "";
	public static final Long DEFAULT_OWNER_UID = 0L;
	public static final String DEFAULT_OWNER_NAME = "";
	public static final String DEFAULT_OWNER_AVATAR = "";
	public static final String DEFAULT_OWNER_LOCATION = "";
	public static final Integer DEFAULT_OWNER_LEVEL = 0;
	public static final Integer DEFAULT_OWNER_SIGNED = 0;
	public static final String DEFAULT_OWNER_LIVE_LANG = "";
	public static final String DEFAULT_TITLE = "";
	/**
	 * Typed empty list that matches the other DEFAULT_ constants for the repeated field.
	 */
	public static final List<String> DEFAULT_TAG_LIST = Collections.emptyList();
	public static final Long DEFAULT_USER_TOTAL_COUNT = 0L;
	public static final Long DEFAULT_LIKE_TOTAL_COUNT = 0L;
	public static final Long DEFAULT_STAR_TOTAL_COUNT = 0L;
	public static final String DEFAULT_REPLAY_URL = "";

	@ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
	public final String channel_id;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long owner_uid;

	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String owner_name;

	@ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
	public final String owner_avatar;

	@ProtoField(tag = 5, type = Datatype.STRING, label = Label.REQUIRED)
	public final String owner_location;

	@ProtoField(tag = 6, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer owner_level;

	@ProtoField(tag = 7, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer owner_signed;

	@ProtoField(tag = 8, type = Datatype.STRING, label = Label.REQUIRED)
	public final String owner_live_lang;

	@ProtoField(tag = 9, type = Datatype.STRING, label = Label.REQUIRED)
	public final String title;

	/**
	 * REPEATED rather than REQUIRED, so checkRequiredFields does not demand it, and a builder with
	 * no tags still builds.
	 */
	@ProtoField(tag = 10, type = Datatype.STRING, label = Label.REPEATED)
	public final List<String> tag_list;

	@ProtoField(tag = 11, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long user_total_count;

	@ProtoField(tag = 12, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long like_total_count;

	@ProtoField(tag = 13, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long star_total_count;

	@ProtoField(tag = 14, type = Datatype.STRING, label = Label.REQUIRED)
	public final String replay_url;

	/**
	 * Reached only via build(), after the required-field check. setBuilder runs after every field
	 * has been assigned.
	 */
	private ChannelRecordInfoPB(Builder builder) {
		this(builder.channel_id, builder.owner_uid, builder.owner_name, builder.owner_avatar, builder.owner_location,
				builder.owner_level, builder.owner_signed, builder.owner_live_lang, builder.title, builder.tag_list,
				builder.user_total_count, builder.like_total_count, builder.star_total_count, builder.replay_url);
		setBuilder(builder);
	}

	/**
	 * This public constructor performs no required-field check, so any of the thirteen REQUIRED
	 * fields may arrive null here. Only tag_list is passed through a helper, immutableCopyOf;
	 * every other value is stored as given.
	 */
	public ChannelRecordInfoPB(String channel_id, Long owner_uid, String owner_name, String owner_avatar,
			String owner_location, Integer owner_level, Integer owner_signed, String owner_live_lang, String title,
			List<String> tag_list, Long user_total_count, Long like_total_count, Long star_total_count, String replay_url) {
		this.channel_id = channel_id;
		this.owner_uid = owner_uid;
		this.owner_name = owner_name;
		this.owner_avatar = owner_avatar;
		this.owner_location = owner_location;
		this.owner_level = owner_level;
		this.owner_signed = owner_signed;
		this.owner_live_lang = owner_live_lang;
		this.title = title;
		this.tag_list = immutableCopyOf(tag_list);
		this.user_total_count = user_total_count;
		this.like_total_count = like_total_count;
		this.star_total_count = star_total_count;
		this.replay_url = replay_url;
	}

	/**
	 * Both objects must be ChannelRecordInfoPB. All fourteen fields are compared in tag order, and
	 * the first mismatch ends the chain.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof ChannelRecordInfoPB))
			return false;
		ChannelRecordInfoPB o = (ChannelRecordInfoPB) obj;
		return equals(channel_id, o.channel_id) && equals(owner_uid, o.owner_uid) && equals(owner_name, o.owner_name)
				&& equals(owner_avatar, o.owner_avatar) && equals(owner_location, o.owner_location)
				&& equals(owner_level, o.owner_level) && equals(owner_signed, o.owner_signed)
				&& equals(owner_live_lang, o.owner_live_lang) && equals(title, o.title)
				&& equals(tag_list, o.tag_list) && equals(user_total_count, o.user_total_count)
				&& equals(like_total_count, o.like_total_count) && equals(star_total_count, o.star_total_count)
				&& equals(replay_url, o.replay_url);
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running value by 37 and adds the next field's hash, so the
		// field order changes the result. A computed 0 is not kept as a cached value.
		int result = hashCode;
		if (result == 0) {
			result = channel_id != null ? channel_id.hashCode() : 0;
			result = result * 37 + (owner_uid != null ? owner_uid.hashCode() : 0);
			result = result * 37 + (owner_name != null ? owner_name.hashCode() : 0);
			result = result * 37 + (owner_avatar != null ? owner_avatar.hashCode() : 0);
			result = result * 37 + (owner_location != null ? owner_location.hashCode() : 0);
			result = result * 37 + (owner_level != null ? owner_level.hashCode() : 0);
			result = result * 37 + (owner_signed != null ? owner_signed.hashCode() : 0);
			result = result * 37 + (owner_live_lang != null ? owner_live_lang.hashCode() : 0);
			result = result * 37 + (title != null ? title.hashCode() : 0);
			// A null list adds 1, not 0. An empty list also hashes to 1 under the List contract,
			// so a null tag_list and an empty one contribute the same term.
			result = result * 37 + (tag_list != null ? tag_list.hashCode() : 1);
			result = result * 37 + (user_total_count != null ? user_total_count.hashCode() : 0);
			result = result * 37 + (like_total_count != null ? like_total_count.hashCode() : 0);
			result = result * 37 + (star_total_count != null ? star_total_count.hashCode() : 0);
			result = result * 37 + (replay_url != null ? replay_url.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChannelRecordInfoPB> {

		public String channel_id;

		public Long owner_uid;

		public String owner_name;

		public String owner_avatar;

		public String owner_location;

		public Integer owner_level;

		public Integer owner_signed;

		public String owner_live_lang;

		public String title;

		public List<String> tag_list;

		public Long user_total_count;

		public Long like_total_count;

		public Long star_total_count;

		public String replay_url;

		public Builder() {
		}

		/**
		 * A null message leaves every field null. Otherwise tag_list goes through copyOf, while
		 * the other fields take the message's values directly.
		 */
		public Builder(ChannelRecordInfoPB message) {
			super(message);
			if (message == null)
				return;
			this.channel_id = message.channel_id;
			this.owner_uid = message.owner_uid;
			this.owner_name = message.owner_name;
			this.owner_avatar = message.owner_avatar;
			this.owner_location = message.owner_location;
			this.owner_level = message.owner_level;
			this.owner_signed = message.owner_signed;
			this.owner_live_lang = message.owner_live_lang;
			this.title = message.title;
			this.tag_list = copyOf(message.tag_list);
			this.user_total_count = message.user_total_count;
			this.like_total_count = message.like_total_count;
			this.star_total_count = message.star_total_count;
			this.replay_url = message.replay_url;
		}

		public Builder channel_id(String channel_id) {
			this.channel_id = channel_id;
			return this;
		}

		public Builder owner_uid(Long owner_uid) {
			this.owner_uid = owner_uid;
			return this;
		}

		public Builder owner_name(String owner_name) {
			this.owner_name = owner_name;
			return this;
		}

		public Builder owner_avatar(String owner_avatar) {
			this.owner_avatar = owner_avatar;
			return this;
		}

		public Builder owner_location(String owner_location) {
			this.owner_location = owner_location;
			return this;
		}

		public Builder owner_level(Integer owner_level) {
			this.owner_level = owner_level;
			return this;
		}

		public Builder owner_signed(Integer owner_signed) {
			this.owner_signed = owner_signed;
			return this;
		}

		public Builder owner_live_lang(String owner_live_lang) {
			this.owner_live_lang = owner_live_lang;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder tag_list(List<String> tag_list) {
			// The list is passed through checkForNulls before it is stored, so the null-element
			// check happens here and not in build().
			this.tag_list = checkForNulls(tag_list);
			return this;
		}

		public Builder user_total_count(Long user_total_count) {
			this.user_total_count = user_total_count;
			return this;
		}

		public Builder like_total_count(Long like_total_count) {
			this.like_total_count = like_total_count;
			return this;
		}

		public Builder star_total_count(Long star_total_count) {
			this.star_total_count = star_total_count;
			return this;
		}

		public Builder replay_url(String replay_url) {
			this.replay_url = replay_url;
			return this;
		}

		@Override
		public ChannelRecordInfoPB build() {
			// Fails while any of the thirteen REQUIRED fields is still null. tag_list is not among
			// them.
			checkRequiredFields();
			return new ChannelRecordInfoPB(this);
		}
	}

}
