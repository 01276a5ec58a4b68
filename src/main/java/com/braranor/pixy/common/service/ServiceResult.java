/*
 * Map-backed result passed to EventDispatcher listeners. The constructor stores the content,
 * return code and source under fixed keys, and put can add extra keys or overwrite those.
 */
package com.braranor.pixy.common.service;

import java.util.HashMap;
import java.util.Map;

public final class ServiceResult {
    private Map<String, Object> data;

    public ServiceResult(Object content, int ret, int busType) {
        data = new HashMap<>();

        data.put("response", content);
        data.put("ret", Integer.valueOf(ret));
        data.put("source", Integer.valueOf(busType));
    }

    public Object getResponse() {
        return data.get("response");
    }

    public Object get(String key) {
        return data.get(key);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public int getRet() {
        // Unboxes the stored value, so it throws if put replaced "ret" with null or a non-Integer;
        // getSource has the same rule for "source".
        return ((Integer) data.get("ret")).intValue();
    }

    public int getSource() {
        return ((Integer) data.get("source")).intValue();
    }
}
