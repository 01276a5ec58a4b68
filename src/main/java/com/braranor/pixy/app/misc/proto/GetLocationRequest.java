/*
 * Wire protobuf request that asks for a location. It bundles the shared MobRequestBase header, a
 * required user id, optional latitude and longitude, and an optional language string. The Builder
 * is filled either field by field or from an existing request. build() verifies that the required
 * uid is set and then calls the private constructor, which delegates to the public all-fields
 * constructor. equals and the cached hashCode cover all five fields in declaration order.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetLocationRequest extends Message {

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    /**
     * None of the DEFAULT_ values are applied by the constructors; an unset field stays null.
     * Callers reading an absent coordinate must fall back to these values themselves.
     */
    public static final Double DEFAULT_LATITUDE = Double.valueOf(0.0d);
    public static final Double DEFAULT_LONGITUDE = Double.valueOf(0.0d);
    public static final String DEFAULT_LANGUAGE = "";

    private static final long serialVersionUID = 0L;

    /**
     * The field has no label, so it is optional and may be null. Its message type comes from the
     * field's declared class.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * A protobuf uint64 held in a signed Java Long. Ids above Long.MAX_VALUE therefore read as
     * negative numbers.
     */
    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    /**
     * Tags 3 and 4 are plain optional doubles. The constructor checks no range, so any value,
     * including NaN, is stored unchanged.
     */
    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public final Double latitude;

    @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
    public final Double longitude;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String language;

    private GetLocationRequest(GetLocationRequest.Builder builder) {
        this(builder.baseinfo, builder.uid, builder.latitude, builder.longitude, builder.language);
        // setBuilder runs only after every final field has been assigned through this(...).
        setBuilder(builder);
    }

    public GetLocationRequest(MobRequestBase baseinfo, Long uid, Double latitude, Double longitude, String language) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.language = language;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetLocationRequest)) return false;
        GetLocationRequest o = (GetLocationRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(latitude, o.latitude)
                && equals(longitude, o.longitude)
                && equals(language, o.language);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash chains each field as result*37 + field hash, with null counting as 0. If
            // every field is null the result is 0, which is never cached, so it is recomputed on
            // each call.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            result = result * 37 + (language != null ? language.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetLocationRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Double latitude;
        public Double longitude;
        public String language;

        public Builder() {
        }

        public Builder(GetLocationRequest message) {
            super(message);
            // A null source leaves an empty builder, after the base class has been given the null.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.latitude = message.latitude;
            this.longitude = message.longitude;
            this.language = message.language;
        }

        public GetLocationRequest.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public GetLocationRequest.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public GetLocationRequest.Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public GetLocationRequest.Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public GetLocationRequest.Builder language(String language) {
            this.language = language;
            return this;
        }

        @Override
        public GetLocationRequest build() {
            // Of the five fields only uid is marked REQUIRED, so it is the only one this check can
            // reject.
            checkRequiredFields();
            return new GetLocationRequest(this);
        }
    }

}
