package com.obrilia.android.http;

import android.text.TextUtils;

import com.obrilia.android.http.ServiceMappingManager.MappedURLConnection;
import com.obrilia.android.util.FileCacheStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * GET of url, opened through the service mapping. The body goes to the callback in memory, or,
 * for a download to file, into a temp file of the file cache whose path goes to the callback;
 * unless canNone304, a download of a URL already cached asks If-Modified-Since the cached copy,
 * and a 304 reaches the callback as serverFail(304).
 */
public class HttpRequestGet extends HttpRequest {
	private final boolean toFile;
	private final boolean canNone304;

	public HttpRequestGet(String orgUrl, String url, HttpProgressCallback callback, Map<String, String> extraHeader) {
		this(orgUrl, url, callback, extraHeader, false, false);
	}

	public HttpRequestGet(String orgUrl, String url, HttpProgressCallback callback, Map<String, String> extraHeader,
			boolean toFile, boolean canNone304) {
		super(orgUrl, url, callback, extraHeader);
		this.toFile = toFile;
		this.canNone304 = canNone304;
	}

	@Override
	public void execute() {
		long ifModifiedSince = 0;
		// Only a download to file with a cached copy asks If-Modified-Since; canNone304 turns this
		// off.
		if (toFile && !canNone304) {
			String cached = FileCacheStore.getCacheFilePathByUrl(mOrigUrl);
			if (!TextUtils.isEmpty(cached)) {
				// lastModified gives 0 for a missing file, and 0 sends no header.
				ifModifiedSince = new File(cached).lastModified();
			}
		}
		send(this, "GET", null, null, toFile, ifModifiedSince);
	}

	/**
	 * Makes the request and reports it to req.callback: interpret(body or temp file path,
	 * headers) for a 2xx answer, serverFail(status) for any other, interpret(null) when the
	 * connection fails; nothing once the callback says it is cancelled.
	 */
	static void send(HttpRequest req, String method, String contentType, byte[] body, boolean toFile, long ifModifiedSince) {
		HttpCallback callback = req.callback;
		// Cancelled before starting: no callback method is called at all.
		if (callback != null && callback.isCanceled()) {
			return;
		}

		MappedURLConnection mapped = null;
		HttpURLConnection conn = null;
		File tempFile = null;
		try {
			mapped = ServiceMappingManager.getSingleton().openURLConnection(req.url, true);
			conn = mapped.connection;
			conn.setConnectTimeout(TIMEOUT_CONNECT);
			conn.setReadTimeout(TIMEOUT_READ);
			conn.setRequestMethod(method);
			if (req.userAgent != null) {
				conn.setRequestProperty("User-Agent", req.userAgent);
			}
			if (req.mExtraHeader != null) {
				for (Map.Entry<String, String> header : req.mExtraHeader.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (ifModifiedSince > 0) {
				conn.setIfModifiedSince(ifModifiedSince);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Fixed-length streaming sends the body without buffering it and sets
				// Content-Length.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}

			int status = conn.getResponseCode();
			// Any answer marks the mapped service as reachable, even 4xx or 5xx.
			ServiceMappingManager.getSingleton().updateServiceStatus(mapped, 1);
			// A 304 lands here as serverFail(304).
			if (status < 200 || status >= 300) {
				if (callback != null) {
					callback.serverFail(status);
				}
				return;
			}

			long total = conn.getContentLength();
			OutputStream sink;
			if (toFile) {
				tempFile = new File(FileCacheStore.genTempCacheFile());
				sink = new FileOutputStream(tempFile);
			} else {
				// With no length given (-1), the buffer starts at 1024 bytes and grows.
				sink = new ByteArrayOutputStream(total > 0 ? (int) total : 1024);
			}
			InputStream in = conn.getInputStream();
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					if (callback != null && callback.isCanceled()) {
						// Cancelled mid-body: the partial temp file is deleted and no callback
						// follows.
						sink.close();
						if (tempFile != null) {
							tempFile.delete();
						}
						return;
					}
					sink.write(buf, 0, n);
					done += n;
					if (callback instanceof HttpProgressCallback) {
						((HttpProgressCallback) callback).progressPublish(done, total);
					}
				}
			} finally {
				in.close();
				sink.close();
			}

			if (callback != null) {
				// For a file download the callback gets the temp file's path as UTF-8 bytes, not
				// the content.
				byte[] result = toFile ? tempFile.getAbsolutePath().getBytes("UTF-8")
						: ((ByteArrayOutputStream) sink).toByteArray();
				callback.interpret(result, conn.getHeaderFields());
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure deletes the partial file, marks the service -1 and reports
			// interpret(null).
			if (tempFile != null) {
				tempFile.delete();
			}
			ServiceMappingManager.getSingleton().updateServiceStatus(mapped, -1);
			if (callback != null) {
				callback.interpret(null);
			}
		} finally {
			if (conn != null) {
				// Runs on every path, including early returns and cancellation.
				conn.disconnect();
			}
		}
	}
}
