/*
 * Issues the misc RPCs for the signed-in user and reports results to the app through local
 * broadcast Intents. Each public method returns at once when no current user exists; otherwise it
 * builds a request with the common base info and uid, sends it through RpcClient, and in the
 * callback parses the body with Wire and broadcasts a retCode of 0 or -1, with payload extras on
 * success. The daily reward flow shares device storage with the diamond getter and setter:
 * requestSync gates on a stored time and adds granted diamonds to the stored balance.
 */
package com.braranor.pixy.biz.service.misc;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.DateUtil;
import com.braranor.pixy.app.misc.proto.GetBannerListRequest;
import com.braranor.pixy.app.misc.proto.GetLocationRequest;
import com.braranor.pixy.app.misc.proto.GetLocationResponse;
import com.braranor.pixy.app.misc.proto.GetOfflineRecommendUserListRequest;
import com.braranor.pixy.app.misc.proto.GetOfflineRecommendUserListResponse;
import com.braranor.pixy.app.misc.proto.GetRewardRequest;
import com.braranor.pixy.app.misc.proto.GetRewardResponse;
import com.braranor.pixy.app.misc.proto.GetTalkerBannerListRequest;
import com.braranor.pixy.app.misc.proto.GetTalkerBannerListResponse;
import com.braranor.pixy.app.misc.proto.ReportLiveConnectCostRequest;
import com.braranor.pixy.app.misc.proto.ReportLiveConnectCostResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.api.LocationCallback;
import com.braranor.pixy.biz.service.channel.HomeItem.OfflineRecommendUser;
import com.braranor.pixy.biz.service.banner.BannerListResponseHandler;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LanguageHelper;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

import java.util.ArrayList;

public class MiscServiceImpl implements LocationCallback {

	/**
	 * Key for the last reward time, suffixed with the current user's string form; with no user
	 * signed in it is the bare prefix.
	 */
	private String rewardTimeKey(){
		CurrentUser user = UserSession.getCurrentUser();
		if (user != null){
			return "reward_time" + user;
		}
		return "reward_time";
	}

	/**
	 * Same scheme as rewardTimeKey, for the stored diamond balance that setRewardUserId and
	 * getRewardUserId share.
	 */
	private String rewardDiamondsKey(){
		CurrentUser user = UserSession.getCurrentUser();
		if (user != null){
			return "reward_diamonds" + user;
		}
		return "reward_diamonds";
	}

