/*
 * Shows one SVGA gift animation full-screen for a fixed time, then removes its view and tells the
 * listener. The constructor takes the entity from SvgaCache when it is there; otherwise it starts
 * its own asset decode with itself as the callback. play() and onComplete each set their own flag
 * and check the other one, so whichever runs second calls playAnimation.
 */
package com.braranor.pixy.common.widgets.svga;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGift;
import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGiftListener;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One fullscreen SVGA gift; playback begins only once both play() has been called and the
 * animation is loaded, in either order.
 */
public class SvgaGiftItem implements FullscreenGift, SVGAParser.ParseCompletion {
    private long giftId;
    private String animName;
    private long delayMillis;
    private SVGAVideoEntity videoItem;
    private SVGAImageView svgaView;
    private AtomicBoolean started = new AtomicBoolean(false);
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private FullscreenGiftListener callback;
    /**
     * True only when this item decoded the entity itself. In that case prepare is called on the
     * entity after the timed run, and cached entities skip that call.
     */
    private boolean needsDownload = false;

    public SvgaGiftItem(Context context, long giftId, String animationName, long delayMillis) {
        this.giftId = giftId;
        this.animName = animationName;
        this.delayMillis = delayMillis;
        // Returns null until SvgaCache has finished decoding this name, and in that case the
        // branch below decodes it again here.
        videoItem = SvgaCache.getInstance().getVideoItem(animName);
        svgaView = new SVGAImageView(context);
        if (videoItem != null) { // 已缓存
            loaded.set(true);
        } else {
            needsDownload = true;
            SVGAParser parser = new SVGAParser(context);
            parser.decodeFromAssets(animName, this);
        }
    }

    /**
     * Requires videoItem to be non-null, which both callers ensure through the loaded flag. The
     * delayed task fires delayMillis after the start, whatever the animation's own length: a delay
     * of 6000 gives removal and onFinished 6 s later.
     */
    private void playAnimation() {
        SVGADrawable videoDrawable = new SVGADrawable(videoItem);
        svgaView.setImageDrawable(videoDrawable);
        svgaView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may never have been attached, so the parent is checked before removing
                // it.
                if (svgaView != null && svgaView.getParent() != null) {
                    try {
                        ((ViewGroup) svgaView.getParent()).removeView(svgaView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onFinished();
                }
                if (needsDownload) {
                    videoItem.prepare(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return null;
                        }
                    });
                }
            }
        }, delayMillis);
        svgaView.startAnimation();
    }

    @Override
    public void play() {
        started.set(true);
        if (loaded.get()) {
            playAnimation();
        }
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        // -1 for both sizes is MATCH_PARENT, so the animation fills the container.
        viewGroup.addView(svgaView, new LinearLayout.LayoutParams(-1, -1));
    }

    public void setFullscreenListener(FullscreenGiftListener callback) {
        this.callback = callback;
    }

    /**
     * Parse callback; if play() already ran, playback begins here.
     */
    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        loaded.set(true);
        if (started.get()) {
            playAnimation();
        }
    }

    /**
     * A failed parse leaves loaded false, so play() never plays and the listener is never told.
     */
    @Override
    public void onError() {
        videoItem = null;
    }

    @Override
    public boolean equals(Object giftObj) {
        if (giftObj == null) {
            return false;
        }
        if (giftObj instanceof SvgaGiftItem) {
            SvgaGiftItem other = (SvgaGiftItem) giftObj;
            // Two items are equal when both the gift id and the animation name match; otherwise it
            // falls back to Object identity through super.equals.
            if (other.giftId == giftId && other.animName.equals(animName)) {
                return true;
            }
        }
        return super.equals(giftObj);
    }
}
