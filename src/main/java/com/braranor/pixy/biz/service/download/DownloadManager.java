/*
 * Starts and tracks HTTP downloads keyed by URL, so that the same URL is not fetched twice at
 * once. Media and app-update downloads put their request into the shared static map before it
 * starts. Their completion callbacks take it out again, and cancelRequest takes it out and cancels
 * it. Preloads run without being put in the map, and a separate map stores a recorded size for
 * each URL.
 */
package com.braranor.pixy.biz.service.download;

import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.ResourceAsyncHttpRequestBase;
import com.braranor.cocovoice.audio.MediaTask;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.service.appversion.CheckVersionBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

    /**
     * Holds one in-flight request per URL. isRunning checks only whether a non-null value is
     * present here.
     */
    private static Map<String, ResourceAsyncHttpRequestBase> activeRequests = new HashMap<String, ResourceAsyncHttpRequestBase>();
    /**
     * Written only by recordFileSize, keyed by URL.
     */
    private static Map<String, Long> downloadSizes = new HashMap<String, Long>();

    public static void downloadResource(MediaTask task) {
        if (task == null) return;
        final String url = task.getPath();

        if (TextUtils.isEmpty(url)) return;
        // Only URLs that start with "http" are downloaded, which covers https as well. Local paths
        // and other schemes are ignored.
        if (!url.startsWith("http")) return;

        if (isRunning(url)) return;
        // The weak reference keeps a pending download from holding the task alive. If the task is
        // collected before the result arrives, play is skipped.
        WeakReference<MediaTask> taskRef = new WeakReference<MediaTask>(task);
        ResourceAsyncHttpRequestBase request = new ResourceAsyncHttpRequestBase(ApplicationHelper.getContext()) {
            @Override
            public void launchProgress() {

            }

            @Override
            public void processCanceled() {
                // Identity check: the entry is removed only if the map still holds this request. A
                // newer request registered for the same URL after a cancel is therefore not
                // dropped by a stale callback.
                if (activeRequests.get(url) == this) removeRequest(url);
            }

            @Override
            public void processFailed(EFailType failType, int resultCode, String errMsg) {
                if (activeRequests.get(url) == this) removeRequest(url);
            }

            @Override
            public void processResult(String filePath) {
                // Clears the entry before playing, so a later call for the same URL can start a
                // new download.
                if (activeRequests.get(url) == this) removeRequest(url);
                MediaTask task1 = taskRef.get();
                if (task1 != null) {
                    task1.play();
                }
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void publishProgress(long processedBytes, long totalBytes) {
            }
        };
        // The request is registered before aGet, so an immediate repeat call sees isRunning as
        // true and returns.
        activeRequests.put(url, request);

        request.aGet(null);
    }


    public static void downloadUpdate(CheckVersionBean versionBean) {
        if (versionBean == null) return;
        if (!versionBean.needUpdate()) return;
        String url = versionBean.backupupgradeurl;
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http")) return;
        if (isRunning(url)) return;
        // Update downloads go through startRequest with resume set to false, so the request is
        // tracked and can be cancelled by URL.
        startRequest(url, new VersionDownloadRequest(PixyApplication.getAppContext(), versionBean), false);
    }


    public static void preloadUrl(final String url) {
        if (TextUtils.isEmpty(url)) return;

        // This request is never stored in activeRequests, so isRunning and cancelRequest do not
        // see it.
        ResourceAsyncHttpRequestBase request = new ResourceAsyncHttpRequestBase(ApplicationHelper.getContext()) {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void processCanceled() {
            }

            @Override
            public void processResult(String filePath) {

            }

            @Override
            public void publishProgress(long processedBytes, long totalBytes) {
            }
        };

        request.aGet(null);
    }

    public static void recordFileSize(String url, long size) {
        downloadSizes.put(url, size);
    }

    public static void startRequest(String url, BaseDownloadRequest request, boolean resume) {
        if (isRunning(url)) return;
        activeRequests.put(url, request);
        request.aGet(null, resume);
    }

    public static void removeRequest(String url) {
        activeRequests.remove(url);
    }

    public static void cancelRequest(String url) {
        // remove returns the stored request, or null when none is running, in which case nothing
        // is cancelled.
        ResourceAsyncHttpRequestBase request = activeRequests.remove(url);
        if (request != null) {
            request.cancel();
        }
    }

    public static boolean isRunning(String url) {
        return activeRequests.get(url) != null;
    }
}
