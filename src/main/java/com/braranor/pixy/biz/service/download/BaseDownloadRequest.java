/*
 * Base for download requests that unregisters itself from DownloadManager, keyed by getUrl, when a
 * download is canceled, fails or returns a result. Progress callbacks do nothing here. The default
 * key is an empty string, so subclasses that override getUrl change which entry is removed.
 */
package com.braranor.pixy.biz.service.download;

import android.content.Context;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.ResourceAsyncHttpRequestBase;

public abstract class BaseDownloadRequest extends ResourceAsyncHttpRequestBase {
    public BaseDownloadRequest(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public void launchProgress() {

    }

    @Override
    public void processCanceled() {
        DownloadManager.removeRequest(getUrl());
    }

    @Override
    public void processFailed(AsyncHttpRequestBase.EFailType a_type, int a_code, String a_errMsg) {
        DownloadManager.removeRequest(getUrl());
    }

    /**
     * A result also ends the request, so it is removed even when filePath is empty.
     */
    @Override
    public void processResult(String filePath) {
        DownloadManager.removeRequest(getUrl());
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public void publishProgress(long processedBytes, long totalBytes) {

    }

}
