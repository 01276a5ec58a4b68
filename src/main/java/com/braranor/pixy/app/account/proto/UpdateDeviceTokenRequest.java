/*
 * Assembles the Wire request that registers a device token for a user: required uid, device_token
 * and device_type, optional app_type, osversion and tokentype, plus an optional MobRequestBase.
 * Values pass through the chained Builder setters, build() checks the three REQUIRED fields, and
 * the private constructor hands them to the seven-argument public constructor that fills the final
 * fields. equals and hashCode both cover all seven fields in declaration order, which keeps the
 * two consistent.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateDeviceTokenRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * These defaults are not applied by either constructor; an unset optional field such as
     * osversion stays null in the message.
     */
    public static final String DEFAULT_DEVICE_TOKEN = "";
    public static final Integer DEFAULT_DEVICE_TYPE = 0;
    public static final Integer DEFAULT_APP_TYPE = 0;
    public static final String DEFAULT_OSVERSION = "";
    public static final Integer DEFAULT_TOKENTYPE = 0;

    /**
     * * mob request base info
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * * user identify
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * * device token
     */
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String device_token;

    /**
     * * device type
     */
    @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer device_type;

    /**
     * * app type
     */
    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer app_type;

    /**
     * * os version
     */
    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String osversion;

    /**
     * * token type
     */
    @ProtoField(tag = 7, type = Datatype.INT32)
    public final Integer tokentype;

    private UpdateDeviceTokenRequest(Builder builder) {
        // Argument order must match the public constructor's parameter list; the three Integer
        // fields and the two String fields can be swapped among themselves without a compile
        // error.
        this(builder.baseinfo, builder.uid, builder.device_token, builder.device_type,
                builder.app_type, builder.osversion, builder.tokentype);
        setBuilder(builder);
    }

    public UpdateDeviceTokenRequest(MobRequestBase baseinfo, Long uid, String device_token,
            Integer device_type, Integer app_type, String osversion, Integer tokentype) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.device_token = device_token;
        this.device_type = device_type;
        this.app_type = app_type;
        this.osversion = osversion;
        this.tokentype = tokentype;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof UpdateDeviceTokenRequest))
            return false;
        UpdateDeviceTokenRequest o = (UpdateDeviceTokenRequest) obj;
        // Optional fields count too: a request with app_type null differs from one with app_type
        // 0, even though 0 is the declared default.
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid)
                && equals(device_token, o.device_token) && equals(device_type, o.device_type)
                && equals(app_type, o.app_type) && equals(osversion, o.osversion)
                && equals(tokentype, o.tokentype);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Seven steps of result*37 plus a field hash, starting from baseinfo; e.g. with every
        // field null except uid 1 and device_type 2, the steps give 0, 1, 37, 37*37+2 = 1371, then
        // 50727, 1876899 and 69445263.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (device_token != null ? device_token.hashCode() : 0);
            result = result * 37 + (device_type != null ? device_type.hashCode() : 0);
            result = result * 37 + (app_type != null ? app_type.hashCode() : 0);
            result = result * 37 + (osversion != null ? osversion.hashCode() : 0);
            result = result * 37 + (tokentype != null ? tokentype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * The public fields can be set directly as well as through the setters; build() reads them the
     * same way either way.
     */
    public static final class Builder extends Message.Builder<UpdateDeviceTokenRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String device_token;

        public Integer device_type;

        public Integer app_type;

        public String osversion;

        public Integer tokentype;

        public Builder() {
        }

        public Builder(UpdateDeviceTokenRequest message) {
            super(message);
            // A null message returns before copying, leaving all seven fields null.
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.device_token = message.device_token;
            this.device_type = message.device_type;
            this.app_type = message.app_type;
            this.osversion = message.osversion;
            this.tokentype = message.tokentype;
        }

        /**
         * * mob request base info
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * * user identify
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * * device token
         */
        public Builder device_token(String device_token) {
            this.device_token = device_token;
            return this;
        }

        /**
         * * device type
         */
        public Builder device_type(Integer device_type) {
            this.device_type = device_type;
            return this;
        }

        /**
         * * app type
         */
        public Builder app_type(Integer app_type) {
            // The app_type, osversion and tokentype setters may be skipped entirely; only uid,
            // device_token and device_type are checked by build().
            this.app_type = app_type;
            return this;
        }

        /**
         * * os version
         */
        public Builder osversion(String osversion) {
            this.osversion = osversion;
            return this;
        }

        /**
         * * token type
         */
        public Builder tokentype(Integer tokentype) {
            this.tokentype = tokentype;
            return this;
        }

        @Override
        public UpdateDeviceTokenRequest build() {
            // Throws if uid, device_token or device_type is null; the optional fields and baseinfo
            // are not checked.
            checkRequiredFields();
            return new UpdateDeviceTokenRequest(this);
        }
    }
}
