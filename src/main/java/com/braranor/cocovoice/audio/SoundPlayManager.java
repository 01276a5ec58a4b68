/*
 * Plays queued sequences of sounds on a MediaPlayer from one background thread and manages system
 * audio focus around them. play() wraps the sources in a PlayItem and queues it. The player thread
 * takes items in order and plays each source, waiting on playLock until the completion listener,
 * the error listener or stopPlayer notifies it. Results reach a SoundCallback only if it is
 * registered and is the item's own listener. Focus is requested before each source; after playback
 * ends, a message delayed one second on the main looper releases focus unless sound or a VoIP call
 * is active.
 */
package com.braranor.cocovoice.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.common.util.HelperFunc;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SoundPlayManager {
    private final static String LOG_TAG = "SoundPlayManager";
    private static SoundPlayManager instance = null;
    /**
     * Main-looper handler whose only handled message, 1000, is the delayed focus release; the
     * release itself runs on a new thread, not on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    new Thread() {
                        @Override
                        public void run() {
                            AZusLog.d(LOG_TAG, "resumeSystemMediaInner ");
                            SoundPlayManager.resumeSystemMedia();
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True while focus is held or system music was paused by requestAudioFocus; also the monitor
     * that serializes focus requests and releases.
     */
    private static final AtomicBoolean focusHeld = new AtomicBoolean(false);
    private static Object focusListener = null;
    /**
     * Only callbacks registered here get results, and then only for items whose listener is that
     * same object.
     */
    private final List<SoundCallback> listeners = new LinkedList<SoundCallback>();
    /**
     * Requests waiting for the player thread, which waits on this queue's monitor; play() notifies
     * it.
     */
    private final Queue<PlayItem> pendingQueue = new LinkedList<PlayItem>();
    /**
     * Replaced by a new instance when the stream type changes between sources.
     */
    private MediaPlayer player = new MediaPlayer();
    private final AtomicBoolean playing = new AtomicBoolean(false);
    private boolean running = true;
    /**
     * The player thread waits on this monitor while each source plays; completion, error and
     * stopPlayer notify it.
     */
    private final Object playLock = new Object();
    private PlayItem currentItem = null;
    private boolean autoResume = true;
    /**
     * Stream type of the last prepared source; -1 until the first play.
     */
    private int lastStreamType = -1;

    /**
     * playerThread is set by a field initializer, so it is already built when this constructor
     * body starts it.
     */
    private SoundPlayManager() {
        playerThread.start();
    }

    public synchronized static SoundPlayManager getInstance() {
        if (instance == null) {
            instance = new SoundPlayManager();
        }
        return instance;
    }

    /**
     * Below API 8 there is no focus API, so playing system music is paused by a broadcast. From
     * API 8 on, transient focus is requested on the music stream, reusing one listener across
     * calls. focusHeld is set only when music was paused or focus was granted.
     */
    @SuppressLint("NewApi")
    public static void requestAudioFocus() {
        synchronized (focusHeld) {
            try {
                Context context = ApplicationHelper.getContext();
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT < 8) {
                    if (audioManager.isMusicActive()) {
                        focusHeld.set(true);
                        Intent intent = new Intent();
                        intent.setAction("com.android.music.musicservicecommand");
                        intent.putExtra("command", "pause");
                        context.sendBroadcast(intent);
                    }
                } else {
                    if (focusListener == null) {
                        focusListener = new OnAudioFocusChangeListener() {
                            @Override
                            public void onAudioFocusChange(int focusChange) {
                                AZusLog.d(LOG_TAG, "focus change = " + focusChange);
                                // Losing focus, for good or for a while, stops the voice engine if
                                // one exists.
                                if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                                    VoiceEngine engine = VoiceAudioManager.peekInstance();
                                    if (engine != null) {
                                        engine.stop();
                                    }
                                }
                            }
                        };
                    }
                    int rc = audioManager.requestAudioFocus((OnAudioFocusChangeListener) focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    if (rc == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        focusHeld.set(true);
                    }
                }
            } catch (Exception e) {
                AZusLog.e(LOG_TAG, e);
            }
        }
    }

    /**
     * Skipped while a sound plays or a VoIP call is active. Removing the message first collapses
     * repeated calls: calls at 0 ms and 600 ms produce one release at 1600 ms.
     */
    public static void scheduleSystemMediaResume() {
        if (getInstance().isPlaying()) {
            return;
        }

        if (VoipManager2.getVoipActive()) {
            return;
        }

        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, 1000);
    }

    private static void resumeSystemMedia() {
        synchronized (focusHeld) {
            try {
                if (!focusHeld.get()) {
                    return;
                }

                // Focus is kept while VoiceAudioManager's engine prepare() returns true.
                if (VoiceAudioManager.getInstance().prepare()) {
                    return;
                }

                Context context = ApplicationHelper.getContext();

                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT < 8) {
                    // Music is already playing, so nothing is resumed and focusHeld stays set.
                    if (audioManager.isMusicActive()) {
                        return;
                    }

                    focusHeld.set(false);

                    Intent intent = new Intent();
                    intent.setAction("com.android.music.musicservicecommand");
                    // Music is not active here, so toggling pause resumes the music that
                    // requestAudioFocus paused.
                    intent.putExtra("command", "togglepause");
                    context.sendBroadcast(intent);
                } else {
                    if (focusListener != null) {
                        focusHeld.set(false);
                        audioManager.abandonAudioFocus((OnAudioFocusChangeListener) focusListener);
                    }
                }
            } catch (Exception e) {
                AZusLog.e(LOG_TAG, e);
            }
        }
    }

    /**
     * Clears playing, reports onError for the current item's index to its listener, then wakes the
     * player thread and schedules the focus release.
     */
    private void onPlayError() {
        synchronized (playing) {
            playing.set(false);

            if (currentItem != null) {
                synchronized (listeners) {
                    Iterator<SoundCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        SoundCallback cb = iterator.next();

                        // Reference check: callbacks belonging to other requests are skipped.
                        if (cb == null || cb != currentItem.listener) {
                            continue;
                        }
                        cb.onError(currentItem.id, currentItem.token, currentItem.currentIndex);
                    }
                }
            }
        }

        // Wakes playSequence from playLock.wait so it moves on to the next source.
        synchronized (playLock) {
            playLock.notify();
        }

        if (autoResume) {
            scheduleSystemMediaResume();
        }
    }

    /**
     * Same flow as onPlayError, but reports onComplete.
     */
    private void onPlayComplete() {
        synchronized (playing) {
            playing.set(false);

            if (currentItem != null) {
                synchronized (listeners) {
                    Iterator<SoundCallback> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        SoundCallback cb = iterator.next();
                        AZusLog.d(LOG_TAG, "sound callback check " + cb);
                        if (cb == null || cb != currentItem.listener) {
                            continue;
                        }
                        cb.onComplete(currentItem.id, currentItem.token, currentItem.currentIndex);
                    }
                }
            }
        }

        synchronized (playLock) {
            playLock.notify();
        }

        if (autoResume) {
            scheduleSystemMediaResume();
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            AZusLog.d(LOG_TAG, "OnCompletionListener:" + mp);
            onPlayComplete();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AZusLog.d(LOG_TAG, "OnErrorListener:" + mp);
            onPlayError();
            // Returning false leaves the error unhandled, so MediaPlayer goes on to call the
            // completion listener as well.
            return false;
        }
    };

    /**
     * Returns false only if an exception is thrown.
     */
    private boolean stopPlayer() {
        try {
            AZusLog.d(LOG_TAG, "begin stop MediaPlayer");
            boolean needNotify = false;
            synchronized (playing) {
                needNotify = playing.get();
                playing.set(false);
            }
            synchronized (this) {
                // stop runs only if playing was true; reset runs either way and returns the player
                // to idle.
                if (needNotify) {
                    player.stop();
                }
                player.reset();
            }
            AZusLog.d(LOG_TAG, "end stop MediaPlayer,!!! notify");
            synchronized (playLock) {
                playLock.notify();
            }
            AZusLog.d(LOG_TAG, "end stop MediaPlayer");

            if (autoResume) {
                scheduleSystemMediaResume();
            }
            return true;
        } catch (Exception e) {
            AZusLog.e(LOG_TAG, e);
            return false;
        }
    }

    /**
     * Clears pending work, plays at full volume, and uses the music stream instead of
     * playStreamType while a Bluetooth device is connected.
     */
    public long play(Object[] sources, Object token, SoundCallback listener, int playStreamType, final int seekPosition) {
        return play(sources, token, listener, true, 1f, HelperFunc.isBluetoothConnected() ? AudioManager.STREAM_MUSIC : playStreamType, seekPosition);
    }

    /**
     * Returns the item's id, its creation time in milliseconds, for use with stop(long).
     */
    public long play(Object[] sources, Object token, SoundCallback listener, boolean clearPending, float volume, int playStreamType, final int seekPosition) {
        if (clearPending) {
            stopAll();
        }

        PlayItem item = new PlayItem(sources, token, listener);
        item.volume = volume;
        item.streamType = playStreamType;
        item.seekPosition = seekPosition;
        synchronized (pendingQueue) {
            pendingQueue.offer(item);
            pendingQueue.notify();
        }
        return item.id;
    }

    /**
     * The current item is stopped at once. A queued item is only marked inactive and is skipped
     * when dequeued, but its listener still gets onError for every source.
     */
    public void stop(long id) {
        // currentItem is read once into a local, so the check and the use see the same item.
        PlayItem current = currentItem;
        if (current != null && current.id == id) {
            current.active = false;
            stopPlayer();
        } else {
            synchronized (pendingQueue) {
                Iterator<PlayItem> iterator = pendingQueue.iterator();
                while (iterator.hasNext()) {
                    PlayItem item = iterator.next();

                    if (item.id == id) {
                        item.active = false;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adding the same callback twice has no effect.
     */
    public void addListener(SoundCallback l) {
        synchronized (listeners) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public boolean isPlaying() {
        synchronized (playing) {
            return playing.get();
        }
    }

    public void removeListener(SoundCallback l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Pending items stay in the queue and are only marked inactive; each is dequeued later and
     * ends with onError for each of its sources.
     */
    public void stopAll() {
        AZusLog.d(LOG_TAG, "STOP ALL");
        synchronized (pendingQueue) {
            Iterator<PlayItem> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                PlayItem item = iterator.next();
                item.active = false;
            }

            synchronized (playing) {
                if (currentItem != null) {
                    currentItem.active = false;
                }

                if (playing.get()) {
                    stopPlayer();
                    AZusLog.d(LOG_TAG, "STOP ALL===== STOP PLAYER");
                }
            }
        }
    }

    /**
     * Matches callbacks by reference; the player is stopped only when it is playing and the
     * current item belongs to cb.
     */
    public void stopForListener(SoundCallback cb) {
        synchronized (pendingQueue) {
            Iterator<PlayItem> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                PlayItem item = iterator.next();

                if (item.listener == cb) {
                    item.active = false;
                }
            }

            synchronized (playing) {
                if (playing.get() && currentItem != null && currentItem.listener == cb) {
                    currentItem.active = false;
                    stopPlayer();
                }
            }
        }
    }

    /**
     * A single consumer takes one PlayItem at a time, so requests never play at the same time.
     */
    private Thread playerThread = new Thread() {
        // Plays the sources from index 0 while the item stays active; a source whose setup throws
        // is reported with onError and skipped.
        private void playSequence(PlayItem item) {
            currentItem = item;
            item.currentIndex = 0;

            while (true) {
                if (!item.active || item.currentIndex >= item.sources.length) {
                    break;
                }

                try {
                    synchronized (playing) {
                        playing.set(true);
                    }
                    // Cancels a pending focus release, so focus is not given up between sources.
                    handler.removeMessages(1000);
                    AZusLog.d(LOG_TAG, "*************** play Sound, index=" + item.currentIndex);
                    // Synchronized on the manager, the same lock stopPlayer takes, so the two
                    // exclude each other.
                    synchronized (playLock) {
                    synchronized (SoundPlayManager.this) {
                        requestAudioFocus();
                        player.reset();

                        // A new stream type gets a fresh MediaPlayer; the first play, with
                        // lastStreamType still -1, keeps the initial one.
                        if (lastStreamType != -1 && item.streamType != lastStreamType) {
                            player.release();
                            player = new MediaPlayer();
                            AZusLog.d(LOG_TAG, "play Sound, create new MediaPlayer:" + player);
                        }

                        item.setDataSource(player);
                        // The stream type is set before prepare, as MediaPlayer requires.
                        player.setAudioStreamType(item.streamType);
                        lastStreamType = item.streamType;
                        player.setVolume(item.volume, item.volume);
                        player.prepare();
                        // The listeners are set for every source, since the player may have been
                        // replaced.
                        player.setOnCompletionListener(completionListener);
                        player.setOnErrorListener(errorListener);
                        // The same offset applies to every source of the item: 3000 seeks each one
                        // to 3 s.
                        if (item.seekPosition > 0) {
                            player.seekTo(item.seekPosition);
                        }
                        player.start();
                    }

                    // Blocks until completion, an error or stopPlayer notifies; playLock is held
                    // since before start, so such a notify cannot arrive before this wait.
                        playLock.wait();
                    }
                    synchronized (playing) {
                        playing.set(false);
                    }
                } catch (Exception e) {
                    AZusLog.e(LOG_TAG, e);
                    onPlayError();
                }

                item.currentIndex++;
            }

            // Unplayed sources each get onError with their own index. Example: a 3-source item
            // stopped while index 0 plays reports indexes 1 and 2, and index 0 gets no callback.
            while (item.currentIndex < item.sources.length) {
                onPlayError();
                item.currentIndex++;
            }
            // Cleared so that stop(long) and the other stop methods no longer target this item.
            currentItem = null;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    PlayItem item = null;

                    synchronized (pendingQueue) {
                        while (running) {
                            item = pendingQueue.poll();
                            if (item != null) {
                                break;
                            }

                            pendingQueue.wait();
                        }
                    }

                    if (!running) {
                        break;
                    }

                    // A new request cancels any pending focus release before it plays.
                    handler.removeMessages(1000);
                    playSequence(item);
                    synchronized (playing) {
                        playing.set(false);
                    }
                } catch (Exception e) {
                    AZusLog.e(LOG_TAG, e);
                    onPlayError();
                }
            }
        }
    };

    /**
     * One play request: its sources, caller token and callback, playback settings and a cancel
     * flag.
     */
    private class PlayItem {
        public Object[] sources;
        public Object token;
        public SoundCallback listener;
        /**
         * -1 until playSequence starts the item; after that, the index of the source being played.
         */
        public int currentIndex = -1;
        public boolean active = true;
        public float volume = 1f;
        public int streamType = AudioManager.STREAM_MUSIC;
        public int seekPosition;

        /**
         * Creation time in ms, used as the request id that play returns.
         */
        public long id = System.currentTimeMillis();

        public PlayItem(Object[] sources, Object token, SoundCallback listener) {
            this.sources = sources;
            this.token = token;
            this.listener = listener;
        }

        /**
         * String sources are paths or URLs passed to MediaPlayer. AssetFileDescriptor sources are
         * closed right after use, so each one plays only once. Any other type leaves the player
         * without a data source.
         */
        public void setDataSource(MediaPlayer player) throws IOException {
            Object source = sources[currentIndex];

            if (source instanceof String) {
                String path = (String) source;
                AZusLog.d(LOG_TAG, "setDataSource " + path);
                player.setDataSource(path);
            } else if (source instanceof AssetFileDescriptor) {
                AssetFileDescriptor afd = (AssetFileDescriptor) source;
                AZusLog.d(LOG_TAG, "setDataSource afd len=" + afd.getLength());
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
        }
    }
}
