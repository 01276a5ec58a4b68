/*
 * Requests one page of videos in a category for a user: uid (UINT64) and cid (INT32) are required,
 * while baseinfo and page are optional. Callers fill the Builder, whose setters chain, and build()
 * refuses to construct the message until uid and cid are set. equals and hashCode use all four
 * fields.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 按分类拿
 */

public final class VideoListByCategoryRequset extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Integer DEFAULT_CID = 0;
	public static final Integer DEFAULT_PAGE = 0;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * 用户uid
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/**
	 * 分类id
	 */
	@ProtoField(tag = 3, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer cid;

	/**
	 * 页码
	 */
	@ProtoField(tag = 4, type = Datatype.INT32)
	public final Integer page;

	private VideoListByCategoryRequset(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.cid, builder.page);
		setBuilder(builder);
	}

	/**
	 * Callable directly with nulls for any field, since in this class only build() runs
	 * checkRequiredFields.
	 */
	public VideoListByCategoryRequset(MobRequestBase baseinfo, Long uid,
			Integer cid, Integer page) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.cid = cid;
		this.page = page;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof VideoListByCategoryRequset))
			return false;
		VideoListByCategoryRequset other = (VideoListByCategoryRequset) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(cid, other.cid) && equals(page, other.page);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// With baseinfo null, uid 7, cid 2 and page null, the hash is ((0 * 37 + 7) * 37 + 2)
			// * 37 + 0 = 9657.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (cid != null ? cid.hashCode() : 0);
			result = result * 37 + (page != null ? page.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<VideoListByCategoryRequset> {

		public MobRequestBase baseinfo;

		/**
		 * 用户uid
		 */
		public Long uid;

		/**
		 * 分类id
		 */
		public Integer cid;

		/**
		 * 页码
		 */
		public Integer page;

		public Builder() {
		}

		/**
		 * Copies the four fields from an existing request, so changing page on the copy gives a
		 * request for another page; a null message gives an empty builder.
		 */
		public Builder(VideoListByCategoryRequset message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.cid = message.cid;
			this.page = message.page;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		/**
		 * 用户uid
		 */
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		/**
		 * 分类id
		 */
		public Builder cid(Integer cid) {
			this.cid = cid;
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
		public VideoListByCategoryRequset build() {
			// Fails before construction if uid or cid is null; page may be left unset.
			checkRequiredFields();
			return new VideoListByCategoryRequset(this);
		}
	}
}
