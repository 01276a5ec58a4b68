package com.braranor.pixy.biz.tcpupload;

import com.obrilia.android.http.ServiceMappingManager;
import com.braranor.pixy.base.ServerUrls;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the uploads of TcpUploadTask one after another on a worker thread and keeps what they share:
 * the session they belong to (an upload that finishes after its session ended reports nothing) and
 * the upload server's current key.
 */
public final class TcpUploadManager {

    private static String sessionTag;
    private static byte[] serverKey;
    /**
     * One thread: uploads run in submission order and never overlap. It is never shut down.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private TcpUploadManager() {
    }

    /** Set when a session starts, null when it ends. */
    public static synchronized void setSessionTag(String tag) {
        // Synchronized with the getter, so the worker thread sees the latest tag.
        sessionTag = tag;
    }

    static synchronized String getSessionTag() {
        return sessionTag;
    }

    static synchronized byte[] getServerKey() {
        return serverKey;
    }

    static synchronized void setServerKey(byte[] key) {
        // The array is stored and returned as given, not copied.
        serverKey = key;
    }

    static void submit(Runnable upload) {
        worker.execute(upload);
    }

    /** The upload server's "host:port", through the service mapping when it holds one. */
    static String getServerAddress() {
        String[] urls = ServiceMappingManager.getSingleton().resolveServiceURL("tcp://" + ServerUrls.tcpUploadUrl + "/");
        if (urls != null) {
            for (String url : urls) {
                if (url != null && url.startsWith("tcp://")) {
                    String host = url.substring("tcp://".length());
                    int p = host.indexOf('/');
                    return p != -1 ? host.substring(0, p) : host;
                }
            }
        }
        return ServerUrls.tcpUploadUrl;
    }
}
