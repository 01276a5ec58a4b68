/*
 * Wire protobuf message with an optional nested MobRequestBase, a required UINT64 uid, and four
 * optional fields: the signed INT32 tagId and filterGender, the string filterLang and the UINT64
 * lastUid. It is made through the all-fields constructor or through a Builder whose build runs the
 * required-field check, in which only uid is required, before the private constructor assigns
 * every field and hands over the builder. equals compares all six fields, and hashCode folds them
 * with a multiplier of 37 into the inherited cache field.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetOnlineTalkerListRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These are defaults for the fields of the same name, but the constructors never substitute
     * them, so a field left null in the builder stays null here and a reader must pick the default
     * itself.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_TAGID = 0;
    public static final Integer DEFAULT_FILTERGENDER = 0;
    public static final String DEFAULT_FILTERLANG = "";
    public static final Long DEFAULT_LASTUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer tagId;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer filterGender;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String filterLang;

    /**
     * lastUid is UINT64 held in a signed Long, so values of 2^63 and above read as negative in
     * Java; its default is 0.
     */
    @ProtoField(tag = 6, type = Datatype.UINT64)
    public final Long lastUid;

    private GetOnlineTalkerListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.tagId, builder.filterGender, builder.filterLang, builder.lastUid);
        setBuilder(builder);
    }

    public GetOnlineTalkerListRequest(MobRequestBase baseinfo, Long uid, Integer tagId, Integer filterGender, String filterLang, Long lastUid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.tagId = tagId;
        this.filterGender = filterGender;
        this.filterLang = filterLang;
        this.lastUid = lastUid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetOnlineTalkerListRequest)) {
            return false;
        }
        GetOnlineTalkerListRequest o = (GetOnlineTalkerListRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(tagId, o.tagId)
                && equals(filterGender, o.filterGender)
                && equals(filterLang, o.filterLang)
                && equals(lastUid, o.lastUid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Each step computes result*37 plus the field's hash. For example, baseinfo null and
            // uid 3 give 3, then tagId 2 gives 3*37+2 = 113, before the remaining fields are
            // folded in.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (tagId != null ? tagId.hashCode() : 0);
            result = result * 37 + (filterGender != null ? filterGender.hashCode() : 0);
            result = result * 37 + (filterLang != null ? filterLang.hashCode() : 0);
            result = result * 37 + (lastUid != null ? lastUid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetOnlineTalkerListRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Integer tagId;

        public Integer filterGender;

        public String filterLang;

        public Long lastUid;

        public Builder() {
        }

        /**
         * All six fields are taken by reference, and none is a list, so no copyOf is needed here;
         * a null message leaves the builder empty.
         */
        public Builder(GetOnlineTalkerListRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.tagId = message.tagId;
            this.filterGender = message.filterGender;
            this.filterLang = message.filterLang;
            this.lastUid = message.lastUid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder tagId(Integer tagId) {
            this.tagId = tagId;
            return this;
        }

        public Builder filterGender(Integer filterGender) {
            this.filterGender = filterGender;
            return this;
        }

        public Builder filterLang(String filterLang) {
            this.filterLang = filterLang;
            return this;
        }

        public Builder lastUid(Long lastUid) {
            this.lastUid = lastUid;
            return this;
        }

        @Override
        public GetOnlineTalkerListRequest build() {
            // Only uid is labelled REQUIRED, so a builder with nothing but uid set passes this
            // check.
            checkRequiredFields();
            return new GetOnlineTalkerListRequest(this);
        }
    }
}
