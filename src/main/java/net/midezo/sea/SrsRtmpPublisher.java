/*
 * Wraps a native RTMP library. connect builds an rtmp URL and creates the native session, the two
 * publish methods forward non-empty audio or video buffers to native code, and shutdown frees the
 * session. Create, send and free share one mutex. onRtmpState maps state codes to the listener's
 * connect and disconnect callbacks.
 */
package net.midezo.sea;

import com.obrilia.android.util.AZusLog;

/**
 * This class defines a basic RTMP data send object
 * */
public class SrsRtmpPublisher {

	private static final String TAG = SrsRtmpPublisher.class.getSimpleName();
	/**
	 * Lets native create, send and free run one at a time.
	 */
	private Object mutex = new Object();

	static {
		// Runs once at class initialization, before any native method can be used.
		System.loadLibrary("rtmp");
	}

	private native void nativeCreateRtmp(final String url, final String userName, final String pwd, final String jsonStr, final String sessionId);

	private native void nativeFreeRtmp();

	private native void nativeSendData(int type, byte[] data, int size,
			boolean isAudio, boolean isKeyframe);

	public native int connect(String url);

	public native int push(byte[] data, int size);

	public native int close();

	private RtmpEventListener handler;

	/**
	 * @param handler receives the RTMP connection state changes
	 */
	public SrsRtmpPublisher(RtmpEventListener handler) {
		this.handler = handler;

	}

	public void onRtmpState(int state) {
		AZusLog.i(TAG, "onRtmpState, state: " + state);

		// Any other state value is only logged.
		switch (state) {
		case 0:
			handler.onRtmpDisconnected();
			break;
		case 1:
			handler.onRtmpConnected();
			break;

		}

	}

    public void connect(String streamName, String ipAddr, String userName, String password, String jsonStr, String sessionId) {
        String url = "rtmp://" + ipAddr + "/live/" + streamName;
        synchronized (mutex) {
            nativeCreateRtmp(url, userName, password, jsonStr, sessionId);
        }
    }

	public void publish(String publishType) {
	}

    public void publishAudioData(int interval, byte[] data) {
        // A null or empty buffer throws before the lock is taken, so nothing reaches native code.
        if (null == data || data.length == 0) {
            throw new IllegalStateException("Invalid Audio Data");
        }

        synchronized (mutex) {

            // interval is passed as the native type argument, and audio is always sent as a
            // non-keyframe.
            nativeSendData(interval, data, data.length, true, false);
        }
    }

    public void publishVideoData(int interval, byte[] data, boolean isKeyframe) {

		if (null == data || data.length == 0) {
			throw new IllegalStateException("Invalid Video Data");
		}

		synchronized (mutex) {

            nativeSendData(interval, data, data.length, false, isKeyframe);

		}

	}

    public void shutdown() {
        synchronized (mutex) {
            nativeFreeRtmp();
		}
	}


	public void closeStream() {
	}




}
