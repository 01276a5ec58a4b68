/*
 * Coordinates voice-message recording and playback through one lazily created instance.
 * setListener starts a RecordThread, which prepares the shared AudioRecorder and writes to a new
 * .amr file. While it records it reports elapsed time and a countdown to the listener, and it
 * stops itself at 30 seconds. Each session is identified by the nanoTime stored in instanceCount,
 * so a newer start or a call to release() ends the older loop. setMediaTask hands a cached file to
 * SoundPlayManager, or asks DownloadManager to fetch it when no cached file exists. A proximity
 * listener switches between earpiece and speaker mid-play by stopping the voice and restarting it
 * at the elapsed offset.
 */
package com.braranor.cocovoice.audio;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileStore;
import com.braranor.pixy.application.voip.VoipCallState;
import com.braranor.pixy.biz.service.download.DownloadManager;
import com.braranor.pixy.common.util.HelperFunc;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VoiceAudioManager implements SensorEventListener, com.braranor.cocovoice.audio.VoiceEngine,
        SoundCallback {
    /**
     * Created on the first getInstance call; peekInstance returns it without creating it.
     */
    private static VoiceAudioManager instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every RecordThread; it is also released before each playback and by hasError.
     */
    private AudioRecorder mediaPlayer = AudioRecorder.getInstance();
    /**
     * True while the last proximity reading was near. It selects output 0 instead of 3 in
     * setMediaTask and stops releaseSensorWakeLock from releasing anything.
     */
    private boolean earpieceMode;
    private MediaTask currentVoice;
    /**
     * Handle returned by SoundPlayManager.play, reset to -1 whenever playback is stopped here.
     */
    private long currentPlayId;
    /**
     * Wall-clock start of the current voice, kept across proximity restarts so a restart can seek;
     * 0 means start from the beginning.
     */
    private long playStartTime;
    private AudioManager audioManager;
    private String currentPlayPath;
    private final int minDurationMs = 400;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private PowerManager.WakeLock sensorWakeLock;
    /**
     * Set while onSensorChanged restarts playback, so the stop and restart neither unregister the
     * sensor nor acquire the proximity lock again.
     */
    private boolean proximityHandling;
    private PowerManager.WakeLock recordWakeLock;
    /**
     * Session ids whose recording must be discarded: doRecord returns false for them, run skips
     * onTimeout for them, and run removes the id when it finishes.
     */
    private Set<Long> cancelledIds = new HashSet();
    /**
     * Static flag shared with RecordThread; it is read and written under its own monitor, which
     * also guards the updates to instanceCount.
     */
    private static final AtomicBoolean recording = new AtomicBoolean(false);
    /**
     * Posted with a 16 s delay by scheduleWakeLockRelease and cancelled by acquireRecordWakeLock.
     */
    private Runnable releaseWakeLockTask = new Runnable() {
        @Override
        public final void run() {
            releaseWakeLock();
        }
    };
    /**
     * Id of the newest recording session, a System.nanoTime value; a RecordThread whose recordId
     * differs stops its loop.
     */
    public static long instanceCount = 0L;

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public static synchronized VoiceEngine getInstance() {
        if (instance == null) {
            instance = new VoiceAudioManager();
        }

        return instance;
    }

    /**
     * Setup failures are swallowed and leave the sensor fields null; the null checks in the sensor
     * methods depend on that.
     */
    private VoiceAudioManager() {
        audioManager = (AudioManager)ApplicationHelper.getContext().getSystemService("audio");

        try {
            sensorManager = (SensorManager)ApplicationHelper.getContext().getSystemService("sensor");
            // Type 8 is Sensor.TYPE_PROXIMITY; the result is null on devices without such a
            // sensor.
            proximitySensor = sensorManager.getDefaultSensor(8);
            PowerManager powerManager = (PowerManager)ApplicationHelper.getContext().getSystemService("power");
            sensorWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "cvplay");
        } catch (Exception e) {
        }

    }

    private void deleteFile(File file) {
        if (file != null) {
            AZusLog.d("ChatAudioManager", "deleteOldVoiceFile:" + file.getPath());
            file.delete();
        }

    }

    // Near when closer than 5 cm and not the sensor's far reading
    private boolean isNear(float v) {
        // A sensor that reports only near or far returns 0 or its maximum range. For example, with
        // a maximum of 3.0 a reading of 3.0 counts as far even though it is below 5.
        return v < 5.0F && v != proximitySensor.getMaximumRange();
    }

    public static VoiceEngine peekInstance() {
        return instance;
    }

    public static boolean isBusy() {
        // Busy while a voice is playing (start2) or a recording is running (prepare).
        return getInstance().start2() || getInstance().prepare();
    }

    /**
     * Unlike stop(), this keeps the listener registration and currentVoice, so the proximity
     * handler can restart the same voice; playStartTime also survives while proximityHandling is
     * set.
     */
    private void stopPlayback() {
        releaseSensorWakeLock();
        SoundPlayManager.getInstance().stop(currentPlayId);
        currentPlayPath = null;
        currentPlayId = -1L;
    }

    private void releaseCurrentVoice() {
        // The record lock is released 16 s later rather than now.
        scheduleWakeLockRelease();
        if (currentVoice != null) {
            currentVoice.stop();
        }

        currentVoice = null;
        playStartTime = 0L;
    }

    private void releaseWakeLock() {
        if (recordWakeLock != null && recordWakeLock.isHeld()) {
            recordWakeLock.release();
        }

    }

    private void scheduleWakeLockRelease() {
        if (mainHandler == null) {
            return;
        }
        // acquireRecordWakeLock removes this callback, so back-to-back activity keeps the lock
        // held.
        mainHandler.postDelayed(this.releaseWakeLockTask, 16000L);
    }

    private File newRecordFile() {
        return new File(FileStore.genNewFilePath(".amr"));
    }

    private void acquireSensorWakeLock() {
        // During a proximity restart the listener and the lock are already active.
        if (proximityHandling) {
            return;
        }
        if (sensorWakeLock != null && !sensorWakeLock.isHeld()) {
            if (sensorManager != null && proximitySensor != null) {
                // Delay 3 is SENSOR_DELAY_NORMAL.
                sensorManager.registerListener(this, proximitySensor, 3);
            }

            sensorWakeLock.acquire();
            AZusLog.w("SoundPlayManager", "acquire wake lock");
        }
    }

    private void releaseSensorWakeLock() {
        if (proximityHandling) {
            return;
        }
        // In earpiece mode the listener stays registered and the screen-off lock stays held, so
        // moving the phone away can switch output back.
        if (earpieceMode) {
            return;
        }
        playStartTime = 0L;
        if (sensorManager != null && proximitySensor != null) {
            try {
                sensorManager.unregisterListener(this);
            } catch (Throwable e) {
                AZusLog.w("SoundPlayManager", "unregisterListener throw exception");
            }
        }

        if (sensorWakeLock != null && sensorWakeLock.isHeld()) {
            // Turning off reference counting makes this single release free the lock completely.
            sensorWakeLock.setReferenceCounted(false);
            sensorWakeLock.release();
            AZusLog.w("SoundPlayManager", "release wake lock");
        }
    }

    public void acquireRecordWakeLock() {
        if (mainHandler == null) {
            return;
        }
        // Cancels a pending delayed release so the new session keeps the lock.
        mainHandler.removeCallbacks(this.releaseWakeLockTask);
        if (recordWakeLock == null) {
            PowerManager powerManager = (PowerManager)ApplicationHelper.getContext().getSystemService("power");
            // Keeps the screen bright while recording or playing.
            recordWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getCanonicalName());
        }

        if (!recordWakeLock.isHeld()) {
            recordWakeLock.acquire();
        }

    }

    @Override
    public final void setSessionTime(long sessionId) {
        // Adds the id to cancelledIds; a recording session with this id is then discarded when it
        // ends.
        this.cancelledIds.add(sessionId);
    }

    @Override
    public final synchronized void onComplete(long sessionId, Object param, int error_code) {
        AZusLog.d("SoundPlayManager", "++++++++++++++++ onPlayEnd");
        this.releaseSensorWakeLock();
        this.releaseCurrentVoice();
    }

    @Override
    public void setListener(VoiceEventListener vel) {
        AZusLog.d("ChatAudioManager", "startRecord");
        // A voice that is playing is stopped before recording starts.
        if (start2()) {
            stop();
        }

        acquireRecordWakeLock();
        synchronized(recording) {
            recording.set(true);
            // The new id makes isStillRecording fail in any earlier RecordThread. Setting it under
            // the same lock as the flag keeps the flag and the id consistent for readers.
            instanceCount = System.nanoTime();
            // The RecordThread constructor starts the thread itself.
            new VoiceAudioManager.RecordThread(instanceCount, vel);
        }
    }

    @Override
    public synchronized void setMediaTask(MediaTask voice) {
        // Nothing is played for a null voice, an empty path, or while a VoIP call is active.
        if (voice != null && !TextUtils.isEmpty(voice.getPath())) {
            if (VoipCallState.isInCall()) {
                return;
            }
            final String savename = FileCacheStore.getCacheFilePath(voice.getPath());

            if (new File(savename).exists()) {
                // Selecting the voice that is already playing stops it, so repeated selection
                // toggles playback.
                if (isPlayingPath(voice.getPath())) {
                    AZusLog.d("SoundPlayManager", "m_isPlaying or recording, need stop it");
                    this.stopIfPlaying(voice.getPath());
                } else {
                    this.currentPlayPath = voice.getPath();
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.release();
                    }

                    int playtime = (int) voice.getDuration();
                    AZusLog.d("SoundPlayManager", "start play voice and row id = " + this.currentPlayPath);
                    int stime = 0;
                    // playStartTime is non-zero only on a proximity restart. Example: a 5000 ms
                    // voice started 2000 ms ago resumes at a 2000 ms seek; if 6000 ms have passed,
                    // the voice is dropped.
                    if (playStartTime > 0L) {
                        stime = (int)(System.currentTimeMillis() - playStartTime);
                        if (stime > playtime) {
                            if (this.currentVoice != null) {
                                this.currentVoice.stop();
                            }
                            this.currentVoice = null;
                            return;
                        }
                    }
                    AZusLog.d("SoundPlayManager", "playtime:" + playtime + " " + "seek:" + stime);

                    boolean fgVoicePlay;
                    if (this.earpieceMode) {
                        fgVoicePlay = true;
                    } else {
                        fgVoicePlay = false;
                    }

                    if (this.earpieceMode) {
                        this.audioManager.setSpeakerphoneOn(false);
                    }

                    SoundPlayManager.getInstance().addListener(this);
                    // Passes 0 in earpiece mode and 3 otherwise, together with the seek offset.
                    this.currentPlayId = SoundPlayManager.getInstance().play(new Object[]{savename}, voice, this, fgVoicePlay ? 0 : 3, stime);
                    // Only the first start sets the clock, so restarts keep measuring from the
                    // original start.
                    if (playStartTime == 0L) {
                        playStartTime = System.currentTimeMillis();
                    }

                    this.acquireRecordWakeLock();
                    this.currentVoice = voice;
                    // The proximity listener is armed only if the voice reports that it is
                    // playing.
                    if (this.currentVoice.isPlaying()) {
                        acquireSensorWakeLock();
                    }
                    if (this.currentVoice != null) {
                        currentVoice.prepare();
                    }
                }
            } else {
                // Without a cached file the voice is only handed to the downloader; nothing plays
                // on this call.
                DownloadManager.downloadResource(voice);
            }

        }
    }

    public void setEarpieceMode(boolean fgEarpiece) {
        earpieceMode = fgEarpiece;
    }

    public boolean isPlayingPath(String path) {
        // True only when not recording, SoundPlayManager is playing, and the path equals the
        // current one; an empty path gives false.
        return !this.prepare() && SoundPlayManager.getInstance().isPlaying() && !TextUtils.isEmpty(path) ? path.equals(this.currentPlayPath) : false;
    }

    @Override
    public synchronized void onError(long sessionId, Object param, int error_code) {
        AZusLog.d("SoundPlayManager", "++++++++++++++++ onPlayFail");
        releaseCurrentVoice();
    }

    public void stopIfPlaying(String path) {
        if (isPlayingPath(path)) {
            stop();
        }

    }

    @Override
    public void release() {
        // The recording loop sees the cleared flag on its next check, within about 100 ms, and
        // finishes the session.
        synchronized(recording) {
            recording.set(false);
        }
        scheduleWakeLockRelease();
        if (!VoipCallState.isInCall()) {
            SoundPlayManager.scheduleSystemMediaResume();
        }
    }

    @Override
    public boolean prepare() {
        // Read under the monitor that also guards instanceCount updates.
        synchronized(recording) {
            return recording.get();
        }
    }

    @Override
    public boolean start2() {
        // True only when not recording, SoundPlayManager is playing, and a voice is current.
        return !this.prepare() && SoundPlayManager.getInstance().isPlaying() && currentVoice != null;
    }

    @Override
    public void stop() {
        // Unlike stopPlayback, this also removes the listener and clears the voice and start time,
        // so a later play starts from the beginning.
        SoundPlayManager.getInstance().removeListener(this);
        releaseSensorWakeLock();
        SoundPlayManager.getInstance().stop(this.currentPlayId);
        this.currentPlayPath = null;
        this.currentPlayId = -1L;
        this.playStartTime = 0L;
        if (this.currentVoice != null) {
            this.currentVoice.stop();
            this.currentVoice = null;
        }
    }

    @Override
    public void hasError() {
        // Stops through stopForListener rather than by play id, and also releases the recorder.
        playStartTime = 0L;
        releaseSensorWakeLock();
        SoundPlayManager.getInstance().stopForListener(this);
        currentPlayPath = null;
        currentPlayId = -1L;
        mediaPlayer.release();
        if (this.currentVoice != null) {
            currentVoice.stop();
            currentVoice = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        AZusLog.e("SoundPlayManager", "============================on proximity event");
        // For a proximity sensor, values[0] is the distance in centimetres.
        boolean newNearState = isNear(event.values[0]);
        // Only a change between near and far matters.
        if (earpieceMode == newNearState) {
            AZusLog.e("SoundPlayManager", "----- sensor notify but need not change play");
        } else {
            setEarpieceMode(newNearState);
            // With a wired headset or Bluetooth connected, only earpieceMode is updated and the
            // voice keeps playing.
            if (!audioManager.isWiredHeadsetOn() && !HelperFunc.isBluetoothConnected()) {
                AZusLog.e("SoundPlayManager", "near to ear:" + newNearState);
                proximityHandling = true;
                // With no voice the flag is cleared at once, so stopPlayback releases the sensor
                // and the lock normally.
                if (currentVoice == null) {
                    proximityHandling = false;
                }
                AZusLog.e("SoundPlayManager", "onProximityEvent: stop sensor");
                // setMediaTask then restarts the same voice: the kept playStartTime gives the seek
                // offset and the new earpieceMode picks the output.
                stopPlayback();
                if (currentVoice != null) {
                    AZusLog.e("SoundPlayManager", "onProximityEvent : add to play sound");
                    setMediaTask(currentVoice);
                }
                proximityHandling = false;
            }
        }
    }

    /**
     * Runs one recording session from construction to the end of run, keyed by recordId.
     */
    private class RecordThread extends Thread {
        private VoiceEventListener callback;
        private SoundFile recorder;
        private long recordId;
        private long startNanos = 0L;
        /**
         * endNanos stays -1 until the loop ends, so elapsedMs measures up to the current time
         * until then.
         */
        private long endNanos = -1L;
        /**
         * Also serves as the lock that orders preparation against the reset done in run.
         */
        private final AtomicBoolean prepared = new AtomicBoolean(false);
        private File recordFile = null;

        public RecordThread(long sessionTime, VoiceEventListener cb) {
            this.recordId = sessionTime;
            this.callback = cb;
            this.start();
        }

        /**
         * A newer recording replaces instanceCount, which ends this session.
         */
        private boolean isStillRecording() {
            synchronized(recording) {
                return VoiceAudioManager.recording.get() && recordId == VoiceAudioManager.instanceCount;
            }
        }

        private boolean isFileTooShort(File file) {
            boolean valueRet = true;
            if (file != null && file.exists()) {
                try {
                    // A missing file, a file under 16 bytes, or a failure to read its length all
                    // count as too short.
                    valueRet = file.length() < 16L;
                } catch (Exception e) {
                }
            }

            return valueRet;
        }

        private long elapsedMs() {
            // Example: startNanos 1,000,000,000 and now 1,450,000,000 gives 450 ms.
            return ((this.endNanos > this.startNanos ? this.endNanos : System.nanoTime()) - this.startNanos) / 1000000L;
        }

        private boolean doRecord() throws InterruptedException {
            // The session is checked again between steps because release() or a newer session can
            // end it at any point.
            if (!this.isStillRecording()) {
                return false;
            } else if (!preparePlayer()) {
                AZusLog.d("ChatAudioManager", "ACTION_DOWN prepareMediaPlayer failed");
                return false;
            } else if (this.recordFile != null) {
                if (!this.isStillRecording()) {
                    return false;
                }

                AZusLog.d("ChatAudioManager", "ACTION_DOWN " + "path=" + this.recordFile.getPath());
                AZusLog.d("ChatAudioManager", "ACTION_DOWN begin start record");
                if (!mediaPlayer.start()) {
                    return false;
                }

                AZusLog.d("ChatAudioManager", "ACTION_DOWN start record");
                this.startNanos = System.nanoTime();
                if (!this.isStillRecording()) {
                    return false;
                }

                // Stops any voice that this manager is playing once recording is under way.
                SoundPlayManager.getInstance().stopForListener(VoiceAudioManager.this);
                if (!this.isStillRecording()) {
                    return false;
                }

                boolean isCreateFile = false;
                long lastTick = 0L;

                while(this.isStillRecording()) {
                    long durationMs = this.elapsedMs();
                    // The SoundFile is created only after 400 ms; shorter sessions return false
                    // before it would be used.
                    if (!isCreateFile && durationMs >= 400L) {
                        isCreateFile = true;
                        VoiceAudioManager.RecordThread.this.recorder = new SoundFile();
                        VoiceAudioManager.RecordThread.this.recorder.setFile(VoiceAudioManager.RecordThread.this.recordFile);
                        if (!this.isStillRecording()) {
                            break;
                        }
                    }

                    // Count down once per second during the last ten seconds of the 30 s limit
                    if (durationMs < 30000L && 10000L + durationMs > 30000L) {
                        long now = System.currentTimeMillis();
                        if (now - lastTick >= 1000L) {
                            lastTick = now;
                            long remain = 30000L - durationMs;
                            if (this.callback != null) {
                                // Example: at 22,500 ms the remaining time is 7,500 ms, which is
                                // reported as 7.
                                this.callback.setEventType((int)(remain / 1000L));
                            }
                        }
                    }

                    if (durationMs < 30000L) {
                        if (this.callback != null) {
                            this.callback.setTimestamp(durationMs);
                        }

                        // Polls every 100 ms, which also bounds how quickly release() or a newer
                        // session takes effect.
                        Thread.sleep(100L);
                    } else {
                        if (this.callback != null) {
                            this.callback.setEventType(0);
                        }

                        // At 30 s the session reports 0 and ends itself through release(), which
                        // clears the shared flag.
                        release();
                        break;
                    }
                }

                this.endNanos = System.nanoTime();
                long durationMs = this.elapsedMs();
                if (durationMs < 400L) {
                    return false;
                } else if (instanceCount != this.recordId) {
                    return false;
                } else {
                    mediaPlayer.stop();
                    boolean err = mediaPlayer.isError();
                    // The recorder is flushed whether or not stopping produced an error.
                    mediaPlayer.flush();
                    if (err) {
                        return false;
                    } else {
                        AZusLog.d("ChatAudioManager", "ACTION_UP " + "path=" + this.recordFile.getPath());
                        if (this.isFileTooShort(this.recordFile)) {
                            return false;
                        } else if (this.elapsedMs() < 400L) {
                            return false;
                        } else if (cancelledIds.contains(this.recordId)) {
                            return false;
                        } else {
                            // The stored duration runs from the recorder start to the end of the
                            // loop.
                            this.recorder.setDuration(durationMs);
                            if (this.callback != null) {
                                this.callback.setSource(VoiceAudioManager.RecordThread.this.recorder);
                            }

                            return true;
                        }
                    }
                }
            } else {
                AZusLog.d("ChatAudioManager", "ACTION_DOWN m_file == null");
                return false;
            }
        }

        private boolean preparePlayer() {
            synchronized(this.prepared) {
                return this.prepareMediaPlayerInner();
            }
        }

        private boolean prepareMediaPlayerInner() {
            AZusLog.d("ChatAudioManager", "prepareMediaPlayerInnner begin");
            // Once prepared, no new file is created and true is returned.
            if (this.prepared.get()) {
                AZusLog.d("ChatAudioManager", "prepareMediaPlayerInnner has prepared");
            } else {
                this.prepared.set(false);
                this.recordFile = VoiceAudioManager.this.newRecordFile();
                if (this.recordFile == null) {
                    AZusLog.d("ChatAudioManager", "prepareMediaPlayerInnner m_file == null");
                    return false;
                } else {
                    try {
                        mediaPlayer.flush();
                        mediaPlayer.setMode(1);
                        mediaPlayer.setGainLevel(3);
                        mediaPlayer.setBufferMode(1);
                        mediaPlayer.setOutputPath(this.recordFile.getPath());
                        mediaPlayer.prepare();
                        AZusLog.d("ChatAudioManager", "prepareMediaPlayerInnner prepare");
                    } catch (Exception e) {
                        AZusLog.e("ChatAudioManager", e);
                        mediaPlayer.flush();
                        return false;
                    }

                    this.prepared.set(true);
                    AZusLog.d("ChatAudioManager", "prepareMediaPlayerInnner end");
                }
            }

            return true;
        }

        @Override
        public void run() {
            boolean completed = false;
            // Audio focus is requested before recording starts.
            SoundPlayManager.requestAudioFocus();

            boolean tooShort;
            try {
                completed = this.doRecord();
            } catch (Exception e) {
                AZusLog.e("ChatAudioManager", e);
            }

            if (completed) {
                // A successful session is checked again for length and file size.
                tooShort = this.elapsedMs() < 400L || this.isFileTooShort(this.recordFile);
                if (tooShort) {
                    completed = false;
                }
            }

            // From here on the flag marks the recorded file for deletion
            tooShort = false;
            if (!completed) {
                synchronized(this.prepared) {
                    tooShort = true;
                }
            }

            // The listener hears onTimeout for every failed session unless that session was
            // cancelled.
            if (this.callback != null && !cancelledIds.contains(this.recordId) && !completed) {
                this.callback.onTimeout(this.recordId);
            }

            this.callback = null;
            synchronized(recording) {
                // Only the newest session clears the shared flag and resets the recorder; an older
                // thread leaves them to its successor.
                if (instanceCount == this.recordId) {
                    recording.set(false);
                    synchronized(this.prepared) {
                        this.prepared.set(false);
                    }

                    if (!completed) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.flush();
                        } catch (Exception e) {
                            AZusLog.e("ChatAudioManager", e);
                        }
                    }
                }
            }

            if (tooShort) {
                // The file of a failed session is deleted.
                deleteFile(this.recordFile);
            }

            // Removing the id keeps cancelledIds from growing.
            cancelledIds.remove(this.recordId);
            if (!VoipCallState.isInCall()) {
                SoundPlayManager.scheduleSystemMediaResume();
            }

        }
    }
}
