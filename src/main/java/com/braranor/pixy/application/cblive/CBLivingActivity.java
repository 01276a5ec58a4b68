/*
 * Runs a live room screen as either the broadcaster or a viewer, as chosen by the
 * "EXTRA_BROADCAST" intent extra. onCreate reads the channel from the intent and builds a
 * LivingView panel with its LivingChannelPresenter. It adds that panel as a full-screen window
 * through WindowManager, creates a LivePlayer on the player surface, and shows a blurred cached
 * backdrop. The lifecycle callbacks work in pairs: onStart and onResume resume media and take wake
 * locks, onStop and onPause stop or release them, and onBeforeDestroy detaches the panel and frees
 * media. Local broadcasts go through onBroadcastReceived, which updates liveInfo and the panel and
 * shows toasts, while a phone-state receiver pauses media during calls.
 */
package com.braranor.pixy.application.cblive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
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
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingRoomInfo;
import com.braranor.pixy.application.living.FilterDialog.FilterSelectListener;
import com.braranor.pixy.application.living.stream.CameraLiveStream;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationTransferService;
import com.braranor.pixy.common.util.ImageBlur;
import com.braranor.pixy.common.widgets.SurfaceAnimListView;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * CB直播間
 */
public class CBLivingActivity extends BaseActivity {
    /**
     * Incremented at the start of onCreate, before any early finish, and decremented in
     * onBeforeDestroy.
     */
    public static int activityCount;
    /**
     * Static, so it is shared by every instance; onCreate stores isBroadcast here once setup
     * succeeds.
     */
    private static boolean liveFlag;

    private View rootView;
    private GLSurfaceView glSurfaceView;
    private SurfaceView playerSurface;
    private ImageView backgroundView;
    private View loadingLayout;
    private SurfaceAnimListView loadingAnim;
    private TextView loadingText;

    private CurrentUser currentUser;
    /**
     * Set from the "EXTRA_BROADCAST" extra; selects the camera-stream path (broadcastController)
     * or the player path (voipCall) throughout.
     */
    private boolean isBroadcast;
    private LivingRoomInfo liveInfo; //正在直播的房间信息
    private LivingView livePanel;
    /**
     * Created in onCreate once the early returns pass; finish and releaseMedia release it and set
     * it to null outside broadcast mode, so later calls skip it.
     */
    private LivePlayer voipCall;
    /**
     * Every use is null-checked, so broadcast-only calls do nothing while it is unset.
     */
    private CameraLiveStream broadcastController;
    private LivingChannelPresenter roomController;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private PowerManager.WakeLock wakeLock2;
    private PowerManager powerManager;

    private String channelId; // 正在直播的频道ID
    /**
     * When true, onCreate returns before the player is created, and setControlsVisible only shows
     * the backdrop.
     */
    private boolean initialized; //已初始化

    /**
     * Set by onUserLeave; a viewer's backdrop can be hidden only after this is true.
     */
    private boolean windowHidden;
    private boolean cameraHidePending; //摄像头是否需要等待隐藏
    /**
     * Set by scheduleHide before its delayed work runs, so isClosing reports true at once.
     */
    private boolean closing;

    /**
     * Lets the first onResume after creation skip the stopStream call that later resumes make.
     */
    private boolean skipFirstJoin = true;
    /**
     * Cleared when setControlsVisible(false) hides the loading layout, so later resumes no longer
     * show it again.
     */
    private boolean pendingShow = true;
    /**
     * Set by onStop and cleared by onResume, so the stream setup in onResume runs once per return
     * from stopped.
     */
    private boolean needResumeSetup = true;
    /**
     * Marks that voipCall was paused by a call or a voip start; onStart resumes it and clears the
     * flag.
     */
    private boolean resumeVoip = false;

