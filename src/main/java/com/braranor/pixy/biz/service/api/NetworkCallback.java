package com.braranor.pixy.biz.service.api;

/**
 * The connection service: TCP login state, connect and disconnect.
 */
public interface NetworkCallback {

    boolean isConnected();

    void setConnectionEnabled(boolean enabled);

    void connect(String loginId, String password, int pwtype);

}
