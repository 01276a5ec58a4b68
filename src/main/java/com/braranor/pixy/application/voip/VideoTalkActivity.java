/*
 * Runs a one-to-one video call on the Agora RTC engine. onCreate calls prepare, which reads the
 * launching intent to find the peer user and updates the shared VoipManager session: session id,
 * call type, and for incoming calls the room info and the signature used as the channel key. The
 * call starts only when all three permissions are granted, either at once in onCreate or later
 * from the permission result callback. Starting the call creates the engine, enables video,
 * attaches a local renderer and joins the VoipManager room. Engine callbacks are reposted to the
 * UI thread to add, hide or clear the single remote view, and onBeforeDestroy leaves the channel
 * and destroys the engine.
 */
package com.braranor.pixy.application.voip;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.rtc.RtcBlobHolder;
import com.braranor.pixy.dao.model.RtcBlob;
import com.braranor.pixy.dao.model.UserModel;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * agora VideoTalkActivity
 */
public class VideoTalkActivity extends BaseActivity {

    private static final String TAG = "VideoTalkActivity";

    private UserModel peerUser;

    private String peerNumber;
    private String channelKey;

    private boolean incoming;

    private RtcEngine rtcEngine;
    /**
     * The engine delivers these callbacks off the UI thread, so each one reposts its view work
     * through runOnUiThread.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateRemoteVideoMute(uid, muted);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeRemoteViews();
                }
            });
        }
    };

    /**
     * onRequestPermissionsResult reads grantResults at indexes 0, 1 and 2, so the order and length
     * of this array must match what that check expects.
     */
    private static final String[] permissions = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
        // The boolean from prepare is ignored, so the permission checks and call start run even
        // when the intent had no extras.
        prepare();
        // The checks short-circuit: the first missing permission requests the whole array and
        // returns false, and startVideoCall then runs from onRequestPermissionsResult instead.
        if (checkPermission(permissions[0], 22)
                && checkPermission(permissions[1], 22)
                && checkPermission(permissions[2], 22)) {
            startVideoCall();
        }
    }

    /**
     * Returns false only when the intent has no extras; otherwise peerUser is always non-null by
     * the end, so the result is true.
     */
    private boolean prepare() {
        boolean fromVideo = getIntent().getBooleanExtra("fromVideo", false);

        if (getIntent().getExtras() == null) {
            return false;
        }

        boolean fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // The shared session is released unless the screen was opened from a notification or an
        // existing video and VoipManager2 still reports an active call.
        if (!(fromNotification || fromVideo) || !VoipManager2.getVoipActive()) {
            /** clear current video talk */
            VoipManager.releaseInstance();
        }

        long uid = getIntent().getLongExtra("uId", -1L);
        // When resuming from video, the id already stored in the session replaces the intent's
        // uId.
        if (fromVideo) {
            uid = VoipManager.getInstance().sessionId;
        }

        // With no uId, the peer comes from the "toCocoNumber" string; a null or non-numeric value
        // throws NumberFormatException and leaves peerUser null.
        if (uid == -1) {
            peerNumber = getIntent().getStringExtra("toCocoNumber");
            try {
                peerUser = UserLevels.findUser(Long.parseLong(peerNumber));
            } catch (NumberFormatException ignore) { }
        } else {
            VoipManager.getInstance().sessionId = uid;
            peerNumber = "" + uid;
            peerUser = UserLevels.findUser(uid);
            if (peerUser == null) {
                peerUser = new UserModel();
                peerUser.setUserId(uid);
            }
        }

        // A placeholder user gets the parsed number as its id when it parses, and the nickname
        // "Coco" either way; a found user instead has its id copied into the session.
        if (peerUser == null) {
            peerUser = new UserModel();
            try {
                uid = Long.parseLong(peerNumber);
                peerUser.setUserId(uid);
            } catch (Exception ignore) { }

            peerUser.setNickName("Coco");
        } else {
            VoipManager.getInstance().sessionId = peerUser.getUserId();
        }

        // A resumed video call keeps the call type already held in the session.
        if (!fromVideo) {
            VoipManager.getInstance().callType = getIntent().getIntExtra("voipType", 0);
        }

        incoming = getIntent().getBooleanExtra("income", false);      //incoming call or outgoing call

        // For incoming calls, the room info in the extras (server blobs JSON, room key, caller
        // flag, creation time and keys) is stored in VoipManager, and its signature becomes the
        // key joinChannel uses; for outgoing calls channelKey stays null.
        if (incoming) {
            String rtc = getIntent().getStringExtra("serverBlobs");
            RtcBlob blob = JSONUtils.fromJson(rtc, RtcBlob.class);
            String key = getIntent().getStringExtra("chatRoomId");
            boolean caller = getIntent().getBooleanExtra("caller", false);

            long created = getIntent().getLongExtra("created", 0);
            VoipManager.getInstance().created = created;
            long sequense = getIntent().getLongExtra("time", 0);
            String venderKey = getIntent().getStringExtra("venderKey");
            String signKey = getIntent().getStringExtra("signKey");
            String digestKey = getIntent().getStringExtra("key_aeskey");

            // When the room timestamp matches, the call type is reset to 0 before applyRoomInfo
            // runs.
            if (VoipManager2.isRoomTimestampMatch(key, created)) {
                VoipManager.getInstance().callType = 0;
            }

            VoipManager.getInstance().applyRoomInfo(RtcBlobHolder.fromBlob(blob),
                    key, caller, created, venderKey, signKey, digestKey);

            channelKey = VoipManager.getInstance().getSignature();
        }

        return peerUser != null;
    }

    /**
     * Each later step uses rtcEngine, which initializeEngine assigns, so this order must be kept.
     */
    private void startVideoCall() {
        initializeEngine();
        configureVideo();
        setupLocalVideo();
        joinChannel();
    }

    /**
     * Returns true if the permission is already granted; otherwise it requests every permission in
     * the array, not just this one, and returns false.
     */
    public boolean checkPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + grantResults[0] + " " + requestCode);

        switch (requestCode) {
            case 22: {
                // All three must be granted; any denial shows a toast and closes the activity
                // without starting the engine.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startVideoCall();
                } else {
                    showToast("Need permissions " + Manifest.permission.RECORD_AUDIO + "/" + Manifest.permission.CAMERA + "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // The channel is left only if an engine exists, because a permission denial can finish the
        // activity before initializeEngine runs.
        if (rtcEngine != null) {
            leaveChannel();
        }
        RtcEngine.destroy();
        rtcEngine = null;
    }

    public final void showToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initializeEngine() {
        try {
            // A failure to create the engine is logged and rethrown as an unchecked exception, so
            // the call never goes on with a null engine.
            rtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_appid), eventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void configureVideo() {
        rtcEngine.enableVideo();
        rtcEngine.setVideoProfile(30, false);
    }

    private void setupLocalVideo() {
        FrameLayout container=(FrameLayout)findViewById(R.id.local_video_view_container);
        SurfaceView surface=RtcEngine.CreateRendererView(getBaseContext());
        // Marks the local preview as a media overlay so it draws above the remote surface.
        surface.setZOrderMediaOverlay(true);
        container.addView(surface);
        // A uid of 0 here binds the canvas to the local stream.
        rtcEngine.setupLocalVideo(new VideoCanvas(surface, 2, 0));
    }

    private void joinChannel() {
         // Passing uid 0 lets the engine assign this user's id; the room id comes from the shared
         // VoipManager session.
         rtcEngine.joinChannel(channelKey, VoipManager.getInstance().getRoomId(), "Extra Optional Data", 0);
    }

    private void leaveChannel() {
        rtcEngine.leaveChannel();
    }

    private void setupRemoteVideo(int uid) {
        FrameLayout container=(FrameLayout)findViewById(R.id.remote_video_view_container);
        // Only one remote view is kept: once a surface exists, first-frame events from any other
        // uid are ignored until removeRemoteViews clears it.
        if(container.getChildCount()>=1){
            return;
        }
        SurfaceView surface= RtcEngine.CreateRendererView(getBaseContext());
        container.addView(surface);
        rtcEngine.setupRemoteVideo(new VideoCanvas(surface,2,uid));
        // The uid is stored as the tag so updateRemoteVideoMute can match mute events to this
        // surface.
        surface.setTag(uid);
    }

    /**
     * Any user going offline clears the whole container, whichever uid left.
     */
    private void removeRemoteViews() {
        FrameLayout container=(FrameLayout)findViewById(R.id.remote_video_view_container);
        container.removeAllViews();
    }

    private void updateRemoteVideoMute(int uid,boolean muted) {

        FrameLayout container=(FrameLayout)findViewById(R.id.remote_video_view_container);

        // Only index 0 is checked, matching the single view setupRemoteVideo allows.
        for(int j=0;j<1;j++){
            SurfaceView surface=(SurfaceView)container.getChildAt(j);
            // no remote view yet when the mute arrives before the first decoded frame
            if(surface==null){
                continue;
            }
            Object tag=surface.getTag();
            // setTag received an autoboxed int, so the tag is an Integer; a mute from any uid
            // other than the tagged one changes nothing.
            if(tag!=null&&((Integer)tag).intValue()==uid){
                surface.setVisibility(muted?View.GONE:View.VISIBLE);
            }
        }
    }

    /**
     * The button's selected state doubles as the mute flag: it is toggled, tinted while selected,
     * then passed to the engine.
     */
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv=(ImageView)view;
        if(iv.isSelected()){
            iv.setSelected(false);
            iv.clearColorFilter();
        }else{
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.color_0B81C9), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        rtcEngine.muteLocalAudioStream(iv.isSelected());
    }




    public void onSwitchCameraClicked(View view) {
        rtcEngine.switchCamera();
    }


    /**
     * Ending the call only finishes the activity; leaving the channel and destroying the engine
     * happen in onBeforeDestroy.
     */
    public void onEncCallClicked(View view) {
        finish();
    }

    /**
     * While muted, the local preview is also hidden and loses its overlay Z order; getChildAt(0)
     * relies on setupLocalVideo having added the surface.
     */
    public void onLocalVideoMuteClicked(View view) {
        ImageView iv=(ImageView)view;
        if(iv.isSelected()){
            iv.setSelected(false);
            iv.clearColorFilter();
        }else{
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.color_0B81C9), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        rtcEngine.muteLocalVideoStream(iv.isSelected());

        FrameLayout container=(FrameLayout)findViewById(R.id.local_video_view_container);
        SurfaceView surface=(SurfaceView)container.getChildAt(0);
        surface.setZOrderMediaOverlay(!iv.isSelected());
        surface.setVisibility(iv.isSelected()?View.GONE:View.VISIBLE);
    }
}
