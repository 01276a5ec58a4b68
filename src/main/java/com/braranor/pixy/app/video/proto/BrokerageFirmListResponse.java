/*
 * Wire response message holding a required INT32 ret and a repeated list of BrokerageFirmPB
 * entries. Builder gathers ret and the list, and build checks the required field. The private
 * constructor then stores ret and what immutableCopyOf returns for the list. equals and hashCode
 * cover ret first, then the list.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class BrokerageFirmListResponse extends Message {

    public static final  Integer                 DEFAULT_RET      = 0;
    /**
     * Empty-list default for the repeated field. The constructors here do not apply it.
     */
    public static final List<BrokerageFirmPB>    DEFAULT_BROKERAGEFIRMPB = Collections.emptyList();
    private static final long                    serialVersionUID = 0L;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * A REPEATED field is written as one entry per element, in list order, and each element is
     * encoded as a BrokerageFirmPB message.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 2, messageType = BrokerageFirmPB.class)
    public final List<BrokerageFirmPB> brokerageFirmPB;

    public BrokerageFirmListResponse(Integer ret, List<BrokerageFirmPB> brokerageFirmPB) {
        this.ret = ret;
        // The stored list is whatever immutableCopyOf returns for the argument, not the argument
        // itself.
        this.brokerageFirmPB = immutableCopyOf(brokerageFirmPB);
    }

    private BrokerageFirmListResponse(Builder builder) {
        this(builder.ret, builder.brokerageFirmPB);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof BrokerageFirmListResponse)) {
            return false;
        } else {
            BrokerageFirmListResponse that = (BrokerageFirmListResponse) obj;
            return equals(ret, that.ret)
                    && equals(brokerageFirmPB, that.brokerageFirmPB);
        }
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (ret != null ? ret.hashCode() : 0);
            // A null list adds 1 rather than 0. Example: ret 0 with a null list gives 0 * 37 + 1 =
            // 1, which is nonzero and so gets cached.
            result = result * 37 + (brokerageFirmPB != null ? brokerageFirmPB.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BrokerageFirmListResponse> {

        public  Integer                ret;
        public List<BrokerageFirmPB> brokerageFirmPB;


        public Builder() {
        }

        public Builder(BrokerageFirmListResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            ret = message.ret;
            brokerageFirmPB = copyOf(message.brokerageFirmPB);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder brokerageFirmPB(List<BrokerageFirmPB> brokerageFirmPB) {
            // Passes the list through Wire's checkForNulls, which screens it for null elements,
            // before storing the result.
            this.brokerageFirmPB = checkForNulls(brokerageFirmPB);
            return this;
        }

        @Override
        public BrokerageFirmListResponse build() {
            // Fails while ret is null. The list is REPEATED rather than REQUIRED, so leaving it
            // unset does not fail the check.
            checkRequiredFields();
            return new BrokerageFirmListResponse(this);
        }
    }
}
