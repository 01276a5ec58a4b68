/*
 * Answers a category listing with a required result code, a required INT32 is_next page flag, the
 * category id and a repeated list of VideoSimplePB items. The Builder collects the four values and
 * screens the list with checkForNulls. build() requires ret, is_next and cid, while the list may
 * be left out. The private constructor routes through the public one, which stores the list via
 * immutableCopyOf and the other fields directly.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 按分类拿
 */

public final class VideoListByCategoryResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	/**
	 * is_next is an INT32 rather than a BOOL, so its default here is the integer 0.
	 */
	public static final Integer DEFAULT_IS_NEXT = 0;
	public static final List<VideoSimplePB> DEFAULT_VIDEOSIMPLEPB = Collections
			.emptyList();
	public static final Integer DEFAULT_CID = 0;

	/**
	 * 返回结果
	 */
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	/**
	 * 是否有下一页
	 */
	@ProtoField(tag = 2, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer is_next;

	@ProtoField(messageType = VideoSimplePB.class, tag = 3, label = Label.REPEATED)
	public final List<VideoSimplePB> videoSimplePB;

	/**
	 * 分类ID
	 */
	@ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer cid;

	private VideoListByCategoryResponse(Builder builder) {
		this(builder.ret, builder.is_next, builder.videoSimplePB, builder.cid);
		setBuilder(builder);
	}

	public VideoListByCategoryResponse(Integer ret, Integer is_next,
			List<VideoSimplePB> videoSimplePB, Integer cid) {
		this.ret = ret;
		this.is_next = is_next;
		this.videoSimplePB = immutableCopyOf(videoSimplePB);
		this.cid = cid;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof VideoListByCategoryResponse))
			return false;
		VideoListByCategoryResponse other = (VideoListByCategoryResponse) obj;
		return equals(ret, other.ret) && equals(is_next, other.is_next)
				&& equals(videoSimplePB, other.videoSimplePB)
				&& equals(cid, other.cid);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (is_next != null ? is_next.hashCode() : 0);
			// A null list adds 1 while a null ret, is_next or cid adds 0; with ret 0, is_next 1,
			// no list and cid 3, the hash is ((0 * 37 + 1) * 37 + 1) * 37 + 3 = 1409.
			result = result * 37
					+ (videoSimplePB != null ? videoSimplePB.hashCode() : 1);
			result = result * 37 + (cid != null ? cid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<VideoListByCategoryResponse> {

		/**
		 * 返回结果
		 */
		public Integer ret;

		/**
		 * 是否有下一页
		 */
		public Integer is_next;

		public List<VideoSimplePB> videoSimplePB;

		/**
		 * 分类ID
		 */
		public Integer cid;

		public Builder() {
		}

		public Builder(VideoListByCategoryResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.is_next = message.is_next;
			// Takes the list through copyOf and the three integers by direct assignment; a null
			// message leaves the builder empty.
			this.videoSimplePB = copyOf(message.videoSimplePB);
			this.cid = message.cid;
		}

		/**
		 * 返回结果
		 */
		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		/**
		 * 是否有下一页
		 */
		public Builder is_next(Integer is_next) {
			this.is_next = is_next;
			return this;
		}

		public Builder videoSimplePB(List<VideoSimplePB> videoSimplePB) {
			this.videoSimplePB = checkForNulls(videoSimplePB);
			return this;
		}

		/**
		 * 分类ID
		 */
		public Builder cid(Integer cid) {
			this.cid = cid;
			return this;
		}

		@Override
		public VideoListByCategoryResponse build() {
			// Fails when ret, is_next or cid is missing, checked before the constructor runs.
			checkRequiredFields();
			return new VideoListByCategoryResponse(this);
		}
	}
}
