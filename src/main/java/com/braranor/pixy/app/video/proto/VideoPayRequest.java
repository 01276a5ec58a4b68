/*
 * Immutable Wire protobuf request holding an optional MobRequestBase header and four required
 * fields: uid, to_uid, operate_id and vid. Builder gathers the values through chained setters.
 * build runs the required-field check, then the private constructor hands the values to the public
 * five-argument constructor. equals and hashCode cover all five fields, and the hash is cached
 * once computed.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VideoPayRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * No constructor applies these defaults, so a field that was never set is null in the built
     * message.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Long DEFAULT_TO_UID = Long.valueOf(0L);
    public static final String DEFAULT_OPERATE_ID = "";
    public static final Long DEFAULT_VID = Long.valueOf(0L);

    /**
     * baseinfo is a nested message, so its annotation needs no scalar type. It is the only
     * optional field, and equality and hashing defer to MobRequestBase's own equals and hashCode.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * uid and to_uid are UINT64 values held in a signed Long, so values above Long.MAX_VALUE
     * appear negative.
     */
    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
    public final Long to_uid;

    @ProtoField(tag = 4, type = STRING, label = REQUIRED)
    public final String operate_id;

    /**
     * Tags 5 and 6 are not declared here. Fields are identified on the wire by tag number, not by
     * declaration order, so renumbering vid would stop it decoding against peers that use tag 7.
     */
    @ProtoField(tag = 7, type = UINT64, label = REQUIRED)
    public final Long vid;

    private VideoPayRequest(VideoPayRequest.Builder builder) {
        this(builder.baseinfo, builder.uid, builder.to_uid, builder.operate_id, builder.vid);
        setBuilder(builder);
    }

    public VideoPayRequest(MobRequestBase baseinfo, Long uid, Long to_uid, String operate_id, Long vid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.to_uid = to_uid;
        this.operate_id = operate_id;
        this.vid = vid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof VideoPayRequest)) return false;
        VideoPayRequest other = (VideoPayRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(to_uid, other.to_uid)
                && equals(operate_id, other.operate_id)
                && equals(vid, other.vid);
    }

    @Override
    public int hashCode() {
        // The inherited cache uses 0 as "not computed". Example: with only uid set to 3, the
        // result goes 0, then 0*37+3 = 3, then 111, 4107 and 151959 as the three null fields each
        // add 0.
        int result = hashCode;
        if (result == 0) {
        result = baseinfo != null ? baseinfo.hashCode() : 0;
        result = result * 37 + (uid != null ? uid.hashCode() : 0);
        result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
        result = result * 37 + (operate_id != null ? operate_id.hashCode() : 0);
        result = result * 37 + (vid != null ? vid.hashCode() : 0);
        hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VideoPayRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long to_uid;
        public String operate_id;
        public Long vid;

        public Builder() {
        }

        public Builder(VideoPayRequest message) {
            super(message);
            // A null source yields an empty builder.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.to_uid = message.to_uid;
            this.operate_id = message.operate_id;
            this.vid = message.vid;
        }

        public VideoPayRequest.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public VideoPayRequest.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public VideoPayRequest.Builder to_uid(Long to_uid) {
            this.to_uid = to_uid;
            return this;
        }

        public VideoPayRequest.Builder operate_id(String operate_id) {
            this.operate_id = operate_id;
            return this;
        }

        public VideoPayRequest.Builder vid(Long vid) {
            this.vid = vid;
            return this;
        }

        @Override
        public VideoPayRequest build() {
            // Four of the five fields are REQUIRED; baseinfo may stay null and the message still
            // builds.
            checkRequiredFields();
            return new VideoPayRequest(this);
        }
    }
}
