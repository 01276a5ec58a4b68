/*
 * Blocking helpers that fetch a URL into memory or into the file cache. syncRequestResource()
 * reads the body through HttpURLConnection directly. Every file variant funnels into
 * syncRequestResource2Filev2(), which runs an HttpRequestGet on the caller's thread with an
 * anonymous callback that records its outcome in a DownFileResult. All of them block until the
 * transfer ends.
 */
package com.obrilia.android.http;

import android.os.AsyncTask;

import com.obrilia.android.util.FileCacheStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpUtil {

    /**
     * Only a 5-second connect timeout is set. The whole body comes back as a byte array, and any
     * failure, including an error status that makes getInputStream() throw, yields null.
     */
    public static byte[] syncRequestResource(String uri) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.connect();
            is = conn.getInputStream();
            bos = new ByteArrayOutputStream();

            // Copies in 1 KB chunks until read() returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the return above, so the connection and streams
            // are released on success as well as on failure.
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * get data from server and write to local cacheFile synchronously
     *
     * @param uri
     */
    public static String syncRequestResource2File(String uri) {
        return syncRequestResource2File(uri, null);
    }

    /**
     * get data from server and write to local cacheFile synchronously
     *
     * @param uri
     */
    public static String syncRequestResource2File(String uri,
                                                  AsyncTask<String, Integer, Object> callTask) {
        return syncRequestResource2Filev2(uri, callTask);
    }

    /**
     * get data from server and write to local cacheFile synchronously,will cancel the http request when the AsyncTask canceled
     *
     * @param uri
     */
    public static String syncRequestResource2Filev2(String uri) {
        return syncRequestResource2Filev2(uri, null);
    }

    /**
     * get data from server and write to local cacheFile synchronously,will cancel the http request when the AsyncTask canceled
     *
     * @param uri
     * @param callTask
     */
    public static String syncRequestResource2Filev2(final String uri,
                                                    final AsyncTask<String, Integer, Object> callTask) {
        // A holder object is used because the anonymous callback can capture only final locals,
        // yet it must report a result back to this method.
        final DownFileResult result = new DownFileResult();
        result.setOk(false);
        HttpRequestGet httpReq = new HttpRequestGet(uri, uri, new HttpProgressCallback() {

            @Override
            public void startProgress() {
            }

            @Override
            public void setCanceled(boolean isCanceled) {
            }

            @Override
            public boolean isCanceled() {
                // Lets the request see a cancelled AsyncTask; without a task, the download is
                // never treated as cancelled.
                if (callTask == null) {
                    return false;
                }
                return callTask.isCancelled();
            }

            @Override
            public void serverFail(int httpcode) {
                // On 304, the path of the existing cache entry for this URI becomes the result;
                // any other failure code leaves the result null.
                if (304 == httpcode) {// 304 Not Modified
                    String outFile = FileCacheStore.getCacheFilePath(uri);
                    result.setOk(true);
                    result.setOutfile(outFile);
                }
            }

            @Override
            public void progressPublish(long total, long completed) {
            }

            @Override
            public void interpret(byte[] message, Map<String, List<String>> headers) {
                interpret(message);
            }

            @Override
            public void interpret(byte[] message) {
                if (message != null) {
                    // The bytes are turned into a String with the platform charset and handed to
                    // FileCacheStore.migrateFile() together with the URI; its return value becomes
                    // the result path.
                    String outFile = FileCacheStore.migrateFile(new String(message), uri);
                    result.setOk(true);
                    result.setOutfile(outFile);
                }
            }
        }, null, true,false);

        // Calls execute() directly rather than run(), so the callbacks fire on this thread before
        // it returns, and a runtime exception reaches the caller instead of becoming
        // serverFail(-1).
        httpReq.execute();

        // Null when neither interpret(byte[]) with a non-null message nor a 304 occurred; isOk is
        // never consulted.
        return result.getOutfile();
    }

    static class DownFileResult {
        private boolean isOk;

        private String outfile;

        public String getOutfile() {
            return outfile;
        }

        public boolean isOk() {
            return isOk;
        }

        public void setOk(boolean isOk) {
            this.isOk = isOk;
        }

        public void setOutfile(String outfile) {
            this.outfile = outfile;
        }

    }
}