	/**
	 * Requests the banner list with retry; the response is processed by BannerListResponseHandler,
	 * not here, so this method broadcasts nothing itself.
	 */
	@Override
	public void reset() {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null) {
			return;
		}
		GetBannerListRequest.Builder builder = new GetBannerListRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		RpcClient.sendRpcWithRetry("misc.getBannerList", builder.build().toByteArray(), 10,
				new BannerListResponseHandler(), true, false);
	}

	/**
	 * Fetches the talker banner list and broadcasts action_getlist_talker_banner; the caller's
	 * viewHashCode is carried in the Intent under key_view_hashcode, letting a receiver match the
	 * reply to the view that asked.
	 */
	@Override
	public void setRetryCount(final int viewHashCode) {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null) {
			return;
		}

		GetTalkerBannerListRequest.Builder builder = new GetTalkerBannerListRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());

		final Intent intent = new Intent("action_getlist_talker_banner");
		intent.putExtra("key_view_hashcode", viewHashCode);

		RpcClient.sendRpcWithRetry("misc.getTalkerBannerList", builder.build().toByteArray(), 10,
				new RpcCallbackBase() {

					@Override
					public void ResponseFail(int statuscode, String statusreason, String appFailReason, byte[] data) {
						// On failure "retCode" is written twice: first with the status code, then
						// with -1 by sendLocalBroadcastWithData.
						intent.putExtra("retCode", statuscode);
						sendLocalBroadcastWithData(intent, "retCode", -1);
					}

					@Override
					public void ResponseSuccess(String method, byte[] head, byte[] body) {
						try {
							// A null parse result returns without broadcasting, so listeners get
							// no reply in that case.
							GetTalkerBannerListResponse response = new Wire().parseFrom(body, GetTalkerBannerListResponse.class);
							if(response == null){
								return;
							}
							int ret = response.ret;
							// The server ret is stored first; the banner list is attached only
							// when ret is 0, converted to Parcelable BannerItems via
							// fromBannerPBList, which yields an empty list when banner_list is
							// null.
							intent.putExtra("retCode", ret);
							if (ret == 0) {
								intent.putParcelableArrayListExtra("key_banner_data",
										BannerItem.fromBannerPBList(response.banner_list));
								sendLocalBroadcastWithData(intent, "retCode", 0);
							} else {
								sendLocalBroadcastWithData(intent, "retCode", -1);
							}
							AZusLog.e("getLocation", "ret = " + ret);
						} catch (Exception e) {
							AZusLog.e("getLocation", e);
							sendLocalBroadcastWithData(intent, "retCode", -1);
						}
					}
				}, true, false);

	}

	@Override
	public void setRewardUserId(final long interval) {
		// Stores the pending reward diamonds; getRewardUserId reads the same key back.
		SessionStorage.getInstance().getDeviceInfo().putLong(rewardDiamondsKey(), interval);
	}

	@Override
	public void updateLocation(final Double latitude, final Double longitude) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null) {
			return;
		}
		final Intent intent = new Intent("action_geolocation");
		GetLocationRequest.Builder builder = new GetLocationRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		// Coordinates are optional; without a latitude the request carries only uid and language,
		// and longitude is sent only together with latitude.
		if (latitude != null) {
			builder.latitude(latitude);
			builder.longitude(longitude);
		}
		builder.language(LanguageHelper.getInstance().getLanguageCode());

		// Sent without the retry flags used by the banner and reward requests.
		RpcClient.sendRpcDefault("misc.getLocation", builder.build().toByteArray(), 10,
				new RpcCallbackBase() {

					@Override
					public void ResponseFail(int statuscode, String statusreason, String appFailReason, byte[] data) {
						intent.putExtra("retCode", statuscode);
						sendLocalBroadcastWithData(intent, "retCode", -1);
						AZusLog.e("getLocation", "ret = " + statusreason);
					}

					@Override
					public void ResponseSuccess(String method, byte[] head, byte[] body) {
						try {
							GetLocationResponse response = new Wire().parseFrom(body, GetLocationResponse.class);
							if(response == null){
								return;
							}
							int ret = response.ret;
							if (ret == 0) {
								// An empty or null location is replaced by a single space so the
								// data extra is never empty on success.
								intent.putExtra("data", TextUtils.isEmpty(response.location) ? " " : response.location);
								sendLocalBroadcastWithData(intent, "retCode", 0);
							} else {
								sendLocalBroadcastWithData(intent, "retCode", -1);
							}
							AZusLog.e("getLocation", "ret = " + ret);
						} catch (Exception e) {
							AZusLog.e("getLocation", e);
							sendLocalBroadcastWithData(intent, "retCode", -1);
						}
					}
				});
	}

	@Override
	public void reportPingResult(final String serverAddress, final long timespan) {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null) {
			return;
		}
		ReportLiveConnectCostRequest.Builder builder = new ReportLiveConnectCostRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.cost(timespan);
		builder.server_addr(serverAddress);

		// Report of connection latency: both outcomes are only logged and nothing is broadcast.
		RpcClient.sendRpcDefault("misc.reportLiveConnectCost", builder.build().toByteArray(), 10,
				new RpcCallbackBase() {

					@Override
					public void ResponseFail(int statuscode, String statusreason, String appFailReason, byte[] data) {
						AZusLog.e("reportLiveConnectCost", "ret = " + statusreason);
					}

					@Override
					public void ResponseSuccess(String method, byte[] head, byte[] body) {
						try {
							ReportLiveConnectCostResponse response = new Wire().parseFrom(body, ReportLiveConnectCostResponse.class);
							if(response == null){
								return;
							}
							AZusLog.e("reportLiveConnectCost", "ret = " + response.ret.intValue());
						} catch (Exception e) {
							AZusLog.e("reportLiveConnectCost", e);
						}
					}
				});
	}

	@Override
	public void fetchOfflineRecommendUsers() {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null) {
			return;
		}
		GetOfflineRecommendUserListRequest.Builder builder = new GetOfflineRecommendUserListRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		final Intent intent = new Intent("action_getlist_offline_recommend_user");
		RpcClient.sendRpcDefault("misc.getOfflineRecommendUserList", builder.build().toByteArray(), 10, new RpcCallbackBase() {
			
			@Override
			public void ResponseFail(int statuscode, String statusreason, String appFailReason, byte[] data) {
				super.ResponseFail(statuscode, statusreason, appFailReason, data);
				intent.putExtra("retCode", statuscode);
				sendLocalBroadcastWithData(intent, "retCode", -1);
				AZusLog.e("getOfflineRecommendUserList", "ret = " + statusreason);
			}
			
			@Override
			public void ResponseSuccess(String method, byte[] head, byte[] body) {
				// The base callback handling runs first, then the body is parsed here.
				super.ResponseSuccess(method, head, body);
				try {
					GetOfflineRecommendUserListResponse response = new Wire().parseFrom(body, GetOfflineRecommendUserListResponse.class);
					if (response == null) {
						return;
					}
					// Only ret 0 carries data; any other value broadcasts -1 without a payload.
					int ret = response.ret;
					if (ret == 0) {
						ArrayList<OfflineRecommendUser> list = OfflineRecommendUser.getOfflineRecommendUsersByPbs(response.user_list);
						// An empty result gets one placeholder entry with itemType 4, so receivers
						// see a single item rather than an empty list.
						if (list == null || list.size() == 0) {
							OfflineRecommendUser user = new OfflineRecommendUser();
							user.itemType = 4;
							list.add(user);
						}
						intent.putExtra("data", list);
						sendLocalBroadcastWithData(intent, "retCode", 0);
					} else {
						sendLocalBroadcastWithData(intent, "retCode", -1);
					}
					AZusLog.e("getOfflineRecommendUserList", "ret = " + ret);
				} catch (Exception e) {
					AZusLog.e("getOfflineRecommendUserList", e);
					sendLocalBroadcastWithData(intent, "retCode", -1);
				}
			}
		});
	}

	/**
	 * Adds any diamonds granted for rewardType to the stored balance and broadcasts
	 * key_banner_reward with retCode 0 when the server accepts; failures broadcast nothing.
	 */
	@Override
	public void requestSync(int rewardType) {
		CurrentUser user = UserSession.getCurrentUser();
		if (user == null) {
			return;
		}
		// The reward is requested at most once per day; the stored time is the server time of
		// the last successful request.
		long lastTime = SessionStorage.getInstance().getDeviceInfo().getLong(rewardTimeKey(), 0l);
		// A stored time of 0 means no earlier claim. Example: a claim stored at 09:00 and a server
		// time of 18:00 on the same day returns here; on the next day the request goes out.
		if (lastTime > 0 && DateUtil.isSameDay(lastTime, SessionManager.getInstance().getServerTime())) {
			return;
		}

		GetRewardRequest.Builder builder = new GetRewardRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.reward_type(rewardType);
		final Intent intent = new Intent("key_banner_reward");
		// Uses the retrying send, like reset and the talker banner fetch.
		RpcClient.sendRpcWithRetry("misc.getReward", builder.build().toByteArray(), 10, new RpcCallbackBase() {

			@Override
			public void ResponseFail(int statuscode, String statusreason, String appFailReason, byte[] data) {
				super.ResponseFail(statuscode, statusreason, appFailReason, data);
			}

			@Override
			public void ResponseSuccess(String method, byte[] head, byte[] body) {
				super.ResponseSuccess(method, head, body);
				try {
					// The day is recorded before the body is parsed, so any response that reaches
					// this callback blocks further requests until the next day, even if ret is
					// nonzero or parsing throws.
					SessionStorage.getInstance().getDeviceInfo().putLong(rewardTimeKey(), SessionManager.getInstance().getServerTime());
					GetRewardResponse pb = new Wire().parseFrom(body, GetRewardResponse.class);
					if (pb.ret.intValue() == 0) {
						if (pb.diamond_amount != null && pb.diamond_amount > 0) {
							// Accumulates rather than replaces: a stored 5 plus a diamond_amount
							// of 3 stores 8; zero or absent amounts leave the balance unchanged.
							setRewardUserId(getRewardUserId() + pb.diamond_amount);
						}
						intent.putExtra("retCode", 0);
						LocalBroadcast.send(intent);
					}
				} catch (Throwable tr) {
				}
			}
		}, true, false);
	}

	@Override
	public long getRewardUserId() {
		return SessionStorage.getInstance().getDeviceInfo().getLong(rewardDiamondsKey(),0l);
	}
}
