package com.braranor.pixy.biz.service.api;

/**
 * Callback contract for connectivity state and keyed network results.
 */
public interface NetworkCallback {

    boolean isConnected();

    void setEnabled(boolean enabled);

    void onResult(String key, String data, int type);

}
