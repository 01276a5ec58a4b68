/*
 * Implements the purchase interface: it fetches cash and star product lists, star charge records
 * and star exchanges from the server over RpcClient, and hands real-money purchases to a
 * GooglePayService it owns. Each request quietly does nothing when no user is logged in. Results
 * arrive asynchronously, either as local broadcasts carrying a retCode (0 on success) or through
 * dedicated response handlers. The cash product list is cached in cashProductList because
 * purchaseProduct needs its androidPayload. initBilling must have succeeded before purchases,
 * activity results or purchase queries reach Google Play billing.
 */
package com.braranor.pixy.biz.service.charge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.app.charge.proto.ChargeByStarRequest;
import com.braranor.pixy.app.charge.proto.GetCashChargeProductListRequest;
import com.braranor.pixy.app.charge.proto.GetCashChargeProductListResponse;
import com.braranor.pixy.app.charge.proto.GetStarChargeProductListRequest;
import com.braranor.pixy.app.charge.proto.GetStarChargeRecordByClientRequest;
import com.braranor.pixy.app.charge.proto.GetStarChargeRecordByClientResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.api.PurchaseCallback;
import com.braranor.pixy.biz.service.starcharge.ChargeByStarResponseHandler;
import com.braranor.pixy.biz.service.starcharge.StarChargeProductListHandler;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class ChargeServiceImpl implements PurchaseCallback {
	private static final String TAG = "a";
	private GooglePayService googlePay = new GooglePayService();
	/**
	 * Last successful cash product list; null until the first reply with ret 0, and again after
	 * reset().
	 */
	private GetCashChargeProductListResponse cashProductList;

	/**
	 * Parses the cash product list reply; only ret 0 replaces the cache, and every parsed or
	 * unparsable reply broadcasts "action_cashchargeproductlist" with retCode, either the server's
	 * nonzero ret as is or -1 when the body cannot be parsed.
	 */
	private final class CashChargeListCallback extends RpcCallbackBase {

		private void sendCashListSuccess() {
			Intent intent = new Intent("action_cashchargeproductlist");
			intent.putExtra("retCode", 0);
			LocalBroadcast.send(intent);
		}

		private void sendCashListResult(int retCode) {
			Intent intent = new Intent("action_cashchargeproductlist");
			intent.putExtra("retCode", retCode);
			LocalBroadcast.send(intent);
		}

		@Override
		public void ResponseFail(int sequence, String protocol, String error,
				byte[] errorValue) {
			sendCashListResult(sequence);
		}

		@Override
		public void ResponseSuccess(String protocolName, byte[] headCode,
				byte[] bodyCode) {
			super.ResponseSuccess(protocolName, headCode, bodyCode);
			GetCashChargeProductListResponse response;
			try {
				response = new Wire().parseFrom(bodyCode, GetCashChargeProductListResponse.class);
				if (response.ret.intValue() == 0) {
					cashProductList = response;
					sendCashListSuccess();
				} else {
					sendCashListResult(response.ret.intValue());
				}
			} catch (Throwable e) {
				sendCashListResult(-1);
			}
		}

	}

	/**
	 * Returns without sending when no user is logged in, and send exceptions are only logged, so
	 * no broadcast follows in either case.
	 */
	private void requestCashProductList() {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
			return;

		GetCashChargeProductListRequest.Builder builder = new GetCashChargeProductListRequest.Builder();
		builder.uid = user.getUserId();
		builder.device_type = 1;
		builder.baseinfo(HelperFunc.buildRequestBase());
		try {
			byte[] dataSend = builder.build().toByteArray();
			RpcClient.sendRpcDefault("charge.getCashChargeProductList",
					dataSend, 10, new CashChargeListCallback());
		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
		}
	}



	/**
	 * Returns the cache at once, possibly null or stale; with reload or an empty cache it also
	 * starts a request whose result fills the cache later and is announced by broadcast, so
	 * callers should wait for that rather than rely on the return value.
	 */
	@Override
	public GetCashChargeProductListResponse fetchCashChargeProducts(boolean reload) {

		if (cashProductList == null || reload) {
			requestCashProductList();
		}
		return cashProductList;
	}



	/**
	 * Drops the cache so the next fetchCashChargeProducts() fetches again.
	 */
	@Override
	public void reset() {

		cashProductList = null;
	}

	/**
	 * Broadcasts "action_getchargerecord" with retCode 0 and the parsed response under "data", the
	 * server's nonzero ret, or -1 on failure or parse error; nothing is broadcast when no user is
	 * logged in or the send itself throws. pageNo and pageSize go to the server unchanged.
	 */
	@Override
	public void fetchStarChargeRecords(int pageSize, int pageNo) {
		CurrentUser user = UserSession.getCurrentUser();
		final Intent intent = new Intent("action_getchargerecord");
		if (user == null) {
			return;
		}
		GetStarChargeRecordByClientRequest.Builder builder = new GetStarChargeRecordByClientRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.pageNo(pageNo);
		builder.pageSize(pageSize);
		try {
			byte[] dataSend = builder.build().toByteArray();
			RpcClient.sendRpcDefault("charge.getStarChargeRecordByClient",
					dataSend, 10, new RpcCallbackBase() {

						@Override
						public void ResponseFail(int sequence, String protocol,
								String error, byte[] errorValue) {
							super.ResponseFail(sequence, protocol, error,
									errorValue);
							intent.putExtra("retCode", -1);
							sendLocalBroadcast(intent);
						}

						@Override
						public void ResponseSuccess(String protocolName,
								byte[] headCode, byte[] bodyCode) {
							super.ResponseSuccess(protocolName, headCode,
									bodyCode);
							try {
								GetStarChargeRecordByClientResponse response = new Wire().parseFrom(
										bodyCode,
										GetStarChargeRecordByClientResponse.class);
								int retCode = response.ret;
								intent.putExtra("retCode", retCode);
								if (retCode == 0) {

									intent.putExtra("data", response);
								}
							} catch (Exception e) {
								intent.putExtra("retCode", -1);
							}

							sendLocalBroadcast(intent);
						}
					});
		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
		}

	}

	/**
	 * Results are forwarded only after billing setup has finished; earlier ones are dropped.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (googlePay != null && googlePay.isSetupDone())
			googlePay.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Does nothing until the cash product list is cached; the purchase payload is the list's
	 * androidPayload, falling back to the user's login id when that is empty.
	 */
	@Override
	public void purchaseProduct(Activity activity, String googId) {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
			return;
		if (googlePay != null && cashProductList != null) {
			String userInfo = cashProductList.androidPayload;
			if (TextUtils.isEmpty(userInfo))
				userInfo = user.getLoginId();

			googlePay.launchPurchase(activity, googId, userInfo);
		}
	}

	/**
	 * The reply is handled by ChargeByStarResponseHandler, which is given the chosen product.
	 */
	@Override
	public void exchangeStars(StarChargeProduct item) {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
			return;
		ChargeByStarRequest.Builder builder = new ChargeByStarRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.product_id(item.getProductId());
		try {
			RpcClient.sendRpcDefault("charge.chargeByStar", builder.build()
					.toByteArray(), 10,
					new ChargeByStarResponseHandler(item));
		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
		}

	}

	@Override
	public void loadStarChargeProducts() {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
			return;
		GetStarChargeProductListRequest.Builder builder = new GetStarChargeProductListRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo(HelperFunc.buildRequestBase());
		try {
			RpcClient.sendRpcDefault("charge.getStartChargeProductList", builder.build()
					.toByteArray(), 10,
					new StarChargeProductListHandler());
		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
		}
	}

	/**
	 * Passes false so a failed setup broadcasts no init error; setupDone then stays false, so a
	 * later call tries again.
	 */
	@Override
	public void initBilling() {
		if (!googlePay.isSetupDone()) {
			googlePay.setup(PixyApplication.getAppContext(),false);
		}
	}


	/**
	 * Runs only after setup; each purchase the inventory reports is then verified with the server.
	 */
	@Override
	public void queryPurchases() {
		if (googlePay != null && googlePay.isSetupDone()) {
			googlePay.queryInventory();
		}
	}

}
