package net.midezo.sea;

/**
 * Callbacks for RTMP connection changes, invoked from SrsRtmpPublisher.onRtmpState.
 */
public interface RtmpEventListener {

	void onStreamReady(boolean notify);

	void onRtmpConnected();

	void onRtmpDisconnected();

	void onRtmpError();



}
