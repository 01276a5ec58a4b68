/*
 * Runs the video call screen: it binds the layout in prepare, starts the call through VoipManager
 * in onCreate, and then reacts to VoipCallback events by switching between the incoming, outgoing
 * and in-call layouts. Local and remote video share one frame, and a uid-keyed map tracks the
 * surface views in it. The map key 0 always holds the local preview. A main-thread handler ticks
 * the call timer once per second. Gifts sent locally or received by broadcast go to either the
 * fullscreen layer or the normal queue. Buttons are disabled by setupWindow and re-enabled by
 * showFadeHint around state changes.
 */
package com.braranor.pixy.application.voip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.cocovoice.voip.CocoVoiceManager;
import com.braranor.pixy.R;
import com.braranor.pixy.app.gift.proto.EGiftId;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.rtc.RtcEngine2.RTCMediaConfig;
import com.braranor.pixy.biz.rtc.RtcEngine2.RTCVoiceCodecType;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.chat.GiftMessage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.gift.GiftListener;
import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGiftLayer;
import com.braranor.pixy.common.widgets.gift.normal.GiftModel;
import com.braranor.pixy.common.widgets.gift.normal.NormalGiftLayout;
import com.braranor.pixy.dao.model.UserModel;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import org.lasque.tusdk.api.video.preproc.filter.TuSDKFilterEngine;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.struct.TuSdkSize;

public class VideoActivity extends BaseVoipActivity implements View.OnClickListener, VoipCallback {
    private static final String TAG = "VideoActivity";


    /**
     * Permissions checked one by one at the top of onCreate, in this array order. The same request
     * code 22 is used for each.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private boolean hasEnded;

    private View rootView;
    private TextView timeText;
    private TextView statusText;
    private TextView nameText;
    private PixyImageView avatarImage;
    private Button muteButton;
    private ImageView switchVoiceButton;
    private ImageView outcallHangupButton;
    private ImageView incomeHangupButton;
    private ImageView answerButton;
    private View incomeLayout;
    private View topLayout;
    private ImageView acceptIcon;
    private View toastView;
    private View talkView;
    private View outcallLayout;
    private ListView messageList;
    private ChatMessageAdapter messageAdapter;

    private long callStartTime;

    private SurfaceView remoteRenderView;
    private SurfaceView localSurfaceView;
    private ViewGroup remoteFrame;
    private ViewGroup localFrame;

    private FrameLayout[] frameArray;
    private com.braranor.pixy.common.widgets.gift.normal.NormalGiftLayout normalGiftLayout;
    private LinearLayout fullAnimationLayout;
    private com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGiftLayer fullscreenGiftView;
    private VoipCameraHelper cameraHelper;
    private VideoFilterDialog videoSession;
    private com.braranor.pixy.application.speech.SpeechRecognizer speechRecognizer;

    /**
     * Chooses the renderer from the gift type. BOAT, CAR and every type from 20 to 25 inclusive go
     * to the fullscreen layer, and all others are queued in the normal layout. For example, type
     * 22 plays fullscreen, while type 26 is enqueued.
     */
    private void showGift(com.braranor.pixy.common.widgets.gift.normal.GiftModel giftModel) {
        int giftType = giftModel.getType();
        if (giftType == EGiftId.BOAT.getValue()
                || giftType == EGiftId.CAR.getValue()
                || (giftType >= 20 && giftType <= 25)) {
            fullscreenGiftView.addGift(giftModel);
        } else {
            normalGiftLayout.enqueue(giftModel);
        }
    }

    /**
     * Builds a single-count gift from the current user, stamped with the current time, and shows
     * it locally right away. Only after that does it send the gift to the room and session held by
     * VoipManager.
     */
    public void sendGift(int giftId) {
        UserModel self = UserSession.getCurrentUser();
        GiftModel model = new GiftModel(self.getUserId(), self.getNickName(), self.getAvatarPreUrl(), giftId, 1,
                self.getLiveType(), self.getLevel(),System.currentTimeMillis(),
                self.getVipLevel(),self.getVipExpired());
        model.setUser(UserLevels.findUser(VoipManager.getInstance().sessionId));
        showGift(model);

        ServiceManager.getInstance().getLocationService().sendGift(VoipManager.getInstance().getRoomId(),
                VoipManager.getInstance().sessionId, giftId);
    }

