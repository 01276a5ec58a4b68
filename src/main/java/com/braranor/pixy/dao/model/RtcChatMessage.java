/*
 * Holds the state of one voice or video call message and saves part of it as a JSON blob. Setters
 * fill the fields while a call is set up. encodeBlob writes the chosen fields into the inherited
 * blobdata bytes, and decodeBlob reads them back, using defaults for absent keys. ICE servers and
 * relay candidates live in a separate RtcBlobHolder outside the JSON. Fields not among the JSON
 * keys, such as aeskey, signkey, candidatepair and the call timestamps, exist only in memory.
 */
package com.braranor.pixy.dao.model;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.biz.rtc.RtcBlobHolder;
import com.braranor.pixy.biz.rtc.RtcEngine2.RTCMediaConfig;

import java.util.List;

import org.json.JSONObject;

public class RtcChatMessage extends MessageModel {
	private static final long serialVersionUID = 6264738214361606326L;
	/**
	 * setIsRtc picks between TYPE_RTC and TYPE_AGORA for voipcalltype. TYPE_VOICE and TYPE_VIDEO
	 * reuse the values 0 and 1, so a bare number does not show which pair it belongs to.
	 */
	public static final int TYPE_RTC = 0;
	public static final int TYPE_AGORA = 1;
	public static final int TYPE_VOICE = 0;
	public static final int TYPE_VIDEO = 1;

	private String candidatepair;			// 临时的候选通道
	private String aeskey;					// 当前呼叫使用的加密key
	private String signkey;
	private int actiontype;
	private int rtcType;
	private int voipcalltype;
	private boolean invalid;			//呼叫消息无效
	@SuppressWarnings("unused")
	private boolean disableP2P = false; 				// p2p disable
	private String vendorkey;
	private String rtcMsg;

	/**
	 * Starts true and is not part of the JSON blob, so decodeBlob never changes it.
	 */
	private boolean normalhangup = true;		//是否正是通话，异常断开

	/**
	 * -1 means no duration yet. A decoded blob without a duration key gives 0 rather than -1,
	 * because optInt defaults to 0.
	 */
	private int duration = -1;

	/**
	 *  房间号
	 */
	private String roomId;
	/**
	 * 对方上次呼叫的时间
	 */
	private long created;
	/**
	 * 对方是否在呼叫
	 */
	private boolean caller;
	public boolean broadbandnet;
	private boolean reject = false;

	//开始呼叫的时刻
	public long begin_time;
	//接通呼叫的时刻
	public long connected_time;
	//挂断呼叫的时刻
	public long closed_time;

	///视频电话编码
	private RTCMediaConfig videoConfig;
	//语音编码类型
	private int voicecodetype;

	//中继服务器的随机key
	private long relayrandkey;

	/**
	 * Created at construction so the ICE and relay methods below can delegate without a null
	 * check.
	 */
	private RtcBlobHolder rtcConfig = new RtcBlobHolder();

	//sdp offer
	private String rtcOffer;
	public String fromavatar;
	public String fromnickname;
	private boolean userRtcOffer;

	//丢包比例
	private float packetLossRate;
	public  RtcChatMessage(){
		// Every call message carries the inherited message type code 8.
		msgtype = 8;
	}

	public int getVoicecodetype() {
		return voicecodetype;
	}

	public void setVoicecodetype(int voicecodetype) {
		this.voicecodetype = voicecodetype;
	}

	public RTCMediaConfig getVideoConfig() {
		return videoConfig;
	}

	public void setVideoConfig(RTCMediaConfig videoConfig) {
		this.videoConfig = videoConfig;
	}

	public boolean isNormalhangup() {
		return normalhangup;
	}

	public void setNormalhangup(boolean normalhangup) {
		this.normalhangup = normalhangup;
	}

	public boolean isUserRtcOffer() {
		return userRtcOffer;
	}

	public void setUserRtcOffer(boolean userRtcOffer) {
		this.userRtcOffer = userRtcOffer;
	}

	public void setRtcOffer(String rtcOffer) {
		this.rtcOffer = rtcOffer;
	}

	public String getRtcOffer() {
		return rtcOffer;
	}

	public long getRelayrandkey() {
		return relayrandkey;
	}

	public void setRelayrandkey(long relayrandkey) {
		this.relayrandkey = relayrandkey;
	}

	public List<IceServerBolb> getIceServes() {
		return rtcConfig.getIceServers();
	}

	public void setIceServes(List<IceServerBolb> iceServes) {
        rtcConfig.setIceServers(iceServes);
	}

