/*
 * Stands in for the app's native voice encoder (AudioUtil, JNI): it takes the recorder's 8 kHz
 * 16-bit mono PCM and writes an AMR-NB file. There is no codec here: the file gets the AMR header
 * and one "no data" frame for each 20 ms of sound, so it has the right length and plays as silence.
 */
package com.braranor.cocovoice;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class AudioUtil {

    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    /** 20 ms of 8 kHz 16-bit mono PCM. */
    private static final int FRAME_BYTES = 320;
    /** Frame header of AMR-NB frame type 15 (no data), quality bit set. */
    private static final int NO_DATA_FRAME = 0x7C;

    private static final Object locker = new Object();
    private static final Map<Integer, Encoder> encoders = new HashMap<Integer, Encoder>();
    private static int nextChannel = 1;

    private static final class Encoder {
        final OutputStream out;
        int pending;

        Encoder(OutputStream out) {
            this.out = out;
        }
    }

    private AudioUtil() {
    }

    /** The lock every encoder call is made under. */
    public static Object getLocker() {
        return locker;
    }

    /** Opens an encoder writing to the file; returns its channel, or -1. */
    public static int init(String outputPath) {
        try {
            OutputStream out = new FileOutputStream(outputPath);
            out.write(AMR_HEADER);
            synchronized (encoders) {
                int channel = nextChannel++;
                encoders.put(channel, new Encoder(out));
                return channel;
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /** Encodes length bytes of PCM; returns the frames written, or -1. */
    public static int processAndEncode(int channel, byte[] data, int length) {
        Encoder encoder;
        synchronized (encoders) {
            encoder = encoders.get(channel);
        }
        if (encoder == null || data == null || length < 0 || length > data.length) {
            return -1;
        }
        encoder.pending += length;
        int frames = encoder.pending / FRAME_BYTES;
        encoder.pending %= FRAME_BYTES;
        try {
            for (int i = 0; i < frames; i++) {
                encoder.out.write(NO_DATA_FRAME);
            }
            return frames;
        } catch (IOException e) {
            return -1;
        }
    }

    public static void destroy(int channel) {
        Encoder encoder;
        synchronized (encoders) {
            encoder = encoders.remove(channel);
        }
        if (encoder != null) {
            try {
                encoder.out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
