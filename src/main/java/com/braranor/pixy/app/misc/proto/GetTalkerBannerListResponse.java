/*
 * Immutable Wire message for a reply holding a required int32 ret code and a repeated list of
 * BannerPB entries. The constructor stores an unmodifiable copy of the list, while the Builder
 * keeps its own mutable list. Editing a builder after build() therefore never changes a message
 * that was already built.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetTalkerBannerListResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    /**
     * Shared empty list that stands for the value when no banners were sent.
     */
    public static final List<BannerPB> DEFAULT_BANNER_LIST = Collections.emptyList();

    private static final long serialVersionUID = 0;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=1)
    public final Integer ret;

    @ProtoField(label=Message.Label.REPEATED, messageType=BannerPB.class, tag=2)
    public final List<BannerPB> banner_list;

    private GetTalkerBannerListResponse(Builder builder) {
        this(builder.ret, builder.banner_list);
        setBuilder(builder);
    }

    public GetTalkerBannerListResponse(Integer ret, List<BannerPB> banner_list) {
        this.ret = ret;
        this.banner_list = immutableCopyOf(banner_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetTalkerBannerListResponse)) {
            return false;
        }
        GetTalkerBannerListResponse other = (GetTalkerBannerListResponse) obj;
        return equals(ret, other.ret)
                && equals(banner_list, other.banner_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list adds 1 rather than 0, and an empty list's own hashCode is also 1, so
            // null and empty hash alike: with ret 0 and no banners the result is 0*37 + 1 = 1.
            result = result * 37 + (banner_list != null ? banner_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetTalkerBannerListResponse> {

        public Integer ret;

        public List<BannerPB> banner_list;

        public Builder() {
        }

        public Builder(GetTalkerBannerListResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            // copyOf gives the builder a list of its own, so adding to it leaves the source
            // message's unmodifiable list untouched.
            this.banner_list = copyOf(message.banner_list);
        }

        public Builder banner_list(List<BannerPB> banner_list) {
            // checkForNulls rejects a list that contains a null element, so every entry that
            // reaches the message is a real BannerPB.
            this.banner_list = checkForNulls(banner_list);
            return this;
        }

        @Override
        public GetTalkerBannerListResponse build() {
            // Only ret is required; a builder that never set banner_list still builds.
            checkRequiredFields();
            return new GetTalkerBannerListResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
    }

}
