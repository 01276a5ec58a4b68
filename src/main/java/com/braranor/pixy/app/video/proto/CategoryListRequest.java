/*
 * Wire request with an optional MobRequestBase header and a required unsigned uid. It has the same
 * shape as BrokerageFirmListRequset, but it is a separate type, and its instanceof test keeps the
 * two from ever comparing equal. Builder fills the fields, and build rejects a missing uid before
 * calling the private constructor.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CategoryListRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Required only at Builder.build. The public constructor accepts null.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    public CategoryListRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private CategoryListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        // Lets the Message base take over builder-held state once the fields are assigned.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof CategoryListRequest)) {
            return false;
        } else {
            CategoryListRequest that = (CategoryListRequest) obj;
            return equals(baseinfo, that.baseinfo)
                    && equals(uid, that.uid);
        }
    }

    @Override
    public int hashCode() {
        // Cached after the first nonzero result. Example: baseinfo null and uid 3L gives 0 * 37 +
        // 3 = 3.
        int result = hashCode;
        if (result == 0) {
            result = (baseinfo != null ? baseinfo.hashCode() : 0);
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CategoryListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(CategoryListRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            baseinfo = message.baseinfo;
            uid = message.uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public CategoryListRequest build() {
            // Stops the build while uid is null. baseinfo may be left unset.
            checkRequiredFields();
            return new CategoryListRequest(this);
        }
    }
}
