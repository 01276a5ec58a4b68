package com.obrilia.android.http;

/**
 * An HttpCallback that also hears how far the body has come.
 */
public interface HttpProgressCallback extends HttpCallback {
	/**
	 * total is -1 when the server sends no Content-Length.
	 */
	void progressPublish(long current, long total);
}
