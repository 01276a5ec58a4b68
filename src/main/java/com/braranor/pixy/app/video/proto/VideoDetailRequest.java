/*
 * Asks for the detail of one video on behalf of a user: uid and vid are required UINT64 fields,
 * while baseinfo (a MobRequestBase) and an INT32 type are optional. The Builder gathers the
 * values, build() verifies that uid and vid are set, and equals and hashCode compare and hash all
 * four fields in declaration order.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 视频详情
 */

public final class VideoDetailRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_VID = 0L;
	public static final Integer DEFAULT_TYPE = 0;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * 用户uid
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/**
	 * 视频vid
	 */
	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long vid;

	@ProtoField(tag = 4, type = Datatype.INT32)
	public final Integer type;

	/**
	 * Delegates to the public constructor first, as Java requires of a this(...) call, then passes
	 * the builder to setBuilder.
	 */
	private VideoDetailRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.vid, builder.type);
		setBuilder(builder);
	}

	public VideoDetailRequest(MobRequestBase baseinfo, Long uid, Long vid,
			Integer type) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.vid = vid;
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof VideoDetailRequest))
			return false;
		VideoDetailRequest other = (VideoDetailRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(vid, other.vid) && equals(type, other.type);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The hash starts from baseinfo and multiplies by 37 before adding each later field,
			// so swapping the uid and vid values changes the result unless the two are equal.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (vid != null ? vid.hashCode() : 0);
			result = result * 37 + (type != null ? type.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<VideoDetailRequest> {

		public MobRequestBase baseinfo;

		/**
		 * 用户uid
		 */
		public Long uid;

		/**
		 * 视频vid
		 */
		public Long vid;

		public Integer type;

		public Builder() {
		}

		/**
		 * Starts from an existing request so a caller can change one field, such as vid, and build
		 * a new request; a null message yields an empty builder.
		 */
		public Builder(VideoDetailRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.vid = message.vid;
			this.type = message.type;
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
		 * 视频vid
		 */
		public Builder vid(Long vid) {
			this.vid = vid;
			return this;
		}

		public Builder type(Integer type) {
			this.type = type;
			return this;
		}

		@Override
		public VideoDetailRequest build() {
			checkRequiredFields();
			return new VideoDetailRequest(this);
		}
	}
}
