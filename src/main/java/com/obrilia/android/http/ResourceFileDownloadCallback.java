package com.obrilia.android.http;

/**
 * Told by ResourceFileDownloadMgr when the download of its URL has ended.
 */
public interface ResourceFileDownloadCallback {
	void onCompleted();
}
