/*
 * Declares the contract of a real-time call engine and the small types it exchanges with its
 * callers. A call is started with startCall, which takes the caller flag, ICE servers, voice
 * codec, media settings, relay candidates, UDP servers and session values. The call is then
 * steered with accept, hangUp, pause, resume and the camera, microphone and voice toggles, and
 * events come back through the nested listener. RTCMediaConfig carries numeric media settings, and
 * the two enums name the codec choices and the connection states.
 */
package com.braranor.pixy.biz.rtc;

import android.os.Handler;

import com.braranor.pixy.dao.model.IceServerBolb;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.List;

public interface RtcEngine2 {

	public Handler getHandler();

	public void startCall(boolean caller, List<IceServerBolb> iceServers, RTCVoiceCodecType voiceCodecType, RTCMediaConfig mediaconfig, List<String> relayCandidates,
                          InetSocketAddress[] udpServers, String turnServer, long uniqueId, String primaryKey, boolean trycallSDP);

	/**
	 * UdpChannel calls this with the text of every datagram payload it decodes from the peer, so
	 * implementations receive incoming messages here as well as messages to send.
	 */
	public void sendMessage(final String msg);

	public void release();

	public void hangUp();

	public void setCameraEnabled(boolean enable);

	public void setVoiceChannelEnabled(boolean enabled);

	public void setMicrophoneEnabled(boolean enabled);

	public void switchCamera();

	public void setListener(RtcEngineListener listener);

	public void setEchoCancel(boolean echoCancel);

	public float getVolume();

	public void accept();

	public void pause();

	public void resume();

	interface RtcEngineListener {
		public void onConnectionStateChanged(final RTCConnectionState state);
		public void onStats(long bytesWritten, long bytesRead, long packetsLost,long packetsReceived);
		public void onSdpReceived(final String sdp, final String sdpType);
		public void onAudioLevel(final float audioLevel);
		public void onProgress(final int progress);
		public void onNotice(final String msg);
		public void onErrorCode(final int code);
		public void onMessage(final String msg);
		public void onConnected();
		public void onDisconnected();
	}

	/**
	 * Serializable holder of media settings; only mode and level can change after construction,
	 * and every other field is final.
	 */
	class RTCMediaConfig implements Serializable {

		public int mode;
		public int level;
		public final int videoFps;
		public final int videoWidth;

		public final int audioBitrate;
		public final int videoBitrate;

		public final int minBitrate;
		public final int maxBitrate;

		public final int audioChannels;
		public final int videoChannels;

		public final int noiseSuppression;
		public final int gainLevel;
		public final int echoCancelLevel;

	    /**
	     * Fills every field other than mode and level with fixed defaults, the same values the
	     * longer constructor falls back to.
	     */
	    public RTCMediaConfig(int mode, int level) {
	        this.mode = mode;
	        this.level = level;

	        videoFps = 30;
	        videoWidth = 280;
	        audioBitrate = 20;
	        videoBitrate = 30;
	        minBitrate = 22;
	        maxBitrate = 45;

	        audioChannels = 2;
	        videoChannels = 2;
	        noiseSuppression = 1;
	        gainLevel = 25;
	        echoCancelLevel = 70;
	    }

		/**
		 * Each boxed argument that is null takes the default the short constructor uses, so null
		 * for gainLevel gives 25 and null for audioTracks gives 2 audioChannels; videoFps and
		 * videoWidth are plain ints and are always taken as given.
		 */
		public RTCMediaConfig(int mode, int level, int videoFps, int videoWidth, Integer audioBitrate, Integer videoBitrate, Integer minBitrate, Integer maxBitrate, Integer audioTracks, Integer videoTracks, Integer noiseSuppression, Integer gainLevel, Integer echoCancelLevel) {
			this.mode = mode;
			this.level = level;

			this.videoFps = videoFps;
			this.videoWidth = videoWidth;

			this.audioBitrate = audioBitrate != null? audioBitrate: 20;
			this.videoBitrate = videoBitrate != null? videoBitrate: 30;
			this.minBitrate = minBitrate != null? minBitrate: 22;
			this.maxBitrate = maxBitrate != null? maxBitrate: 45;

			this.audioChannels = audioTracks != null? audioTracks: 2;
			this.videoChannels = videoTracks != null? videoTracks: 2;
			this.noiseSuppression = noiseSuppression != null? noiseSuppression: 1;
			this.gainLevel = gainLevel != null? gainLevel: 25;
			this.echoCancelLevel = echoCancelLevel != null? echoCancelLevel: 70;
		}
	}

	enum RTCVoiceCodecType {
		RTCVoiceCodecType_ISAC,
		RTCVoiceCodecType_ILBC,
		RTCVoiceCodecType_OPUS,
		RTCVoiceCodecType_OPUS8K;

	}

	enum RTCConnectionState {
		RTCConnectionState_Connected,
		RTCConnectionState_Disconnected,
		RTCConnectionState_AudioData_Received,
		RTCConnectionState_Failed,
		RTCConnectionState_Accepted,
		RTCConnectionState_Quit;

	}
}
