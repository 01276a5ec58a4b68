/*
 * Starts the app's screens from anywhere by building explicit Intents and calling startActivity on
 * the given Context. Each method fixes the target activity and its extras. Extra key strings such
 * as "uid", "KEY_URL" and "KEY_TITLE" are what the target screens read, so they must stay in step
 * with those activities. Web pages open in CustomWebviewActivity, most with a query string
 * appended: uid, device id, the local country code resource and the app version name. Some methods
 * choose the target from session state or from the item passed in.
 */
package com.braranor.pixy.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.FileStore;
import com.braranor.pixy.R;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.application.authentication.AnchorAuthenticationActivity;
import com.braranor.pixy.application.authentication.EditAnchorAuthenticationActivity;
import com.braranor.pixy.application.live.FilterActivity;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.message.conversation.PrivateMessageActivity;
import com.braranor.pixy.application.message.friendrequest.FriendRequestActivity;
import com.braranor.pixy.application.person.PersonalDetailsPageActivity;
import com.braranor.pixy.application.person.video.PersonalVideoAllActivity;
import com.braranor.pixy.application.picture.VideoFolderListActivity;
import com.braranor.pixy.application.setting.ApplyActivity;
import com.braranor.pixy.application.setting.ApplyingActivity;
import com.braranor.pixy.application.setting.EarningsActivity;
import com.braranor.pixy.application.setting.EditProfileActivity;
import com.braranor.pixy.application.setting.UserFeedbackActivity;
import com.braranor.pixy.application.setting.blocklist.BlockListActivity;
import com.braranor.pixy.application.setting.charge.DiamondActivity;
import com.braranor.pixy.application.setting.charge.ExchangeActivity;
import com.braranor.pixy.application.setting.contribution.ContributionActivity;
import com.braranor.pixy.application.setting.follow.FollowActivity;
import com.braranor.pixy.application.setting.livenotify.LiveNotificationActivity;
import com.braranor.pixy.application.setting.search.SearchActivity;
import com.braranor.pixy.application.speech.SpeechChatActivity;
import com.braranor.pixy.application.video.WatchVideoActivity;
import com.braranor.pixy.application.webview.CustomWebviewActivity;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.ArrayList;

