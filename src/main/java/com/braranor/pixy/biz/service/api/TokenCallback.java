package com.braranor.pixy.biz.service.api;

/**
 * The withdraw service: fetches and holds the withdrawable money amount (setWithdrawableMoney replaces it).
 */
public interface TokenCallback {

    String getWithdrawableMoney();

    void setWithdrawableMoney(String moneyAmount);

    void requestWithdrawableMoney();
}
