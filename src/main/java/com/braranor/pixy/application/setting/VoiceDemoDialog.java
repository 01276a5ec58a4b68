/*
 * Records, replays and uploads a profile voice demo. The dialog holds either the existing demo
 * passed in (audioPath and duration) or a new recording (a SoundFile), and a new recording wins
 * whenever the player asks for a path or duration. Holding the record icon registers
 * recordListener with the shared VoiceAudioManager and starts a pulse; releasing it releases the
 * manager. The manager reports elapsed time, countdown ticks, timeouts and the finished file back
 * through that listener, each posted to the host. Save shows a wait dialog and uploads the
 * recording. On success the file is migrated in the cache to the returned url, the host gets the
 * url and duration, and the dialog closes.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileStore;
import com.obrilia.android.util.FileUtil;
import com.braranor.cocovoice.audio.MediaTask;
import com.braranor.cocovoice.audio.SoundFile;
import com.braranor.cocovoice.audio.VoiceAudioManager;
import com.braranor.cocovoice.audio.VoiceEventListener;
import com.braranor.pixy.R;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.biz.tcpupload.TcpUploadTask;
import com.braranor.pixy.biz.tcpupload.UploadResult;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.VibratorUtil;
import com.braranor.pixy.common.widgets.RoundProgressBar;
import com.braranor.pixy.common.widgets.dialog.ProgressDialog;

import java.io.File;

public class VoiceDemoDialog extends AlertDialog {
    /**
     * Path of the existing demo; retry clears it, after which only a new recording can be played.
     */
    private String audioPath;
    /**
     * Length of the existing demo in milliseconds, shown through showDuration.
     */
    private long duration;
    private ProfileEditBase host;
    /**
     * The new recording; it is set only on the host's thread from setSource and removed by retry.
     * While it is non-null, pressing the record icon is refused.
     */
    private SoundFile recording;

    private ImageView recordIcon;
    private TextView tipText;
    private TextView retryButton;
    private TextView saveButton;
    private ImageView playIcon;
    private RoundProgressBar progressBar;
    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Retry stops playback, deletes the recorded file and returns to the record layout,
            // with both buttons disabled until a new recording arrives.
            case R.id.apply_retry:
                VoiceAudioManager.getInstance().stop();
                audioPath = null;
                if (recording != null) {
                    File file = recording.getFile();
                    if (file != null) {
                        FileUtil.deleteFile(file.getAbsolutePath());
                    }
                    recording = null;
                }
                tipText.setText(R.string.pixy_profile_record_title);
                retryButton.setEnabled(false);
                saveButton.setEnabled(false);
                setState(3);
                break;
            case R.id.apply_save:
                // Only a new recording can be saved. The wait dialog is shown before the upload
                // starts so the task's callbacks can dismiss it.
                if (recording != null) {
                    upload();
                    final VoiceUploadTask task = new VoiceUploadTask(host, recording);
                    task.upload();
                }
                break;
            case R.id.play_layout:
                play();
                break;
            case R.id.apply_close:
                dismiss();
                break;

            default:
                break;
            }
        }

    };
    /**
     * Countdown toast, created once and then updated with setText so ticks replace each other
     * instead of queueing.
     */
    private Toast toast;
    /**
     * Playback callbacks handed to VoiceAudioManager by play(); they switch the dialog between
     * ready and playing and drive the progress ring.
     */
    private MediaTask playerCallback = new MediaTask() {

        @Override
        public void stop() {
            // Playback ended: back to state 1 with the ring cleared.
            setState(1);
            progressBar.reset();
        }

        @Override
        public void play() {
            // Called once a voice demo not yet on the device has been fetched: it plays now.
            VoiceDemoDialog.this.play();
        }

        @Override
        public void prepare() {
            setState(2);
            // The ring runs for the length that getDuration reports for the current source.
            progressBar.start(getDuration());
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public String getPath() {
            // A recording takes precedence over audioPath; a recording without a file gives a null
            // path.
            if (recording == null) {
                return audioPath;
            } else {
                if (recording.getFile() == null) {
                    return null;
                }
                return recording.getFile().getAbsolutePath();
            }
        }

        @Override
        public long getDuration() {
            // Uses the same precedence as getPath, so the ring length matches the file being
            // played.
            return recording == null ? duration : recording.getDuration();
        }
    };
    private int state;

    private View waveView;
    private AnimationSet pulseAnimation;
    /**
     * Created on the first save and reused on later attempts.
     */
    private ProgressDialog uploadDialog;

    public VoiceDemoDialog(ProfileEditBase context, String path, long duration) {
        super(context);
        this.host = context;
        this.audioPath = path;
        this.duration = duration;
        this.pulseAnimation = createPulseAnimation();
    }

    private void upload() {
        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(host);
            uploadDialog.setMessage(HelperFunc.getString(R.string.pixy_common_wait));
        }
        uploadDialog.show();
    }

    /**
     * Runs one upload of a recording. Its callbacks close the wait dialog, and a successful result
     * also closes this dialog.
     */
    private final class VoiceUploadTask extends TcpUploadTask {
        private SoundFile recording;

        public VoiceUploadTask(Context ctx, SoundFile recording) {
            super(ctx);
            this.recording = recording;
        }

        public void upload() {
            super.startUpload("audio", recording.getFile().getAbsolutePath(), false);
        }

        /**
         * Any progress code is shown by the host and ends the wait dialog; the dismissal is posted
         * so it runs on the host's thread.
         */
        @Override
        public void onProgress(int retCode) {
            host.showErrorCode(retCode);
            host.postRunnable(new Runnable() {

                @Override
                public void run() {
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onUploadResult(UploadResult result) {
            // An empty result goes through onProgress(-1), so the error is shown and the wait
            // dialog closed the same way.
            if (result == null || TextUtils.isEmpty(result.url)) {
                onProgress(-1);
                return;
            }
            // The local file is migrated in the cache to the returned url before the host is told
            // the new url and duration.
            FileCacheStore.migrateFile(recording.getFile().getAbsolutePath(), result.url);
            host.updateVoiceDemo(result.url, recording.getDuration());
            host.postRunnable(new Runnable() {

                @Override
                public void run() {
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                    VoiceDemoDialog.this.dismiss();
                }
            });
        }
    }

    private void vibrateOnPress(final MotionEvent event) {
        VibratorUtil.vibrate(100L);
    }

    private boolean vibrateOnRelease(final MotionEvent event) {
        VibratorUtil.vibrate(100L);
        return false;
    }

    // 1: recorded, ready to play; 2: playing; 3: recording
    private void setState(int state) {
        this.state = state;
        // Only modes 1 to 3 change views; any other value is stored without touching them. Modes 1
        // and 2 differ only in the play icon.
        if (this.state == 1) {
            playIcon.setImageResource(R.drawable.apply_play_selector);
            findViewById(R.id.record_layout).setVisibility(View.GONE);
            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        } else if (this.state == 2) {
            playIcon.setImageResource(R.drawable.apply_stop_selector);
            findViewById(R.id.record_layout).setVisibility(View.GONE);
            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        } else if (this.state == 3) {
            findViewById(R.id.record_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.play_layout).setVisibility(View.GONE);
        }
    }

    private VoiceEventListener recordListener = new VoiceEventListener() {

        @Override
        public void setTimestamp(final long timestamp) {
            // The recorder's elapsed time is shown on the host's thread.
            host.postRunnable(new Runnable() {

                @Override
                public void run() {
                    showDuration(timestamp);
                }
            });
        }

        @Override
        public void setSource(final SoundFile source) {
            // A null source leaves the dialog unchanged.
            if (source == null) {
                return;
            }
            // Recordings shorter than 5 seconds are discarded
            if (source.getDuration() < 5000) {
                // Example: a 4200 ms take is deleted and never offered; a 5000 ms take is kept.
                File file = source.getFile();
                if (file != null) {
                    FileUtil.deleteFile(file.getAbsolutePath());
                    return;
                }
            }
            // Storing the source and enabling retry and save happen on the host's thread, then the
            // ready state shows the take's length.
            host.postRunnable(new Runnable() {

                @Override
                public void run() {
                    recording = source;
                    retryButton.setEnabled(true);
                    saveButton.setEnabled(true);
                    setState(1);
                    showDuration(source.getDuration());
                }
            });

        }

        @Override
        public void onTimeout(final long id) {
            host.postRunnable(new Runnable() {

                @Override
                public void run() {
                    // Timeouts whose id differs from the manager's current instanceCount are stale
                    // and ignored.
                    if (id != VoiceAudioManager.instanceCount) {
                        return;
                    }
                    host.showToastResourceIfResumed(R.string.pixy_profile_record_toast);
                    tipText.setText(R.string.pixy_profile_record_title);
                }
            });
        }

        @Override
        public void setEventType(final int type) {
            host.postRunnable(new Runnable() {

                @Override
                public void run() {
                    // A non-positive tick while a toast already exists only vibrates; otherwise
                    // the value is shown in seconds, so 3 becomes "3s".
                    if (type <= 0) {
                        if (toast != null) {
                            vibrateOnRelease(null);
                            return;
                        }
                    }

                    String text = type + "s";
                    if (toast == null) {
                        toast = HelperFunc.makeToast(host, text, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(text);
                    }
                    toast.show();
                }
            });
        }

    };

    private void showDuration(long duration) {
        // The minutes field is always 0, and the seconds from millisToSeconds are zero-padded to
        // two digits, so 7 shows as "0:07".
        int length = HelperFunc.millisToSeconds(duration);
        String showTime = String.format("%01d:%02d", 0, length);
        tipText.setText(showTime);
    }

    private boolean isTouchOutside(final MotionEvent event) {
        return false;
    }

    private AnimationSet createPulseAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // Grows to 1.5 times its size around its centre while fading from full to 0.1 alpha, both
        // over 1050 ms, repeating until cleared on release.
        ScaleAnimation scale = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1050);
        scale.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.1f);
        alpha.setDuration(1050);
        alpha.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(alpha);
        return animationSet;
    }

    private void play() {
        // There is nothing to play when neither an existing path nor a recording is present.
        if (TextUtils.isEmpty(audioPath) && recording == null) {
            return;
        }
        // Playback is then driven by the manager through playerCallback.
        VoiceAudioManager.getInstance().setMediaTask(playerCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.apply_record_dialog);
        recordIcon = (ImageView) findViewById(R.id.record_icon);
        recordIcon.setOnTouchListener(touchListener);

        findViewById(R.id.apply_retry).setOnClickListener(buttonListener);
        findViewById(R.id.apply_save).setOnClickListener(buttonListener);
        findViewById(R.id.apply_close).setOnClickListener(buttonListener);
        findViewById(R.id.play_layout).setOnClickListener(buttonListener);
        waveView = findViewById(R.id.wave_view);

        tipText = (TextView) findViewById(R.id.record_tip);
        playIcon = (ImageView) findViewById(R.id.play_icon);

        retryButton = (TextView) findViewById(R.id.apply_retry);
        saveButton = (TextView) findViewById(R.id.apply_save);

        // Starts in record mode without an existing demo, otherwise in play mode showing the
        // demo's length.
        if (TextUtils.isEmpty(audioPath)) {
            state = 3;
        } else {
            state = 1;
        }

        // Save stays disabled until a new recording arrives; retry is enabled only when an
        // existing demo can be discarded.
        saveButton.setEnabled(false);
        if (TextUtils.isEmpty(audioPath)) {
            retryButton.setEnabled(false);
            tipText.setText(R.string.pixy_profile_record_title);
        } else {
            retryButton.setEnabled(true);
            showDuration(duration);
        }
        setState(state);

        progressBar = (RoundProgressBar) findViewById(R.id.voice_bar);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                VoiceAudioManager.getInstance().hasError();
            }
        });
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            // The press is refused, returning false, while a recording exists, a VoIP call is
            // active or no SD card is available. Returning false on ACTION_DOWN means the rest of
            // the gesture is not delivered here.
            case MotionEvent.ACTION_DOWN:
                AZusLog.d("ChatAudioManager", "action down action down");
                if (recording != null) {
                    return false;
                }
                if (VoipManager2.getVoipActive()) {
                    host.showShortToastResource(R.string.voip_during_call);
                    return false;
                }
                if (!FileStore.isSDCardAvailable()) {
                    host.showLongToastResource(R.string.pixy_nosdcard);
                    return false;
                }
                recordIcon.setImageResource(R.mipmap.ic_voice_pressed);
                recordIcon.setBackgroundResource(R.drawable.apply_record_voice_bg_pressed);
                vibrateOnPress(event);
                VoiceAudioManager.getInstance().setListener(recordListener);
                waveView.startAnimation(pulseAnimation);

                break;
            case MotionEvent.ACTION_MOVE:
                if (VoiceAudioManager.getInstance().prepare()) {
                    if (isTouchOutside(event)) {
                        VoiceAudioManager.getInstance().setSessionTime(VoiceAudioManager.instanceCount);
                        VoiceAudioManager.getInstance().release();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                recordIcon.setImageResource(R.mipmap.ic_voice);
                recordIcon.setBackgroundResource(R.drawable.apply_record_voice_bg);
                // vibrateOnRelease returns false, so cancel is true only for ACTION_CANCEL; in
                // that case the session time is set before release.
                boolean cancel = vibrateOnRelease(event) || event.getAction() == MotionEvent.ACTION_CANCEL;
                if (cancel) {
                    VoiceAudioManager.getInstance().setSessionTime(VoiceAudioManager.instanceCount);
                }
                VoiceAudioManager.getInstance().release();
                waveView.clearAnimation();
                break;
            default:
                break;
            }
            // Consuming each accepted event keeps MOVE and UP events coming to this listener.
            return true;
        }

    };

}
