package com.braranor.pixy.biz.service.api;

/**
 * The withdraw service: fetches and holds the withdrawable money amount (setToken replaces it).
 */
public interface TokenCallback {

    String getWithdrawableMoney();

    void setToken(String token);

    void requestWithdrawableMoney();
}
