/*
 * Immutable Wire protobuf message carrying seven per-user counters, tags 1 to 7: two follow
 * counts, two balances and three cumulative totals. Builder collects values through chainable
 * setters in any order. build() hands the builder to the private constructor, which delegates to
 * the seven-argument public constructor and then calls setBuilder. No field is required, so any
 * subset of counters may be null. equals compares all seven null-safely, and hashCode folds them
 * in declaration order and caches the result.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UserStatPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are never substituted by the constructors. A null counter and an explicit
     * zero therefore compare unequal in equals, so a reader must map null to these values itself.
     */
    public static final Integer DEFAULT_FOLLOWING_COUNT = 0;
    public static final Integer DEFAULT_FOLLOWER_COUNT = 0;
    public static final Long DEFAULT_STAR_AMOUNT = 0L;
    public static final Long DEFAULT_DIAMOND_AMOUNT = 0L;
    /**
     * The three UINT64 totals (tags 5 to 7) are held in signed Long values, so a count above
     * Long.MAX_VALUE reads as negative in Java. star_amount and diamond_amount are INT64 and are
     * signed on the wire as well.
     */
    public static final Long DEFAULT_TRANSFER_OUT_DIAMOND_SUM = 0L;
    public static final Long DEFAULT_TRANSFER_IN_STAR_SUM = 0L;
    public static final Long DEFAULT_VIDEO_COUNT = 0L;

    /**
     * 关注数量
     */
    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer following_count;

    /**
     * 粉丝数量
     */
    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer follower_count;

    /**
     * 星数量
     */
    @ProtoField(tag = 3, type = Datatype.INT64)
    public final Long star_amount;

    /**
     * 钻石数量
     */
    @ProtoField(tag = 4, type = Datatype.INT64)
    public final Long diamond_amount;

    /**
     * 累计送出的钻石数量
     */
    @ProtoField(tag = 5, type = Datatype.UINT64)
    public final Long transfer_out_diamond_sum;

    /**
     * 累计接收的星数量
     */
    @ProtoField(tag = 6, type = Datatype.UINT64)
    public final Long transfer_in_star_sum;

    /**
     * 视频数量
     */
    @ProtoField(tag = 7, type = Datatype.UINT64)
    public final Long video_count;

    private UserStatPB(Builder b) {
        // The argument order must match the public constructor: following, follower, star,
        // diamond, out-total, in-total, video. Swapping two Long arguments still compiles but
        // silently stores counters in the wrong fields.
        this(b.following_count, b.follower_count, b.star_amount, b.diamond_amount, b.transfer_out_diamond_sum, b.transfer_in_star_sum, b.video_count);
        setBuilder(b);
    }

    public UserStatPB(Integer following_count, Integer follower_count, Long star_amount, Long diamond_amount, Long transfer_out_diamond_sum, Long transfer_in_star_sum, Long video_count) {
        this.following_count = following_count;
        this.follower_count = follower_count;
        this.star_amount = star_amount;
        this.diamond_amount = diamond_amount;
        this.transfer_out_diamond_sum = transfer_out_diamond_sum;
        this.transfer_in_star_sum = transfer_in_star_sum;
        this.video_count = video_count;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserStatPB)) return false;
        final UserStatPB result = (UserStatPB) o;
        return equals(following_count, result.following_count)
                && equals(follower_count, result.follower_count)
                && equals(star_amount, result.star_amount)
                && equals(diamond_amount, result.diamond_amount)
                && equals(transfer_out_diamond_sum, result.transfer_out_diamond_sum)
                && equals(transfer_in_star_sum, result.transfer_in_star_sum)
                && equals(video_count, result.video_count);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A hash of 0 is not cached, so a message whose fields are all null recomputes the hash on
        // each call.
        if (result == 0) {
            // The int arithmetic wraps silently. Example: with following_count 1 and the rest
            // null, six multiplications by 37 give 37^6 = 2565726409, which wraps to -1729240887.
            result = following_count != null ? following_count.hashCode() : 0;
            result = result * 37 + (follower_count != null ? follower_count.hashCode() : 0);
            result = result * 37 + (star_amount != null ? star_amount.hashCode() : 0);
            result = result * 37 + (diamond_amount != null ? diamond_amount.hashCode() : 0);
            result = result * 37 + (transfer_out_diamond_sum != null ? transfer_out_diamond_sum.hashCode() : 0);
            result = result * 37 + (transfer_in_star_sum != null ? transfer_in_star_sum.hashCode() : 0);
            result = result * 37 + (video_count != null ? video_count.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UserStatPB> {

        public Integer following_count;
        public Integer follower_count;
        public Long star_amount;
        public Long diamond_amount;
        public Long transfer_out_diamond_sum;
        public Long transfer_in_star_sum;
        public Long video_count;

        public Builder() {
        }

        /**
         * A null message gives an empty builder. Otherwise the field references are copied, so new
         * Builder(stat).video_count(n).build() produces a new message and leaves stat unchanged.
         */
        public Builder(UserStatPB message) {
            super(message);
            if (message == null) return;
            this.following_count = message.following_count;
            this.follower_count = message.follower_count;
            this.star_amount = message.star_amount;
            this.diamond_amount = message.diamond_amount;
            this.transfer_out_diamond_sum = message.transfer_out_diamond_sum;
            this.transfer_in_star_sum = message.transfer_in_star_sum;
            this.video_count = message.video_count;
        }

        @Override
        public UserStatPB build() {
            // There is no checkRequiredFields call, because none of the seven fields is REQUIRED.
            // A builder with nothing set yields a message whose fields are all null.
            return new UserStatPB(this);
        }

        /**
         * 钻石数量
         */
        public Builder diamond_amount(Long diamond_amount) {
            // Each setter returns this so calls can be chained. Passing null clears the counter
            // again.
            this.diamond_amount = diamond_amount;
            return this;
        }

        /**
         * 粉丝数量
         */
        public Builder follower_count(Integer follower_count) {
            this.follower_count = follower_count;
            return this;
        }

        /**
         * 关注数量
         */
        public Builder following_count(Integer following_count) {
            this.following_count = following_count;
            return this;
        }

        /**
         * 星数量
         */
        public Builder star_amount(Long star_amount) {
            this.star_amount = star_amount;
            return this;
        }

        /**
         * 累计接收的星数量
         */
        public Builder transfer_in_star_sum(Long transfer_in_star_sum) {
            this.transfer_in_star_sum = transfer_in_star_sum;
            return this;
        }

        /**
         * 累计送出的钻石数量
         */
        public Builder transfer_out_diamond_sum(Long transfer_out_diamond_sum) {
            this.transfer_out_diamond_sum = transfer_out_diamond_sum;
            return this;
        }

        /**
         * 视频数量
         */
        public Builder video_count(Long video_count) {
            this.video_count = video_count;
            return this;
        }
    }

}
