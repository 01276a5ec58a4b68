/*
 * Wire protobuf request that rates a talk. The rater's uid, the talk_id, the rated talker_uid and
 * a score are required; the MobRequestBase header, a repeated list of INT32 comment_tags and the
 * free-text desc are optional. Values go into a Builder, and build() checks the four required
 * fields before passing the builder to the private constructor, which delegates to the public one.
 * The tag list is the one field taken through a copy, both when a message is constructed and when
 * a builder is seeded from a message. equals and hashCode cover all seven fields.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class RateTalkerRequest
        extends Message
{

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;
    /**
     * Required string, so the rating cannot be built without naming a talk.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.STRING)
    public final String talk_id;
    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.UINT64)
    public final Long talker_uid;
    /**
     * Signed INT32. No range is enforced here, so any int value passes build().
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 5, type = Message.Datatype.INT32)
    public final Integer score;
    /**
     * REPEATED keeps order and duplicates as given; this code checks neither the range nor the
     * uniqueness of the tag values.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 6, type = Message.Datatype.INT32)
    public final List<Integer> comment_tags;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String desc;
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final String DEFAULT_TALK_ID = "";
    public static final Long DEFAULT_TALKER_UID = Long.valueOf(0L);
    public static final Integer DEFAULT_SCORE = Integer.valueOf(0);
    /**
     * A shared empty list. Like the other defaults, the constructors never assign it.
     */
    public static final List<Integer> DEFAULT_COMMENT_TAGS = Collections.emptyList();
    public static final String DEFAULT_DESC = "";

    private RateTalkerRequest(RateTalkerRequest.Builder builder)
    {
        this(builder.baseinfo, builder.uid, builder.talk_id, builder.talker_uid, builder.score, builder.comment_tags, builder.desc);
        setBuilder(builder);
    }

    public RateTalkerRequest(MobRequestBase baseinfo, Long uid, String talk_id, Long talker_uid, Integer score, List<Integer> comment_tags, String desc)
    {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.talk_id = talk_id;
        this.talker_uid = talker_uid;
        this.score = score;
        // Stored through the Wire copy helper rather than as the caller's list, so later edits to
        // the caller's list do not reach this final field.
        this.comment_tags = immutableCopyOf(comment_tags);
        this.desc = desc;
    }

    public boolean equals(Object object)
    {
        if (object == this) {
            return true;
        }
        if (!(object instanceof RateTalkerRequest)) {
            return false;
        }
        RateTalkerRequest other = (RateTalkerRequest)object;
        return (equals(this.baseinfo, other.baseinfo)) && (equals(this.uid, other.uid)) && (equals(this.talk_id, other.talk_id)) && (equals(this.talker_uid, other.talker_uid)) && (equals(this.score, other.score)) && (equals(this.comment_tags, other.comment_tags)) && (equals(this.desc, other.desc));
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // Fields fold in declaration order with multiplier 37, and a null counts 0, except
            // comment_tags, which counts 1, the same as an empty list's hash. desc is added after
            // the last *37. For example, score 3 with every other field null gives ((3*37+1)*37)+0
            // = 4144.
            result = ((((((this.baseinfo != null ? this.baseinfo.hashCode() : 0) * 37 + (this.uid != null ? this.uid.hashCode() : 0)) * 37 + (this.talk_id != null ? this.talk_id.hashCode() : 0)) * 37 + (this.talker_uid != null ? this.talker_uid.hashCode() : 0)) * 37 + (this.score != null ? this.score.hashCode() : 0)) * 37 + (this.comment_tags != null ? this.comment_tags.hashCode() : 1)) * 37;
            result += (this.desc != null ? this.desc.hashCode() : 0);
            this.hashCode = result;
        }
        return this.hashCode;
    }

    public static final class Builder
            extends Message.Builder<RateTalkerRequest>
    {
        public MobRequestBase baseinfo;
        public Long uid;
        public String talk_id;
        public Long talker_uid;
        public Integer score;
        public List<Integer> comment_tags;
        public String desc;

        public Builder() {}

        public Builder(RateTalkerRequest request)
        {
            super(request);
            if (request == null) {
                return;
            }
            this.baseinfo = request.baseinfo;
            this.uid = request.uid;
            this.talk_id = request.talk_id;
            this.talker_uid = request.talker_uid;
            this.score = request.score;
            // Takes a separate copy, so the builder works on its own list rather than the
            // message's.
            this.comment_tags = RateTalkerRequest.copyOf(request.comment_tags);
            this.desc = request.desc;
        }

        public Builder baseinfo(MobRequestBase baseinfo)
        {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid)
        {
            this.uid = uid;
            return this;
        }

        public Builder talk_id(String talk_id)
        {
            this.talk_id = talk_id;
            return this;
        }

        public Builder talker_uid(Long talker_uid)
        {
            this.talker_uid = talker_uid;
            return this;
        }

        public Builder score(Integer score)
        {
            this.score = score;
            return this;
        }

        public Builder comment_tags(List<Integer> comment_tags)
        {
            // checkForNulls rejects a list with a null element at the moment it is set, before
            // build() is reached.
            this.comment_tags = checkForNulls(comment_tags);
            return this;
        }

        public Builder desc(String desc)
        {
            this.desc = desc;
            return this;
        }

        public RateTalkerRequest build()
        {
            // Fails if uid, talk_id, talker_uid or score is null; baseinfo, comment_tags and desc
            // may stay unset.
            checkRequiredFields();
            return new RateTalkerRequest(this);
        }
    }
}
