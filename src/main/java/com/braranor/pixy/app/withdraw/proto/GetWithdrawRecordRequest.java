/*
 * Wire protobuf request carrying an optional baseinfo plus required UINT64 uid, page_index and
 * page_size. The nested Builder gathers the four values. build() refuses the message if any of the
 * three required ones is null, then passes the builder to the private constructor. equals and
 * hashCode compare and mix all four fields in declaration order, and a nonzero hash is cached in
 * the inherited field.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetWithdrawRecordRequest extends Message {

    private static final long serialVersionUID = 0l;

    public static final Long DEFAULT_UID = 0L;

    /**
     * Both paging defaults are zero and the constructors do not apply them; nothing in this class
     * checks page_size against zero or puts bounds on page_index.
     */
    public static final Long DEFAULT_PAGE_INDEX = 0L;

    public static final Long DEFAULT_PAGE_SIZE = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(type = Datatype.UINT64, label = Label.REQUIRED, tag = 2)
    public final Long uid;

    /**
     * UINT64 on the wire but held in a signed Long, so a negative Java value is encoded as a huge
     * unsigned one.
     */
    @ProtoField(type = Datatype.UINT64, label = Label.REQUIRED, tag = 3)
    public final Long page_index;

    @ProtoField(type = Datatype.UINT64, label = Label.REQUIRED, tag = 4)
    public final Long page_size;

    private GetWithdrawRecordRequest(Builder builder) {
        // Argument order matters: uid, page_index and page_size are all Long, so swapping any two
        // still compiles but stores the values in the wrong fields.
        this(builder.baseinfo, builder.uid, builder.page_index, builder.page_size);
        setBuilder(builder);
    }

    public GetWithdrawRecordRequest(MobRequestBase baseinfo, Long uid, Long page_index, Long page_size) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetWithdrawRecordRequest)) return false;
        GetWithdrawRecordRequest o = (GetWithdrawRecordRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(page_index, o.page_index)
                && equals(page_size, o.page_size);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 1, page_index 0 and page_size 20 gives
            // ((0*37+1)*37+0)*37+20 = 1389, which is then cached.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (page_index != null ? page_index.hashCode() : 0);
            result = result * 37 + (page_size != null ? page_size.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetWithdrawRecordRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long page_index;

        public Long page_size;

        public Builder() {
        }

        /**
         * Copies all four values, so a caller can change only page_index and call build() again to
         * get a request for another page.
         */
        public Builder(GetWithdrawRecordRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.page_index = message.page_index;
            this.page_size = message.page_size;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder page_index(Long page_index) {
            this.page_index = page_index;
            return this;
        }

        public Builder page_size(Long page_size) {
            this.page_size = page_size;
            return this;
        }

        @Override
        public GetWithdrawRecordRequest build() {
            // Throws when uid, page_index or page_size is null; baseinfo may be absent.
            checkRequiredFields();
            return new GetWithdrawRecordRequest(this);
        }
    }

}
