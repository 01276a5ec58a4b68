/*
 * Requests one page of the videos a given user has posted, on behalf of the current user: uid is
 * the caller, user is the account being looked at, and page is the page number. All three are
 * required, and baseinfo is optional. The Builder collects the values, and build() checks the
 * three required fields before delegating to the private constructor. equals and hashCode cover
 * all four fields.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 用户发布的视频列表
 */

public final class VideoListByUserRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_USER = 0L;
	public static final Integer DEFAULT_PAGE = 0;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * 当前用户uid
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/**
	 * 被查询的uid
	 */
	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long user;

	/**
	 * 页码
	 */
	@ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer page;

	/**
	 * The public constructor must run first because a this(...) call has to open the constructor;
	 * setBuilder follows once the fields are set.
	 */
	private VideoListByUserRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.user, builder.page);
		setBuilder(builder);
	}

	public VideoListByUserRequest(MobRequestBase baseinfo, Long uid, Long user,
			Integer page) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.user = user;
		this.page = page;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof VideoListByUserRequest))
			return false;
		VideoListByUserRequest other = (VideoListByUserRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(user, other.user) && equals(page, other.page);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Order matters to the hash: uid 1 and user 2 give (1 * 37 + 2) * 37 = 1443 plus page,
			// while uid 2 and user 1 give (2 * 37 + 1) * 37 = 2775 plus page.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (user != null ? user.hashCode() : 0);
			result = result * 37 + (page != null ? page.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<VideoListByUserRequest> {

		public MobRequestBase baseinfo;

		/**
		 * 当前用户uid
		 */
		public Long uid;

		/**
		 * 被查询的uid
		 */
		public Long user;

		/**
		 * 页码
		 */
		public Integer page;

		public Builder() {
		}

		public Builder(VideoListByUserRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.user = message.user;
			this.page = message.page;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		/**
		 * 当前用户uid
		 */
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		/**
		 * 被查询的uid
		 */
		public Builder user(Long user) {
			this.user = user;
			return this;
		}

		/**
		 * 页码
		 */
		public Builder page(Integer page) {
			this.page = page;
			return this;
		}

		@Override
		public VideoListByUserRequest build() {
			// Unlike the category request, page is required here, so an unset page stops build()
			// along with a missing uid or user.
			checkRequiredFields();
			return new VideoListByUserRequest(this);
		}
	}
}
