/*
 * Wire request carrying an optional MobRequestBase header, required unsigned uid and vid, and an
 * optional INT32 page number. Builder collects all four, and build fails unless both uid and vid
 * are set. equals and hashCode walk the fields in tag order.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CommentListRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_VID = 0L;
    /**
     * Default for page. An unset page stays null, so readers must supply this 0 themselves.
     */
    public static final Integer DEFAULT_PAGE = 0;
    
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;
    
    /**
     * Both uid and vid are REQUIRED, but only Builder.build enforces it.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long vid;
    
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer page;

    /**
     * Accepts null for every field, the required ones included, because no check runs here.
     */
    public CommentListRequest(MobRequestBase baseinfo, Long uid , Long vid , Integer page) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.vid = vid;
        this.page = page;
    }

    private CommentListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid , builder.vid , builder.page);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof CommentListRequest)) {
            return false;
        } else {
            CommentListRequest that = (CommentListRequest) obj;
            return equals(baseinfo, that.baseinfo)
                    && equals(uid, that.uid)
                    && equals(vid, that.vid)
                    && equals(page, that.page);
        }
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The four fields combine as ((baseinfo * 37 + uid) * 37 + vid) * 37 + page, with 0
            // for each null. Example: baseinfo null, uid 1L, vid 2L and page null gives 0, then 1,
            // then 39, then 1443.
            result = (baseinfo != null ? baseinfo.hashCode() : 0);
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (vid != null ? vid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CommentListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long vid;
        public Integer page;

        public Builder() {
        }

        /**
         * Takes all four values from message. A null message leaves them all null.
         */
        public Builder(CommentListRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            baseinfo = message.baseinfo;
            uid = message.uid;
            vid = message.vid;
            page = message.page;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }
        
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
        
        public Builder vid(Long vid) {
            this.vid = vid;
            return this;
        }
        
        public Builder page(Integer page) {
            this.page = page;
            return this;
        }

        @Override
        public CommentListRequest build() {
            // Fails if uid or vid is null. baseinfo and page may stay unset.
            checkRequiredFields();
            return new CommentListRequest(this);
        }
    }
}
