/*
 * Immutable Wire protobuf reply holding a result code and a repeated list of
 * GlobalBroadcastMessageInfoPB entries. Construction goes through the Builder, whose build()
 * requires ret. The constructor freezes the list into an unmodifiable copy. equals and a lazily
 * cached hashCode cover both fields.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetGlobalBroadcastMessageResponse extends Message {
    private static final long serialVersionUID = 0;

    public static final Integer DEFAULT_RET = 0;
    /**
     * Empty default for readers when message_list is absent; this class never assigns it to the
     * field.
     */
    public static final List<GlobalBroadcastMessageInfoPB> DEFAULT_MESSAGE_LIST = Collections.emptyList();

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer ret;

    @ProtoField(label = Label.REPEATED, messageType = GlobalBroadcastMessageInfoPB.class, tag = 2)
    public final List<GlobalBroadcastMessageInfoPB> message_list;

    private GetGlobalBroadcastMessageResponse(Builder builder) {
        this(builder.ret, builder.message_list);
        setBuilder(builder);
    }

    public GetGlobalBroadcastMessageResponse(Integer ret, List<GlobalBroadcastMessageInfoPB> message_list) {
        this.ret = ret;
        // immutableCopyOf detaches the stored list from the caller's list, so the builder may be
        // reused after build().
        this.message_list = immutableCopyOf(message_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetGlobalBroadcastMessageResponse)) {
            return false;
        }
        GetGlobalBroadcastMessageResponse o = (GetGlobalBroadcastMessageResponse) obj;
        return equals(ret, o.ret) && equals(message_list, o.message_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Null stands in as 1, matching an empty list's hashCode. So ret 2 with no entries
            // hashes to 2*37+1 = 75.
            result = result * 37 + (message_list != null ? message_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetGlobalBroadcastMessageResponse> {

        public Integer ret;

        public List<GlobalBroadcastMessageInfoPB> message_list;

        public Builder() {
        }

        public Builder(GetGlobalBroadcastMessageResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.message_list = copyOf(message.message_list);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder message_list(List<GlobalBroadcastMessageInfoPB> message_list) {
            // A list containing a null element is rejected here rather than at build().
            this.message_list = checkForNulls(message_list);
            return this;
        }

        @Override
        public GetGlobalBroadcastMessageResponse build() {
            checkRequiredFields();
            return new GetGlobalBroadcastMessageResponse(this);
        }
    }
}
