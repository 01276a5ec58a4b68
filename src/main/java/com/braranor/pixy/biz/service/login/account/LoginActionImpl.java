/*
 * Turns login, signup, password and navigation requests into work and keeps no fields between
 * calls. Many methods fill a request bean, whose base fields already hold device and app details,
 * then create and send an action for it. Others start an activity with CLEAR_TASK and NEW_TASK so
 * the new screen replaces the whole back stack, or send the local "action_killactivity" broadcast
 * stamped with the elapsed-realtime clock. Methods that need the current user read it from
 * UserSession.
 */
package com.braranor.pixy.biz.service.login.account;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.app.misc.proto.GetRecommendUserListRequest;
import com.braranor.pixy.application.PixyStartPage;
import com.braranor.pixy.application.login.SignupProcessGuideActivity;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.base.AppConstants.LoginSource;
import com.braranor.pixy.base.AppConstants.SignupType;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.FriendCallback;
import com.braranor.pixy.biz.service.login.action.CheckEmailAction;
import com.braranor.pixy.biz.service.login.action.EmailLoginAction;
import com.braranor.pixy.biz.service.login.action.EmailSignupAction;
import com.braranor.pixy.biz.service.login.action.ForgetPasswordAction;
import com.braranor.pixy.biz.service.login.action.RecommendUserListCallback;
import com.braranor.pixy.biz.service.login.action.ResetPasswordAction;
import com.braranor.pixy.biz.service.login.action.ThirdPartyLoginAction;
import com.braranor.pixy.biz.service.login.action.VerifyCodeAction;
import com.braranor.pixy.biz.service.login.models.ReqAuth2LoginBean;
import com.braranor.pixy.biz.service.login.models.ReqCheckAuthCodeBean;
import com.braranor.pixy.biz.service.login.models.ReqCheckEmailBean;
import com.braranor.pixy.biz.service.login.models.ReqEmailLoginBean;
import com.braranor.pixy.biz.service.login.models.ReqEmailSignupBean;
import com.braranor.pixy.biz.service.login.models.ReqFrogetPsdBean;
import com.braranor.pixy.biz.service.login.models.ReqResetPsdBean;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationHelper;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.CurrentUser;

/**
 * Implements FriendCallback: every method here starts login, signup, password or navigation work;
 * the names of the sign-up and login actions (the "friend" ones) do not describe what each does.
 */
public class LoginActionImpl implements FriendCallback {

	/**
	 * The connection is enabled first, then startLogin opens the start page and broadcasts the
	 * kill signal.
	 */
	@Override
	public void logout() {
		ServiceManager.getInstance().getConnectionService().setConnectionEnabled(true);
		startLogin();
	}