public class Navigator {
	/**
	 * Unlike the other helpers, this only builds the Intent, using the application context;
	 * FLAG_ACTIVITY_NEW_TASK lets a caller start it from a non-Activity context. The appended
	 * suffix starts with "?", so url is expected to carry no query of its own. For example, uid 42
	 * adds "?uid=42&devkey=...&lang=...&ver=...".
	 */
	public static Intent createWebviewIntent(String url, String title, long uid) {
		Intent intent = new Intent();
		intent.setClass(ApplicationHelper.getContext(), CustomWebviewActivity.class);
		String version = Navigator.getAppVersionName(ApplicationHelper.getContext());
		url += String.format("?uid=%d&devkey=%s&lang=%s&ver=%s",uid,
				DeviceIdentifier.getDeviceId(),
				Navigator.getLocalCountryCode(ApplicationHelper.getContext()),
				version);

		intent.putExtra("KEY_URL", url);
		intent.putExtra("KEY_TITLE", title);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void openApplyPage(Context context) {
		CurrentUser user = UserSession.getCurrentUser();
		// Nothing opens when no user is logged in or when isTalker() is true. Otherwise the
		// location service's isApplying() picks the screen: ApplyingActivity when true,
		// ApplyActivity when false.
		if (user == null || user.isTalker()) {
			return;
		}else if (user.isTalker()){
			return;
		}
		Intent intent = null;
		if (ServiceManager.getInstance().getLocationService().isApplying()) {
			intent = new Intent(context, ApplyingActivity.class);
		} else {
			intent = new Intent(context, ApplyActivity.class);
		}

		context.startActivity(intent);
	}

	public static void openFollowers(Context context,long uid){
		openFollowList(context,uid,true);
	}

	/**
	 * Passes only the video id. openVideoPb passes the whole VideoSimplePB under KEY_VIDEOPB
	 * instead, so from these two methods WatchVideoActivity receives one key or the other.
	 */
	public static void openVideoById(Context context,long videoId,int pageSource){
		Intent intent = new Intent(context, WatchVideoActivity.class);
		intent.putExtra("KEY_VIDEOID", videoId);
		intent.putExtra("KEY_PAGE_SOURCE", pageSource);
		context.startActivity(intent);
	}

	/**
	 * Only uid is passed on. diamondsItemList is ignored, which is why openContribution(context, uid) can pass
	 * null.
	 */
	public static void openContribution(Context context,long uid,ArrayList<ContributionItem> diamondsItemList) {
		Intent intent = new Intent(context, ContributionActivity.class);
		intent.putExtra("uid", uid);

		context.startActivity(intent);
	}

	/**
	 * isFromLivingUser travels as extra_from_living_user next to the uid; the two-argument
	 * overload always passes false.
	 */
	public static void openPersonalDetails(Context context,long uid,boolean isFromLivingUser){
		Intent intent = new Intent();
		intent.setClass(context, PersonalDetailsPageActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("extra_from_living_user", isFromLivingUser);
		context.startActivity(intent);
	}

	public static void openVideoPb(Context context, VideoSimplePB videoPb,int pageSource){
		Intent intent = new Intent(context, WatchVideoActivity.class);
		intent.putExtra("KEY_VIDEOPB", videoPb);
		intent.putExtra("KEY_PAGE_SOURCE", pageSource);
		context.startActivity(intent);
	}

	/**
	 * Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, so the flag
	 * is added only in that case.
	 */
	public static void openSpeechChat(Context context,ChannelInfo channelInfo){
		Intent intent = new Intent();
		intent.setClass(context, SpeechChatActivity.class);
		intent.putExtra("INTENT_KEY_CHANNELINFO", channelInfo);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * For itemType 0 the item is cast to ChannelInfo, and chat rooms (isChatRoom 1) are sent to
	 * openSpeechChat; the method then returns without starting LivingActivity. For itemType 1 the
	 * item is passed as offline channel info with EXTRA_ISBROADCASTOFFLINE set. A null item or any
	 * other itemType still opens LivingActivity with no extras. Unlike openSpeechChat, no NEW_TASK
	 * flag is added here.
	 */
	public static void openChannel(Context context, HomeItemBean homeItem){
		Intent intent = new Intent();
		intent.setClass(context, LivingActivity.class);
		if(homeItem != null){
			if (homeItem.itemType == 0){
				ChannelInfo channelInfo = (ChannelInfo)homeItem;
				if (channelInfo.isChatRoom==1){
					openSpeechChat(context,channelInfo);
					return;
				}
				intent.putExtra("INTENT_KEY_CHANNELINFO", homeItem);
				intent.putExtra("EXTRA_CHANNELID", channelInfo.channel_id);
				// owner_uid is unboxed with longValue(), so EXTRA_USERID is stored as a long
				// extra.
				intent.putExtra("EXTRA_USERID", channelInfo.owner_uid.longValue());
			}else if(homeItem.itemType == 1) {
				intent.putExtra("INTENT_KEY_OFFLINECHANNELINFO", homeItem);
				intent.putExtra("EXTRA_ISBROADCASTOFFLINE", true);
			}
		}
		context.startActivity(intent);
	}

	/**
	 * Only a key equal to the pixy_signup_terms1 string opens the terms page; any other key, null
	 * included, opens the privacy policy page.
	 */
	public static void openSignupTerms(Context context,String key){
		Intent intent = new Intent(context, CustomWebviewActivity.class);
		String url = "";
		String title = "";
		if (context.getResources().getString(R.string.pixy_signup_terms1).equals(key)){
			url = ServerUrls.TERMS_SERVICE_URL;
			title = context.getString(R.string.pixy_signup_terms1);
		}else{
			url = ServerUrls.PRIVACY_POLICY_URL;
			title = context.getString(R.string.pixy_signup_privacy);
		}
		intent.putExtra("KEY_URL", url);
		intent.putExtra("KEY_TITLE", title);
		context.startActivity(intent);
	}

	/**
	 * Read from resources, so it follows the resource configuration Android selects for the
	 * device, not the SIM or locale checks in CountryUtil; the web URLs send it as lang.
	 */
	public static String getLocalCountryCode(Context context) {
		Resources res = context.getResources();
		return res.getString(R.string.local_country_code);
	}

	public static void openPersonalVideos(Context context,long uid){
		Intent intent = new Intent(context, PersonalVideoAllActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	/**
	 * Shared by openFollowers (true) and openFollowing (false); the boolean alone tells
	 * FollowActivity which list to show.
	 */
	private static void  openFollowList(Context context,long uid,boolean isFollowers){
		Intent intent = new Intent(context, FollowActivity.class);
		intent.putExtra("INTENT_KEY_ISFOLLOWERS", isFollowers);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	/**
	 * Same routing as the itemType 0 branch of openChannel, but a null channel opens nothing,
	 * EXTRA_CHATROOM is also passed, and NEW_TASK is added for non-Activity contexts.
	 */
	public static void openLiveChannel(Context context,ChannelInfo channelInfo){
		if (channelInfo == null){
			return;
		}
		if (channelInfo.isChatRoom==1){
			openSpeechChat(context,channelInfo);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, LivingActivity.class);
		intent.putExtra("INTENT_KEY_CHANNELINFO", channelInfo);
		intent.putExtra("EXTRA_CHANNELID", channelInfo.channel_id);
		intent.putExtra("EXTRA_USERID", channelInfo.owner_uid.longValue());
		intent.putExtra("EXTRA_CHATROOM", channelInfo.isChatRoom);
		// The private chat opens the peer's room from its view model's application context.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openFilter(Context context,String filterType){
		Intent intent = new Intent();
		intent.setClass(context, FilterActivity.class);
		intent.putExtra("prefrence_filter_activity_type", filterType);
		context.startActivity(intent);
	}

	/**
	 * Returns "" if the package lookup fails; the result fills the ver parameter of the web page
	 * URLs.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}

	public static void openVipPage(Context context,long uid){
		Intent intent = new Intent(context, CustomWebviewActivity.class);
		String version = Navigator.getAppVersionName(context);
		// The base URL and path are concatenated before String.format, so only the query
		// placeholders are filled. No title extra is passed, unlike openBroadcasterHome and
		// openDiamondPromotion.
		String url = String.format(ServerUrls.h5Url + "princeh5/princeVip/vip?uid=%d&devkey=%s&lang=%s&ver=%s",uid,
				DeviceIdentifier.getDeviceId(),
				Navigator.getLocalCountryCode(context),
				version);
		intent.putExtra("KEY_URL", url);
		context.startActivity(intent);
	}

	public static void openFriendRequests(Context context){
		Intent intent = new Intent();
		intent.setClass(context, FriendRequestActivity.class);
		context.startActivity(intent);
	}

	public static void openBackpack(Context context,long uid){
		Intent intent = new Intent(context, CustomWebviewActivity.class);
		String version = Navigator.getAppVersionName(context);
		// Same query layout as openVipPage, on the backpack path, also without a title.
		String url = String.format(ServerUrls.h5Url + "princeh5/princeStore/backpack?uid=%d&devkey=%s&lang=%s&ver=%s",uid,
				DeviceIdentifier.getDeviceId(),
				Navigator.getLocalCountryCode(context),
				version);
		intent.putExtra("KEY_URL", url);
		context.startActivity(intent);
	}

	/**
	 * Opens the fixed level page URL with a title, and with no uid or device query appended.
	 */
	public static void openLevelPage(Context context){
		Intent intent = new Intent(context, CustomWebviewActivity.class);
		String url = ServerUrls.USER_LEVEL_URL;
		String title = context.getString(R.string.pixy_common_level);
		intent.putExtra("KEY_URL", url);
		intent.putExtra("KEY_TITLE", title);
		context.startActivity(intent);
	}

	public static void openStore(Context context,long uid){
		Intent intent = new Intent(context, CustomWebviewActivity.class);
		String version = Navigator.getAppVersionName(context);
		// Same query layout as openVipPage, on the store path.
		String url = String.format(ServerUrls.h5Url + "princeh5/princeStore/store?uid=%d&devkey=%s&lang=%s&ver=%s",uid,
				DeviceIdentifier.getDeviceId(),
				Navigator.getLocalCountryCode(context),
				version);
		intent.putExtra("KEY_URL", url);
		context.startActivity(intent);
	}

	public static void openDiamonds(Context context) {
		Intent intent = new Intent(context, DiamondActivity.class);
		context.startActivity(intent);
	}

	public static void openPrivateMessage(Context context, long uid) {
		Intent intent = new Intent(context, PrivateMessageActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	public static void openExchange(Context context) {
		Intent intent = new Intent(context, ExchangeActivity.class);
		context.startActivity(intent);
	}

	public static void openAnchorAuthentication(final Context context, long uid) {
		Intent intent = new Intent(context, AnchorAuthenticationActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	public static void openEarnings(Context context) {
		Intent intent = new Intent(context, EarningsActivity.class);
		context.startActivity(intent);
	}

	public static void openBroadcasterHome(Context context, long uid) {
		Intent intent = new Intent(context, CustomWebviewActivity.class);
		String version = Navigator.getAppVersionName(context);
		// Same query layout as the other h5Url pages, with the profile performance string as the
		// title.
		String url = String.format(ServerUrls.h5Url + "princeh5/broadcaster/home?uid=%d&devkey=%s&lang=%s&ver=%s",uid,
				DeviceIdentifier.getDeviceId(),
				Navigator.getLocalCountryCode(context),
				version);
		intent.putExtra("KEY_URL", url);
		intent.putExtra("KEY_TITLE", context.getString(R.string.prince_profile_performance));
		context.startActivity(intent);
	}

	public static void openEditProfile(Context activity) {
		Intent intent = null;
		// The current user is dereferenced directly, so a logged-in user is a precondition. Users
		// for whom isSigned() is true get EditAnchorAuthenticationActivity; all others get
		// EditProfileActivity.
		if(UserSession.getCurrentUser().isSigned()){
			intent = new Intent(activity, EditAnchorAuthenticationActivity.class);
		} else {
			intent = new Intent(activity, EditProfileActivity.class);
		}
		activity.startActivity(intent);
	}

	public static void openFollowing(Context context,long uid){
		openFollowList(context,uid,false);
	}

	public static void openLiveNotifications(Context context) {
		Intent intent = new Intent(context, LiveNotificationActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the contribution screen.
	 */
	public static void openContribution(Context context,long uid){
		openContribution(context,uid,null);
	}

	public static void openSearch(Context context){
		Intent intent = new Intent();
		intent.setClass(context, SearchActivity.class);
		context.startActivity(intent);
	}

	public static void openDiamondPromotion(Context context,long uid){
		Intent intent = new Intent(context, CustomWebviewActivity.class);
		String version = Navigator.getAppVersionName(context);
		// Built on payPageUrl rather than h5Url, with the same query fields as the other web
		// pages.
		String url = String.format(ServerUrls.payPageUrl + "paypal/purchase-diamonds?uid=%d&devkey=%s&lang=%s&ver=%s",uid,
				DeviceIdentifier.getDeviceId(),
				Navigator.getLocalCountryCode(context),
				version);
		intent.putExtra("KEY_URL", url);
		intent.putExtra("KEY_TITLE", context.getString(R.string.prince_profile_diamond_promotioncode));
		context.startActivity(intent);
	}

	public static void openUserFeedback(Context context){
		Intent intent = new Intent();
		intent.setClass(context, UserFeedbackActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Starts SpeechChatActivity with only a user id, without the channel info that openSpeechChat
	 * passes and without its NEW_TASK check.
	 */
	public static void openSpeechChatWithUser(Context context,long userid){
		Intent intent = new Intent();
		intent.setClass(context, SpeechChatActivity.class);
		intent.putExtra("EXTRA_USERID", userid);
		context.startActivity(intent);
	}

	public static void openFeedbackWithFlag(Context context){
		Intent intent = new Intent();
		intent.setClass(context, UserFeedbackActivity.class);
		// EXTRA_FLAG is stored under its own name as both key and value; openUserFeedback opens
		// the same screen without it.
		intent.putExtra(UserFeedbackActivity.EXTRA_FLAG,UserFeedbackActivity.EXTRA_FLAG);
		context.startActivity(intent);
	}

	/**
	 * Opens the personal details page, marked as not coming from a living
	 * user.
	 */
	public static void openPersonalDetails(Context context, long uid){
		openPersonalDetails(context,uid,false);
	}

	public static void openBlockList(Context context){
		Intent intent = new Intent();
		intent.setClass(context, BlockListActivity.class);
		context.startActivity(intent);
	}

	public static void openVideoFolders(Context context) {
		// When the SD card is unavailable, the method returns without opening anything.
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing VideoFolderListActivity in the task by
		// clearing the activities above it.
		if (FileStore.isSDCardAvailable() == false) {
			return;
		}

		Intent intent = new Intent(context, VideoFolderListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
