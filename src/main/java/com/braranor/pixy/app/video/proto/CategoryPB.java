/*
 * Wire message for one category: an optional INT32 id under tag 2 and an optional name under tag
 * 3. Builder.build applies no required-field check, so any mix of null fields gives a valid
 * message. equals and hashCode use cid, then cname.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CategoryPB extends Message {

    public static final Integer DEFAULT_CID    = 0;
    public static final String  DEFAULT_CNAME    = "";

    private static final long serialVersionUID = 0L;

    /**
     * Tags 2 and 3 are what the encoded data carries, so they must stay as they are for any peer
     * reading the same schema.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer cid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String cname;

    public CategoryPB(Integer cid, String cname) {
        this.cid = cid;
        this.cname = cname;
    }

    private CategoryPB(Builder builder) {
        this(builder.cid, builder.cname);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof CategoryPB)) {
            return false;
        } else {
            CategoryPB that = (CategoryPB) obj;
            return equals(cid, that.cid)
                    && equals(cname, that.cname);
        }
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (cid != null ? cid.hashCode() : 0);
            // Example: cid 4 and cname "" gives 4 * 37 + 0 = 148. The result is cached unless it
            // comes out as 0.
            result = result * 37 + (cname != null ? cname.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CategoryPB> {

        public Integer cid;
        public String cname;

        public Builder() {
            super();
        }

        public Builder(CategoryPB message) {
            super(message);
            if (message == null) {
                return;
            }
            cid = message.cid;
            cname = message.cname;
        }

        public Builder cid(Integer cid) {
            this.cid = cid;
            return this;
        }

        public Builder cname(String cname) {
            this.cname = cname;
            return this;
        }

        @Override
        public CategoryPB build() {
            // No field is REQUIRED, so there is nothing to check before construction.
            return new CategoryPB(this);
        }
    }

}
