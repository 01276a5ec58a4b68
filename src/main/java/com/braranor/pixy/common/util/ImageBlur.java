package com.braranor.pixy.common.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurs a picture for use as a background: it is shrunk to an eighth and box-blurred, and the view
 * scales it back up.
 */
public class ImageBlur {

    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    public static void setBlurredImage(Bitmap bitmap, ImageView view) {
        if (bitmap == null || bitmap.isRecycled() || view == null) {
            return;
        }
        // At least one pixel per side, so a 100 x 5 picture becomes 12 x 1.
        int width = Math.max(1, bitmap.getWidth() / SCALE);
        int height = Math.max(1, bitmap.getHeight() / SCALE);
        // The copy is mutable, which setPixels needs.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, RADIUS);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        view.setImageBitmap(small);
    }

    /** One horizontal and one vertical pass of a box average over 2 * radius + 1 pixels. */
    private static void boxBlur(int[] pixels, int width, int height, int radius) {
        int[] tmp = new int[pixels.length];
        // Rows first, each width pixels long with adjacent pixels 1 apart, then columns, with
        // pixels width apart.
        blurPass(pixels, tmp, width, height, radius, 1, width);
        blurPass(tmp, pixels, height, width, radius, width, 1);
    }

    /**
     * Averages along lines of {@code length} pixels, {@code step} apart, the lines themselves
     * {@code lineStep} apart; edges repeat the border pixel.
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // The sums reach at most 9 x 255 per channel for radius 4, well inside an int.
                int p = in[base + clamp(i, length) * step];
                // Unsigned shift, so the alpha byte does not pick up the sign bit.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division rounds each channel down.
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window by one pixel, dropping its first pixel and adding the next.
                // Both indices are clamped to the border.
                int leaving = in[base + clamp(i - radius, length) * step];
                int entering = in[base + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
