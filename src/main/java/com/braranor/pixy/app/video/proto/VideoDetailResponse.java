/*
 * Returns a required result code, a repeated list of VideoDetailPB entries and an optional
 * next_vid for the following video. The list is set through a Builder setter that runs
 * checkForNulls, and the public constructor stores it through immutableCopyOf while the scalars
 * are assigned directly. build() requires only ret; the list and next_vid may be absent.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 视频详情
 */

public final class VideoDetailResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	public static final List<VideoDetailPB> DEFAULT_VIDEODTAILPB = Collections
			.emptyList();
	public static final Long DEFAULT_NEXT_VID = 0L;

	/**
	 * 返回结果
	 */
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	@ProtoField(messageType = VideoDetailPB.class, tag = 2, label = Label.REPEATED)
	public final List<VideoDetailPB> videoDtailPb;

	/**
	 * 下一个视频vid
	 */
	@ProtoField(tag = 3, type = Datatype.UINT64)
	public final Long next_vid;

	private VideoDetailResponse(Builder builder) {
		this(builder.ret, builder.videoDtailPb, builder.next_vid);
		setBuilder(builder);
	}

	public VideoDetailResponse(Integer ret, List<VideoDetailPB> videoDtailPb,
			Long next_vid) {
		this.ret = ret;
		this.videoDtailPb = immutableCopyOf(videoDtailPb);
		this.next_vid = next_vid;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof VideoDetailResponse))
			return false;
		VideoDetailResponse other = (VideoDetailResponse) obj;
		return equals(ret, other.ret)
				&& equals(videoDtailPb, other.videoDtailPb)
				&& equals(next_vid, other.next_vid);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// A null list contributes 1 rather than the 0 used for null scalars, so a message with
			// only ret = 5 hashes to (5 * 37 + 1) * 37 = 6882 instead of 6845.
			result = result * 37
					+ (videoDtailPb != null ? videoDtailPb.hashCode() : 1);
			result = result * 37 + (next_vid != null ? next_vid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<VideoDetailResponse> {

		/**
		 * 返回结果
		 */
		public Integer ret;

		public List<VideoDetailPB> videoDtailPb;

		/**
		 * 下一个视频vid
		 */
		public Long next_vid;

		public Builder() {
		}

		public Builder(VideoDetailResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			// The list goes through copyOf while ret and next_vid are assigned directly.
			this.videoDtailPb = copyOf(message.videoDtailPb);
			this.next_vid = message.next_vid;
		}

		/**
		 * 返回结果
		 */
		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder videoDtailPb(List<VideoDetailPB> videoDtailPb) {
			// Every list supplied here passes through checkForNulls, which in Wire rejects null
			// elements before they reach build().
			this.videoDtailPb = checkForNulls(videoDtailPb);
			return this;
		}

		/**
		 * 下一个视频vid
		 */
		public Builder next_vid(Long next_vid) {
			this.next_vid = next_vid;
			return this;
		}

		@Override
		public VideoDetailResponse build() {
			checkRequiredFields();
			return new VideoDetailResponse(this);
		}
	}
}
