/*
 * Central list of analytics event names plus two static helpers over FlurryAgent. initialize
 * configures and starts the agent from a Context. sendEvent then logs one of the name fields, or
 * any other non-empty string, as a plain event with no parameters. The class keeps no state of its
 * own beyond the name fields.
 */
package com.braranor.pixy.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

public final class TrackingEvents {

    /**
     * Each value is a lower-case, underscore-separated event name handed to sendEvent. The fields
     * are public static and not final, so any code can reassign one, and every later sendEvent
     * that reads it logs the new value.
     */
    public static String liveStart = "live_start";
    public static String meViewDiamond = "me_viewdiamond";
    public static String diamondBuy = "diamond_buy";
    public static String videoWatch = "video_watch";
    public static String videoWatchAgain = "video_watch";
    public static String trendingView = "trending_view";
    public static String trendingTapLive = "trending_taplive";
    public static String trendingTapVideo = "trending_tapvideo";
    public static String trendingTapBanner = "trending_tapbanner";
    public static String liveTabView = "livetab_view";
    public static String liveTabTapLive = "livetab_taplive";
    public static String videoTabView = "videotab_view";
    public static String videoTabTapVideo = "videotab_tapvideo";
    public static String exploreView = "explore_view";
    public static String exploreTapLive = "explore_taplive";
    public static String exploreTapBroadcaster = "explore_tapbroadcaster";
    public static String exploreTapFollowBroadcaster = "explore_tapfollowbroadcaster";
    public static String exploreTapVideo = "explore_tapvideo";
    public static String userProfileView = "userprofile_view";
    public static String userProfileTapFollow = "userprofile_tapfollow";
    public static String userProfileTapUnfollow = "userprofile_tapunfollow";
    public static String userProfileViewContribution = "userprofile_viewcontribution";
    public static String userProfileTapVideoTab = "userprofile_tapvideotab";
    public static String userProfileTapVideo = "userprofile_tapvideo";
    public static String userProfileTapFollowingTab = "userprofile_tapfollowingtab";
    public static String userProfileTapFollowersTab = "userprofile_tapfollowerstab";
    /**
     * Video list views by category share the viewvideolist_ prefix; this is the first such field,
     * and the other categories are grouped further down.
     */
    public static String viewVideoListMusic = "viewvideolist_music";

    public static String messageTabTapCustomerService = "messagetab_tapcustomersevice";
    public static String messageTabTapSystemNotification = "messagetab_tapsystemnotification";
    public static String messageTabView = "messagetab_view";
    public static String vipEntranceClick = "vipentrance_click";
    public static String profileGiftSend = "profilegift_send";
    public static String privateMessageItemClick = "privatemessage_item_click";
    public static String privateMessageLiving = "privatemessage_living";

    /**
     * The remaining per-category video list view names, one field per category, all under the same
     * viewvideolist_ prefix as viewVideoListMusic.
     */
    public static String viewVideoListMovie = "viewvideolist_movie";
    public static String viewVideoListFunny = "viewvideolist_funny";
    public static String viewVideoListFood = "viewvideolist_food";
    public static String viewVideoListSport = "viewvideolist_sport";
    public static String viewVideoListGame = "viewvideolist_game";
    public static String viewVideoListSocialEvent = "viewvideolist_socialevent";
    public static String viewVideoListFashion = "viewvideolist_fashion";
    public static String viewVideoListEntertainment = "viewvideolist_entertainment";
    public static String viewVideoListTravel = "viewvideolist_travel";
    public static String viewVideoListCreative = "viewvideolist_creative";
    public static String viewVideoListDailySkills = "viewvideolist_dailyskills";
    public static String viewVideoListKnowledge = "viewvideolist_knowledge";
    public static String viewVideoListTechnology = "viewvideolist_technology";
    public static String viewVideoListStarShow = "viewvideolist_starshow";
    public static String viewVideoListOther = "viewvideolist_other";
    /**
     * Item-level actions on videos and lives, plus the upload flow, use the same lower-case
     * area_action naming as the names above.
     */
    public static String videoLike = "video_like";
    public static String videoClickCommentIcon = "video_clickcommenticon";
    public static String uploadVideoChoose = "uploadvideo_choose";
    public static String uploadVideoIntercept = "uploadvideo_intercept";
    public static String uploadVideoPublish = "uploadvideo_publish";
    public static String liveWatch = "live_watch";
    public static String videoPostComment = "video_postcomment";
    public static String videoPay = "video_pay";
    public static String liveTriggerBroadcast = "live_triggerbroadcast";
    public static String navbarUploadVideo = "navbar_uploadvideo";

    /**
     * Starts the analytics session through FlurryAgent's builder, with logging on, for the context
     * and key; call this before sendEvent.
     */
    public static void initialize(Context context) {
        // build(context, key) both applies the builder settings and starts the agent, so the
        // builder itself is not kept.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, "YOUR_ANALYTICS_API_KEY");
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a field reassigned to either of them logs
     * nothing. Any other string goes to FlurryAgent.logEvent unchanged.
     */
    public static void sendEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) FlurryAgent.logEvent(eventName);
    }
}
