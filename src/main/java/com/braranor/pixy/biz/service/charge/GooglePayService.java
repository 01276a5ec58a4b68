/*
 * Drives Google Play in-app billing through a BillingHelper and settles each purchase with the
 * server. setup must succeed first: it registers a receiver for purchase updates, marks setupDone
 * and, with a logged-in user, queries the inventory. A purchase finished by launchPurchase, or any
 * purchase found by an inventory query, goes to verifyPurchase, which sends the signed receipt to
 * "charge.verifyOrder"; only when the server answers 0 is the purchase consumed and the user's
 * balance updated. Outcomes are local broadcasts: ACTION_GOOPAY_RESULT with retCode,
 * ACTION_GOOPAY_ERRORMSG with a message, and ACTION_GOOPAY_INITERROR when billing is not ready.
 */
package com.braranor.pixy.biz.service.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.charge.proto.VerifyOrderRequest;
import com.braranor.pixy.app.charge.proto.VerifyOrderResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.receiver.BillingHelper;
import com.braranor.pixy.common.receiver.CallbackReceiver;
import com.braranor.pixy.common.receiver.ErrorInfo;
import com.braranor.pixy.common.util.receiver.InventoryInfo;
import com.braranor.pixy.common.util.receiver.PurchaseInfo;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

import org.json.JSONObject;

public class GooglePayService implements CallbackReceiver.Listener {

	private static final String TAG = "GooglePayServiceImpl";

	/**
	 * Request code handed to launchPurchaseFlow for the purchase activity.
	 */
	private static final int RC_REQUEST = 10001;

