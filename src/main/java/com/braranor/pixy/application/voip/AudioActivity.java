/*
 * Runs the screen of a one-to-one voice call on top of BaseVoipActivity, filling in its hooks and
 * reading its shared state: peer user, incoming and notification flags, audio manager and UI
 * handler. onCreate checks that a call is active. It then either starts the call from the intent's
 * media settings or, when coming from video, only turns the speaker off, and it creates a
 * proximity wake lock. prepare binds the views and routes the five buttons to onClick, which
 * drives VoipManager and redraws the mute and speaker icons. The wake lock is taken when the phone
 * nears the ear and released in hideScreen and onBeforeDestroy.
 */
package com.braranor.pixy.application.voip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.core.ApplicationHelper;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.braranor.cocovoice.voip.CocoVoiceManager;
import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.rtc.RtcEngine2;
import com.braranor.pixy.common.util.ImageBlur;
import com.braranor.pixy.common.widgets.PixyAvatarView;

import java.io.File;

public class AudioActivity extends BaseVoipActivity implements View.OnClickListener, VoipCallback {
    private static final String TAG = "AudioActivity";
    private TextView nameText;
    private TextView callStatusText;
    private PixyAvatarView avatarView;
    private Button muteButton;
    private Button speakerButton;
    private Button outcallHangupButton;
    private Button incomeHangupButton;
    private Button acceptButton;
    private View incomeLayout;
    private View topLayout;
    private TextView audioCallTag;
    private View toastView;
    private ImageView bgImage;
    private View voiceCallBg;
    private View outcallLayout;
    private TextView networkQualityValue;
    private boolean firstLaunch = true;
    private PowerManager.WakeLock wakeLock4;
    private TextView networkQuality;
    private String lastAvatarUrl;

    public AudioActivity() {
    }