	/**
	 * A current user with gender 0 goes to the signup guide; any other gender, or no current user
	 * at all, goes to the main tab screen, so gender 1 opens MaintabActivity.
	 */
	@Override
	public void handleLoginSuccess(LoginSource loginSource) {
		Intent i = null;
		CurrentUser currentUser = UserSession.getCurrentUser();
		Context context = PixyApplication.getAppContext();
		if (currentUser != null && currentUser.getGender() == 0) {
			i = new Intent(context, SignupProcessGuideActivity.class);
		} else {
			i = new Intent(context, MaintabActivity.class);
		}
		// CLEAR_TASK only takes effect together with NEW_TASK, and NEW_TASK is required when
		// starting an activity from the application context.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Sends a forget-password request for the email; regist goes to ForgetPasswordAction
	 * unchanged.
	 */
	@Override
	public void setFriendLevel( String email,int regist) {
		ReqFrogetPsdBean frogetPsdBean = new ReqFrogetPsdBean();
		frogetPsdBean.email = email;
		new ForgetPasswordAction(frogetPsdBean,regist).send();
	}

	/**
	 * Third-party login with an access token and its expiry, sent under the FACEBOOK_SIGNUP type.
	 */
	@Override
	public void setFriendTime(String accesstoken, long expired) {
		ReqAuth2LoginBean authBean = new ReqAuth2LoginBean();
		authBean.accessToken = accesstoken;
		authBean.expired = expired;
		new ThirdPartyLoginAction(authBean, SignupType.FACEBOOK_SIGNUP).send();
	}

	/**
	 * Third-party login with a token and token secret, sent under the TWITTER_SIGNUP type.
	 */
	@Override
	public void setFriendName(String token, String tokensecret) {
		ReqAuth2LoginBean authBean = new ReqAuth2LoginBean();
		authBean.token = token;
		authBean.tokenSecret = tokensecret;
		new ThirdPartyLoginAction(authBean, SignupType.TWITTER_SIGNUP).send();
	}

	/**
	 * Third-party login with openid, avatar url and nickname, sent under the GOOGLE_SIGNUP type.
	 */
	@Override
	public void addFriend(String openid, String headimgurl, String nickname) {
		ReqAuth2LoginBean authBean = new ReqAuth2LoginBean();
		authBean.openid = openid;
		authBean.headimgurl = headimgurl;
		authBean.nickname = nickname;
		new ThirdPartyLoginAction(authBean, SignupType.GOOGLE_SIGNUP).send();
	}

	/**
	 * Email signup carrying email, password, display name and avatar in one request.
	 */
	@Override
	public void addFriendWithNote(String email, String password, String name, String avatar) {
		ReqEmailSignupBean requestBean = new ReqEmailSignupBean();
		requestBean.email = email;
		requestBean.password = password;
		requestBean.name = name;
		requestBean.avatar = avatar;
		new EmailSignupAction(requestBean).send();
	}

	/**
	 * expired is a boxed Long, so a null passes into the bean as null; sent under the SOMA_SIGNUP
	 * type.
	 */
	@Override
	public void addFriendWithTime(String openid, String nickname, String headimgurl, String token, Long expired) {
		ReqAuth2LoginBean authLoginBean = new ReqAuth2LoginBean();
		authLoginBean.openid = openid;
		authLoginBean.nickname = nickname;
		authLoginBean.headimgurl = headimgurl;
		authLoginBean.token = token;
		authLoginBean.expired = expired;
		new ThirdPartyLoginAction(authLoginBean, SignupType.SOMA_SIGNUP).send();
	}

	@Override
	public boolean isFriend(String remarkName) {
		if (TextUtils.isEmpty(remarkName)) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(remarkName.trim()).matches();
	}

	/**
	 * The elapsed-realtime stamp is taken before the start page launches and travels as the time
	 * extra of the kill broadcast sent after it.
	 */
	@Override
	public void startLogin() {
		long time = SystemClock.elapsedRealtime();
		Context mContext = PixyApplication.getAppContext();
		Intent intent = new Intent(mContext, PixyStartPage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("INTERNAL_RESTART", "INTERNAL_RESTART");
		mContext.startActivity(intent);
		Intent intentTime = new Intent("action_killactivity");
		intentTime.putExtra("com.baba.intentTime", time);
		LocalBroadcastManager.getInstance(PixyApplication.getAppContext()).sendBroadcast(intentTime);
	}

	/**
	 * Third-party login sent under the INSTAGRAM_SIGNUP type with only the access token in the
	 * bean.
	 */
	@Override
	public void updateFriendTime(String accessToken, long time) {
		ReqAuth2LoginBean authLoginBean = new ReqAuth2LoginBean();
		authLoginBean.accessToken = accessToken;
		new ThirdPartyLoginAction(authLoginBean, SignupType.INSTAGRAM_SIGNUP).send();
	}

	/**
	 * Email login with the given email and password.
	 */
	@Override
	public void updateFriendName(String email, String password) {
		ReqEmailLoginBean loginBean = new ReqEmailLoginBean();
		loginBean.email = email;
		loginBean.password = password;
		new EmailLoginAction(loginBean).send();
	}

	/**
	 * Null or empty gives false; otherwise only the length decides, so "123456" gives true while
	 * "12345" and "1234567" give false.
	 */
	@Override
	public boolean isBlocked(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		if (uid.length() == 6) {
			return true;
		}
		return false;
	}

	@Override
	public void lockLogin() {
		long time = SystemClock.elapsedRealtime();
		Intent intent = new Intent("action_killactivity");
		intent.putExtra("com.baba.intentTime", time);
		// Same kill broadcast as startLogin but with a keep flag and no restart of the start
		// page.
		intent.putExtra("KEY_kEEP_UPDATEACTIVITY", true);
		LocalBroadcastManager.getInstance(PixyApplication.getAppContext()).sendBroadcast(intent);
	}

	@Override
	public void exitApp() {
		// The kill broadcast without the keep flag finishes every activity, the version screen too.
		Intent intent = new Intent("action_killactivity");
		intent.putExtra("com.baba.intentTime", SystemClock.elapsedRealtime());
		LocalBroadcastManager.getInstance(PixyApplication.getAppContext()).sendBroadcast(intent);
	}

	@Override
	public void showInstallNotification() {
		NotificationHelper.getInstance().showUpdateReadyNotification();
	}

	/**
	 * Without a current user nothing is sent; otherwise the new password goes out with that user's
	 * id and login token.
	 */
	@Override
	public void removeFriend(String password) {
		CurrentUser currentUser = UserSession.getCurrentUser();
		if (null == currentUser) {
			return ;
		}
		
		ReqResetPsdBean resetPsdBean = new ReqResetPsdBean();
		resetPsdBean.password = password;
		resetPsdBean.uid = currentUser.getUserId();
		resetPsdBean.token = currentUser.getLoginToken();
		new ResetPasswordAction(resetPsdBean).send();
	}

	/**
	 * Sends the email and the code entered for it to VerifyCodeAction.
	 */
	@Override
	public void setFriendNote(String email, String authcode) {
		ReqCheckAuthCodeBean checkAuthCodeBean = new ReqCheckAuthCodeBean();
		checkAuthCodeBean.email = email;
		checkAuthCodeBean.authcode = authcode;
		new VerifyCodeAction(checkAuthCodeBean).send();
	}

	/**
	 * getUserId is called on the session user with no check, so a user must be logged in; the
	 * request goes out as "misc.getRecommendUserList" with 10 and two true flags passed to
	 * sendRpcWithRetry, and RecommendUserListCallback handles the reply.
	 */
	@Override
	public void onFriendsChanged() {
		GetRecommendUserListRequest.Builder builder = new GetRecommendUserListRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(UserSession.getCurrentUser().getUserId());
		RpcClient.sendRpcWithRetry("misc.getRecommendUserList", builder.build().toByteArray(), 10, new RecommendUserListCallback(), true, true);
	}

	/**
	 * Sends remarkName as the email of a CheckEmailAction request.
	 */
	@Override
	public void blockFriend(String remarkName) {
		ReqCheckEmailBean checkEmailBean = new ReqCheckEmailBean();
		checkEmailBean.email = remarkName;
		new CheckEmailAction(checkEmailBean).send();
	}
}