	/**
	 * Null entries are dropped and others are appended to the holder's current list; a later
	 * setIceServes call replaces them all.
	 */
	public void addIceServerBlob(IceServerBolb blob){
		if(blob == null) {
			return;
		}
		rtcConfig.getIceServers().add(blob);
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getRoomId() {
		// Never returns null: an unset room id reads as an empty string.
		return roomId == null ? "" : roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getVendorkey() {
		return vendorkey;
	}

	public void setVendorkey(String vendorkey) {
		this.vendorkey = vendorkey;
	}

	public void setRelayservercandidate(List<String> relayservercandidate) {
		rtcConfig.setRelayCandidates(relayservercandidate);
	}
    public void setDisableP2P(boolean b) {
		this.disableP2P = b;
    }

	public boolean isDisableP2P() {
		return disableP2P;
	}

	public boolean isCaller() {
		return caller;
	}

	public void setCaller(boolean caller) {
		this.caller = caller;
	}

	public boolean isBroadbandnet() {
		return broadbandnet;
	}

	public void setBroadbandnet(boolean broadbandnet) {
		this.broadbandnet = broadbandnet;
	}

	public String getCandidatepair() {
		return candidatepair;
	}

	public void setCandidatepair(String candidatepair) {
		this.candidatepair = candidatepair;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}

	public boolean isInvalid() {
		return invalid;
	}

	/**
	 * Builds a String from blobdata with the default charset and overwrites each listed field. A
	 * missing key gives false, 0 or an empty string. Any failure, including null blobdata, is
	 * printed and keeps the fields assigned so far, so a message can end up only partly parsed.
	 */
	@Override
	public void decodeBlob() {
		try {
			JSONObject json = new JSONObject(new String(blobdata));
			reject = json.optBoolean("reject");
			actiontype = json.optInt("actiontype");
			rtcType = json.optInt("rtcType");
			duration = json.optInt("duration");
			roomId = json.optString("roomId");
			rtcMsg = json.optString("rtcMsg");
			created = json.optLong("created");
			caller = json.optBoolean("caller");
			broadbandnet = json.optBoolean("broadbandnet");
			invalid= json.optBoolean("invalid");
			if(json.optString("VoipConfig")!=null){
				// VoipConfig holds a nested JSON string that JSONUtils maps to RTCMediaConfig.
				// encodeBlob does not write this key, so a blob from encodeBlob brings no video
				// config back.
				videoConfig = JSONUtils.fromJson(json.optString("VoipConfig"), RTCMediaConfig.class);
			}
			voicecodetype = json.optInt("voicecodetype");
			rtcOffer = json.optString("rtcoffer");
			userRtcOffer = json.optBoolean("userRtcOffer");
			voipcalltype = json.optInt("voipcalltype");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Serializes the listed fields and stores the bytes in blobdata before returning them.
	 * org.json's put drops a key whose value is null, so a null roomId is left out and decodes as
	 * an empty string. On failure the earlier blobdata is returned unchanged. packetLossRate is
	 * written here, but decodeBlob does not read it.
	 */
	@Override
	public byte[] encodeBlob() {
		try {
			JSONObject json = new JSONObject();
			json.put("actiontype", actiontype);
			json.put("reject", reject);
			json.put("rtcType", rtcType);
			json.put("duration", duration);
			json.put("roomId", roomId);
			json.put("rtcMsg", rtcMsg);
			json.put("created",created);
			json.put("caller", caller);
			json.put("broadbandnet", broadbandnet);
			json.put("invalid", invalid);
			json.put("voicecodetype",voicecodetype);
			json.put("rtcoffer", rtcOffer);
			json.put("userRtcOffer",userRtcOffer);
			json.put("voipcalltype", voipcalltype);
			json.put("packetLossRate",packetLossRate);
			blobdata = json.toString().getBytes();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return blobdata;
	}

	@Override
	public int getResendDelay() {
		return 1200;
	}

	public String getAeskey() {
		return aeskey;
	}

	public void setAeskey(String aeskey) {
		this.aeskey = aeskey;
	}

	public String getSignkey() {
		return signkey;
	}

	public void setSignkey(String signkey) {
		this.signkey = signkey;
	}

	public int getActiontype() {
		return actiontype;
	}

	public void setActiontype(int actiontype) {
		this.actiontype = actiontype;
	}

	public RtcBlobHolder getRtcConfig() {
		return rtcConfig;
	}

	public boolean isReject() {
		return reject;
	}

	public void setReject(boolean reject) {
		this.reject = reject;
	}

	public String getRtcMsg() {
		return rtcMsg;
	}

	public void setRtcMsg(String rtcMsg) {
		this.rtcMsg = rtcMsg;
	}

	public int getRtcType() {
		return rtcType;
	}

	public void setRtcType(int rtcType) {
		this.rtcType = rtcType;
	}

	public int getVoipcalltype() {
		return voipcalltype;
	}

	public void setVoipcalltype(int voipcalltype) {
		this.voipcalltype = voipcalltype;
	}

	/**
	 * true stores TYPE_RTC (0) and false stores TYPE_AGORA (1); isRtc reads the same field back by
	 * comparing it with 0.
	 */
	public void setIsRtc(boolean rtc) {
		if(rtc) {
			this.voipcalltype = TYPE_RTC;
		} else {
			this.voipcalltype = TYPE_AGORA;
		}
	}

	public long getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}

	public long getConnected_time() {
		return connected_time;
	}

	public void setConnected_time(long connected_time) {
		this.connected_time = connected_time;
	}

	public long getClosed_time() {
		return closed_time;
	}

	public void setClosed_time(long closed_time) {
		this.closed_time = closed_time;
	}

	public void setPacketLossRate(float packetLossRate) {
		this.packetLossRate = packetLossRate;
	}

	public float getPacketLossRate() {
		return packetLossRate;
	}

    /**
     * Returns rtcType, not voipcalltype; the two are separate fields with separate setters.
     */
    public int getVoiptype() {
        return getRtcType();
    }

	public boolean isRtc()
	{
		return voipcalltype == 0;
	}
}
