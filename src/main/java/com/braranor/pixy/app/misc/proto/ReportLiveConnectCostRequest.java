/*
 * Immutable Wire message that reports, for a user, a server address string and a cost number. It
 * holds an optional MobRequestBase header, then a required uint64 uid, a string server_addr and a
 * uint64 cost. A caller fills the Builder and calls build(), which checks the three required
 * fields. equals and the cached hashCode both cover all four fields in tag order.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ReportLiveConnectCostRequest extends Message {

    public static final Long DEFAULT_UID = 0L;

    /**
     * Value reported for server_addr when absent; the string's format is neither parsed nor
     * checked anywhere in this class.
     */
    public static final String DEFAULT_SERVER_ADDR = "";

    public static final Long DEFAULT_COST = 0L;

    private static final long serialVersionUID = 0;

    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.UINT64, tag=2)
    public final Long uid;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.STRING, tag=3)
    public final String server_addr;

    /**
     * The unit of cost is not fixed by this class; as a UINT64 held in a signed Long, values of
     * 2^63 or more read back negative.
     */
    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.UINT64, tag=4)
    public final Long cost;

    private ReportLiveConnectCostRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.server_addr, builder.cost);
        setBuilder(builder);
    }

    public ReportLiveConnectCostRequest(MobRequestBase baseinfo, Long uid, String server_addr, Long cost) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.server_addr = server_addr;
        this.cost = cost;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ReportLiveConnectCostRequest)) {
            return false;
        }
        ReportLiveConnectCostRequest other = (ReportLiveConnectCostRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(server_addr, other.server_addr)
                && equals(cost, other.cost);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (server_addr != null ? server_addr.hashCode() : 0);
            // With baseinfo null, uid 1, server_addr "" and cost 0 the result is ((0*37 + 1)*37 +
            // 0)*37 + 0 = 1369.
            result = result * 37 + (cost != null ? cost.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ReportLiveConnectCostRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String server_addr;

        public Long cost;

        public Builder() {
        }

        public Builder(ReportLiveConnectCostRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            // The header is copied by reference along with the scalars, so the copy shares the
            // same MobRequestBase object.
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.server_addr = message.server_addr;
            this.cost = message.cost;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public ReportLiveConnectCostRequest build() {
            // Throws if uid, server_addr or cost is null; baseinfo may be left unset.
            checkRequiredFields();
            return new ReportLiveConnectCostRequest(this);
        }

        /**
         * Stores the cost unchanged; a negative Long passes through and is encoded as a large
         * unsigned number.
         */
        public Builder cost(Long cost) {
            this.cost = cost;
            return this;
        }

        public Builder server_addr(String server_addr) {
            this.server_addr = server_addr;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
