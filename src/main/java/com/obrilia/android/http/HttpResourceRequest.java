package com.obrilia.android.http;

import android.os.AsyncTask;

/**
 * How an ImageViewEx fetches an image URL into the file cache; by default HttpUtil's download.
 */
public class HttpResourceRequest {
	/**
	 * Downloads uri into the file cache and returns the cached file's path (null on failure);
	 * the download stops when callTask is cancelled.
	 */
	public String syncRequestResource2File(String uri, AsyncTask<String, Integer, Object> callTask) {
		return HttpUtil.syncRequestResource2File(uri, callTask);
	}
}
