/*
 * Carries one video's detail for the current user: two required play and like flags, optional like
 * and comment totals, and nested VideoPB and UserAccountPB messages. Values enter through the
 * Builder setters, which return the builder for chaining. build() then checks that is_paly and
 * is_zan are set and hands the builder to the private constructor, which passes all six fields on.
 * equals and hashCode cover all six fields, so two messages with equal fields are interchangeable
 * as map keys.
 */
package com.braranor.pixy.app.video.proto;

import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 视频详情
 */

public final class VideoDetailPB extends Message {

	private static final long serialVersionUID = 0L;

	public static final Boolean DEFAULT_IS_PALY = false;
	public static final Boolean DEFAULT_IS_ZAN = false;
	public static final Long DEFAULT_ZANCOUNT = 0L;
	public static final Long DEFAULT_COMMENTCOUNT = 0L;

	/**
	 * 当前用户是否播放过这个视频
	 */
	@ProtoField(tag = 1, type = Datatype.BOOL, label = Label.REQUIRED)
	public final Boolean is_paly;

	/**
	 * 当前用户是否赞这个视频
	 */
	@ProtoField(tag = 2, type = Datatype.BOOL, label = Label.REQUIRED)
	public final Boolean is_zan;

	/**
	 * 总点赞数
	 */
	@ProtoField(tag = 3, type = Datatype.UINT64)
	public final Long zanCount;

	/**
	 * 总评论数
	 */
	@ProtoField(tag = 4, type = Datatype.UINT64)
	public final Long commentCount;

	@ProtoField(tag = 5)
	public final VideoPB videoPb;

	@ProtoField(tag = 6)
	public final UserAccountPB userAccountPB;

	/**
	 * setBuilder can only follow the field assignment because the delegating this(...) call must
	 * be the first statement of a Java constructor.
	 */
	private VideoDetailPB(Builder builder) {
		this(builder.is_paly, builder.is_zan, builder.zanCount,
				builder.commentCount, builder.videoPb, builder.userAccountPB);
		setBuilder(builder);
	}

	/**
	 * This public constructor does not call checkRequiredFields, so a message made here may hold
	 * null flags that build() would refuse.
	 */
	public VideoDetailPB(Boolean is_paly, Boolean is_zan, Long zanCount,
			Long commentCount, VideoPB videoPb, UserAccountPB userAccountPB) {
		this.is_paly = is_paly;
		this.is_zan = is_zan;
		this.zanCount = zanCount;
		this.commentCount = commentCount;
		this.videoPb = videoPb;
		this.userAccountPB = userAccountPB;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof VideoDetailPB))
			return false;
		VideoDetailPB other = (VideoDetailPB) obj;
		return equals(is_paly, other.is_paly) && equals(is_zan, other.is_zan)
				&& equals(zanCount, other.zanCount)
				&& equals(commentCount, other.commentCount)
				&& equals(videoPb, other.videoPb)
				&& equals(userAccountPB, other.userAccountPB);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Each field folds in as result * 37 + field hash, with null adding 0; for example,
			// is_paly false (1237) then is_zan true (1231) gives 1237 * 37 + 1231 = 47000 before
			// the counts are added.
			result = is_paly != null ? is_paly.hashCode() : 0;
			result = result * 37 + (is_zan != null ? is_zan.hashCode() : 0);
			result = result * 37 + (zanCount != null ? zanCount.hashCode() : 0);
			result = result * 37
					+ (commentCount != null ? commentCount.hashCode() : 0);
			result = result * 37 + (videoPb != null ? videoPb.hashCode() : 0);
			result = result * 37
					+ (userAccountPB != null ? userAccountPB.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<VideoDetailPB> {

		/**
		 * 当前用户是否播放过这个视频
		 */
		public Boolean is_paly;

		/**
		 * 当前用户是否赞这个视频
		 */
		public Boolean is_zan;

		/**
		 * 总点赞数
		 */
		public Long zanCount;

		/**
		 * 总评论数
		 */
		public Long commentCount;

		public VideoPB videoPb;

		public UserAccountPB userAccountPB;

		public Builder() {
		}

		/**
		 * A null message leaves every field unset, the same as the no-argument constructor.
		 */
		public Builder(VideoDetailPB message) {
			super(message);
			if (message == null)
				return;
			this.is_paly = message.is_paly;
			this.is_zan = message.is_zan;
			this.zanCount = message.zanCount;
			this.commentCount = message.commentCount;
			this.videoPb = message.videoPb;
			this.userAccountPB = message.userAccountPB;
		}

		/**
		 * 当前用户是否播放过这个视频
		 */
		public Builder is_paly(Boolean is_paly) {
			this.is_paly = is_paly;
			return this;
		}

		/**
		 * 当前用户是否赞这个视频
		 */
		public Builder is_zan(Boolean is_zan) {
			this.is_zan = is_zan;
			return this;
		}

		/**
		 * 总点赞数
		 */
		public Builder zanCount(Long zanCount) {
			this.zanCount = zanCount;
			return this;
		}

		/**
		 * 总评论数
		 */
		public Builder commentCount(Long commentCount) {
			this.commentCount = commentCount;
			return this;
		}

		public Builder videoPb(VideoPB videoPb) {
			this.videoPb = videoPb;
			return this;
		}

		public Builder userAccountPB(UserAccountPB userAccountPB) {
			this.userAccountPB = userAccountPB;
			return this;
		}

		@Override
		public VideoDetailPB build() {
			// Fails before construction when is_paly or is_zan is still null; the other four
			// fields may stay unset.
			checkRequiredFields();
			return new VideoDetailPB(this);
		}
	}
}
