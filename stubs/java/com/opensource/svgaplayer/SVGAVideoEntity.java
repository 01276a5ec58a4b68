/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer, 2.x): one parsed
 * animation of the animation renderer. It holds the movie's view box, frame rate and frame count
 * as SVGAParser read them; there are no sounds to load.
 */
package com.opensource.svgaplayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SVGAVideoEntity {

    private final float width;
    private final float height;
    private final int fps;
    private final int frames;

    SVGAVideoEntity(float width, float height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    /** Readies the movie's resources, then calls back; with none to load it calls back at once. */
    public void prepare(Function0<Unit> callback) {
        if (callback != null) {
            callback.invoke();
        }
    }
}
