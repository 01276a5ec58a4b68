package com.obrilia.android.http;

import java.util.List;
import java.util.Map;

/**
 * Events of one HTTP request, reported from the worker thread: the start, the body (null when the
 * connection failed; for a download to file, the temp file's path), a status other than 200
 * (or -1 when the request couldn't be made), and the cancel flag the worker checks.
 */
public interface HttpCallback {
	void startProgress();

	void interpret(byte[] rspData);

	/**
	 * send() uses this form on success and the one-argument form with null on connection failure.
	 */
	void interpret(byte[] rspData, Map<String, List<String>> headers);

	void serverFail(int rspCode);

	/**
	 * Checked before connecting and after each chunk read; once true, no further event is
	 * reported.
	 */
	boolean isCanceled();

	void setCanceled(boolean canceled);
}
