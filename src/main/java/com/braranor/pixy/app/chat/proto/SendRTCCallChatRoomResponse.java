/*
 * Protobuf message on the Wire runtime with twenty final fields: a required int32 result code plus
 * optional ICE server lists, room id, timestamps, video and voice parameters, relay candidates, a
 * key string and offer/answer strings. Callers either pass all twenty values to the public
 * constructor in declaration order, or fill a Builder and call build(). build() checks the
 * required field and then hands the builder to the private constructor. Both paths end in the
 * public constructor. equals and hashCode walk the same twenty fields in the same order, and the
 * hash is cached in the inherited hashCode field.
 */
package com.braranor.pixy.app.chat.proto;

import com.braranor.pixy.app.chatmsg.proto.IceServerPB;
import com.braranor.pixy.app.chatmsg.proto.VideoCallParameter;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SendRTCCallChatRoomResponse extends Message {
    private static final long serialVersionUID = 0L;    
	// 错误代码
	public static final Integer DEFAULT_RET = 0;


	/**
	 * Empty-list defaults for the repeated fields. The constructors and builders here never
	 * substitute any DEFAULT_ value, so an unset field is null in the built message, and code
	 * wanting the default must apply the constant itself.
	 */
	public static final List<IceServerPB> DEFAULT_ICE_SERVER = Collections.emptyList();
	public static final String DEFAULT_ROOM_ID = "";
	public static final Long DEFAULT_CREATED = 0L;
    public static final Boolean DEFAULT_CALLER = false;
	//视频输出编码的档位 
	public static final Integer DEFAULT_RESOLUTIONTYPE = 0;
	public static final String DEFAULT_PARTMACHINEMODEL = "";
	public static final Integer DEFAULT_VOICECODETYPE = 0;
	public static final Long DEFAULT_SRVTIME = 0L;
	
	
	public static final List<IceServerPB> DEFAULT_TOICE_SERVER = Collections.emptyList();
	public static final String DEFAULT_TOVERSION = "";
	public static final Integer DEFAULT_TOVOICECODETYPE = 0;
	public static final List<String> DEFAULT_RELAYSERVERCANDIDATE = Collections.emptyList();
	public static final String DEFAULT_AESKEY = "";
	public static final Long DEFAULT_RELAYRANDKEY = 0L;
	public static final Boolean DEFAULT_USEOFFER = false;

	public static final String DEFAULT_RTCOFFER = "";
	public static final String DEFAULT_RTCANSWER = "";


    /**
     * The only field labelled REQUIRED. build() checks it through checkRequiredFields, while the
     * public constructor accepts null here like any other field.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * Repeated IceServerPB messages held as a List. toice_server at tag 13 has the same shape.
     */
    @ProtoField(label = Message.Label.REPEATED, messageType = IceServerPB.class, tag = 2)
    public final List<IceServerPB> ice_server;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String room_id;

    /**
     * Tag 4 is assigned to no field in this class. Protobuf identifies fields by tag number, not
     * by declaration order, so renumbering an existing field breaks compatibility with already
     * encoded data, and a new field needs an unused number.
     */
    @ProtoField(tag = 5, type = Message.Datatype.UINT64)
    public final Long created;

    @ProtoField(tag = 6, type = Message.Datatype.BOOL)
    public final Boolean caller;

	//视频输出编码的档位 
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer resolutiontype;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String partmachinemodel;

    @ProtoField(tag = 9)
    public final VideoCallParameter videoparameter;

    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public final Integer voicecodetype;

    /**
     * srvtime, created and relayrandkey are uint64 on the wire but held in a signed Long, so
     * values above Long.MAX_VALUE read as negative in Java.
     */
    @ProtoField(tag = 11, type = Message.Datatype.UINT64)
    public final Long srvtime;
    

    /**
     * Tags 12 to 15 repeat the types of videoparameter, ice_server and voicecodetype for a second,
     * to-prefixed set of values. toversion has no unprefixed counterpart in this class.
     */
    @ProtoField(tag = 12)
    public final VideoCallParameter tovideoparameter;

    @ProtoField(label = Message.Label.REPEATED, messageType = IceServerPB.class, tag = 13)
    public final List<IceServerPB> toice_server;

    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public final String toversion;

    @ProtoField(tag = 15, type = Message.Datatype.INT32)
    public final Integer tovoicecodetype;

    /**
     * Repeated string field. As with the two IceServerPB lists, equals and hashCode compare it
     * through List equality, which depends on element order.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 16, type = Message.Datatype.STRING)
    public final List<String> relayservercandidate;

    @ProtoField(tag = 17, type = Message.Datatype.STRING)
    public final String aeskey;

    @ProtoField(tag = 18, type = Message.Datatype.UINT64)
    public final Long relayrandkey;
	
    @ProtoField(tag = 19, type = Message.Datatype.BOOL)
    public final Boolean useoffer;


    @ProtoField(tag = 20, type = Message.Datatype.STRING)
    public final String rtcoffer;

    @ProtoField(tag = 21, type = Message.Datatype.STRING)
    public final String rtcanswer;

	
	

	/**
	 * Reached only from Builder.build(). The argument order must match the public constructor's
	 * parameter list. Several neighbouring parameters share a type (String, Integer, Long,
	 * VideoCallParameter), so a swapped pair would still compile and silently move values between
	 * fields.
	 */
	private SendRTCCallChatRoomResponse(Builder builder) {
		this(builder.ret, builder.ice_server, builder.room_id, builder.created, builder.caller, 
				builder.resolutiontype, builder.partmachinemodel, builder.videoparameter, 
				builder.voicecodetype, builder.srvtime, builder.tovideoparameter, 
				builder.toice_server, builder.toversion, builder.tovoicecodetype, 
				builder.relayservercandidate, builder.aeskey, builder.relayrandkey, 
				builder.useoffer, builder.rtcoffer, builder.rtcanswer);
		setBuilder(builder);
	}

	public SendRTCCallChatRoomResponse(Integer ret, 
			List<IceServerPB> ice_server, String room_id, Long created, Boolean caller,
			Integer resolutiontype, String partmachinemodel, VideoCallParameter videoparameter, 
			Integer voicecodetype, Long srvtime, VideoCallParameter tovideoparameter, 
			List<IceServerPB> toice_server, String toversion, Integer tovoicecodetype, 
			List<String> relayservercandidate, String aeskey, Long relayrandkey, 
			Boolean useoffer, String rtcoffer, String rtcanswer) {
		this.ret = ret;
		// Only the three list fields go through immutableCopyOf. The other seventeen fields,
		// including both VideoCallParameter messages, keep the reference passed in.
		this.ice_server = immutableCopyOf(ice_server);
		this.room_id = room_id;
		this.created = created;
        this.caller = caller;
		this.resolutiontype = resolutiontype;
		this.partmachinemodel = partmachinemodel;
		this.videoparameter = videoparameter;
		this.voicecodetype = voicecodetype;
		this.srvtime = srvtime;
		
		this.tovideoparameter = tovideoparameter;
		this.toice_server = immutableCopyOf(toice_server);
		this.toversion = toversion;
		this.tovoicecodetype = tovoicecodetype;
		this.relayservercandidate = immutableCopyOf(relayservercandidate);
		this.aeskey = aeskey;
		this.relayrandkey = relayrandkey;
		this.useoffer = useoffer;
		this.rtcoffer = rtcoffer;
		this.rtcanswer = rtcanswer;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof SendRTCCallChatRoomResponse))
			return false;
		SendRTCCallChatRoomResponse o = (SendRTCCallChatRoomResponse) other;
		// Compares field by field with the static two-argument equals from Message and stops at
		// the first mismatch. A field added to the class must be added both here and in hashCode,
		// or equal messages could hash differently or unequal ones compare equal.
		return equals(ret, o.ret) && equals(ice_server, o.ice_server) && equals(room_id, o.room_id)
				&& equals(created, o.created)
                && equals(caller, o.caller)
				&& equals(resolutiontype, o.resolutiontype)
				&& equals(partmachinemodel, o.partmachinemodel)
				&& equals(videoparameter, o.videoparameter)
				&& equals(voicecodetype, o.voicecodetype)
                && equals(srvtime, o.srvtime) && equals(tovideoparameter, o.tovideoparameter)
				&& equals(toice_server, o.toice_server)
				&& equals(toversion, o.toversion)
                && equals(tovoicecodetype, o.tovoicecodetype) && equals(relayservercandidate, o.relayservercandidate)
				&& equals(aeskey, o.aeskey)
				&& equals(relayrandkey, o.relayrandkey)
                && equals(useoffer, o.useoffer)
				&& equals(rtcoffer, o.rtcoffer)
				&& equals(rtcanswer, o.rtcanswer);
	}

	@Override
	public int hashCode() {
		// Zero in the cached hashCode means not yet computed. The fold below runs on the first
		// call and its result is stored, and a message whose fold happens to yield 0 is recomputed
		// on every call.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// A null list contributes 1 where a null scalar contributes 0. With ret = 0 and
			// everything else null, the fold goes 0, then 0*37 + 1 = 1, then 1*37 + 0 = 37, then
			// 1369. Repeated multiplication by 37 soon exceeds the int range and wraps around,
			// which does not matter here because only consistency with equals is needed.
			result = result * 37 + (ice_server != null ? ice_server.hashCode() : 1);
			result = result * 37 + (room_id != null ? room_id.hashCode() : 0);
			result = result * 37 + (created != null ? created.hashCode() : 0);
            result = result * 37 + (caller != null ? caller.hashCode() : 0);
			result = result * 37 + (resolutiontype != null ? resolutiontype.hashCode() : 0);
			result = result * 37 + (partmachinemodel != null ? partmachinemodel.hashCode() : 0);
			result = result * 37 + (videoparameter != null ? videoparameter.hashCode() : 0);
			result = result * 37 + (voicecodetype != null ? voicecodetype.hashCode() : 0);	
			result = result * 37 + (srvtime != null ? srvtime.hashCode() : 0);
			result = result * 37 + (tovideoparameter != null ? tovideoparameter.hashCode() : 0);
			result = result * 37 + (toice_server != null ? toice_server.hashCode() : 1);
			result = result * 37 + (toversion != null ? toversion.hashCode() : 0);
			result = result * 37 + (tovoicecodetype != null ? tovoicecodetype.hashCode() : 0);
			result = result * 37 + (relayservercandidate != null ? relayservercandidate.hashCode() : 1);
			result = result * 37 + (aeskey != null ? aeskey.hashCode() : 0);
			result = result * 37 + (relayrandkey != null ? relayrandkey.hashCode() : 0);
			result = result * 37 + (useoffer != null ? useoffer.hashCode() : 0);
			result = result * 37 + (rtcoffer != null ? rtcoffer.hashCode() : 0);
			result = result * 37 + (rtcanswer != null ? rtcanswer.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * Mutable builder with public fields. Values can be assigned directly or through the chained
	 * setters, each of which returns this so calls can be strung together before build().
	 */
	public static final class Builder extends Message.Builder<SendRTCCallChatRoomResponse> {

		public Integer ret;
		public List<IceServerPB> ice_server;
		public String room_id;
		public Long created;
        public Boolean caller;
		public Integer resolutiontype;
		public String partmachinemodel;
		public VideoCallParameter videoparameter;
		public Integer voicecodetype;
		public Long srvtime;
		
		
		public VideoCallParameter tovideoparameter;
		public List<IceServerPB> toice_server;
		
		public String toversion;
		public Integer tovoicecodetype;

		
		public List<String> relayservercandidate;
		public String aeskey;
		public Long relayrandkey;
		public Boolean useoffer;
		public String rtcoffer;
		public String rtcanswer;
		
		
		public Builder() {
		}

		/**
		 * Seeds a builder from an existing message for editing. With a null message only
		 * super(message) runs and every field stays null. Lists pass through copyOf, while message
		 * and scalar fields are assigned directly from the original.
		 */
		public Builder(SendRTCCallChatRoomResponse message) {
			super(message);
			if (message == null)
				return;
			ret = message.ret;
			ice_server = copyOf(message.ice_server);
			room_id = message.room_id;
			created = message.created;
            caller = message.caller;
			resolutiontype = message.resolutiontype;
			partmachinemodel = message.partmachinemodel;
			videoparameter = message.videoparameter;
			voicecodetype = message.voicecodetype;
			srvtime = message.srvtime;
			
			
			tovideoparameter = message.tovideoparameter;
			toice_server = copyOf(message.toice_server);
			toversion = message.toversion;
			tovoicecodetype = message.tovoicecodetype;
			
			relayservercandidate = copyOf(message.relayservercandidate);
			aeskey = message.aeskey;
			relayrandkey = message.relayrandkey;
			useoffer = message.useoffer;
			rtcoffer = message.rtcoffer;
			rtcanswer = message.rtcanswer;
			
		}

		@Override
		public SendRTCCallChatRoomResponse build() {
			// checkRequiredFields runs before construction so that ret, the sole REQUIRED field,
			// is checked. No other field is validated at this point.
			checkRequiredFields();
			return new SendRTCCallChatRoomResponse(this);
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		/**
		 * List setters pass the argument through checkForNulls before storing it. The scalar
		 * setters instead store their argument unchanged, null included.
		 */
		public Builder ice_server(List<IceServerPB> ice_server) {
			this.ice_server = checkForNulls(ice_server);
			return this;
		}

		public Builder room_id(String room_id) {
			this.room_id = room_id;
			return this;
		}

		public Builder created(Long created) {
			this.created = created;
			return this;
		}

        public Builder caller(Boolean caller) {
            this.caller = caller;
            return this;

        }

		public Builder resolutiontype(Integer resolutiontype) {
			this.resolutiontype = resolutiontype;
			return this;
		}

		public Builder partmachinemodel(String partmachinemodel) {
			this.partmachinemodel = partmachinemodel;
			return this;
		}

		public Builder videoparameter(VideoCallParameter videoparameter) {
			this.videoparameter = videoparameter;
			return this;
		}

		public Builder voicecodetype(Integer voicecodetype) {
			this.voicecodetype = voicecodetype;
			return this;
		}

		public Builder srvtime(Long srvtime) {
			this.srvtime = srvtime;
			return this;
		}

		public Builder tovideoparameter(VideoCallParameter tovideoparameter) {
			this.tovideoparameter = tovideoparameter;
			return this;
		}

		/**
		 * Same checkForNulls handling as ice_server, for the second IceServerPB list.
		 */
		public Builder toice_server(List<IceServerPB> toice_server) {
			this.toice_server = checkForNulls(toice_server);
			return this;
		}
		
		public Builder toversion(String toversion) {
			this.toversion = toversion;
			return this;
		}

		public Builder tovoicecodetype(Integer tovoicecodetype) {
			this.tovoicecodetype = tovoicecodetype;
			return this;
		}

		/**
		 * Handled like the IceServerPB list setters. Assigning the public field directly skips
		 * checkForNulls.
		 */
		public Builder relayservercandidate(List<String> relayservercandidate) {
			this.relayservercandidate = checkForNulls(relayservercandidate);
			return this;
		}
		
		public Builder aeskey(String aeskey) {
			this.aeskey = aeskey;
			return this;
		}
		
		public Builder relayrandkey(Long relayrandkey) {
			this.relayrandkey = relayrandkey;
			return this;
		}

		public Builder useoffer(Boolean useoffer) {
			this.useoffer = useoffer;
			return this;
		}
		
		public Builder rtcoffer(String rtcoffer) {
			this.rtcoffer = rtcoffer;
			return this;
		}

		public Builder rtcanswer(String rtcanswer) {
			this.rtcanswer = rtcanswer;
			return this;
		}
		
	}
}