    /**
     * Dismisses the dialog on every button. Only the negative button acts: it runs the same
     * hang-up path as a tap on the income hang-up button. Because that case also covers the other
     * two hang-up ids, it will reject or end the call depending on whether it was accepted.
     */
    DialogInterface.OnClickListener hangupDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                VideoActivity.this.onClick(incomeHangupButton);
                break;
            case DialogInterface.BUTTON_NEUTRAL:

                break;
            default:
                break;
            }
        }
    };

    /**
     * Disables the hang-up and accept buttons so they cannot be tapped while a call action is in
     * flight. showFadeHint reverses it with the same set of ids.
     */
    private void setupWindow() {
        findViewById(R.id.btn_incomecall_hangup).setEnabled(false);
        findViewById(R.id.btn_outcall_hangup).setEnabled(false);
        findViewById(R.id.btn_talk_hangup).setEnabled(false);
        findViewById(R.id.btn_accept).setEnabled(false);
        findViewById(R.id.btn_incomecall_hangup).setEnabled(false);
    }

    private void showFadeHint() {
        findViewById(R.id.btn_incomecall_hangup).setEnabled(true);
        findViewById(R.id.btn_outcall_hangup).setEnabled(true);
        findViewById(R.id.btn_talk_hangup).setEnabled(true);
        findViewById(R.id.btn_accept).setEnabled(true);
        findViewById(R.id.btn_incomecall_hangup).setEnabled(true);
    }

    /**
     * Lazily creates the filter dialog once and caches it in videoSession, so every later call
     * returns the same instance. A filter picked in the dialog is forwarded as its string to
     * CocoVoiceManager.setFilter.
     */
    private VideoFilterDialog hangUp() {
        if (videoSession == null) {
            videoSession = new VideoFilterDialog(this);
            videoSession.setListener(new VideoFilterDialog.FilterSelectListener() {
                @Override
                public void onFilterSelected(String data) {
                    CocoVoiceManager.getInstance().setFilter(data);
                }
            });
        }
        return videoSession;
    }

    @SuppressLint("NewApi")
    private void playAcceptAnimation() {

    }

    /**
     * Idempotent: once localSurfaceView exists, later calls do nothing, so the engine is only
     * given one local view. The preview is registered under uid 0 and fills the frame. Z-order on
     * top keeps it drawn above the remote renderer, which shares the same frame.
     */
    private void setupLocalPreview() {
        if (localSurfaceView != null) {
            return;
        }
        localSurfaceView = new GLSurfaceView(this);
        localSurfaceView.setVisibility(View.VISIBLE);
        CocoVoiceManager.getInstance().setupLocalVideo(VoipManager.getInstance().getSignature(), localSurfaceView);
        surfaceViewsByUid.put(0, localSurfaceView);
        localFrame.addView(localSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        localSurfaceView.setZOrderOnTop(true);
        localSurfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * Makes sure the preview exists, then shrinks it to a 90x120 dp tile in the top-right corner,
     * 16 dp from the right and 60 dp from the top. Z-order is applied again after the layout
     * change so the tile stays above the full-frame remote video.
     */
    private void layoutSmallPreview() {
        setupLocalPreview();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(HelperFunc.dipToPx(this, 90), HelperFunc.dipToPx(this, 120));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.rightMargin = HelperFunc.dipToPx(this, 16);
        params.topMargin = HelperFunc.dipToPx(this, 60);
        localSurfaceView.setLayoutParams(params);
        localSurfaceView.setZOrderOnTop(true);
        localSurfaceView.setZOrderMediaOverlay(true);
    }

    @Override
    public void refreshView() {
    }

    /**
     * Maps a video uid to the surface view rendering it. Key 0 is the local preview, and
     * onSwitchLocalRemote swaps entries in this map.
     */
    private TreeMap<Integer, SurfaceView> surfaceViewsByUid = new TreeMap<>();
    private int activeRemoteUid = 0;

    /**
     * Only newUid is stored; oldUid is accepted but not read.
     */
    private void setActiveRemoteUid(int oldUid, int newUid) {
        this.activeRemoteUid = newUid;
    }

    private void onRemoteVideoSize(int width, int height) {

    }

    /**
     * Only the first call creates a renderer. Once remoteRenderView is set, calls for other uids
     * change nothing. With RENDER_MODE_HIDDEN the video fills the view and any overflow is
     * cropped. The view goes into localFrame, which is the same group as remoteFrame. Z-order off
     * keeps it beneath the local preview tile.
     */
    private void setupRemoteView(int uid) {
        if (remoteRenderView == null) {
            remoteRenderView = RtcEngine.CreateRendererView(this);
            remoteRenderView.setVisibility(View.VISIBLE);
            CocoVoiceManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(remoteRenderView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            surfaceViewsByUid.put(uid, remoteRenderView);
            localFrame.addView(remoteRenderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            remoteRenderView.setZOrderOnTop(false);
            remoteRenderView.setZOrderMediaOverlay(false);
        }
    }

    @Override
    protected void onVoipInit() {

        talkView.setVisibility(View.GONE);

        // When opened from a notification, the call is treated as connected at once. A video call
        // (type 1) re-attaches its frames and returns early, which skips the audio-only hiding and
        // setupWindow below.
        if (fromNotification) {
            incomeLayout.setVisibility(View.GONE);
            onCallConnected();

            // 1 is a video call
            if (VoipManager.getInstance().callType == 1) {
                VoipManager.getInstance().attachVideoViews(localFrame, remoteFrame);
                localFrame.setVisibility(View.VISIBLE);
                if (VoipManager.getInstance().isInCall()) {
                    remoteFrame.setVisibility(View.VISIBLE);
                } else if (incoming) {
                    incomeLayout.setVisibility(View.VISIBLE);
                    onResumeCall();
                }

                return;
            }
        } else if (incoming) {
            incomeLayout.setVisibility(View.VISIBLE);
            onResumeCall();
        } else {
            incomeLayout.setVisibility(View.GONE);
        }

        // 0 is an audio call
        if (VoipManager.getInstance().callType == 0) {
            remoteFrame.setVisibility(View.GONE);
            localFrame.setVisibility(View.GONE);
            outcallLayout.setBackgroundDrawable(null);
        }

        // Leaves the call buttons disabled until showFadeHint re-enables them, for example from
        // onResume.
        setupWindow();
    }

    @Override
    protected void scheduleTimeoutCheck() {
        // The top bar is shown before the base timeout logic is scheduled. onCallConnected runs
        // only when VoipManager already holds a call id.
        topLayout.setVisibility(View.VISIBLE);
        if (VoipManager.getInstance().hasCallId()) {
            onCallConnected();
        }
        super.scheduleTimeoutCheck();
    }

    @Override
    protected void onCallConnected() {
        long diff = System.currentTimeMillis() - callStartTime;
        if (callStartTime > 0 && diff > 0) {

        }
    }

    @Override
    protected void onProximityNear() {
        if (VoipManager.getInstance().callType == 1) {
            return;
        }
    }

    @Override
    public void onRingStart() {
    }

    @Override
    public void onIncomingStart() {
        // One-shot guard: voipStarted makes repeat calls (for example from every onResume) no-ops.
        // The call also returns early while VoipManager2.getCanCall() is true.
        if (voipStarted) {
            return;
        }
        if (VoipManager2.getCanCall()) {
            return;
        }
        voipStarted = true;

        // The frame array has only the remote frame, which is the same view group as localFrame.
        frameArray = new FrameLayout[] { (FrameLayout) remoteFrame };
        setupLocalPreview();
    }

    public void releaseCallResources() {

    }

    @Override
    protected void onCallStart() {
        // Records when talking began and moves to the in-call layout. It then sends message 100,
        // which starts the once-per-second timer loop in uiHandler2, hides the lock overlay and
        // shrinks the local preview to its corner tile.
        callStartTime = System.currentTimeMillis();
        incomeLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        talkView.setVisibility(View.VISIBLE);
        onResumeCall();
        uiHandler2.sendEmptyMessage(100);
        findViewById(R.id.lock_view).setVisibility(View.GONE);
        layoutSmallPreview();
    }

    /**
     * Calls hangUp() first so videoSession is non-null before isShowing is read. The dialog is
     * shown only if it is not already visible.
     */
    public void parseIntent() {
        hangUp();
        if (!videoSession.isShowing()) {
            videoSession.show();
        }
    }

    private boolean waitingForRemote = true;

    @Override
    public void onSizeChanged(final int uid, final int width, final int height, int elapsed) {
        waitingForRemote = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupRemoteView(uid);
                onRemoteVideoSize(width, height);
                onCallStart();
            }
        });
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // Only "action_evt_gift" is handled; it is registered in addFilterActions. The serialized
        // GiftMessage under "data" has its sender resolved through UserLevels. It becomes a
        // single-count gift stamped with the message's own send time, not the local time, and the
        // resolved receiver is attached before display.
        if (intent.getAction().equals("action_evt_gift")) {
            GiftMessage giftMessage = (GiftMessage) intent.getSerializableExtra("data");
            UserModel sender = UserLevels.findUser(giftMessage.getSenderId());
            giftMessage.setSender(sender);
            com.braranor.pixy.common.widgets.gift.normal.GiftModel model = new com.braranor.pixy.common.widgets.gift.normal.GiftModel(sender.getUserId(), sender.getNickName(), sender.getAvatarPreUrl(), giftMessage.getGiftId(), 1,
                    sender.getLiveType(), sender.getLevel(),giftMessage.getSendTime(),
                    sender.getVipLevel(),sender.getVipExpired());
            model.setUser(UserLevels.findUser(giftMessage.getReceiverId()));
            showGift(model);
        }
    }

    /**
     * Adds the gift action on top of the base actions so onBroadcastReceived gets gift events.
     */
    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("action_evt_gift");
    }

    @Override
    public void onStateChanged(String state, int stateCode) {
        // Writes the raw code and state into the name label at 9 sp. For example, code 3 and state
        // "idle" display "3 After Change:idle".
        nameText.setText(stateCode + " After Change:" + state);
        nameText.setTextSize(9);
    }

    @Override
    public void switchToAudio(boolean isTrue) {
        // The base switch runs first. Then the video views are removed from the shared frame and
        // both frames are hidden. Any pending message 1000 from onClick or onCallStateChanged is
        // dropped.
        super.switchToAudio(isTrue);
        localFrame.removeAllViews();
        remoteFrame.removeAllViews();
        remoteFrame.setVisibility(View.GONE);
        localFrame.setVisibility(View.GONE);
        outcallLayout.setBackgroundDrawable(null);
        topLayout.setVisibility(View.VISIBLE);
        uiHandler2.removeMessages(1000);
        AZusLog.d(TAG, "onVoipSuccess mVoipType == " + VoipManager.getInstance().callType);
        releaseCallResources();
    }

    @Override
    public void showAdminDialog(boolean finishActivity, long delayMillis) {
        // After the base dialog, the top bar is shown again via scheduleTimeoutCheck. The status
        // reads as ended, and the lock overlay covers the screen while every call control is
        // disabled, so no further taps reach VoipManager.
        super.showAdminDialog(finishActivity, delayMillis);
        scheduleTimeoutCheck();
        statusText.setText(R.string.call_ended);
        findViewById(R.id.lock_view).setVisibility(View.VISIBLE);
        outcallHangupButton.setEnabled(false);
        incomeHangupButton.setEnabled(false);
        answerButton.setEnabled(false);
        muteButton.setEnabled(false);
        switchVoiceButton.setEnabled(false);
        onCallPrepare();
        nameText.setEnabled(false);
    }

    @Override
    public void onPeerStatus(final int status) {
    }

    @Override
    public void onConnectionChanged(int code, int proto) {

    }

    private HashSet<String> seenUserIds = new HashSet<String>();
    private HashSet<String> ignoredUserIds = new HashSet<>();

    private List<com.braranor.pixy.biz.service.chat.ChannelMessage> giftList = new ArrayList<>();

    /**
     * Bound to the main looper, so handleMessage may touch views. Message 100 refreshes the call
     * time text and re-posts itself with a 1000 ms delay. It keeps ticking until onBeforeDestroy
     * clears the queue. Other what values reach only the base handler.
     */
    private Handler uiHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                timeText.setText(VoipManager.getInstance().getCallTimeText());
                msg.setTarget(this);
                uiHandler2.sendEmptyMessageDelayed(100, 1000L);
            }
        }
    };

    @Override
    protected void prepare() {
        // Binds every view. prepare runs on the base class's schedule, and later methods such as
        // onVoipInit and onCreate read localFrame and the layouts set here.
        rootView = findViewById(R.id.root);
        timeText = (TextView) findViewById(R.id.time);
        statusText = (TextView) findViewById(R.id.status_text);
        // acceptIcon and answerButton both look up btn_accept, so they refer to the same view.
        acceptIcon = (ImageView) findViewById(R.id.btn_accept);
        nameText = (TextView) findViewById(R.id.name_text);
        avatarImage = (PixyImageView) findViewById(R.id.avatar);
        muteButton = (Button) findViewById(R.id.btn_mute);
        switchVoiceButton = (ImageView) findViewById(R.id.switch_voice);
        outcallHangupButton = (ImageView) findViewById(R.id.btn_outcall_hangup);
        incomeHangupButton = (ImageView) findViewById(R.id.btn_incomecall_hangup);
        answerButton = (ImageView) findViewById(R.id.btn_accept);
        incomeLayout = findViewById(R.id.income_layout);
        topLayout = findViewById(R.id.voip_top_layout);
        toastView = findViewById(R.id.toast_view);
        talkView = findViewById(R.id.talk_view);
        messageList = (ListView) findViewById(R.id.msg);
        messageAdapter = new ChatMessageAdapter(this);
        messageList.setAdapter(messageAdapter);
        outcallLayout = findViewById(R.id.layout_outcall);
        // Hang-up, mute and accept are each wired only when present in the layout. The talk-view
        // buttons below are assumed to exist.
        if (null != muteButton) {
            muteButton.setOnClickListener(this);
            muteButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent arg1) {
                    if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

                    } else if (arg1.getAction() == MotionEvent.ACTION_UP) {

                    }
                    return false;
                }
            });
        }
        if (null != outcallHangupButton) {
            outcallHangupButton.setOnClickListener(this);
        }
        if (null != incomeHangupButton) {
            incomeHangupButton.setOnClickListener(this);
        }
        if (null != answerButton) {
            answerButton.setOnClickListener(this);
        }
        findViewById(R.id.btn_talk_hangup).setOnClickListener(this);
        findViewById(R.id.btn_talk_gift).setOnClickListener(this);
        findViewById(R.id.btn_talk_camera).setOnClickListener(this);

        localFrame = (ViewGroup) findViewById(R.id.local_frame);
        // The layout has one video frame; the remote renderer goes into it too (setupRemoteView).
        remoteFrame = localFrame;
        normalGiftLayout = (NormalGiftLayout) findViewById(R.id.giftLayout);
        fullAnimationLayout = (LinearLayout) findViewById(R.id.full_animation);
        fullscreenGiftView = new FullscreenGiftLayer(fullAnimationLayout);
        normalGiftLayout.setup(new GiftListener() {
            @Override
            public void onFinished(long msgId) {
            }
        });
        // The gift button is shown only on outgoing calls.
        if (!incoming) {
            findViewById(R.id.btn_talk_gift).setVisibility(View.VISIBLE);
        }

        // Filter changes from the TuSDK engine reach the filter dialog only after hangUp() has
        // created it. Earlier changes are dropped. Screenshot and picture-data callbacks are
        // ignored.
        CocoVoiceManager.getInstance().setFilterDelegate(new TuSDKFilterEngine.TuSDKFilterEngineDelegate() {
            @Override
            public void onFilterChanged(FilterWrap filterWrap) {
                if (videoSession != null) {
                    videoSession.applyFilter(filterWrap);
                }
            }

            @Override
            public void onPreviewScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onPictureDataCompleted(IntBuffer intBuffer, TuSdkSize tuSdkSize) {

            }
        });
        // When the voice engine is ready, the filter dialog is created if needed and restores its
        // state. This is posted so it runs through postRunnable rather than on the engine's
        // callback thread.
        CocoVoiceManager.getInstance().setEngineListener(new CocoVoiceManager.VoiceEngineListener() {
            @Override
            public void onEngineReady() {
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hangUp().restoreState(VideoActivity.this);
                    }
                });
            }
        });
    }

    @Override
    protected View getToastView() {
        return toastView;
    }

    @Override
    public void onRemoteVideoStopped(final int uid) {
        // Marks the activity as waiting for remote video again. The flag is set on the UI thread,
        // and the finishing check then returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitingForRemote = true;
                if (isFinishing()) {
                    return;
                }
            }
        });
    }

    @Override
    protected void onBeforeDestroy() {
        // Clears every pending message, including the self-posting timer tick, before the base
        // teardown. This stops the timer from updating views after the activity is destroyed.
        uiHandler2.removeCallbacksAndMessages(null);
        super.onBeforeDestroy();
    }

    @Override
    public void showStatus(String text) {

    }

    @Override
    protected void isPlaying() {
        // Only with a call id does the top bar hide and the outgoing layout collapse.
        if (VoipManager.getInstance().hasCallId()) {
            topLayout.setVisibility(View.GONE);
            onResumeCall();
        }
    }

    @Override
    protected void onResumeCall() {
        outcallLayout.setVisibility(View.GONE);
    }

    @Override
    protected void hideScreen() {

    }

    @Override
    public void onCallAnswered() {
        // Both the incoming and outgoing layouts are hidden before the base handler runs.
        incomeLayout.setVisibility(View.GONE);
        onResumeCall();
        super.onCallAnswered();
    }

    @Override
    public void onCallStateChanged() {
        AZusLog.d(TAG, "onVoipSuccess");
        // For any non-audio call type, the pending message 1000 is replaced by one due in 5000 ms.
        // Outgoing calls are marked connected, and system UI is hidden.
        lastActiveTime = System.currentTimeMillis();
        if (VoipManager.getInstance().callType != 0) {
            uiHandler2.removeMessages(1000);
            uiHandler2.sendEmptyMessageDelayed(1000, 1000 * 5);
            if (!incoming) {
                onCallConnected();
            }
            hideSystemUI(getWindow().getDecorView());
            // without a headset, route the call to the speaker
            if (!audioManager.isWiredHeadsetOn() && !HelperFunc.isBluetoothConnected()) {
                VoipManager.getInstance().routeToSpeaker();
                refreshView();
            }
        }

        // The result of hasCallId is not used here.
        VoipManager.getInstance().hasCallId();
        onCallPrepare();
    }


    @Override
    protected void onUserUpdated() {
        avatarImage.loadImage(peerUser.getAvatarUrl());
    }

    @Override
    public void onVoipUpdate(final int status) {
        // Status 1003 is the only status acted on. The camera permission dialog is shown on the UI
        // thread. It gets a WeakReference so the dialog helper does not keep the activity alive.
        if (status == 1003) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VoipManager2.showCameraPermissionDialog(new WeakReference<com.braranor.pixy.application.common.BaseActivity>(VideoActivity.this));
                }
            });
        }
    }

    @Override
    protected void onCallTerminated() {

    }

    @Override
    protected void onCallStarted() {
        // The status text and brand visibility depend on call direction: incoming shows the brand
        // and the incoming-video text, while outgoing hides the brand.
        nameText.setText(peerUser.getNickName());
        if (incoming) {
            statusText.setText(R.string.call_incoming_video);
            findViewById(R.id.zarlla_call_brand).setVisibility(View.VISIBLE);
        } else {
            statusText.setText(R.string.phone_verification_call_calling);
            findViewById(R.id.zarlla_call_brand).setVisibility(View.GONE);
        }
        onUserUpdated();
    }

    @Override
    protected void onCallPrepare() {

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Every tap first replaces any pending message 1000 with one due in 2500 ms (1000 * 2 +
        // 500).
        uiHandler2.removeMessages(1000);
        uiHandler2.sendEmptyMessageDelayed(1000, 1000 * 2 + 500);
        switch (v.getId()) {
        case R.id.btn_mute:
            // The micEnabled flag is flipped before toggleMic, so toggleMic sees the new value.
            VoipManager.getInstance().micEnabled = !VoipManager.getInstance().micEnabled;

            VoipManager.getInstance().toggleMic();
            onCallPrepare();
            break;

        // Switch between the two speakers
        case R.id.btn_speaker:// switch
            VoipManager.getInstance().toggleSpeakerRoute();
            refreshView();
            break;

        // Pick up the telephone
        case R.id.btn_accept: {
            // The buttons are disabled first and re-enabled by showFadeHint at the end of this
            // block. That runs immediately, before acceptCall, which is posted with a 700 ms
            // delay. The start time is recorded and the ringing player is stopped first.
            setupWindow();
            callStartTime = System.currentTimeMillis();
            VoipManager2.stopPlayer();
            refreshView();
            postDelayedRunnable(new Runnable() {
                public void run() {
                    VoipManager.getInstance().acceptCall();
                };
            }, 700);
            playAcceptAnimation();
            showFadeHint();
        }
            break;
        // Hang up the phone
        case R.id.btn_incomecall_hangup:
        case R.id.btn_outcall_hangup:
        case R.id.btn_talk_hangup: {
            // All three hang-up buttons share this path. An incoming call that was never accepted
            // is rejected; any other call is ended. The dialog is then shown with finishActivity
            // true and a 2000 ms delay.
            setupWindow();
            if (incoming && !VoipManager.getInstance().isAccepted()) {
                VoipManager.getInstance().rejectCall();
            } else {
                VoipManager.getInstance().endCallNow();
            }
            showAdminDialog(true, 2000);
        }
            break;
        case R.id.btn_talk_gift:
            new LivingGiftDialog(this).show();
            break;
        case R.id.btn_talk_camera:
            // The camera helper is built once, anchored to the first clicked view, and reused on
            // later taps.
            if (cameraHelper == null) {
                cameraHelper = new VoipCameraHelper(v, this);
            }
            cameraHelper.show();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All three permissions must be granted or the activity finishes right after super.onCreate
        // runs. The && chain stops at the first refusal, so later permissions are not requested in
        // that pass.
        if (!(requestPermission(PERMISSIONS[0], 22) && requestPermission(PERMISSIONS[1], 22) && requestPermission(PERMISSIONS[2], 22))) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // CocoVoiceManager is initialised before super.onCreate. Any exception in this block is
        // printed and the activity stays open.
        try {
            CocoVoiceManager.getInstance().init(this);
            super.onCreate(savedInstanceState);
            // A restored instance (non-null saved state) or an inactive VoIP session finishes
            // immediately. The return leaves onCreate, so the speech recognizer below is not
            // created.
            if (null != savedInstanceState) {
                finish();
                return;
            }
            if (!VoipManager2.getVoipActive()) {
                finish();
                return;
            }

            RTCMediaConfig mediaConfig = (RTCMediaConfig) getIntent().getExtras().get("key_voipconfig");
            // The codec extra defaults to 0 and is used as an index into
            // RTCVoiceCodecType.values(). An index out of range throws and lands in the catch
            // block before startCall.
            int voiceCodec = getIntent().getIntExtra("key_voicecodetype", 0);
            VoipManager.getInstance().attachUi(this);
            String rtcOffer = getIntent().getStringExtra("key_rtcoffer");
            long randKey = getIntent().getLongExtra("key_relayrandkey", 0);
            String aesKey = getIntent().getStringExtra("key_aeskey");
            boolean disableP2p = getIntent().getBooleanExtra("key_disablep2p", false);
            VoipManager.getInstance().startCall(incoming, peerUser, localFrame, remoteFrame, mediaConfig, RTCVoiceCodecType.values()[voiceCodec], rtcOffer, randKey, aesKey, disableP2p);
            VoipManager.getInstance().released = true;
            hasEnded = false;

            CocoVoiceManager.getInstance().setActivityRef(new WeakReference<BaseVoipActivity>(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created on every path that gets past the finish checks, including after a caught
        // exception.
        speechRecognizer = new com.braranor.pixy.application.speech.SpeechRecognizer(getApplication(), UserSession.getCurrentUser().getUserId(), false, getHandler());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine is paused and resumed in step with the activity lifecycle.
        CocoVoiceManager.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VoipManager.getInstance().hasCallId();
        onCallPrepare();
        // onIncomingStart runs only when VoipManager2.getCanCall() is false, and its own
        // voipStarted guard keeps it to one effective run.
        if (!VoipManager2.getCanCall()) {
            onIncomingStart();
        }
        // Re-enables the buttons that setupWindow may have disabled in onVoipInit or earlier
        // actions.
        showFadeHint();
        CocoVoiceManager.getInstance().resume();
    }

    /**
     * Expects a FrameLayout whose first child is a registered surface view. A cast failure or
     * other exception is printed and returns without change. If the child is not in the map, it
     * returns too.
     */
    public void onSwitchLocalRemote(final View view) {
        int uid = 0;
        try {
            FrameLayout frameLayout = (FrameLayout) view;
            View sv = frameLayout.getChildAt(0);
            boolean found = false;
            // Swaps the clicked view's entry with the active uid's entry. For example, with {0:
            // local, 7: remote} and active 0, tapping the frame holding remote gives uid 7. The
            // map becomes {0: remote, 7: local} and the active uid becomes 7. The break right
            // after the puts ends the loop before the key iterator is used again.
            for (int id : surfaceViewsByUid.keySet()) {
                if (surfaceViewsByUid.get(id) == sv) {
                    uid = id;
                    SurfaceView temp = surfaceViewsByUid.get(activeRemoteUid);
                    surfaceViewsByUid.put(activeRemoteUid, surfaceViewsByUid.get(uid));
                    surfaceViewsByUid.put(uid, temp);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        setActiveRemoteUid(activeRemoteUid, uid);
        activeRemoteUid = uid;
    }
}
