package com.obrilia.android.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON to and from beans with Gson, under the beans' own field names.
 */
public class JSONUtils {
	/**
	 * A single Gson instance serves every call, since Gson holds no per-call state.
	 */
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static <T> T fromJson(JSONObject json, Class<T> clazz) {
		// A null JSONObject gives null without reaching Gson. Otherwise the object goes to Gson as
		// its JSON text.
		return json == null ? null : GSON.fromJson(json.toString(), clazz);
	}

	public static String toJson(Object bean) {
		return GSON.toJson(bean);
	}
}
