package com.obrilia.android.http;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST of a JSON object (application/json, UTF-8).
 */
public class HttpRequestJsonPost extends HttpRequest {
	private final JSONObject json;

	public HttpRequestJsonPost(String orgUrl, String url, HttpProgressCallback callback, Map<String, String> extraHeader,
			JSONObject json) {
		super(orgUrl, url, callback, extraHeader);
		this.json = json;
	}

	@Override
	public void execute() {
		byte[] body;
		try {
			body = (json == null ? "{}" : json.toString()).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		HttpRequestGet.send(this, "POST", "application/json; charset=utf-8", body, false, 0);
	}
}
