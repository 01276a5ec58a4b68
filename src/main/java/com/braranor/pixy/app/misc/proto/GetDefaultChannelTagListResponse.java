/*
 * Immutable Wire protobuf message that carries an INT32 result code and a list of string tags. A
 * nested Builder gathers the values, either through its fluent setters or copied from an existing
 * message. build() checks the REQUIRED ret field and then hands the builder to the private
 * constructor. Equality covers both fields, and the hash is computed once and cached in the
 * inherited hashCode field.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetDefaultChannelTagListResponse extends Message {

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    /**
     * This is the empty-list default for tag_list. The constructors never apply it, so readers of
     * an absent list must substitute it themselves.
     */
    public static final List<String> DEFAULT_TAG_LIST = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, label = Message.Label.REPEATED, type = Message.Datatype.STRING)
    public final List<String> tag_list;

    private GetDefaultChannelTagListResponse(GetDefaultChannelTagListResponse.Builder builder) {
        this(builder.ret, builder.tag_list);
        // setBuilder has to come after this(...), because Java requires the delegating constructor
        // call to be the first statement.
        setBuilder(builder);
    }

    public GetDefaultChannelTagListResponse(Integer ret, List<String> tag_list) {
        this.ret = ret;
        // The list passes through immutableCopyOf instead of being stored as given, whereas ret is
        // kept by reference.
        this.tag_list = immutableCopyOf(tag_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetDefaultChannelTagListResponse)) return false;
        GetDefaultChannelTagListResponse o = (GetDefaultChannelTagListResponse) obj;
        return equals(ret, o.ret)
                && equals(tag_list, o.tag_list);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 counts as not yet computed. The fields are final, so a computed hash
        // stays valid.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list adds 1, and so does an empty list (its List.hashCode is 1). So ret=0
            // with no tags gives 0*37+1 = 1 in both cases.
            result = result * 37 + (tag_list != null ? tag_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetDefaultChannelTagListResponse> {

        public Integer ret;
        public List<String> tag_list;

        public Builder() {
        }

        public Builder(GetDefaultChannelTagListResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // The list is passed through copyOf, while ret is assigned directly.
            this.tag_list = copyOf(message.tag_list);
        }

        public GetDefaultChannelTagListResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public GetDefaultChannelTagListResponse.Builder tag_list(List<String> tag_list) {
            // Incoming lists go through checkForNulls before being stored.
            this.tag_list = checkForNulls(tag_list);
            return this;
        }

        @Override
        public GetDefaultChannelTagListResponse build() {
            checkRequiredFields();
            return new GetDefaultChannelTagListResponse(this);
        }
    }

}
