/*
 * Stands in for the app's native video tool (VideoTool, JNI), which cuts a raw H.264 stream to a
 * range of samples and scales it. There is no video codec here: the stream is written out as it
 * came, neither cut nor scaled.
 */
package com.braranor.cocovoice;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoTool {

    private VideoTool() {
    }

    /** Returns 0, or -1 when the input can't be read or the output written. */
    public static int clipAndScaleH264(String inPath, String outPath, int startSample, int sampleCount, int width, int height,
            float fps) {
        try {
            InputStream in = new FileInputStream(inPath);
            try {
                OutputStream out = new FileOutputStream(outPath);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