    // Pauses the stream or the player while a phone call is active
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver stays registered until onBeforeDestroy, so events arriving after
            // destruction are dropped here.
            if (isActivityDestroyed()) {
                return;
            }
            // Outgoing-call events are skipped; only phone-state changes reach the call-state
            // check.
            if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // An idle state (call ended) changes nothing here; media comes back in onStart
                // through broadcastController.resume() or the resumeVoip flag.
                if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    return;
                }
                if (isBroadcast) {
                    if (broadcastController != null) {
                        broadcastController.stop();
                    }
                } else if (voipCall != null) {
                    voipCall.pause();
                    resumeVoip = true;
                }
            }
        }
    };

    /**
     * Returns true in every case. Without the extra, channelId stays null and liveInfo stays
     * empty. With it, channel_id goes to both channelId and the avatar URL slot (onResume later
     * passes that slot to getChannelInfo), owner_uid becomes the owner id, and owner_name fills
     * the cover URL slot.
     */
    private boolean loadIntentData() {
        liveInfo = new LivingRoomInfo();
        // The push join dialog names the room by its channel info alone.
        ChannelInfo info = (ChannelInfo) getIntent().getSerializableExtra("INTENT_KEY_CHANNELINFO");
        if (info != null) {
            channelId = info.channel_id;
            liveInfo.setAvatarUrl(channelId);
            liveInfo.setOwnerId(info.owner_uid.longValue());
            liveInfo.setCoverUrl(info.owner_name);
        }
        return true;
    }

    /**
     * The panel must exist before the presenter, which takes it in its constructor; enterChannel
     * then receives the channel id and room info loaded from the intent.
     */
    private void initPanel() {
        livePanel = new LivingView();
        livePanel.initView(this, isBroadcast);
        livePanel.setLiveRoom(liveInfo);
        roomController = new LivingChannelPresenter(livePanel, this);
        roomController.enterChannel(channelId, liveInfo, initialized);
        livePanel.setLiveCallback(new FilterSelectListener() {
            @Override
            public void onFilterChanged(String filterName) {
                // broadcastController may be unset, so it is checked first; the filter callback is
                // cleared in onBeforeDestroy before the panel goes away.
                if (broadcastController != null) {
                    broadcastController.onStatusText(filterName);
                }
            }
        });
    }

    /**
     * Requires initWindowManager and initPanel to have run; the panel becomes its own window above
     * the activity content.
     */
    private void attachPanel() {
        windowManager.addView(livePanel.getRootView(), layoutParams);
    }

    /**
     * windowManager is still null if onCreate finished before initWindowManager, and then there is
     * nothing to remove.
     */
    private void detachPanel() {
        if (windowManager != null) {
            windowManager.removeViewImmediate(livePanel.getRootView());
        }
    }

    /**
     * MATCH_PARENT in both directions with LEFT|TOP gravity makes the panel cover the whole
     * screen; RGBA_8888 gives the window an alpha channel.
     */
    private void initWindowManager() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public static void setLiveFlag(boolean liveFlag) {
        CBLivingActivity.liveFlag = liveFlag;
    }

    /**
     * Reads only Fresco's main disk cache and never the network. It builds the same encoded cache
     * key the pipeline uses for the URL and decodes the cached file at full size. Returns null for
     * an empty URL, a cache miss, a missing file, or any throwable raised on the way.
     */
    private Bitmap loadCachedBitmap(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                ImageRequest request = ImageRequest.fromUri(url);
                final CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                BinaryResource cachedImage = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
                if (cachedImage != null) {
                    File file = ((FileBinaryResource) cachedImage).getFile();
                    if (file.exists()) {
                        return BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Dispatches on the action. errorCode falls back to -1 when "retCode" is missing, so such
     * intents count as failures. On success a branch stores a string resource in message, and one
     * toast is shown for it at the end; -1 means no toast.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        int errorCode = intent.getIntExtra("retCode", -1);
        int message = -1;

        if ("evt_action_muteuser".equals(intent.getAction())) {
            if (errorCode != 0) {
                showShortToast(getString(R.string.pixy_common_errorcode, errorCode + ""));
            } else {
                message = R.string.pixy_live_manage_toast_muted;
            }
        } else if ("evt_action_unmuteuser".equals(intent.getAction())) {
            if (errorCode != 0) {
                showShortToast(getString(R.string.pixy_common_errorcode, errorCode + ""));
            } else {
                message = R.string.pixy_live_manage_mute_toast_cancelled;
            }
        } else if ("evt_action_ismuteuser".equals(intent.getAction())) {
            // Only applies when the intent concerns the user whose profile the panel is showing.
            if (errorCode == 0 && livePanel.isCurrentLiveIntent(intent)) {
                livePanel.getProfileView().setMuted(intent.getIntExtra("data", 0) != 0);
            }
        } else if ("action_follow".equals(intent.getAction())
                || "action_unfollow".equals(intent.getAction())) {
            long uid = intent.getLongExtra("uid", -1);
            if (errorCode != 0) {
                if (errorCode == EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue()) {
                    showShortToast(getString(R.string.pixy_blocked_follow_toast, UserLevels.nickNameOf(uid)));
                } else if (errorCode == 10000) {
                    showShortToast(getString(R.string.pixy_blocked_follow_toast_self, UserLevels.nickNameOf(uid)));
                } else if (errorCode == EErrorcode.ACCOUNT_EXCEED_FOLLOW_LIMIT.getValue()) {
                    showShortToast(getString(R.string.pixy_common_follow_limit));
                }
                // recover states (a user not in the cache has none)
                UserModel followed = UserLevels.findUser(uid);
                if (followed != null) {
                    followed.setFollow(!followed.isFollow());
                }
            }
            // Runs whether or not the request failed, so following or unfollowing the room owner
            // always calls updateFollowButton() on the panel.
            if (liveInfo.getOwnerId() == uid) {
                livePanel.updateFollowButton();
            }
            if (livePanel.isCurrentLiveIntent(intent)) {
                livePanel.getProfileView().updateView();
            }
        } else if ("action_network_off".equals(intent.getAction())) {
            AZusLog.d("LivingActivity", "NET_OFF_ACTION");
        } else if ("action_network_on".equals(intent.getAction())) {
            AZusLog.d("LivingActivity", "NET_ON_ACTION");
        } else if ("action_get_list_channeladmin".equals(intent.getAction())) {
            // The server list replaces the admin ids as a whole; a missing or empty list leaves an
            // empty list.
            List<Long> userIds = new ArrayList<>();
            ArrayList<ContributionItem> adminList = intent.getParcelableArrayListExtra("key_data_admin_list");
            if (adminList != null && adminList.size() > 0) {
                for (ContributionItem contributionItem : adminList) {
                    userIds.add(contributionItem.userId);
                }
            }
            liveInfo.setUserIds(userIds);
            if (livePanel.getProfileView() != null) {
                livePanel.getProfileView().setLiveRoom(liveInfo);
            }
        } else if ("action_add_channeladmin".equals(intent.getAction())) {
            // A missing "uid" extra becomes -1, which is then added like any other id.
            long uid = intent.getLongExtra("uid", -1);
            List<Long> userIds = liveInfo.getUserIds();
            if (userIds == null) {
                userIds = new ArrayList<>();
            }
            if (!userIds.contains(uid)) {
                userIds.add(uid);
                liveInfo.setUserIds(userIds);
                if (livePanel.getProfileView() != null) {
                    livePanel.getProfileView().setLiveRoom(liveInfo);
                }
            }
            if (errorCode != 0) {
                if (EErrorcode.ACCOUNT_EXCEED_CHANNEL_ADMIN_LIMIT.getValue() == errorCode) {
                    showShortToastResource(R.string.pixy_live_manage_toast_exceed);
                } else {
                    showShortToast(getString(R.string.pixy_common_errorcode, errorCode + ""));
                }
            } else {
                message = R.string.pixy_live_manage_toast_adminadded;
            }
        } else if ("action_del_channeladmin".equals(intent.getAction())) {
            long uid = intent.getLongExtra("uid", -1);
            List<Long> userIds = liveInfo.getUserIds();
            if (userIds == null) {
                userIds = new ArrayList<>();
            }
            if (userIds.contains(uid)) {
                // uid is a primitive long, so this resolves to List.remove(Object) on a boxed Long
                // and removes by value, not by index.
                userIds.remove(uid);
                liveInfo.setUserIds(userIds);
                if (livePanel.getProfileView() != null) {
                    livePanel.getProfileView().setLiveRoom(liveInfo);
                }
            }
            if (errorCode != 0) {
                showShortToast(getString(R.string.pixy_common_errorcode, errorCode + ""));
            } else {
                message = R.string.pixy_live_manage_toast_admindeleted;
            }
        } else if ("evt_action_report".equals(intent.getAction())) {
            if (errorCode != 0) {
                showShortToast(getString(R.string.pixy_common_errorcode, errorCode + ""));
            } else {
                message = R.string.pixy_watch_toast_reported;
            }
        } else if ("action_block".equals(intent.getAction())) {
            if (errorCode != 0) {
                showErrorCode(errorCode);
            } else if (!isBroadcast && liveInfo.getOwnerId() == intent.getLongExtra("uid", -1)) {
                showShortToastResource(R.string.pixy_block_watch_toast);
                this.finish();
            } else {
                message = R.string.pixy_blocked_toast;
            }
        } else if ("action_unblock".equals(intent.getAction())) {
            if (errorCode != 0) {
                showErrorCode(errorCode);
            } else {
                message = R.string.pixy_unblock_toast;
            }
        } else if ("action_add_admin".equals(intent.getAction())) {
            // Edits the list in place; when no admin list is loaded yet, nothing is recorded.
            if (liveInfo.getUserIds() != null) {
                liveInfo.getUserIds().add(UserSession.getCurrentUser().getUserId());
            }
        } else if ("action_del_admin".equals(intent.getAction())) {
            if (liveInfo.getUserIds() != null) {
                liveInfo.getUserIds().remove(UserSession.getCurrentUser().getUserId());
            }
        } else if ("action_voip_start".equals(intent.getAction())) {
            // onStart resumes the player later through resumeVoip.
            if (voipCall != null) {
                voipCall.pause();
                resumeVoip = true;
            }
        }

        if (message != -1) {
            showShortToastResource(message);
        }
    }

    /**
     * Lists the actions that onBroadcastReceived dispatches on.
     */
    @Override
    protected void addFilterActions(IntentFilter filter) {
        filter.addAction("evt_action_muteuser");
        filter.addAction("evt_action_unmuteuser");
        filter.addAction("evt_action_ismuteuser");

        filter.addAction("action_follow");
        filter.addAction("action_unfollow");
        filter.addAction("action_unfollow");

        filter.addAction("action_network_off");
        filter.addAction("action_network_on");

        filter.addAction("action_get_list_channeladmin");
        filter.addAction("action_add_channeladmin");
        filter.addAction("action_del_channeladmin");

        filter.addAction("evt_action_report");

        filter.addAction("action_block");
        filter.addAction("action_unblock");

        filter.addAction("action_voip_start");
    }

    /**
     * Does nothing for the broadcaster. Once initialized, it only shows the backdrop. Otherwise it
     * toggles the viewer's loading layout, backdrop and frame animation together. loadingLayout is
     * null until onCreate sets up viewer mode, hence the guard.
     */
    public void setControlsVisible(boolean visible) {
        if (isBroadcast) {
            return;
        }
        if (initialized) {
            showLiveBackground();
            return;
        }
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            showLiveBackground();
        } else {
            hideLiveBackground();
        }
        if (visible) {
            loadingAnim.startAnimation();
        } else {
            // Hiding clears pendingShow, so onResume stops bringing the loading layout back.
            pendingShow = false;
            loadingAnim.clearSurface();
        }
    }

    /**
     * Viewer mode or an absent stream makes this a no-op; otherwise the flag goes to the stream's
     * setTorch.
     */
    public void setBroadcastAudio(boolean enabled) {
        if (!isBroadcast || broadcastController == null) {
            return;
        }
        broadcastController.setTorch(enabled);
    }

    /**
     * True only while the viewer's loading layout is visible.
     */
    public boolean prepare() {
        return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The broadcaster hides the backdrop at once. A viewer hides it only once onUserLeave has set
     * windowHidden; before that the hide is deferred by setting cameraHidePending. Example: the
     * viewer calls this with windowHidden false, so the flag is set; onUserLeave later sets
     * windowHidden, sees the flag, and calls back here to hide.
     */
    public void hideLiveBackground() {
        if ((isBroadcast || windowHidden)) {
            cameraHidePending = false;
            // In broadcast mode the backdrop stays when the "prefence_camera_on" device setting is
            // false (default true); viewers always hide it.
            if (!isBroadcast || SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true)) {
                backgroundView.setVisibility(View.INVISIBLE);
            }
        } else {
            cameraHidePending = true;
        }
    }

    /**
     * Runs the teardown steps in order: detach the panel window, free media, unregister the phone
     * receiver, then drop the filter callback. unregisterReceiver throws IllegalArgumentException
     * for a receiver that was never registered, which happens when onCreate returned before
     * registering.
     */
    @Override
    protected void onBeforeDestroy() {
        detachPanel();
        releaseMedia();
        try {
            unregisterReceiver(phoneStateReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        if (livePanel != null) {
            livePanel.setLiveCallback(null);
        }
        super.onBeforeDestroy();
        activityCount--;
    }

    /**
     * Replaces any backdrop image with the fixed video background resource and makes it visible.
     */
    public void isPlaying() {
        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.setImageBitmap(null);
        backgroundView.setBackgroundResource(R.mipmap.pb_d_bg_video_live);
    }

    /**
     * Releases the viewer's player right away instead of waiting for destruction; releaseMedia
     * later finds voipCall null and skips it.
     */
    @Override
    public void finish() {
        super.finish();
        if (!isBroadcast && voipCall != null) {
            voipCall.release();
            voipCall.destroy();
            voipCall = null;
        }
        if (isBroadcast && roomController != null) {
            roomController.dismissPanel();
        }
    }

    /**
     * Returns early when the backdrop is already visible, so the cache is not read again. An image
     * is loaded only when the view holds nothing or a plain color. It tries the display name as a
     * URL, then the stream URL, and falls back to a placeholder when neither is cached.
     */
    public void showLiveBackground() {
        cameraHidePending = false;
        if (backgroundView.getVisibility() == View.VISIBLE) {
            return;
        }
        backgroundView.setVisibility(View.VISIBLE);
        if (backgroundView.getDrawable() == null || backgroundView.getDrawable() instanceof ColorDrawable) {
            backgroundView.setBackground(null);
            Bitmap bitmap = loadCachedBitmap(liveInfo.getDisplayName());
            if (bitmap == null) {
                bitmap = loadCachedBitmap(liveInfo.getStreamUrl());
            }
            if (bitmap == null) {
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundResource(R.drawable.ic_loadingbg_white);
            } else {
                ImageBlur.setBlurredImage(bitmap, backgroundView);
            }
        }
    }

    /**
     * Fields are set to null after release, so repeated calls free nothing twice; the wake lock is
     * released and the presenter refreshed in both modes.
     */
    public void releaseMedia() {
        if (isBroadcast) {
            if (broadcastController != null) {
                broadcastController.shutdown();
                broadcastController = null;
            }
            if (glSurfaceView != null) {
                glSurfaceView.setVisibility(View.GONE);
            }
        } else {
            if (voipCall != null) {
                voipCall.release();
                voipCall.destroy();
                voipCall = null;
            }
        }
        releaseWakeLock();
        if (roomController != null) {
            roomController.refresh();
        }
    }

    /**
     * Broadcast mode only; switches the stream's camera.
     */
    public void resumePlayback() {
        if (!isBroadcast || broadcastController == null) {
            return;
        }
        broadcastController.switchCamera();
    }

    public LivingView getLivePanel() {
        return livePanel;
    }

    /**
     * The 200 ms delay runs the hide and the controller resume later on the activity's handler.
     */
    public void scheduleHide() {
        closing = true;
        postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                setControlsVisible(false);
                if (livePanel != null) {
                    livePanel.resumeLiveController();
                }
            }
        }, 200);
    }

    public boolean isClosing() {
        return closing;
    }

    /**
     * Consumes a channel that NotificationTransferService holds pending. No dialog appears for the
     * user's own channel. Confirming finishes this screen and opens a new one with the channel
     * extra, which loadIntentData reads. The pending state is cleared whether or not a dialog was
     * shown.
     */
    @Override
    public void showPushJoinDialog() {
        if (UserSession.getCurrentUser() == null) {
            return;
        }
        if( NotificationTransferService.getChannelPending() ) {
            final ChannelInfo channelInfo = NotificationTransferService.getChannelInfo();
            if (channelInfo != null) {
                if(channelInfo.owner_uid == currentUser.getUserId()){
                    return;
                }
                AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this).setTitle(R.string.pixy_common_notice)
                        .setMessage(getString(R.string.pixy_live_push_confirm, channelInfo.owner_name))
                        .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(R.string.pixy_live_push_join, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                Intent intent = new Intent();
                                intent.setClass(CBLivingActivity.this, CBLivingActivity.class);
                                intent.putExtra("INTENT_KEY_CHANNELINFO", channelInfo);
                                startActivity(intent);
                            }
                        });
                builder.create().show();
            }

            NotificationTransferService.setChannelPending(false);
            NotificationTransferService.setChannelInfo(null);
        }
    }

    public LivingChannelPresenter getRoomController() {
        return roomController;
    }

    /**
     * Rooms marked password-protected keep windowHidden false, so the backdrop cannot be hidden
     * for a viewer there.
     */
    public void onUserLeave() {
        if (liveInfo.isPasswordProtected()) {
            return;
        }
        windowHidden = true;
        // Completes a hide that hideLiveBackground deferred earlier.
        if (cameraHidePending) {
            hideLiveBackground();
        }
    }

    /**
     * Ignored while the guide is showing. Otherwise it taps the home view when the bottom bar is
     * visible and the close view when it is not, so back follows those buttons' handlers.
     */
    @Override
    public void onBackPressed() {
        if (livePanel.isGuideShowing()) {
            return;
        }
        View button = livePanel.isBottomBarVisible() ? livePanel.getHomeView() : livePanel.getCloseView();
        button.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before any early return, since onResume uses it to create the wake lock.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        activityCount++;
        isBroadcast = getIntent().getBooleanExtra("EXTRA_BROADCAST", false);
        currentUser = UserSession.getCurrentUser();
        // Without a signed-in user the screen closes before any view or receiver is set up.
        if (currentUser == null) {
            finish();
            return;
        }
        if (!loadIntentData()) {
            finish();
            return;
        }
        AZusLog.d("LivingActivity", "isBroadCast == " + isBroadcast);
        rootView = LayoutInflater.from(CBLivingActivity.this).inflate(R.layout.living_surface, null);
        setContentView(rootView);
        glSurfaceView = (GLSurfaceView) rootView.findViewById(R.id.video_surface);
        playerSurface = (SurfaceView) rootView.findViewById(R.id.player_surface);
        backgroundView = (ImageView) rootView.findViewById(R.id.living_bg);
        // The window manager, the panel and the attach must run in this order, because attachPanel
        // needs the results of both init steps.
        initWindowManager();
        initPanel();
        attachPanel();
        // A blocked owner makes a viewer leave with the
        // blocked-watch toast; the panel is already attached and is removed on destroy.
        if (!isBroadcast && GiftAccess.isBlocked(liveInfo.getOwnerId())) {
            showShortToastResource(R.string.pixy_block_watch_toast);
            finish();
            return;
        }
        // An initialized screen skips player creation, the loading views, receiver registration
        // and the start broadcast.
        if (initialized) {
            return;
        }
        playerSurface.setVisibility(View.VISIBLE);
        voipCall = new LivePlayer(this, playerSurface, channelId);
        roomController.onChannelUrlChanged(channelId);
        if (!isBroadcast) {
            // Only viewers get loading views; for the broadcaster loadingLayout stays null, and
            // setControlsVisible returns before using it.
            loadingLayout = (View) rootView.findViewById(R.id.loadingLayout);
            loadingAnim = (SurfaceAnimListView) rootView.findViewById(R.id.loading_surface);
            loadingText = (TextView) rootView.findViewById(R.id.loadingtext);
            loadingText.setText(getString(R.string.pixy_common_load) + "...");
            // Do the anim
            List<Integer> animList = new ArrayList<>();

            int animID = 0;

            // Builds 43 frame ids (i = 4 to 46) with a five-digit number: i = 4 gives
            // "live_loading_00004" and i = 10 gives "live_loading_00010". getIdentifier returns 0
            // for a missing resource, and that 0 is still added.
            for (int i = 4; i < 47; i++) {
                if (i < 10) {
                    animID = getResources().getIdentifier("live_loading_0000" + i, "mipmap", getPackageName());
                } else {
                    animID = getResources().getIdentifier("live_loading_000" + i, "mipmap", getPackageName());
                }
                animList.add(animID);
            }
            loadingAnim.setDrawableList(animList);
        }

        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered after every early return, which is why onBeforeDestroy tolerates an
        // unregistered receiver.
        registerReceiver(phoneStateReceiver, filter);

        setLiveFlag(isBroadcast);
        showLiveBackground();

        // Sent on the app-local LocalBroadcastManager, not system-wide.
        LocalBroadcastManager.getInstance(CBLivingActivity.this).sendBroadcast(new android.content.Intent("living_start"));

        TrackingEvents.sendEvent(TrackingEvents.liveWatch);
    }

    /**
     * A notification intent with channel info offers to join that channel; confirming finishes
     * this screen and restarts it with the same intent. Separately, an intent with an EXTRA_USERID
     * of 0 or more and a non-empty EXTRA_CHANNELID restarts the screen when that channel differs
     * from the current one. Example: current "a" and new "b" restart; "a" again stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.getBooleanExtra("key_fromnotification", false)){
            // Reads the channel from the new intent passed in.
            final ChannelInfo channelInfo = (ChannelInfo) intent.getSerializableExtra("INTENT_KEY_CHANNELINFO");
            if (channelInfo != null) {
                if(channelInfo.owner_uid == currentUser.getUserId()){
                    return;
                }
                AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(this).setTitle(R.string.pixy_common_notice)
                        .setMessage(getString(R.string.pixy_live_push_confirm, channelInfo.owner_name))
                        .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(R.string.pixy_live_push_join, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                intent.setClass(CBLivingActivity.this, CBLivingActivity.class);
                                startActivity(intent);
                            }
                        });
                builder.create().show();
            }
        }

        if (intent.getLongExtra("EXTRA_USERID", -1) < 0) {
            return;
        }
        // This local variable shadows the field; the comparison below uses this.channelId.
        String channelId = intent.getStringExtra("EXTRA_CHANNELID");
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        if (!channelId.equals(this.channelId)) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock taken in onResume; each resume creates a fresh one.
        if (wakeLock2 != null) {
            wakeLock2.release();
        }
        if (isBroadcast && livePanel != null) {
            // Broadcast mode rebinds the panel to this activity on each pause.
            livePanel.bindContext(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingShow) {
            setControlsVisible(true);
        }
        // After onStop has called startStream, the first resume calls stopStream for the
        // broadcaster; skipFirstJoin keeps the very first resume after creation from doing so.
        if (needResumeSetup) {
            if (isBroadcast && !skipFirstJoin) {
                if (roomController != null) {
                    roomController.stopStream(channelId);
                }
            }
            skipFirstJoin = false;
        }
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while resumed; ON_AFTER_RELEASE
        // restarts the screen-off timer when it is released in onPause.
        wakeLock2 = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "LivingActivity");
        wakeLock2.acquire();
        needResumeSetup = false;

        // One-shot: refetches channel info using the avatar URL slot, which loadIntentData filled
        // with the channel id, then clears the flag.
        if (liveInfo != null && liveInfo.isMicEnabled()) {
            ServiceManager.getInstance().getChannelService().getChannelInfo(liveInfo.getAvatarUrl());
            liveInfo.setMicEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the camera stream that onStop or an incoming call stopped.
        if (isBroadcast && broadcastController != null) {
            broadcastController.resume();
        }
        if (resumeVoip && voipCall != null) {
            voipCall.resume();
            resumeVoip = false;
        }
        // Paired with the releaseWakeLock call in onStop.
        acquireWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The broadcaster's stream stops while the screen is hidden and startStream is sent to the
        // presenter; onResume later sends stopStream.
        if (isBroadcast) {
            if (broadcastController != null) {
                broadcastController.stop();
            }
            if (roomController != null) {
                roomController.startStream(channelId);
            }
        }
        needResumeSetup = true;
        releaseWakeLock();
    }
}
