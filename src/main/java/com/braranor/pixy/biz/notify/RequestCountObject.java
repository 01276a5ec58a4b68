/*
 * Counts socket logins and HTTP requests per key. reset zeroes the login count and replaces the
 * map with a fresh empty one.
 */
package com.braranor.pixy.biz.notify;

import com.braranor.pixy.base.ConfigPlaceholder;

import java.util.HashMap;
import java.util.Map;

public class RequestCountObject extends ConfigPlaceholder {
	public long socketLoginCount;
	public Map<String, Long> httpRequestMap = new HashMap<String, Long>();

	public void reset() {
		socketLoginCount = 0;
		httpRequestMap = new HashMap<String, Long>();
	}
}
