package com.obrilia.android.util;

import android.content.Context;

import com.obrilia.android.http.AsyncPlainHttpRequestBase;

import java.io.File;

/**
 * Posts the zipped debug log to the upload URL the server's debug command named; the zip is
 * deleted once the server has taken it.
 */
public class DefaultExceptionLogUploadRequest extends AsyncPlainHttpRequestBase {
	private final String zipPath;
	private final String uploadUrl;

	public DefaultExceptionLogUploadRequest(Context context, String zipPath, String uploadUrl) {
		super(context);
		this.zipPath = zipPath;
		this.uploadUrl = uploadUrl;
	}

	@Override
	public String getUrl() {
		return uploadUrl;
	}

	@Override
	public void processResult(byte[] rspData) {
		new File(zipPath).delete();
	}
}
