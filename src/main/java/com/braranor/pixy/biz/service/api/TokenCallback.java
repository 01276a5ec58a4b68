package com.braranor.pixy.biz.service.api;

/**
 * Holds a single String token that can be read, replaced or cleared.
 */
public interface TokenCallback {

    String getToken();

    void setToken(String token);

    void clearToken();
}