    // Shows the blurred peer avatar from the image disk cache as background.
    private void releaseCallResources() {
        ImageView avar = (ImageView) this.findViewById(R.id.avatar);
        String bgUrl = null;
        if (this.peerUser != null) {
            bgUrl = this.peerUser.getAvatarPreUrl();
        }

        // Nothing is drawn without a URL. When the image is not in the disk cache yet, the bitmap
        // is cleared and a placeholder background is shown. Any failure while reading or blurring
        // is swallowed so the screen still opens.
        if (!TextUtils.isEmpty(bgUrl)) {
            try {
                ImageRequest imageRequest = ImageRequest.fromUri(bgUrl);
                // The encoded cache key for the request finds the downloaded bytes in the
                // pipeline's main disk cache, without a network fetch.
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(imageRequest, null);
                BinaryResource resource = ImagePipelineFactory.getInstance()
                        .getMainFileCache().getResource(cacheKey);

                if (resource != null) {
                    // The main file cache hands back file-backed resources here, so the cast
                    // yields the cached file on disk.
                    File localFile = ((FileBinaryResource) resource).getFile();
                    if (localFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                        ImageBlur.setBlurredImage(bitmap, avar);
                    }
                } else {
                    avar.setImageBitmap(null);
                    avar.setBackgroundResource(R.drawable.ic_loadingbg_white);
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void refreshView() {
        // setBounds is needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing without bounds. The tag records the speaker state that the icon now shows.
        if (this.audioManager.isSpeakerphoneOn()) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.selector_btn_speaker);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.speakerButton.setCompoundDrawables((Drawable) null, drawable, (Drawable) null, (Drawable) null);
            this.speakerButton.setTag(Boolean.TRUE);
        } else {
            Drawable drawable = this.getResources().getDrawable(R.drawable.selector_btn_speakeroff);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.speakerButton.setCompoundDrawables((Drawable) null, drawable, (Drawable) null, (Drawable) null);
            this.speakerButton.setTag(Boolean.FALSE);
        }
    }

    @Override
    protected void onVoipInit() {
        if (VoipManager.getInstance().inCall && this.networkQualityValue != null) {
            this.onPeerStatus(VoipManager.getInstance().signalLevel);
        }

        // Opened from a notification: the incoming panel is first hidden and the call is shown as
        // connected. The panel is shown again only if an incoming call has not yet been accepted.
        if (this.fromNotification) {
            this.incomeLayout.setVisibility(View.GONE);
            this.onCallConnected();
            if (!VoipManager.getInstance().inCall && this.incoming) {

            }

            if (!VoipManager.getInstance().isAccepted() && this.incoming) {
                this.incomeLayout.setVisibility(View.VISIBLE);
                this.onResumeCall();
            }
        } else if (this.incoming) {
            this.incomeLayout.setVisibility(View.VISIBLE);
            this.onResumeCall();
        }

        // callType 0 shows the voice background and clears the outcall panel's own background so
        // the voice background shows through.
        if (VoipManager.getInstance().callType == 0) {
            this.voiceCallBg.setVisibility(View.VISIBLE);
            this.outcallLayout.setBackgroundDrawable((Drawable) null);
        } else {
            this.voiceCallBg.setVisibility(View.GONE);
        }

    }

    @Override
    protected void scheduleTimeoutCheck() {
        // Makes the top bar and outcall panel visible before the base class starts its timeout
        // check.
        this.topLayout.setVisibility(View.VISIBLE);
        this.outcallLayout.setVisibility(View.VISIBLE);
        super.scheduleTimeoutCheck();
    }

    @Override
    protected void onCallConnected() {
        this.outcallLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProximityNear() {
        // Skipped when callType is 1, and while an incoming call still rings unanswered, so the
        // screen stays on for the accept button.
        if (VoipManager.getInstance().callType != 1) {
            if (!VoipManager.getInstance().inCall && this.incoming) {
                return;
            }

            // Acquires only when the lock is not already held. The lock is reference counted until
            // it is released, so repeated proximity events would otherwise stack acquires.
            if (this.wakeLock4 != null && !this.wakeLock4.isHeld()) {
                this.wakeLock4.acquire();
                this.endHandled = true;
            }
        }

    }

    @Override
    public void onRingStart() {
    }

    @Override
    public void onIncomingStart() {
        // voipStarted guards joinRoom so the room is joined once, however often this callback
        // fires.
        if (!this.voipStarted) {
            this.voipStarted = true;
            CocoVoiceManager.getInstance().joinRoom(VoipManager.getInstance().getSignature(), null);
        }

    }

    @Override
    public void onStateChanged(String state, int type) {
    }

    @Override
    public void showAdminDialog(boolean result, long enable) {
        // After the base dialog is shown, every call control and label is disabled so no further
        // taps reach VoipManager.
        super.showAdminDialog(result, enable);
        this.outcallHangupButton.setEnabled(false);
        this.incomeHangupButton.setEnabled(false);
        this.acceptButton.setEnabled(false);
        this.muteButton.setEnabled(false);
        this.speakerButton.setEnabled(false);
        this.callStatusText.setEnabled(false);
        this.nameText.setEnabled(false);
        this.audioCallTag.setEnabled(false);
        this.networkQuality.setEnabled(false);
    }

    @Override
    public void onPeerStatus(int level) {
    }

    @Override
    protected void prepare() {
        this.nameText = (TextView) this.findViewById(R.id.name_text);
        this.callStatusText = (TextView) this.findViewById(R.id.call_status_text);
        this.avatarView = (PixyAvatarView) this.findViewById(R.id.call_avar);
        this.muteButton = (Button) this.findViewById(R.id.btn_mute);
        this.speakerButton = (Button) this.findViewById(R.id.btn_speaker);
        this.outcallHangupButton = (Button) this.findViewById(R.id.btn_outcall_hangup);
        this.incomeHangupButton = (Button) this.findViewById(R.id.btn_incomecall_hangup);
        this.acceptButton = (Button) this.findViewById(R.id.btn_accept);
        this.incomeLayout = this.findViewById(R.id.income_layout);
        this.topLayout = this.findViewById(R.id.voip_top_layout);
        this.audioCallTag = (TextView) this.findViewById(R.id.audiocall_tag);
        this.toastView = this.findViewById(R.id.toast_view);
        this.voiceCallBg = this.findViewById(R.id.voice_call_bg);
        this.outcallLayout = this.findViewById(R.id.layout_outcall);
        this.networkQualityValue = (TextView) this.findViewById(R.id.network_quality_value);
        this.networkQuality = (TextView) this.findViewById(R.id.network_quality);
        // Each button is checked for null before registering, so a layout without one of them
        // still loads.
        if (this.muteButton != null) {
            this.muteButton.setOnClickListener(this);
        }

        if (this.speakerButton != null) {
            this.speakerButton.setOnClickListener(this);
        }

        if (this.outcallHangupButton != null) {
            this.outcallHangupButton.setOnClickListener(this);
        }

        if (this.incomeHangupButton != null) {
            this.incomeHangupButton.setOnClickListener(this);
        }

        if (this.acceptButton != null) {
            this.acceptButton.setOnClickListener(this);
        }

        this.bgImage = (ImageView) this.findViewById(R.id.voip_bg);
    }

    @Override
    protected View getToastView() {
        return this.toastView;
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Turning off reference counting makes the single release free the lock however many times
        // it was acquired. The field is then cleared so no later callback reuses it.
        if (this.wakeLock4 != null && this.wakeLock4.isHeld()) {
            this.wakeLock4.setReferenceCounted(false);
            this.wakeLock4.release();
            this.wakeLock4 = null;
        }

    }

    @Override
    public void showStatus(String status) {
        if (this.callStatusText != null) {
            this.callStatusText.setText(status);
        }

    }

    @Override
    protected void isPlaying() {
        this.topLayout.setVisibility(View.INVISIBLE);
        this.outcallLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResumeCall() {
        this.outcallLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void hideScreen() {
        // Same release as in onBeforeDestroy, but the lock object is kept so a later proximity
        // event can acquire it again.
        if (this.wakeLock4 != null && this.wakeLock4.isHeld()) {
            this.wakeLock4.setReferenceCounted(false);
            this.wakeLock4.release();
        }

    }

    @Override
    public void onCallAnswered() {
        this.incomeLayout.setVisibility(View.GONE);
        super.onCallAnswered();
    }

    @Override
    public void onCallStateChanged() {
        // Mute and speaker work only once VoipManager has a call id.
        boolean hasCallId = VoipManager.getInstance().hasCallId();
        this.muteButton.setEnabled(hasCallId);
        this.speakerButton.setEnabled(hasCallId);
        // For any callType other than 0, the avatar is hidden and message 1000 is rescheduled five
        // seconds out; removing it first keeps only one pending. System UI is hidden, and audio is
        // routed to the speaker unless a wired headset is plugged in.
        if (VoipManager.getInstance().callType != 0) {
            this.avatarView.setVisibility(View.GONE);
            this.uiHandler.removeMessages(1000);
            this.uiHandler.sendEmptyMessageDelayed(1000, 5000L);
            this.hideSystemUI(this.getWindow().getDecorView());
            if (!this.audioManager.isWiredHeadsetOn()) {
                VoipManager.getInstance().routeToSpeaker();
                this.refreshView();
            }

            this.onCallConnected();
        }

    }

    @Override
    protected void onUserUpdated() {
        if (this.avatarView == null) {
            return;
        }
        bgImage.setDrawingCacheEnabled(true);
        // Prefers the copy of the peer held by UserLevels, when there is one, over the one already
        // set.
        if (UserLevels.findUser(this.peerUser.getUserId()) != null) {
            this.peerUser = UserLevels.findUser(this.peerUser.getUserId());
        }

        if (this.peerUser == null) {
            return;
        }

        String avatarUrl = this.peerUser.getAvatarPreUrl();
        // lastAvatarUrl avoids reloading an unchanged avatar. The first call loads it, a repeat
        // call with the same URL does nothing, and a new URL loads again. A URL shorter than two
        // characters after trimming is recorded but not loaded.
        if (this.lastAvatarUrl == null || !this.lastAvatarUrl.equals(avatarUrl)) {
            this.lastAvatarUrl = avatarUrl;
            if (avatarUrl != null && avatarUrl.trim().length() >= 2) {
                this.avatarView.loadAvatar(avatarUrl, 0);
            }
        }
    }

    @Override
    protected void onCallTerminated() {
    }

    @Override
    protected void onCallStarted() {
        this.nameText.setText(this.peerUser.getNickName());
        this.onUserUpdated();
        // Incoming calls show the incoming-voice text; outgoing calls show the calling text.
        if (this.incoming) {
            int callType = VoipManager.getInstance().callType;
            String message = this.getString(R.string.call_incoming_voice);
            this.callStatusText.setText(message);
        } else {
            this.callStatusText.setText(R.string.phone_verification_call_calling);
        }

    }

    @Override
    protected void onCallPrepare() {
        Drawable drawable;
        // The mute icon follows micEnabled, so this is called again after each mute toggle.
        if (VoipManager.getInstance().micEnabled) {
            drawable = this.getResources().getDrawable(R.drawable.selector_btn_audio_unmute);
        } else {
            drawable = this.getResources().getDrawable(R.drawable.selector_btn_audio_mute);
        }

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.muteButton.setCompoundDrawables((Drawable) null, drawable, (Drawable) null, (Drawable) null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_speaker:
                VoipManager.getInstance().toggleSpeakerRoute();
                this.refreshView();
                break;
            case R.id.btn_outcall_hangup:
                VoipManager.getInstance().endCallNow();
                // Ending or rejecting a call also disables every control through showAdminDialog,
                // with 2000 as its second argument.
                this.showAdminDialog(true, 2000L);
                break;
            case R.id.btn_mute:
                // The flag is flipped before toggleMic, and onCallPrepare then redraws the icon
                // from the new value.
                VoipManager.getInstance().micEnabled = !VoipManager.getInstance().micEnabled;
                VoipManager.getInstance().toggleMic();
                this.onCallPrepare();
                break;
            case R.id.btn_accept:
                // Accepting stops VoipManager2's player and accepts through VoipManager. It then
                // refreshes the speaker icon and swaps the incoming panel for the call panel.
                VoipManager2.stopPlayer();
                VoipManager.getInstance().acceptCall();
                this.refreshView();
                this.incomeLayout.setVisibility(View.GONE);
                this.onCallConnected();
                break;
            case R.id.btn_incomecall_hangup:
                VoipManager.getInstance().rejectCall();
                this.showAdminDialog(true, 2000L);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. A recreated activity (saved state present) or an inactive
        // VOIP session finishes at once instead of restoring the call screen.
        boolean fromVideo = getIntent().getBooleanExtra("fromVideo", false);
        try {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                this.finish();
                return;
            }
            if (!VoipManager2.getVoipActive()) {
                this.finish();
                return;
            }

            if (fromVideo) {
                // The flag is cleared in the intent so later reads of it see false; coming from
                // video, the only change is turning the speaker off.
                getIntent().putExtra("fromVideo", false);
                VoipManager.getInstance().setSpeakerOn(false);
                this.refreshView();
            } else {
                RtcEngine2.RTCMediaConfig config = (RtcEngine2.RTCMediaConfig) this.getIntent().getExtras().get("key_voipconfig");
                // The codec index picks an RTCVoiceCodecType by ordinal, and the default 0 gives
                // the first constant. An out-of-range index throws and, like any exception in this
                // block, finishes the activity through the catch below.
                int voiccodectype = this.getIntent().getIntExtra("key_voicecodetype", 0);
                String key_rtcmsg = this.getIntent().getStringExtra("key_rtcoffer");
                long relayRnd = this.getIntent().getLongExtra("key_relayrandkey", 0L);
                String aesKey = this.getIntent().getStringExtra("key_aeskey");
                boolean disableP2p = this.getIntent().getBooleanExtra("key_disablep2p", false);
                VoipManager.getInstance().startCall(this.incoming, this.peerUser, null, null, config
                        , RtcEngine2.RTCVoiceCodecType.values()[voiccodectype], key_rtcmsg, relayRnd, aesKey, disableP2p);
            }

            PowerManager pm = (PowerManager) ApplicationHelper.getContext()
                    .getSystemService(Context.POWER_SERVICE);
            // The proximity-screen-off wake lock blanks the screen near the
            // ear.
            this.wakeLock4 = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "cvplay");
            VoipManager.getInstance().released = true;
        } catch (Exception e) {
            this.finish();
            return;
        }

        // Reached only when no early return happened, so the blurred background is loaded only for
        // a running call screen.
        this.releaseCallResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean hasCallId = VoipManager.getInstance().hasCallId();
        this.muteButton.setEnabled(hasCallId);
        // The speaker is enabled with a call id or for an outgoing call. An outgoing call without
        // an id gives false | true = true; an incoming call without an id gives false.
        this.speakerButton.setEnabled(hasCallId | !this.incoming);
        if (VoipManager.getInstance().inCall && this.networkQualityValue != null) {
            this.onPeerStatus(VoipManager.getInstance().signalLevel);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // endHandled, set when the proximity lock is taken, is reset whenever the activity stops.
        this.endHandled = false;
    }
}
