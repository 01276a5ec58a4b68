/*
 * Records 8 kHz mono 16-bit microphone audio and encodes it into a file through AudioUtil, using
 * two threads per session. start() prepares the AudioRecord, stamps a new session id and launches
 * an encoder thread and a record thread. The record thread reads buffers into a shared queue, and
 * the encoder thread drains that queue into AudioUtil.processAndEncode. Both threads end once the
 * static session id no longer matches their own. stop() clears the recording flag, joins the
 * record thread, wakes the encoder and joins it, so queued audio is encoded before stop() returns.
 */
package com.braranor.cocovoice.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.obrilia.android.util.AZusLog;
import com.braranor.cocovoice.AudioUtil;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRecorder {

    private static AudioRecorder instance = null;

    private AudioRecord recorder = null;
    /**
     * Read size in bytes, rounded up in prepare to a multiple of 320; each queued chunk holds at
     * most this many bytes.
     */
    private int bufferSize = 0;
    /**
     * Read by the encoder thread when it starts, so it must be set before start().
     */
    private String outputPath = null;
    /**
     * Also the monitor that serializes start and stop; both worker threads poll it to know when
     * recording has ended.
     */
    private final AtomicBoolean recording = new AtomicBoolean(false);
    private Thread recordThread = null;
    private Thread encodeThread = null;
    /**
     * Hand-off from the record thread to the encoder; every access is synchronized on the queue
     * itself, which also carries the wait/notify signalling.
     */
    private final Queue<AudioChunk> chunkQueue = new LinkedList<AudioChunk>();
    /**
     * Cleared by start, and set by either worker thread or by stop when something fails.
     */
    private boolean hasError = false;

    /**
     * Static stamp of the latest start; a worker whose own id differs ends, so threads of an
     * earlier session stop once a new session begins.
     */
    private static long sessionId = 0;

    private AudioRecorder() {

    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AudioRecorder getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new AudioRecorder();
        return instance;
    }

    public void setMode(int mode) {

    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void flush() {

    }

    public void setGainLevel(int level) {

    }

    /**
     * Because recorder becomes null, the next prepare builds a new AudioRecord.
     */
    public void release() {
        if (recorder != null) {
            AZusLog.d("AudioHelperFast", "CocoMediaRecorder release");
            recorder.release();
            recorder = null;
        }
    }

    public void setBufferMode(int mode) {

    }

    /**
     * Returns true only when an initialized AudioRecord is ready; one that is already initialized
     * is kept and reused rather than rebuilt.
     */
    public boolean prepare() {
        if (recorder == null || recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            if (recorder != null) {
                recorder.release();
            }

            bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // 320 bytes is 160 16-bit samples, 20 ms at 8000 Hz. Example: a minimum of 1000 gives
            // 1000 % 320 = 40, so 280 is added, giving 1280.
            if ((bufferSize % 320) != 0) {
                bufferSize += 320 - (bufferSize % 320);
            }

            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }

        if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false if a session is already running or the recorder cannot be prepared.
     */
    public boolean start() {
        synchronized (recording) {
            if (recording.get()) {
                return false;
            }
            if (!prepare()) {
                return false;
            }
            sessionId = System.currentTimeMillis();
            hasError = false;
            // Chunks left by a session whose encoder failed must not go into this session's file.
            synchronized (chunkQueue) {
                chunkQueue.clear();
            }
            recordThread = new RecordThread(sessionId);
            encodeThread = new EncodeThread(sessionId);
            // Set before the threads start, so their loops do not see false and exit at once.
            recording.set(true);
            recorder.startRecording();
            encodeThread.start();
            recordThread.start();
            return true;
        }
    }

    /**
     * Blocks until the record thread has ended and the encoder thread has drained the queue and
     * finished.
     */
    public void stop() {
        Thread encodeThread = null;
        Thread recordThread = null;
        AZusLog.d("AudioHelperFast", "CocoMediaRecorder stop");
        // The thread references are copied under the lock, so the joins below act on this
        // session's threads even if start runs again once the lock is released.
        synchronized (recording) {
            if (!recording.get()) {
                return;
            }
            recording.set(false);
            encodeThread = this.encodeThread;
            recordThread = this.recordThread;
            if (recorder != null) {
                recorder.stop();
            }
        }

        try {
            if (recordThread != null && recordThread.isAlive()) {
                recordThread.join();
            }
        } catch (Exception e) {
            AZusLog.e("AudioHelperFast", e);
            hasError = true;
        }

        // Wakes an encoder waiting on an empty queue, so it re-checks its exit condition now
        // instead of sleeping out its 10-second wait.
        synchronized (chunkQueue) {
            chunkQueue.notify();
        }

        try {
            if (encodeThread != null && encodeThread.isAlive()) {
                encodeThread.join();
            }
        } catch (Exception e) {
            AZusLog.e("AudioHelperFast", e);
            hasError = true;
        }
        AZusLog.d("AudioHelperFast", "m_encodeThread join end");
    }

    public boolean isError() {
        return hasError;
    }

    /**
     * Queues each non-empty read for the encoder until recording ends, the session changes or the
     * mic looks blocked.
     */
    private class RecordThread extends Thread {
        private long sessionId;

        public RecordThread(long id) {
            this.sessionId = id;
        }

        public void run() {
            int times = 0;
            boolean suspectionChecking = true;
            try {
                long startTime = System.currentTimeMillis();
                while (recording.get()) {
                    if (sessionId != AudioRecorder.sessionId) {
                        break;
                    }

                    // A fresh array for each read, since the queued chunk keeps a reference to it;
                    // a shared buffer would be overwritten before it is encoded.
                    byte[] buffer = new byte[bufferSize];
                    int length;
                    length = recorder.read(buffer, 0, bufferSize);

                    long currentTime = System.currentTimeMillis();
                    long diff = currentTime - startTime;
                    startTime = currentTime;

                    // full buffers returned almost instantly several times in a row mean the mic gives no real data
                    if (suspectionChecking) {
                        // Example: six reads in a row, each returning bufferSize bytes less than
                        // 10 ms apart, take times to 6 and end with an error. The first slow or
                        // short read turns checking off for the rest of the session.
                        if ((diff < 10) && (length == bufferSize)) {
                            times++;
                            if (times > 5) {
                                AZusLog.e("AudioHelperFast", "record error, maybe no permission to read from mic");
                                hasError = true;
                                break;
                            }
                        }
                        else {
                            suspectionChecking = false;
                        }                        
                    }

                    // Zero, and the negative error codes AudioRecord.read returns, are not queued.
                    if (length > 0) {
                        AudioChunk chunk = new AudioChunk();
                        chunk.data = buffer;
                        chunk.length = length;
                        synchronized (chunkQueue) {
                            chunkQueue.offer(chunk);
                            chunkQueue.notify();
                        }
                    }
                }
            } catch (Exception e) {
                AZusLog.e("AudioHelperFast", e);
                hasError = true;
                return;
            }
        }
    }

    /**
     * Owns one AudioUtil channel per session: it opens the channel on outputPath, encodes queued
     * chunks in order, then destroys it.
     */
    private class EncodeThread extends Thread {
        private long sessionId;

        public EncodeThread(long id) {
            this.sessionId = id;
        }

        public void run() {
            try {
                int channel;
                // Every AudioUtil call holds the shared locker, so calls from different threads
                // never run at the same time.
                synchronized (AudioUtil.getLocker()) {
                    channel = AudioUtil.init(outputPath);
                }

                // Exits on a session change, when the queue is empty after recording stops and the
                // record thread ends, or when the encoder returns a negative code.
                for (; ; ) {
                    if (sessionId != AudioRecorder.sessionId) {
                        break;
                    }

                    AudioChunk chunk = null;
                    synchronized (chunkQueue) {
                        while (true) {
                            if (sessionId != AudioRecorder.sessionId) {
                                break;
                            }
                            // The queue keeps being drained while any chunk remains, even after
                            // recording stops. Only an empty queue, with recording off and the
                            // record thread finished, ends this loop without a chunk.
                            if ((chunkQueue.size() != 0) || recording.get() || recordThread.isAlive()) {
                                chunk = chunkQueue.poll();
                                if (chunk == null) {
                                    // A bounded wait, so the conditions are re-checked at least
                                    // every 10 seconds even without a notify.
                                    chunkQueue.wait(10000);
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }

                    if (chunk == null) {
                        break;
                    }

                    if (sessionId != AudioRecorder.sessionId) {
                        break;
                    }
                    int length = chunk.length;
                    byte[] data = chunk.data;
                    synchronized (AudioUtil.getLocker()) {
                        int rc = AudioUtil.processAndEncode(channel, data, length);
                        // A negative code from the encoder ends the session with an error; the
                        // loop break still reaches destroy below.
                        if (rc < 0) {
                            hasError = true;
                            break;
                        }
                    }
                }

                synchronized (AudioUtil.getLocker()) {
                    AudioUtil.destroy(channel);
                }
            } catch (Exception e) {
                AZusLog.e("AudioHelperFast", e);
                hasError = true;
            }
            AZusLog.d("AudioHelperFast", "destoryEncoder end");
        }
    }

    /**
     * One read from the mic: data can be longer than length, and only its first length bytes are
     * audio.
     */
    private class AudioChunk {
        public byte[] data;
        public int length;
    }
}
