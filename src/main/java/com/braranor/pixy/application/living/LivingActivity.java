/*
 * Runs a live room screen either as the broadcaster, streaming from the camera through
 * CameraLiveStream, or as a viewer, playing through a LivePullPlayer or a LiveOfflinePlayer.
 * onCreate reads the current user and the intent extras into a LivingRoomInfo, inflates the video
 * surfaces, and adds the LivingView overlay as its own window through WindowManager. It then
 * builds the stream or player and, for viewers, the frame-by-frame loading animation. Lifecycle
 * callbacks and a phone-state receiver pause and resume the stream and hold a screen wake lock.
 * The actions listed in addFilterActions arrive in onBroadcastReceived, which updates toasts,
 * follow flags and the admin list. The readyToShow and pendingHide flags decide when the blurred
 * cover image over the video may be hidden.
 */
package com.braranor.pixy.application.living;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.channel.proto.LiveParamPB;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.stream.CameraLiveStream;
import com.braranor.pixy.application.living.stream.LiveOfflinePlayer;
import com.braranor.pixy.application.living.stream.LivePlayer;
import com.braranor.pixy.application.living.stream.LivePullPlayer;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.channel.CreateChannelInfo;
import com.braranor.pixy.biz.service.channel.HomeItem.OfflineRecommendUser;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationTransferService;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ImageBlur;
import com.braranor.pixy.common.widgets.SurfaceAnimListView;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LivingActivity extends BaseActivity {
    /**
     * Each onResume creates and acquires a fresh lock, and onPause releases it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Stays true until the first onResume, so the first resume of a broadcaster skips resumeLive
     * and only later resumes call it.
     */
    private boolean rejoinPending = true;
    /**
     * While true, every onResume shows the loading overlay again. Hiding the overlay through
     * setLoadingVisible(false) clears it, and nothing sets it back to true.
     */
    private boolean overlayVisible = true;
    /**
     * Incremented in onCreate and decremented in onBeforeDestroy. It is shared by all instances.
     */
    public static int instanceCount = 0;
    private PowerManager powerManager;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LivingView livingView;
    private View rootView;
    private SurfaceView videoSurface;
    private SurfaceView playerSurface;
    private LivePlayer player;
    private CameraLiveStream broadcaster;
    /**
     * Static and shared across instances. onCreate sets it to isBroadcast, so it is true only
     * while a broadcaster screen has been created.
     */
    private static boolean livingVisible;
    private CurrentUser currentUser;
    private LivingRoomInfo channelModel;
    private String channelId;
    private View loadingLayout;
    private TextView loadingText;
    private SurfaceAnimListView loadingSurface;
    private ImageView backgroundView;
    private ImageView backgroundView1;
    /**
     * Set by markReadyToShow. Until it is true, hideBackground on a viewer only records
     * pendingHide instead of hiding the cover.
     */
    private boolean readyToShow;
    /**
     * Records a deferred hideBackground request so markReadyToShow can replay it.
     * showBlurredBackground cancels it.
     */
    private boolean pendingHide;
    /**
     * Read from EXTRA_CHATROOM (default 0) and forced to 2 when the channel info carries a
     * non-empty title. A value of 2 selects LiveOfflinePlayer and changes the volume, resume and
     * call handling.
     */
    private int roomType;
    private boolean isBroadcast;
    private CreateChannelInfo createInfo;
    /**
     * Starts true, is set true in onStop and is cleared at the end of onResume, so resumeLive runs
     * only on a resume that follows a stop.
     */
    private boolean resumeNeeded = true;
    /**
     * Set when the viewer's player is paused by a VoIP broadcast or a phone call, so that onStart
     * can restart it.
     */
    private boolean voipInterrupted = false;
    private boolean hideScheduled;
    /**
     * True when the room was opened from the offline recommendation list. In that case onCreate
     * stops before creating any player.
     */
    private boolean fromOfflineList;
    private LivingChatPresenter chatPresenter;

    public static boolean isLivingVisible() {
        return livingVisible;
    }

    /**
     * Fills channelId and channelModel from one of three sources: an offline recommendation, the
     * broadcaster's own create info plus current user, or a ChannelInfo or user id/channel id pair
     * for a viewer. It relies on isBroadcast and currentUser being set first, which onCreate does.
     * It returns false only when a viewer intent has neither ChannelInfo nor a non-negative
     * EXTRA_USERID.
     */
    private boolean initFromIntent() {
        roomType = getIntent().getIntExtra("EXTRA_CHATROOM", 0);
        fromOfflineList = getIntent().getBooleanExtra("EXTRA_ISBROADCASTOFFLINE", false);

        if (fromOfflineList) {
            OfflineRecommendUser info = (OfflineRecommendUser) getIntent().getSerializableExtra("INTENT_KEY_OFFLINECHANNELINFO");

            if (info != null) {

                // The model setters receive the fields exactly as mapped here. Other methods read
                // them back through the same getters, for example getAvatarUrl for the channel id.
                channelId = info.channelLogInfoPB.channel_id;
                channelModel = new LivingRoomInfo();
                channelModel.setStreamUrl(info.recommendUserPB.avatar);
                channelModel.setCoverUrl(info.recommendUserPB.name);
                channelModel.setAvatarUrl(channelId);
                channelModel.setStatus(info.recommendUserPB.level.intValue());
                channelModel.setOwnerId(info.recommendUserPB.uid.longValue());
                channelModel.setEndTime(info.channelLogInfoPB.user_total_count.longValue());

                // Asks the message service for the owner's profile. The reply is handled
                // elsewhere.
                ServiceManager.getInstance().getMessageService().requestUserInfo(info.recommendUserPB.uid);
            }

            channelModel.setPaid(true);
            return true;

        } else if (isBroadcast) {
            // The broadcaster path reads its CreateChannelInfo from EXTRA_CREATEINFO, and all
            // owner fields come from the logged-in user.
            createInfo = (CreateChannelInfo) getIntent().getExtras().get("EXTRA_CREATEINFO");
            channelId = createInfo.getChannelId();
            channelModel = new LivingRoomInfo();
            channelModel.setChannelInfo(createInfo);
            channelModel.setStreamUrl(currentUser.getAvatarPreUrl());
            channelModel.setDisplayName(currentUser.getAvatarUrl());
            channelModel.setAvatarUrl(channelId);
            channelModel.setStatus(currentUser.getLevel());
            channelModel.setOwnerId(currentUser.getUserId());
            channelModel.setCoverUrl(currentUser.getNickName());
            channelModel.setStartTime(currentUser.getStars());
            channelModel.setLevel(currentUser.getVipLevel());
            channelModel.setPrice(currentUser.getVipExpired());

            ServiceManager.getInstance().getMessageService().requestUserInfo(currentUser.getUserId());
        } else {
            ChannelInfo info = (ChannelInfo) getIntent().getSerializableExtra("INTENT_KEY_CHANNELINFO");

            if (info != null) {
                channelId = info.channel_id;
                channelModel = new LivingRoomInfo();
                channelModel.setStreamUrl(info.owner_avatar);
                channelModel.setAvatarUrl(channelId);
                channelModel.setStatus(info.owner_level.intValue());
                channelModel.setOwnerId(info.owner_uid.longValue());
                channelModel.setCoverUrl(info.owner_name);
                channelModel.setAnnouncement(info.owner_location);
                channelModel.setPasswordProtected(info.audioOnly.booleanValue());
                channelModel.setCategory(info.liveUrl);
                channelModel.setLevel(info.vipLevel);
                channelModel.setRoomType(info.vipLevel);
                // A non-empty value stored here makes getTitle non-empty below. That switches
                // roomType to 2, and onCreate then passes getCategory and getTitle to
                // LiveOfflinePlayer.
                channelModel.setTitle(info.domain);

                if (!TextUtils.isEmpty(channelModel.getTitle())) {
                    roomType = 2;
                }

                ServiceManager.getInstance().getMessageService().requestUserInfo(info.owner_uid);
            } else {
                // -1 is the default when the extra is absent, so a missing user id ends the
                // activity through the false return.
                long sessionUserId = getIntent().getLongExtra("EXTRA_USERID", -1);
                if (sessionUserId < 0) {
                    return false;
                }

                channelId = getIntent().getStringExtra("EXTRA_CHANNELID");
                channelModel = new LivingRoomInfo();
                channelModel.setAvatarUrl(channelId);

                // When the user is not in the UserLevels cache, only the channel id and owner id
                // are filled, and no profile request is sent.
                UserModel model = UserLevels.findUser(sessionUserId);

                if (model != null) {
                    channelModel.setStreamUrl(model.getAvatarPreUrl());
                    channelModel.setDisplayName(model.getAvatarUrl());
                    channelModel.setAvatarUrl(channelId);
                    channelModel.setStatus(model.getLevel());
                    channelModel.setCoverUrl(model.getNickName());
                    channelModel.setLevel(model.getVipLevel());
                    channelModel.setPrice(model.getVipExpired());

                    ServiceManager.getInstance().getMessageService().requestUserInfo(sessionUserId);

                }

                channelModel.setOwnerId(sessionUserId);

            }

            AZusLog.d("LivingActivity", "pixy uid is " + channelModel.getOwnerId() + " channelid is " + channelModel.getAvatarUrl());
        }

        Log.e("LivingDebug","livemodel:"+channelModel.getLevel());

        return true;
    }

    /**
     * Requires channelModel, so it runs after initFromIntent. The presenter enters the channel
     * right away. The filter listener passes each chosen filter name to the broadcaster's
     * onStatusText.
     */
    private void setupLivingView() {
        livingView = new LivingView();
        livingView.init(this, isBroadcast);
        livingView.setLivingInfo(channelModel);
        chatPresenter = new LivingChatPresenter(livingView, this);
        chatPresenter.enterChannel(channelId, channelModel, fromOfflineList);
        livingView.setFilterSelectListener(new FilterDialog.FilterSelectListener() {
            @Override
            public void onFilterChanged(String name) {
                broadcaster.onStatusText(name);
            }

        });
    }

    private void addLivingView() {
        // Adds the overlay as a separate window over the activity, using the parameters built in
        // initWindowParams, which must run first.
        windowManager.addView(livingView.getRootView(), layoutParams);
    }

    private void removeLivingView() {
        // The window manager is null when onCreate finished before initWindowParams, for example
        // with no logged-in user.
        if (windowManager != null) {
            windowManager.removeViewImmediate(livingView.getRootView());
        }
    }

    /**
     * Builds full-screen window parameters anchored top-left, with a 32-bit RGBA pixel format that
     * carries an alpha channel.
     */
    private void initWindowParams() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public static void setLivingVisible(boolean livingVisible) {
        LivingActivity.livingVisible = livingVisible;
    }

    /**
     * Looks only in Fresco's main disk cache. It builds the same encoded cache key the pipeline
     * uses for this URI, then decodes the cached file. It returns null for an empty URL, a cache
     * miss, a missing file or any thrown error, and never fetches from the network.
     */
    private Bitmap loadCachedBitmap(String url) {

        if (!TextUtils.isEmpty(url)) {
            try {
                ImageRequest imageRequest = ImageRequest.fromUri(url);

                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest,
                        null);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(
                        cacheKey);
                if (resource != null) {
                    File file = ((FileBinaryResource) resource).getFile();
                    if (file.exists()) {
                        return BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                }
            } catch (Throwable throwable) {
            }
        }

        return null;

    }


    public LivingChatPresenter getChatPresenter() {
        return chatPresenter;
    }

    public void markReadyToShow() {
        // Password-protected rooms never become ready, so a viewer's hideBackground keeps being
        // deferred for them.
        if (channelModel.isPasswordProtected()) {
            return;
        }

        readyToShow = true;
        if (pendingHide) {
            hideBackground();
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // A missing retCode reads as -1 and is treated as a failure by every branch that checks
        // for non-zero.
        int errorCode = intent.getIntExtra("retCode", -1);
        String message;
        if ("evt_action_muteuser".equals(intent.getAction())) {
            if (errorCode != 0) {
                message = getString(R.string.pixy_common_errorcode, errorCode + "");
                showShortToast(message);
                return;
            }
            showShortToastResource(R.string.pixy_live_manage_toast_muted);

        } else if ("evt_action_unmuteuser".equals(intent.getAction())) {
            if (errorCode != 0) {
                message = getString(R.string.pixy_common_errorcode, errorCode + "");
                showShortToast(message);
                return;
            }
            showShortToastResource(R.string.pixy_live_manage_mute_toast_cancelled);

        } else if ("evt_action_ismuteuser".equals(intent.getAction())) {
            if (errorCode == 0) {
                if (livingView.isProfileUser(intent)) {
                    livingView.getProfileCard().setMuted(intent.getIntExtra("data", 0) != 0);
                }
            }

        } else if ("action_follow".equals(intent.getAction()) ||
                "action_unfollow".equals(intent.getAction())) {
            long uid = intent.getLongExtra("uid", -1);
            if (errorCode != 0) {
                // Each known failure code gets its own toast. Any other non-zero code shows no
                // toast here, but still reaches the follow-flag rollback below.
                if (errorCode == EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue()) {//关注黑名单用户
                    // Error toasts look the user up by uid; a user not in UserLevels gets an
                    // empty name.
                    message = getString(R.string.pixy_blocked_follow_toast, UserLevels.nickNameOf(uid));
                    showShortToast(message);
                } else if (errorCode == 10000) {//关注自己的时候
                    message = getString(R.string.pixy_blocked_follow_toast_self, UserLevels.nickNameOf(uid));
                    showShortToast(message);
                } else if (errorCode == EErrorcode.ACCOUNT_EXCEED_FOLLOW_LIMIT.getValue()) {//超过关注数量
                    message = getString(R.string.pixy_common_follow_limit);
                    showShortToast(message);
                }
            }

            if (errorCode != 0) {
                // When the request failed, the cached follow flag is inverted so it returns to its
                // state before the request (a user not in the cache has none).
                UserModel followed = UserLevels.findUser(uid);
                if (followed != null) {
                    followed.setFollow(!followed.isFollow());
                }
            }

            // A follow change on the room owner refreshes the overlay through open, and a change
            // on the user shown in the profile card refreshes that card.
            if (channelModel.getOwnerId() == uid) {
                // user follow or unfollow pixy right now
                livingView.open();
            }
            if (livingView.isProfileUser(intent)) {
                // refresh profile card
                livingView.getProfileCard().refresh();
            }
        } else if ("action_network_off".equals(intent.getAction())) {
            // Network on and off events are only logged.
            String NET_ERROR = "NET_OFF_ACTION";
            AZusLog.d("LivingActivity", NET_ERROR);
        } else if ("action_network_on".equals(intent.getAction())) {
            String NET_ON = "NET_ON_ACTION";
            AZusLog.d("LivingActivity", NET_ON);
        } else if ("action_get_list_channeladmin".equals(intent.getAction())) {
            // The admin list is replaced wholesale by the received ids. A null or empty list
            // leaves an empty list on the model.
            List<Long> userIds = new ArrayList<>();
            ArrayList<ContributionItem> channelAdminList = intent.getParcelableArrayListExtra("key_data_admin_list");
            if (channelAdminList != null && channelAdminList.size() > 0) {
                for (ContributionItem item : channelAdminList) {
                    userIds.add(item.userId);
                }
            }
            channelModel.setUserIds(userIds);
            if (livingView.getProfileCard() != null) {
                livingView.getProfileCard().setLivingInfo(channelModel);
            }
        } else if ("action_add_channeladmin".equals(intent.getAction())) {
            // The uid is added to the local admin list before the result code is checked. A uid
            // already present is not added twice.
            long userId = intent.getLongExtra("uid", -1);

            List<Long> userIds = channelModel.getUserIds();
            if (userIds == null) {
                userIds = new ArrayList<>();
            }

            if (!userIds.contains(userId)) {
                userIds.add(userId);
                channelModel.setUserIds(userIds);
                if (livingView.getProfileCard() != null) {
                    livingView.getProfileCard().setLivingInfo(channelModel);
                }
            }

            if (errorCode != 0) {
                if (EErrorcode.ACCOUNT_EXCEED_CHANNEL_ADMIN_LIMIT.getValue() == errorCode) {
                    showShortToastResource(R.string.pixy_live_manage_toast_exceed);
                    return;
                }
                message = getString(R.string.pixy_common_errorcode, errorCode + "");
                showShortToast(message);
                return;
            }
            showShortToastResource(R.string.pixy_live_manage_toast_adminadded);

        } else if ("action_del_channeladmin".equals(intent.getAction())) {
            // userId is a primitive long, so remove resolves to remove(Object) and deletes the
            // boxed value rather than an index.
            long userId = intent.getLongExtra("uid", -1);
            List<Long> userIds = channelModel.getUserIds();
            if (userIds == null) {
                userIds = new ArrayList<>();
            }

            if (userIds.contains(userId)) {
                userIds.remove(userId);
                channelModel.setUserIds(userIds);
                if (livingView.getProfileCard() != null) {
                    livingView.getProfileCard().setLivingInfo(channelModel);
                }
            }

            if (errorCode != 0) {
                message = getString(R.string.pixy_common_errorcode, errorCode + "");
                showShortToast(message);
                return;
            }
            showShortToastResource(R.string.pixy_live_manage_toast_admindeleted);

        } else if ("evt_action_report".equals(intent.getAction())) {
            if (errorCode != 0) {
                message = getString(R.string.pixy_common_errorcode, errorCode + "");
                showShortToast(message);
                return;
            }
            showShortToastResource(R.string.pixy_watch_toast_reported);

        } else if ("action_block".equals(intent.getAction())) {
            if (errorCode != 0) {
                showErrorCode(errorCode);
                return;
            }
            // A viewer who has just blocked the room owner gets a toast and the screen closes.
            // Blocking anyone else only shows the blocked toast.
            long uid = intent.getLongExtra("uid", -1);

            if (!isBroadcast && channelModel.getOwnerId() == uid) {
                // user unblock or block pixy right now
                showShortToastResource(R.string.pixy_block_watch_toast);
                finish();
                return;
            }

            showShortToastResource(R.string.pixy_blocked_toast);

        } else if ("action_unblock".equals(intent.getAction())) {
            if (errorCode != 0) {
                showErrorCode(errorCode);
                return;
            }
            showShortToastResource(R.string.pixy_unblock_toast);

        } else if ("action_add_admin".equals(intent.getAction())) {
            // Both branches change the model's list in place, and only when it already exists.
            if (channelModel.getUserIds() != null) {
                channelModel.getUserIds().add(UserSession.getCurrentUser().getUserId());
            }

        } else if ("action_del_admin".equals(intent.getAction())) {
            if (channelModel.getUserIds() != null) {
                channelModel.getUserIds().remove(UserSession.getCurrentUser().getUserId());
            }

        } else if ("action_voip_start".equals(intent.getAction())) {
            // Paused playback is marked so that onStart can resume it.
            if (player != null) {
                player.pause();
                voipInterrupted = true;
            }
        }
    }


    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        intentFilter.addAction("evt_action_muteuser");
        intentFilter.addAction("evt_action_unmuteuser");
        intentFilter.addAction("evt_action_ismuteuser");
        intentFilter.addAction("action_follow");
        intentFilter.addAction("action_unfollow");
        intentFilter.addAction("action_unfollow");
        intentFilter.addAction("action_network_off");
        intentFilter.addAction("action_network_on");
        intentFilter.addAction("action_get_list_channeladmin");
        intentFilter.addAction("action_add_channeladmin");
        intentFilter.addAction("action_del_channeladmin");
        intentFilter.addAction("evt_action_report");
        intentFilter.addAction("action_block");
        intentFilter.addAction("action_unblock");
        intentFilter.addAction("action_voip_start");
    }

    /**
     * Broadcasters never show the loading overlay. For an offline-list room, any call only shows
     * the blurred background. Otherwise the overlay, cover image and frame animation are switched
     * together.
     */
    public void setLoadingVisible(boolean visible) {
        if (isBroadcast) {
            return;
        }

        if (fromOfflineList) {
            showBlurredBackground();
            return;
        }

        if (loadingLayout == null) {
            return;
        }

        loadingLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        if (visible) {
            showBlurredBackground();
        } else {
            hideBackground();
        }

        if (visible) {
            loadingSurface.startAnimation();
        } else {
            // Once hidden, the overlay is not shown again by later onResume calls.
            overlayVisible = false;
            loadingSurface.clearSurface();
        }
    }

    /**
     * A value of 0 equals View.VISIBLE. For example, in an offline room (roomType 2), passing 0
     * shows the VIP entry and mutes the player with volume 0.0. Any other value restores volume
     * 1.0. In other rooms, 0 hides the VIP entry and leaves the volume unchanged.
     */
    public void updateFloatVisibility(int value) {
        livingView.setFloatVisibility(value);
        if (value == 0) {
            if (roomType != 2) {
                livingView.setGetVipVisibility(View.GONE);
            } else {
                livingView.setGetVipVisibility(value);
                if (player == null) {
                    return;
                }
                player.setVolume(0.0f);
            }
        } else {
            player.setVolume(1.0f);
        }
    }

    public void setMuted(boolean isMute) {
        // Has an effect only for a broadcaster whose stream exists. The flag is passed to
        // setTorch.
        if (isBroadcast && broadcaster != null) {
            broadcaster.setTorch(isMute);
        }

    }

    public void updateTextVisibility(int value) {
        livingView.setTextVisibility(value);
    }

    /**
     * Returns false before the loading layout is looked up, which happens for broadcasters and for
     * rooms that returned early from onCreate.
     */
    public boolean isLoadingVisible() {
        if (loadingLayout == null) {
            return false;
        }

        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A viewer that is not ready only records the request. In all other cases the cover is hidden,
     * except for a broadcaster whose camera-on preference (default true) is off, who keeps the
     * cover.
     */
    public void hideBackground() {
        if (!isBroadcast && !readyToShow) {
            pendingHide = true;
        } else {
            pendingHide = false;
            if (!isBroadcast || SessionStorage.getInstance().getDeviceInfo().getBoolean(
                    "prefence_camera_on", true)) {
                backgroundView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateDiamonds(int amount) {
        // Without a player, meaning a broadcaster or a viewer whose player was released, the count
        // is not shown.
        if (player == null) {
            return;
        }
        livingView.setDiamonds(amount);
    }

    /**
     * Starts the viewer's stream once the join allows it (open room, trial, or after an unlock).
     */
    public void startPlay() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * A locked room takes no likes and shows no guide until it is unlocked.
     */
    public void setUnlocked(boolean unlocked) {
        // Stores the inverse, so unlocking clears the locked flag.
        channelModel.setLocked(!unlocked);
    }

    @Override
    protected void onBeforeDestroy() {
        // The overlay window is removed before the players are released. The base class teardown
        // runs last, and only then is the instance counter decremented.
        removeLivingView();
        releasePlayers();
        try {
            unregisterReceiver(phoneStateReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is not registered when onCreate returned early.
        }
        if (livingView != null) {
            livingView.setFilterSelectListener(null);
        }
        super.onBeforeDestroy();
        instanceCount--;
    }

    /**
     * Clears the bitmap so the placeholder resource set as background is what shows.
     */
    public void showBackgroundPlaceholder() {

        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.setImageBitmap(null);
        backgroundView.setBackgroundResource(R.mipmap.pb_d_bg_video_live);

    }

    @Override
    public void finish() {
        // A viewer's player is stopped and released here, at finish time. releasePlayers later
        // sees null and skips it. A broadcaster's presenter panel is dismissed instead.
        super.finish();
        if (!isBroadcast && player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (isBroadcast && chatPresenter != null) {
            chatPresenter.dismissPanel();
        }
    }

    /**
     * Cancels any deferred hide. It does nothing if the cover is already visible, and it loads an
     * image only when the view has no drawable or just a ColorDrawable.
     */
    public void showBlurredBackground() {
        pendingHide = false;

        if (backgroundView.getVisibility() == View.VISIBLE) {
            return;
        }

        backgroundView.setVisibility(View.VISIBLE);

        if (backgroundView.getDrawable() == null || backgroundView.getDrawable
                () instanceof ColorDrawable) {
            backgroundView.setBackground(null);


            // Tries the URL stored as display name first, then the one stored as stream URL. For a
            // broadcaster these are the user's getAvatarUrl and getAvatarPreUrl. If neither is
            // cached, a white loading background is used.
            Bitmap bitmap = loadCachedBitmap(channelModel.getDisplayName());
            if (bitmap == null) {
                bitmap = loadCachedBitmap(channelModel.getStreamUrl());
            }

            if (bitmap == null) {
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundResource(R.drawable.ic_loadingbg_white);
            } else {
                ImageBlur.setBlurredImage(bitmap, backgroundView);
            }
        }


    }

    public void resumePlayer() {
        // Only offline rooms (roomType 2) restart here.
        if (roomType == 2 && player != null) {
            player.start();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Shuts down the camera stream and hides its surface for a broadcaster, or stops and releases
     * the player for a viewer. Both paths then release the wake lock and refresh the presenter.
     * The references are nulled, so a second call does nothing to the streams.
     */
    public void releasePlayers() {
        if (isBroadcast) {

            if (broadcaster != null) {
                broadcaster.shutdown();
                broadcaster = null;
            }

            if (videoSurface != null) {
                videoSurface.setVisibility(View.GONE);
            }
        } else {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        }
        releaseWakeLock();
        if (chatPresenter != null) {
            chatPresenter.refresh();
        }
    }

    public void switchCamera() {
        // Viewers and broadcasters without a live stream ignore the request.
        if (!isBroadcast || broadcaster == null) {
            return;
        }

        broadcaster.switchCamera();
    }

    public LivingView getLivingView() {
        return livingView;
    }

    @Override
    public void showPushJoinDialog() {
        //来自 push 点击事件
        if (UserSession.getCurrentUser() == null) {
            return;
        }

        // When the pending push is for another owner's room, a confirm dialog is shown. Confirming
        // finishes this screen and opens a new one with that ChannelInfo.
        if (NotificationTransferService.getChannelPending()) {
            final ChannelInfo info = NotificationTransferService.getChannelInfo();
            if (info != null) {
                if (info.owner_uid.longValue() == currentUser.getUserId()) {
                    //是自己的直播间
                    return;
                } else {
                    //不是自己的直播间
                    new AlertDialogBuilder.Builder(this)
                            .setTitle(R.string.pixy_common_notice)
                            .setMessage(getString(R.string.pixy_live_push_confirm, info.owner_name))
                            .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            }).setPositiveButton(R.string.pixy_live_push_join,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    Intent intent = new Intent();
                                    intent.setClass(LivingActivity.this, LivingActivity.class);
                                    intent.putExtra("INTENT_KEY_CHANNELINFO", info);
                                    startActivity(intent);
                                }

                            }).create().show();
                }
            }
            // Clearing the pending state means a push is offered only once. The own-room return
            // above happens before this point.
            NotificationTransferService.setChannelPending(false);
            NotificationTransferService.setChannelInfo(null);
        }
    }

    public void beginHideLoading() {
        // The flag is set at once, so isHideScheduled is already true during the 200 ms delay.
        // After the delay, the overlay is hidden and the view enters the room.
        hideScheduled = true;

        postDelayedRunnable(new Runnable() {

            @Override
            public void run() {
                setLoadingVisible(false);
                if (livingView != null) {
                    livingView.enterRoom();
                }
            }

        }, 200);
    }

    public boolean isHideScheduled() {
        return hideScheduled;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the guide is showing. Otherwise it clicks the home button on the
        // end view, or the close button, so back follows the same exit path as those buttons.
        if (livingView.isGuideShowing()) {
            return;
        }
        View button = livingView.isEndViewShowing() ? livingView.getHomeButton() : livingView
                .getCloseButton();
        button.performClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (player != null) {
            // Only viewers receive orientation changes, through the player.
            player.setOrientation(newConfig.orientation);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: isBroadcast and currentUser must be read before initFromIntent, and
        // the overlay must be added before the blocked-owner check can finish the screen.
        super.onCreate(savedInstanceState);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        instanceCount++;
        isBroadcast = getIntent().getBooleanExtra("EXTRA_BROADCAST", false);
        currentUser = UserSession.getCurrentUser();

        if (currentUser == null) {
            finish();
            return;
        }

        if (!initFromIntent()) {
            finish();
            return;
        }

        // The channel id doubles as the stream name for both the camera stream and the pull
        // player.
        String streamName = this.channelId;

        AZusLog.d("LivingActivity", "isBroadCast == " + isBroadcast);

        rootView = LayoutInflater.from(this).inflate(R.layout.living_surface, null);
        setContentView(rootView);
        videoSurface = (SurfaceView) rootView.findViewById(R.id.video_surface);
        playerSurface = (SurfaceView) rootView.findViewById(R.id.player_surface);
        backgroundView = (ImageView) rootView.findViewById(R.id.living_bg);
        backgroundView1 = (ImageView) rootView.findViewById(R.id.living_bg_1);
        initWindowParams();
        setupLivingView();
        addLivingView();

        // Opening a room whose owner is blocked shows a toast and closes right after the overlay
        // was added.
        if (!isBroadcast && GiftAccess.isBlocked(channelModel.getOwnerId())) {
            showShortToastResource(R.string.pixy_block_watch_toast);
            finish();
            return;
        }

        // Offline-list rooms stop here. No player, loading animation or phone receiver is set up,
        // which is why onBeforeDestroy tolerates an unregistered receiver.
        if (fromOfflineList) {
            return;
        }

        if (TextUtils.isEmpty(this.channelId)) {
            // Without a channel id, only the overlay is started, and the rest of the setup is
            // skipped.
            livingView.start();
            return;
        } else {

            if (isBroadcast) {
                videoSurface.setVisibility(View.VISIBLE);
                CameraLiveStream.StreamConfig streamConfig;
                String appId = LiveParamPB.DEFAULT_APP_ID;
                String appKey = LiveParamPB.DEFAULT_APP_KEY;
                // Server live parameters override the default app id, app key and encoder settings
                // when the create info carries them.
                if (createInfo != null && createInfo.getLiveParamPB() != null) {
                    LiveParamPB liveParamPB = createInfo.getLiveParamPB();
                    appId = liveParamPB.app_id;
                    appKey = liveParamPB.app_key;
                    streamConfig = new CameraLiveStream.StreamConfig(
                            (int) liveParamPB.video_size_type.longValue(),
                            (int) liveParamPB.video_frame_rate.longValue(),
                            (int) liveParamPB.video_bitrate.longValue(),
                            (int) liveParamPB.video_max_bitrate.longValue(),
                            (int) liveParamPB.video_min_bitrate.longValue(),
                            (int) liveParamPB.audio_sample_rate.longValue(),
                            (int) liveParamPB.audio_channel.longValue(),
                            (int) liveParamPB.audio_bitrate.longValue());
                } else {
                    // The arguments follow the same order as the server fields above: size type 0,
                    // 15 frames per second, bitrate 500000 with a maximum of 800000 and a minimum
                    // of 400000, 44100 Hz audio sample rate, 2 audio channels and 64000 audio
                    // bitrate.
                    streamConfig = new CameraLiveStream.StreamConfig(0, 15, 500000, 800000, 400000, 44100, 2, 64000);
                }

                // The camera starts on or off according to the stored camera preference, which
                // defaults to on.
                broadcaster = new CameraLiveStream(videoSurface, SessionStorage.getInstance().getDeviceInfo().getBoolean(
                        "prefence_camera_on", true), streamName,
                        appId,
                        appKey,
                        HelperFunc.getCurrentUserId() + "",
                        "",
                        streamConfig);
            } else {
                playerSurface.setVisibility(View.VISIBLE);
                // Offline rooms (roomType 2) play from the stored category and title values. All
                // others pull the stream named by the channel id.
                player = (roomType != 2) ? new LivePullPlayer(this, playerSurface, streamName) :
                        new LiveOfflinePlayer(this, playerSurface, channelModel.getCategory(), channelModel.getTitle());

                chatPresenter.onChannelJoined(this.channelId);
            }


        }
        if (!isBroadcast) {
            loadingLayout = rootView.findViewById(R.id.loadingLayout);

            loadingSurface = (SurfaceAnimListView) rootView.findViewById(R.id.loading_surface);
            loadingText = (TextView) rootView.findViewById(R.id.loadingtext);
            loadingText.setText(getString(R.string.pixy_common_load) + "...");

            List<Integer> drawRes = new ArrayList<>();

            // Builds 43 frame ids, for i from 4 through 46. For example, i = 7 gives
            // live_loading_00007 and i = 12 gives live_loading_00012. getIdentifier returns 0 for
            // any name that has no mipmap.
            for (int i = 4; i < 47; i++) {
                String name;

                if (i < 10) {
                    name = "live_loading_0000" + i;
                } else {
                    name = "live_loading_000" + i;
                }
                drawRes.add(getResources().getIdentifier(name, "mipmap", getPackageName()));
            }

            loadingSurface.setDrawableList(drawRes);
        }


        IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered for every room that gets this far, so calls can pause the stream. It is
        // unregistered in onBeforeDestroy.
        registerReceiver(phoneStateReceiver, intentFilter);

        setLivingVisible(isBroadcast);

        // With the camera preference off, the blurred cover is shown from the start.
        if (!SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true)) {
            showBlurredBackground();
        }

        // Tells local listeners that a live screen has started.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("living_start"));

        TrackingEvents.sendEvent(TrackingEvents.liveWatch);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        //通知进入不同直播间的
        final boolean fromNotification = intent.getBooleanExtra("key_fromnotification", false);
        if (fromNotification) {
            final ChannelInfo info = (ChannelInfo) intent.getSerializableExtra("INTENT_KEY_CHANNELINFO");
            if (info != null) {
                if (info.owner_uid.longValue() == currentUser.getUserId()) {
                    //是自己的直播间
                    return;
                } else {
                    //不是自己的直播间
                    new AlertDialogBuilder.Builder(this)
                            .setTitle(R.string.pixy_common_notice)
                            .setMessage(getString(R.string.pixy_live_push_confirm, info.owner_name))
                            .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }

                            }).setPositiveButton(R.string.pixy_live_push_join,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    finish();
                                    intent.setClass(LivingActivity.this, LivingActivity.class);
                                    startActivity(intent);
                                }

                            }).create().show();
                }
            }
        }
        // An intent with a user id and a channel id different from the current one replaces this
        // screen. The same channel, or a missing id, leaves it as it is.
        long pixyId = intent.getLongExtra("EXTRA_USERID", -1);
        if (pixyId < 0) {
            return;
        }

        String channelName = intent.getStringExtra("EXTRA_CHANNELID");
        if (TextUtils.isEmpty(channelName)) {
            return;
        }

        if (!channelName.equals(channelId)) {
            finish();
            startActivity(intent);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The lock from onResume is released on every pause.
        if (wakeLock != null) {
            wakeLock.release();
        }

        if (isBroadcast) {
            if (livingView != null) {
                // For a broadcaster, the overlay's player is re-initialised on pause.
                livingView.initPlayer(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (overlayVisible) {
            setLoadingVisible(true);
        }

        // Example: the first onResume has resumeNeeded and rejoinPending both true, so it skips
        // resumeLive and clears rejoinPending. After onStop sets resumeNeeded, the next resume of
        // a broadcaster calls resumeLive.
        if (resumeNeeded) {
            if (isBroadcast && !rejoinPending) {
                if (chatPresenter != null) {
                    chatPresenter.resumeLive(this.channelId);
                }
                //REAUTH=从前台到后台后重新鉴权
            }
            rejoinPending = false;
        }

        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while resumed. ON_AFTER_RELEASE keeps it on
        // a little longer after release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ON_AFTER_RELEASE, "LivingActivity");
        wakeLock.acquire();

        resumeNeeded = false;

        // The flag triggers a single channel-info request and is cleared at once, so the request
        // is not repeated on the next resume.
        if (channelModel != null && channelModel.isMicEnabled()) {
            ServiceManager.getInstance().getChannelService().getChannelInfo(channelModel.getAvatarUrl());
            channelModel.setMicEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the camera stream stopped in onStop or by a phone call.
        if (isBroadcast && broadcaster != null) {
            broadcaster.resume();
        }

        // Only pull-player rooms that were paused by a call or VoIP are restarted. Offline rooms
        // resume through resumePlayer.
        if (voipInterrupted && player != null && roomType != 2) {
            player.start();
            voipInterrupted = false;
        }

        acquireWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A broadcaster stops streaming and tells the presenter that the live is paused while the
        // screen is not visible.
        if (isBroadcast) {
            if (broadcaster != null) {
                broadcaster.stop();
            }
            if (chatPresenter != null) {
                chatPresenter.pauseLive(channelId);
            }
        }

        resumeNeeded = true;
        releaseWakeLock();
    }

    /**
     * Reacts to phone-state broadcasts. It ignores outgoing-call intents and does nothing once the
     * activity is destroyed or when the call state is idle.
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDestroyed()) {
                return;
            }

            if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService
                        (Context.TELEPHONY_SERVICE);
                // pause the stream while the phone rings or a call is active
                if (telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    return;
                }
                // While the phone rings or a call is active, a broadcaster's stream is stopped and
                // a viewer's player is paused. Only the viewer is flagged for restart in onStart.
                // The broadcaster is resumed by the next onStart.
                if (isBroadcast) {
                    if (broadcaster != null) {
                        broadcaster.stop();
                    }

                } else if (player != null) {
                    player.pause();
                    voipInterrupted = true;
                }
            }
        }
    };
}
