package com.braranor.pixy.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Stands in for the RTMP publisher's native library (librtmp, a device-side media sender the JVM
 * can't load): creating a session opens a connection to the stream server the URL names and reports
 * connected or disconnected on the library's own thread; data sent is counted, not encoded.
 */
@Implements(className = "net.midezo.sea.SrsRtmpPublisher", isInAndroidSdk = false)
public class ShadowSrsRtmpPublisher {

    @RealObject
    private Object publisher;
    private Socket socket;
    private long bytesSent;

    /**
     * Loading the class runs none of the real class's static setup, only this empty body.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void nativeCreateRtmp(String url, String userName, String pwd, String jsonStr, String sessionId) {
        // The connection is made off the caller's thread, so nativeCreateRtmp returns before any
        // state is known; the state reaches onRtmpState later, on the "rtmp-session" thread.
        Thread session = new Thread(() -> {
            int state;
            try {
                URI uri = URI.create(url);
                Socket s = new Socket();
                s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort()), 3000);
                // Inside the lambda "this" is the shadow itself, so this takes the same lock as
                // nativeSendData and nativeFreeRtmp.
                synchronized (this) {
                    socket = s;
                }
                // 1 means connected; any failure, including a malformed URL, reports 0.
                state = 1;
            } catch (Exception e) {
                state = 0;
            }
            try {
                // The callback is looked up by name on the real object. If it is missing, the
                // session thread fails rather than reporting nothing.
                publisher.getClass().getMethod("onRtmpState", int.class).invoke(publisher, state);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, "rtmp-session");
        // A daemon thread, so a hanging connect never keeps the test JVM alive.
        session.setDaemon(true);
        session.start();
    }

    @Implementation
    protected synchronized void nativeSendData(int type, byte[] data, int size, boolean isAudio, boolean isKeyframe) {
        // Data sent before the connection is up, or after nativeFreeRtmp, is not counted.
        if (socket != null) {
            bytesSent += size;
        }
    }

    @Implementation
    protected synchronized void nativeFreeRtmp() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            socket = null;
        }
    }
}
