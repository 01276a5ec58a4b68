/*
 * Asks the server how much money the current user can withdraw, caches a formatted amount, and
 * reports completion by passing an intent with a retCode extra to sendLocalBroadcast.
 * requestWithdrawableMoney builds the request from the session user and sends it, and both RPC
 * callbacks fill in the same intent before broadcasting it. Only the success path with ret 0
 * updates the cached amount, which getWithdrawableMoney reads back and setWithdrawableMoney
 * overwrites directly.
 */
package com.braranor.pixy.biz.service.withdraw;

import android.content.Intent;

import com.braranor.pixy.app.withdraw.proto.GetCanWithdrawMoneyRequest;
import com.braranor.pixy.app.withdraw.proto.GetCanWithdrawMoneyResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.api.TokenCallback;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class WithdrawMoneyService implements TokenCallback {
    /**
     * Null until a successful response or a setWithdrawableMoney call stores a value.
     */
    private String moneyAmount;

    @Override
    public void requestWithdrawableMoney() {
        CurrentUser currentUser = UserSession.getCurrentUser();
        // Without a logged-in user no request is sent and no broadcast is sent, so listeners get
        // no result at all.
        if (currentUser == null)
            return;
        // Receivers must filter on this action string; the intent is final so both anonymous
        // callbacks can fill in and send the same object.
        final Intent intent = new Intent("withdraw_action_getcanwithdrawmoney");
        GetCanWithdrawMoneyRequest.Builder builder = new GetCanWithdrawMoneyRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        RpcClient.sendRpcDefault("withdraw.getCanWithdrawMoney", builder.build().toByteArray(),
                10, new RpcCallbackBase() {
                    @Override
                    public void ResponseFail(int retCode, String httpstatus, String message, byte[] rpcBody) {
                        // A failed call only reports the transport retCode and leaves the cached
                        // amount as it was.
                        intent.putExtra("retCode", retCode);
                        sendLocalBroadcast(intent);
                    }

                    @Override
                    public void ResponseSuccess(String method, byte[] reqData, byte[] respData) {
                        try {
                            GetCanWithdrawMoneyResponse response = new Wire().parseFrom(respData,
                                    GetCanWithdrawMoneyResponse.class);
                            // moneyAmount is replaced only when ret is 0, so a nonzero ret still
                            // sends the broadcast but getWithdrawableMoney returns the earlier value.
                            if(response.ret.intValue() == 0 ){
                                // Group the integer part, keep the fraction digits as received
                                String [] split =  response.money_amount.split("\\.");
                                // For example "12345.67" splits into "12345" and "67", so the
                                // integer part goes through formatGrouped and ".67" is appended
                                // unchanged, with no rounding of the fraction.
                                if(split.length>1) {
                                    moneyAmount =   HelperFunc.formatGrouped(Long.parseLong(split[0])) + "." + split[1];
                                }else {
                                    // With no dot, as in "500", the whole string is parsed as a
                                    // double and formatted by formatDouble.
                                    moneyAmount = HelperFunc.formatDouble(Double.parseDouble(response.money_amount));
                                }
                            }
                            intent.putExtra("retCode", response.ret);
                        } catch (Throwable e) {
                            // Any failure, such as a non-numeric amount throwing
                            // NumberFormatException or a null ret, reports -1; the parse happens
                            // before the assignment, so moneyAmount keeps its earlier value.
                            intent.putExtra("retCode", -1);
                        }
                        sendLocalBroadcast(intent);
                    }
                });
    }

    @Override
    public void setWithdrawableMoney(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    @Override
    public String getWithdrawableMoney() {
        // Callers never get null, only the empty string when nothing is cached.
        return moneyAmount ==null?"":moneyAmount;
    }
}
