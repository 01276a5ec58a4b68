/*
 * Defines a Wire protocol-buffer message of thirty-four tagged fields, with only action_type
 * required. Values are gathered in the nested Builder, either by chained setters or by copying an
 * existing message. build() then checks the required field, and the private constructor forwards
 * every builder field to the public positional constructor. That constructor passes the two
 * repeated fields through immutableCopyOf and assigns the rest directly. equals compares all
 * thirty-four fields, and hashCode folds them in the same order, caching the result in the
 * hashCode field inherited from Message.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class IMChatRTCItemPB extends Message {
    /**
     * Fallback values for readers of the message. Nothing in this class applies them: a field the
     * builder never set stays null in the built message, so code that reads a field must
     * substitute the matching DEFAULT_ constant itself.
     */
    public static final Integer DEFAULT_ACTION_TYPE = 0;
    public static final String DEFAULT_AESKEY = "";
    public static final String DEFAULT_AUDIORELAYSRV = "";
    public static final Long DEFAULT_BEGIN_TIME = 0L;
    public static final Boolean DEFAULT_BROADBANDNET = Boolean.FALSE;
    public static final Boolean DEFAULT_CALLER = Boolean.FALSE;
    public static final Integer DEFAULT_CALLPRICE = 0;
    public static final String DEFAULT_CANDIDATEPAIR = "";
    public static final Long DEFAULT_CLOSED_TIME = 0L;
    public static final Long DEFAULT_CONNECTED_TIME = 0L;
    public static final Long DEFAULT_CREATED = 0L;
    public static final Boolean DEFAULT_DISABLEP2P = Boolean.FALSE;
    public static final Integer DEFAULT_DURATION = 0;
    public static final Boolean DEFAULT_ENABLEFEC = Boolean.FALSE;
    public static final Boolean DEFAULT_ENABLENACK = Boolean.FALSE;
    /**
     * Collections.emptyList() is a shared immutable list, so a caller that uses this default as a
     * starting point must copy it before adding elements.
     */
    public static final List<IceServerPB> DEFAULT_ICE_SERVER = Collections.emptyList();
    public static final String DEFAULT_ICEPWD = "";
    public static final String DEFAULT_INLINE = "";
    public static final String DEFAULT_MACHINEMODEL = "";
    /**
     * This is the only Boolean default here that is TRUE, so treating an absent normalhangup like
     * the other absent flags would reverse its meaning.
     */
    public static final Boolean DEFAULT_NORMALHANGUP = Boolean.TRUE;
    public static final Float DEFAULT_PACKETLOSSRATE = Float.valueOf(0.0f);
    public static final Long DEFAULT_RELAYRANDKEY = 0L;
    public static final List<String> DEFAULT_RELAYSERVERCANDIDATE = Collections.emptyList();
    public static final Integer DEFAULT_RESOLUTIONTYPE = 0;
    public static final String DEFAULT_ROOM_ID = "";
    public static final Integer DEFAULT_RTC_TYPE = 0;
    public static final String DEFAULT_RTCANSWER = "";
    public static final String DEFAULT_RTCOFFER = "";
    public static final String DEFAULT_RTC_MSG = "";
    public static final Boolean DEFAULT_USEOFFER = Boolean.FALSE;
    public static final String DEFAULT_VIDEORELAYSRV = "";
    public static final Integer DEFAULT_VOICECODETYPE = 0;
    /**
     * Fixed serialization version for the Serializable Message base class. Serialized instances
     * stay readable only while this value and the field layout agree.
     */
    private static final long serialVersionUID = 0;
    /**
     * Each tag number identifies a field in the encoded bytes, and the declaration order here does
     * not follow it. Renumbering or reusing a tag breaks decoding of messages that were already
     * encoded. Adding a field needs a new unused tag; 35 is the next free one.
     */
    @ProtoField(type = Datatype.STRING, tag = 21)
    public final String aeskey;
    @ProtoField(tag = 25)
    public final WebRtcAudioParameter audioparameter;
    @ProtoField(type = Datatype.STRING, tag = 30)
    public final String audiorelaysrv;
    /**
     * UINT64 values are held in a signed Long, so an encoded value above Long.MAX_VALUE reads back
     * as negative. The same holds for the other UINT64 fields: closed_time, connected_time,
     * created and relayrandkey.
     */
    @ProtoField(type = Datatype.UINT64, tag = 10)
    public final Long begin_time;
    @ProtoField(type = Datatype.BOOL, tag = 12)
    public final Boolean broadbandnet;
    @ProtoField(type = Datatype.BOOL, tag = 8)
    public final Boolean caller;
    @ProtoField(tag = 34, type = Datatype.INT32)
    public final Integer callPrice;
    @ProtoField(type = Datatype.STRING, tag = 17)
    public final String candidatepair;
    @ProtoField(type = Datatype.UINT64, tag = 11)
    public final Long closed_time;
    @ProtoField(type = Datatype.UINT64, tag = 9)
    public final Long connected_time;
    @ProtoField(type = Datatype.UINT64, tag = 7)
    public final Long created;
    @ProtoField(tag = 24, type = Datatype.BOOL)
    public final Boolean disablep2p;
    @ProtoField(type = Datatype.INT32, tag = 5)
    public final Integer duration;
    @ProtoField(tag = 32, type = Datatype.BOOL)
    public final Boolean enableFec;
    @ProtoField(tag = 33, type = Datatype.BOOL)
    public final Boolean enableNack;
    /**
     * A repeated nested-message field. Its element type comes from messageType, because the
     * generic List type is erased at runtime.
     */
    @ProtoField(label = Label.REPEATED, messageType = IceServerPB.class, tag = 3)
    public final List<IceServerPB> ice_server;
    @ProtoField(type = Datatype.STRING, tag = 28)
    public final String icePwd;
    @ProtoField(type = Datatype.STRING, tag = 29)
    public final String inline;
    @ProtoField(type = Datatype.BOOL, tag = 26)
    public final Boolean normalhangup;
    /**
     * Encoded as a 32-bit float. Equality in equals and hashCode goes through Float.equals, which
     * treats NaN as equal to NaN and 0.0f as different from -0.0f.
     */
    @ProtoField(tag = 27, type = Datatype.FLOAT)
    public final Float packetLossRate;
    @ProtoField(type = Datatype.STRING, tag = 13)
    public final String machinemodel;
    @ProtoField(type = Datatype.UINT64, tag = 22)
    public final Long relayrandkey;
    /**
     * A repeated string field. Like ice_server, it hashes to 1 rather than 0 when null, as the
     * hashCode comment below explains.
     */
    @ProtoField(type = Datatype.STRING, label = Label.REPEATED, tag = 20)
    public final List<String> relayservercandidate;
    @ProtoField(type = Datatype.INT32, tag = 14)
    public final Integer resolutiontype;
    @ProtoField(type = Datatype.STRING, tag = 4)
    public final String room_id;
    @ProtoField(type = Datatype.INT32, tag = 2)
    public final Integer rtc_type;
    @ProtoField(type = Datatype.STRING, tag = 19)
    public final String rtcanswer;
    @ProtoField(type = Datatype.STRING, tag = 18)
    public final String rtcoffer;
    @ProtoField(type = Datatype.STRING, tag = 6)
    public final String rtc_msg;
    @ProtoField(type = Datatype.BOOL, tag = 23)
    public final Boolean useoffer;
    @ProtoField(tag = 15)
    public final VideoCallParameter videoparameter;
    @ProtoField(type = Datatype.STRING, tag = 31)
    public final String videorelaysrv;
    @ProtoField(tag = 16, type = Datatype.INT32)
    public final Integer voicecodetype;
    /**
     * The only field marked REQUIRED. Builder.build() refuses to construct a message while it is
     * null, so every built instance carries an action_type.
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer action_type;

    /**
     * Mutable staging area for a message. Its fields are public and may be assigned directly or
     * through the chained setters; nothing is validated until build().
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<IMChatRTCItemPB> {
        /**
         * Each builder field starts as null, meaning "not set". It is copied as-is into the
         * message, so an unset field arrives as null rather than as its DEFAULT_ value.
         */
        public Integer action_type;
        public String aeskey;
        public String audiorelaysrv;
        public Long begin_time;
        public Boolean broadbandnet;
        public Boolean caller;
        public Integer callPrice;
        public String candidatepair;
        public Long closed_time;
        public Long connected_time;
        public Long created;
        public Boolean disablep2p;
        public Integer duration;
        public Boolean enableFec;
        public Boolean enableNack;
        public List<IceServerPB> ice_server;
        public String icePwd;
        public String inline;
        public Boolean normalhangup;
        public Float packetLossRate;
        public String machinemodel;
        public WebRtcAudioParameter audioparameter;
        public Long relayrandkey;
        public List<String> relayservercandidate;
        public Integer resolutiontype;
        public String room_id;
        public Integer rtc_type;
        public String rtcanswer;
        public String rtcoffer;
        public String rtc_msg;
        public Boolean useoffer;
        public VideoCallParameter videoparameter;
        public String videorelaysrv;
        public Integer voicecodetype;

        /**
         * Starts with every field null. build() on this builder fails until action_type is given.
         */
        public Builder() {
        }

        /**
         * Seeds the builder from an existing message, for example to change one field of an
         * otherwise identical message. A null argument yields the same state as the empty
         * constructor.
         */
        public Builder(IMChatRTCItemPB imChatRTCItemPB) {
            super(imChatRTCItemPB);
            if (imChatRTCItemPB != null) {
                this.action_type = imChatRTCItemPB.action_type;
                this.rtc_type = imChatRTCItemPB.rtc_type;
                // copyOf gives the builder its own list, so adding to this builder's ice_server or
                // relayservercandidate does not reach into the source message.
                this.ice_server = IMChatRTCItemPB.copyOf(imChatRTCItemPB.ice_server);
                this.room_id = imChatRTCItemPB.room_id;
                this.duration = imChatRTCItemPB.duration;
                this.rtc_msg = imChatRTCItemPB.rtc_msg;
                this.created = imChatRTCItemPB.created;
                this.caller = imChatRTCItemPB.caller;
                this.connected_time = imChatRTCItemPB.connected_time;
                this.begin_time = imChatRTCItemPB.begin_time;
                this.closed_time = imChatRTCItemPB.closed_time;
                this.broadbandnet = imChatRTCItemPB.broadbandnet;
                this.machinemodel = imChatRTCItemPB.machinemodel;
                this.resolutiontype = imChatRTCItemPB.resolutiontype;
                // Nested message values are assigned directly, so the builder and the source
                // message refer to the same videoparameter and audioparameter objects.
                this.videoparameter = imChatRTCItemPB.videoparameter;
                this.voicecodetype = imChatRTCItemPB.voicecodetype;
                this.candidatepair = imChatRTCItemPB.candidatepair;
                this.rtcoffer = imChatRTCItemPB.rtcoffer;
                this.rtcanswer = imChatRTCItemPB.rtcanswer;
                this.relayservercandidate = IMChatRTCItemPB.copyOf(imChatRTCItemPB.relayservercandidate);
                this.aeskey = imChatRTCItemPB.aeskey;
                this.relayrandkey = imChatRTCItemPB.relayrandkey;
                this.useoffer = imChatRTCItemPB.useoffer;
                this.disablep2p = imChatRTCItemPB.disablep2p;
                this.audioparameter = imChatRTCItemPB.audioparameter;
                this.normalhangup = imChatRTCItemPB.normalhangup;
                this.packetLossRate = imChatRTCItemPB.packetLossRate;
                this.icePwd = imChatRTCItemPB.icePwd;
                this.inline = imChatRTCItemPB.inline;
                this.audiorelaysrv = imChatRTCItemPB.audiorelaysrv;
                this.videorelaysrv = imChatRTCItemPB.videorelaysrv;
                this.enableFec = imChatRTCItemPB.enableFec;
                this.enableNack = imChatRTCItemPB.enableNack;
                this.callPrice = imChatRTCItemPB.callPrice;
            }
        }

        /**
         * Like every setter here, this returns the same builder so that calls can be chained, for
         * example new Builder().action_type(1).rtc_type(2).build().
         */
        public Builder action_type(Integer action_type) {
            this.action_type = action_type;
            return this;
        }

        public Builder aeskey(String aeskey) {
            this.aeskey = aeskey;
            return this;
        }

        public Builder audioparameter(WebRtcAudioParameter audioparameter) {
            this.audioparameter = audioparameter;
            return this;
        }

        public Builder audiorelaysrv(String audiorelaysrv) {
            this.audiorelaysrv = audiorelaysrv;
            return this;
        }

        public Builder begin_time(Long begin_time) {
            this.begin_time = begin_time;
            return this;
        }

        public Builder broadbandnet(Boolean broadbandnet) {
            this.broadbandnet = broadbandnet;
            return this;
        }

        @Override
        public IMChatRTCItemPB build() {
            // Throws instead of returning a message if a REQUIRED field, here only action_type, is
            // still null. Because of this check, build() never yields a message without
            // action_type.
            checkRequiredFields();
            return new IMChatRTCItemPB(this);
        }

        public Builder callPrice(Integer callPrice) {
            this.callPrice = callPrice;
            return this;
        }

        public Builder caller(Boolean caller) {
            this.caller = caller;
            return this;
        }

        public Builder candidatepair(String candidatepair) {
            this.candidatepair = candidatepair;
            return this;
        }

        public Builder closed_time(Long closed_time) {
            this.closed_time = closed_time;
            return this;
        }

        public Builder connected_time(Long connected_time) {
            this.connected_time = connected_time;
            return this;
        }

        public Builder created(Long created) {
            this.created = created;
            return this;
        }

        public Builder disablep2p(Boolean disablep2p) {
            this.disablep2p = disablep2p;
            return this;
        }

        public Builder duration(Integer duration) {
            this.duration = duration;
            return this;
        }

        public Builder enableFec(Boolean enableFec) {
            this.enableFec = enableFec;
            return this;
        }

        public Builder enableNack(Boolean enableNack) {
            this.enableNack = enableNack;
            return this;
        }

        public Builder icePwd(String icePwd) {
            this.icePwd = icePwd;
            return this;
        }

        public Builder ice_server(List<IceServerPB> list) {
            // checkForNulls rejects a list that contains a null element, so a bad entry fails here
            // at the setter rather than later during encoding. The list itself is stored as given
            // until build() copies it.
            this.ice_server = checkForNulls(list);
            return this;
        }

        public Builder inline(String inline) {
            this.inline = inline;
            return this;
        }

        public Builder normalhangup(Boolean normalhangup) {
            this.normalhangup = normalhangup;
            return this;
        }

        public Builder packetLossRate(Float packetLossRate) {
            this.packetLossRate = packetLossRate;
            return this;
        }

        public Builder machinemodel(String machinemodel) {
            this.machinemodel = machinemodel;
            return this;
        }

        public Builder relayrandkey(Long relayrandkey) {
            this.relayrandkey = relayrandkey;
            return this;
        }

        public Builder relayservercandidate(List<String> list) {
            // Same element check as ice_server. A list such as ["a", null] is refused at this
            // point.
            this.relayservercandidate = checkForNulls(list);
            return this;
        }

        public Builder resolutiontype(Integer resolutiontype) {
            this.resolutiontype = resolutiontype;
            return this;
        }

        public Builder room_id(String room_id) {
            this.room_id = room_id;
            return this;
        }

        public Builder rtc_type(Integer rtc_type) {
            this.rtc_type = rtc_type;
            return this;
        }

        public Builder rtcanswer(String rtcanswer) {
            this.rtcanswer = rtcanswer;
            return this;
        }

        public Builder rtcoffer(String rtcoffer) {
            this.rtcoffer = rtcoffer;
            return this;
        }

        public Builder rtc_msg(String rtc_msg) {
            this.rtc_msg = rtc_msg;
            return this;
        }

        public Builder useoffer(Boolean useoffer) {
            this.useoffer = useoffer;
            return this;
        }

        public Builder videoparameter(VideoCallParameter videoparameter) {
            this.videoparameter = videoparameter;
            return this;
        }

        public Builder videorelaysrv(String videorelaysrv) {
            this.videorelaysrv = videorelaysrv;
            return this;
        }

        public Builder voicecodetype(Integer voicecodetype) {
            this.voicecodetype = voicecodetype;
            return this;
        }
    }

    /**
     * Used only by build(), after the required-field check has passed.
     */
    private IMChatRTCItemPB(Builder builder) {
        // The arguments are positional and must follow the public constructor's parameter order,
        // which differs from the field declaration order. Many neighbouring parameters share a
        // type, such as connected_time, begin_time and closed_time, so swapping two of them still
        // compiles and silently stores values in the wrong fields.
        this(builder.action_type, builder.rtc_type, builder.ice_server, builder.room_id, builder.duration, builder.rtc_msg, builder.created, builder.caller, builder.connected_time, builder.begin_time, builder.closed_time, builder.broadbandnet, builder.machinemodel, builder.resolutiontype, builder.videoparameter, builder.voicecodetype, builder.candidatepair, builder.rtcoffer, builder.rtcanswer, builder.relayservercandidate, builder.aeskey, builder.relayrandkey, builder.useoffer, builder.disablep2p, builder.audioparameter, builder.normalhangup, builder.packetLossRate, builder.icePwd, builder.inline, builder.audiorelaysrv, builder.videorelaysrv, builder.enableFec, builder.enableNack, builder.callPrice);
        // Runs after all fields are set, so the base Message is given the builder only once this
        // message is fully populated.
        setBuilder(builder);
    }

    /**
     * Direct construction that bypasses the builder and its required-field check, so a null
     * action_type is accepted here. The parameter order is the one the private constructor relies
     * on.
     */
    public IMChatRTCItemPB(Integer action_type, Integer rtc_type, List<IceServerPB> iceServers, String room_id, Integer duration, String rtc_msg, Long created, Boolean caller, Long connected_time, Long begin_time, Long closed_time, Boolean broadbandnet, String machinemodel, Integer resolutiontype, VideoCallParameter videoparameter, Integer voicecodetype, String candidatepair, String rtcoffer, String rtcanswer, List<String> relayServerCandidates, String aeskey, Long relayrandkey, Boolean useoffer, Boolean disablep2p, WebRtcAudioParameter audioparameter, Boolean normalhangup, Float packetLossRate, String icePwd, String inline, String audiorelaysrv, String videorelaysrv, Boolean enableFec, Boolean enableNack, Integer callPrice) {
        this.action_type = action_type;
        this.rtc_type = rtc_type;
        // The two list parameters go through immutableCopyOf, the Wire helper for repeated fields,
        // so this message does not keep the caller's list object. Every other argument is stored
        // as given.
        this.ice_server = immutableCopyOf(iceServers);
        this.room_id = room_id;
        this.duration = duration;
        this.rtc_msg = rtc_msg;
        this.created = created;
        this.caller = caller;
        this.connected_time = connected_time;
        this.begin_time = begin_time;
        this.closed_time = closed_time;
        this.broadbandnet = broadbandnet;
        this.machinemodel = machinemodel;
        this.resolutiontype = resolutiontype;
        this.videoparameter = videoparameter;
        this.voicecodetype = voicecodetype;
        this.candidatepair = candidatepair;
        this.rtcoffer = rtcoffer;
        this.rtcanswer = rtcanswer;
        this.relayservercandidate = immutableCopyOf(relayServerCandidates);
        this.aeskey = aeskey;
        this.relayrandkey = relayrandkey;
        this.useoffer = useoffer;
        this.disablep2p = disablep2p;
        this.audioparameter = audioparameter;
        this.normalhangup = normalhangup;
        this.packetLossRate = packetLossRate;
        this.icePwd = icePwd;
        this.inline = inline;
        this.audiorelaysrv = audiorelaysrv;
        this.videorelaysrv = videorelaysrv;
        this.enableFec = enableFec;
        this.enableNack = enableNack;
        this.callPrice = callPrice;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut: a message always equals itself without comparing thirty-four fields.
        if (obj == this) {
            return true;
        }
        // instanceof also returns false for null, so equals(null) is false.
        if (!(obj instanceof IMChatRTCItemPB)) {
            return false;
        }
        IMChatRTCItemPB other = (IMChatRTCItemPB) obj;
        // By De Morgan, this is true only when every field pair is equal. The || chain stops at
        // the first pair that differs. Message's static equals helper compares two nulls as equal
        // and a null against a non-null as different. If a field is added, it must appear here and
        // in hashCode alike, or two messages that differ only in that field would compare equal.
        return !(!equals(this.action_type, other.action_type) || !equals(this.rtc_type, other.rtc_type) || !equals(this.ice_server, other.ice_server) || !equals(this.room_id, other.room_id) || !equals(this.duration, other.duration) || !equals(this.rtc_msg, other.rtc_msg) || !equals(this.created, other.created) || !equals(this.caller, other.caller) || !equals(this.connected_time, other.connected_time) || !equals(this.begin_time, other.begin_time) || !equals(this.closed_time, other.closed_time) || !equals(this.broadbandnet, other.broadbandnet) || !equals(this.machinemodel, other.machinemodel) || !equals(this.resolutiontype, other.resolutiontype) || !equals(this.videoparameter, other.videoparameter) || !equals(this.voicecodetype, other.voicecodetype) || !equals(this.candidatepair, other.candidatepair) || !equals(this.rtcoffer, other.rtcoffer) || !equals(this.rtcanswer, other.rtcanswer) || !equals(this.relayservercandidate, other.relayservercandidate) || !equals(this.aeskey, other.aeskey) || !equals(this.relayrandkey, other.relayrandkey) || !equals(this.useoffer, other.useoffer) || !equals(this.disablep2p, other.disablep2p) || !equals(this.audioparameter, other.audioparameter) || !equals(this.normalhangup, other.normalhangup) || !equals(this.packetLossRate, other.packetLossRate) || !equals(this.icePwd, other.icePwd) || !equals(this.inline, other.inline) || !equals(this.audiorelaysrv, other.audiorelaysrv) || !equals(this.videorelaysrv, other.videorelaysrv) || !equals(this.enableFec, other.enableFec) || !equals(this.enableNack, other.enableNack) || !equals(this.callPrice, other.callPrice));
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, which is 0 until the first
        // computation. Because the fields are final, the cached value stays valid.
        int result = this.hashCode;
        // A message whose computed hash is really 0 is recomputed on every call, since 0 also
        // means "not computed yet". The result is still correct, only not cached.
        if (result != 0) {
            return result;
        }
        int fieldHash;
        if (this.action_type != null) {
            fieldHash = this.action_type.hashCode();
        } else {
            fieldHash = 0;
        }
        // The fold starts from action_type's hash, and each later field multiplies the running
        // total by 37 before adding its own hash. Overflow wraps silently in int arithmetic, which
        // is acceptable for a hash. Field order matters: swapping two fields changes the hash
        // values, though equal messages still hash equally.
        result = fieldHash;
        if (this.rtc_type != null) {
            fieldHash = this.rtc_type.hashCode();
        } else {
            fieldHash = 0;
        }
        // Example: with action_type 1 and rtc_type 2, result is 1 * 37 + 2 = 39. If ice_server is
        // null, the next step gives 39 * 37 + 1 = 1444.
        result = result * 37 + fieldHash;
        // repeated fields hash to 1 when absent
        if (this.ice_server != null) {
            fieldHash = this.ice_server.hashCode();
        } else {
            fieldHash = 1;
        }
        result = result * 37 + fieldHash;
        if (this.room_id != null) {
            fieldHash = this.room_id.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.duration != null) {
            fieldHash = this.duration.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.rtc_msg != null) {
            fieldHash = this.rtc_msg.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.created != null) {
            fieldHash = this.created.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.caller != null) {
            fieldHash = this.caller.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.connected_time != null) {
            fieldHash = this.connected_time.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.begin_time != null) {
            fieldHash = this.begin_time.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.closed_time != null) {
            fieldHash = this.closed_time.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.broadbandnet != null) {
            fieldHash = this.broadbandnet.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.machinemodel != null) {
            fieldHash = this.machinemodel.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.resolutiontype != null) {
            fieldHash = this.resolutiontype.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.videoparameter != null) {
            fieldHash = this.videoparameter.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.voicecodetype != null) {
            fieldHash = this.voicecodetype.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.candidatepair != null) {
            fieldHash = this.candidatepair.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.rtcoffer != null) {
            fieldHash = this.rtcoffer.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.rtcanswer != null) {
            fieldHash = this.rtcanswer.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.relayservercandidate != null) {
            fieldHash = this.relayservercandidate.hashCode();
        } else {
            fieldHash = 1;
        }
        result = result * 37 + fieldHash;
        if (this.aeskey != null) {
            fieldHash = this.aeskey.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.relayrandkey != null) {
            fieldHash = this.relayrandkey.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.useoffer != null) {
            fieldHash = this.useoffer.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.disablep2p != null) {
            fieldHash = this.disablep2p.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.audioparameter != null) {
            fieldHash = this.audioparameter.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.normalhangup != null) {
            fieldHash = this.normalhangup.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.packetLossRate != null) {
            fieldHash = this.packetLossRate.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.icePwd != null) {
            fieldHash = this.icePwd.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.inline != null) {
            fieldHash = this.inline.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.audiorelaysrv != null) {
            fieldHash = this.audiorelaysrv.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.videorelaysrv != null) {
            fieldHash = this.videorelaysrv.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.enableFec != null) {
            fieldHash = this.enableFec.hashCode();
        } else {
            fieldHash = 0;
        }
        result = result * 37 + fieldHash;
        if (this.enableNack != null) {
            fieldHash = this.enableNack.hashCode();
        } else {
            fieldHash = 0;
        }
        // Folds in the last two fields, enableNack and callPrice, in one expression. It is
        // equivalent to two separate steps: with a running total r, it yields (r * 37 +
        // enableNack's hash) * 37 + callPrice's hash, where a null callPrice counts as 0.
        result = (result * 37 + fieldHash) * 37 + (this.callPrice != null ? this.callPrice.hashCode() : 0);
        // Stores the result so later calls return it at once, except when the result is 0.
        this.hashCode = result;
        return result;
    }
}