	private boolean setupDone;
	CallbackReceiver purchaseReceiver;
	BillingHelper iabHelper;
	/**
	 * A failed purchase only broadcasts an error; a successful one goes to server verification,
	 * not straight to consumption.
	 */
	BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(ErrorInfo result, PurchaseInfo purchase) {
			AZusLog.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (iabHelper == null)
				return;

			if (result.isFailure()) {
				sendError("Error purchasing: " + result);
				setLoading(false);
				return;
			}

			AZusLog.d(TAG, "Purchase successful.");
			verifyPurchase(purchase);
		}
	};

	/**
	 * Wraps the purchase's original JSON and signature in a JSON receipt. Because consumption
	 * waits for a server ret of 0, a rejected or failed verification leaves the purchase owned,
	 * and the next inventory query sends it again. With no logged-in user it returns without
	 * broadcasting; a null ret fails on unboxing, is caught and is broadcast as -1.
	 */
	private void verifyPurchase(final PurchaseInfo purchase) {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
			return;

		final Intent intent = new Intent("ACTION_GOOPAY_RESULT");
		try {
			VerifyOrderRequest.Builder builder = new VerifyOrderRequest.Builder();
			builder.uid = user.getUserId();
			builder.baseinfo(HelperFunc.buildRequestBase());
			builder.device_type = 1;
			JSONObject root = new JSONObject();
			root.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
			root.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
			builder.receipt = root.toString();
			byte[] dataSend = builder.build().toByteArray();
			RpcClient.sendRpcDefault("charge.verifyOrder", dataSend, 10,
					new RpcCallbackBase() {
						@Override
						public void ResponseSuccess(String protocolName,
								byte[] headCode, byte[] bodyCode) {
							try {
								VerifyOrderResponse response = new Wire().parseFrom(
										bodyCode, VerifyOrderResponse.class);
								int retCode = response.ret;
								if (retCode == 0) {
									CurrentUser user = UserSession
											.getCurrentUser();
									if (user == null)
										return;

									consumePurchase(purchase);

									// A reply without a balance makes the message service reload
									// the user's info; otherwise the new balance is set on the
									// current user and saved.
									if (response.balance == null) {
										ServiceManager.getInstance()
												.getMessageService()
												.requestUserInfo(HelperFunc.getCurrentUserId());
									} else {
										user.setDiamons(response.balance);
										UserSession.saveCurrentUser(user);
									}
								}
								intent.putExtra("retCode", response.ret.intValue());
							} catch (Throwable e) {

								AZusLog.e(TAG, "exception = " + e);
								intent.putExtra("retCode", -1);
							}

							LocalBroadcast.send(intent);
						}

						@Override
						public void ResponseFail(int sequence, String protocol,
								String error, byte[] errorValue) {
							intent.putExtra("retCode", sequence);
							LocalBroadcast.send(intent);
						}

					});
		} catch (Exception e) {
			AZusLog.e(TAG, "exception = " + e);
			intent.putExtra("retCode", -1);
			LocalBroadcast.send(intent);
		}
	}

	/**
	 * A BillingException becomes an error broadcast, and the purchase then stays unconsumed.
	 */
	private void consumePurchase(PurchaseInfo info) {
        try {
            iabHelper.consumeAsync(info, consumeListener);
        } catch (BillingHelper.BillingException ex) {
            sendError("Error consuming gas. Another async operation in progress.");
        }
    }

	/**
	 * Success and failure both end the flow the same way; only a failure broadcasts an error.
	 */
	BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(PurchaseInfo purchase,
				ErrorInfo result) {
			AZusLog.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (iabHelper == null)
				return;
			if (result.isSuccess()) {
				AZusLog.d(TAG, "Consumption successful. Provisioning.");

			} else {
				sendError("Error while consuming: " + result);
			}

			onConsumed();
			setLoading(false);
			AZusLog.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Called by the purchase-update receiver; querying the inventory again gets any new purchase
	 * verified.
	 */
	@Override
	public void onTriggered() {
		AZusLog.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.BillingException ex) {
            sendError("Error querying inventory. Another async operation in progress.");
        }
    }

	/**
	 * Ignored until setup has created iabHelper.
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		AZusLog.d(TAG, "onActivityResult(" + requestCode + "," + resultCode
				+ "," + data);
		if (iabHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {

            AZusLog.d(TAG, "onActivityResult handled by IABUtil.");
        }
	}

	/**
	 * Without finished setup it broadcasts the init error and starts no purchase.
	 */
	public void launchPurchase(Activity activity, String productId,
			String userInfo) {
		if (!setupDone) {
			sendInitError();
			return;
		}
		setLoading(true);
		try {
            iabHelper.launchPurchaseFlow(activity, productId, RC_REQUEST,purchaseListener, userInfo);
        } catch (BillingHelper.BillingException ex) {
            sendError("Error launching purchase flow. Another async operation in progress.");
            setLoading(false);
        }
    }

	/**
	 * Returns at once after a successful setup; on failure setupDone stays false so it can run
	 * again, and sendInitErrorOnFailure decides whether an init error is broadcast.
	 */
	public void setup(final Context context,
			final boolean sendInitErrorOnFailure) {
		if (setupDone)
			return;

		iabHelper = new BillingHelper(context);
		iabHelper.enableDebugLogging(true);

		AZusLog.d(TAG, "Starting setup.");
		iabHelper.startSetup(new BillingHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(ErrorInfo result) {
				AZusLog.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					if (sendInitErrorOnFailure)
						sendInitError();
					return;
				}

				if (iabHelper == null)
					return;

				// Keeps the receiver from being registered twice when two setup calls were started
				// before either finished.
				if (!setupDone) {
					purchaseReceiver = new CallbackReceiver(
							GooglePayService.this);
					IntentFilter filter = new IntentFilter(
							"com.android.vending.billing.PURCHASES_UPDATED");

					context.registerReceiver(purchaseReceiver, filter);
				}
				setupDone = true;


				AZusLog.d(TAG, "Setup successful. Querying inventory.");
				CurrentUser user = UserSession.getCurrentUser();
				if (user == null)
					return;
				queryInventory();
			}
		});
	}

	void sendError(String err) {
		Intent retIntent = new Intent("ACTION_GOOPAY_ERRORMSG");
		retIntent.putExtra("KEY_GOOPAY_ERRORMSG", err);
		LocalBroadcast.send(retIntent);
	}

	void setLoading(boolean loading) {
	}

	/**
	 * Each owned purchase in the inventory is verified with the server, one request per purchase.
	 */
	BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener() {
		@Override
		public void onQueryInventoryFinished(ErrorInfo result,
				InventoryInfo inventory) {
			AZusLog.d(TAG, "Query inventory finished.");

			if (iabHelper == null)
				return;

			if (result.isFailure()) {
				sendError("Failed to query inventory: " + result);
				return;
			}

			AZusLog.d(TAG, "Query inventory was successful.");

			for (PurchaseInfo purchase : inventory.getPurchases()) {
				verifyPurchase(purchase);

			}

		}

	};

	/**
	 * A BillingException becomes an error broadcast instead of propagating to the caller.
	 */
	public void queryInventory() {
		try {
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.BillingException ex) {
            sendError("Error querying inventory. Another async operation in progress.");
        }
    }

	public void onConsumed() {
	}

	void sendInitError() {
		Intent retIntent = new Intent("ACTION_GOOPAY_INITERROR");
		LocalBroadcast.send(retIntent);
	}

	public boolean isSetupDone() {
		return setupDone;
	}
}
