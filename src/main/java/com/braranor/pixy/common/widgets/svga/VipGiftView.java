/*
 * Builds a full-screen VIP gift from a GiftModel. The gift type picks an SVGA asset, a display
 * duration and a description string, and the inflated layout is filled with the sender name, a
 * message and an avatar. The constructor always starts its own asset decode and does not consult
 * SvgaCache. Once both play() and onComplete have run, playAnimation starts the SVGA and pops in
 * the overlay. After the duration it removes the root view and notifies the listener.
 */
package com.braranor.pixy.common.widgets.svga;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGift;
import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGiftListener;
import com.braranor.pixy.common.widgets.gift.normal.GiftModel;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fullscreen VIP gift with the sender's avatar, name and a message over an SVGA animation; plays
 * once both play() and loading have happened.
 */
public class VipGiftView implements FullscreenGift, SVGAParser.ParseCompletion {
    private String svgaName;
    /**
     * Milliseconds before the root view is removed and the listener notified, set per type: type
     * 23 gives 6700.
     */
    private long durationMs;
    private SVGAVideoEntity videoItem;
    private FullscreenGiftListener listener;
    private View rootView;
    private SVGAImageView svgaView;
    private TextView senderText;
    private TextView msgText;
    private PixyAvatarView avatarView;
    private AtomicBoolean started = new AtomicBoolean(false);
    private AtomicBoolean loaded = new AtomicBoolean(false);

    public VipGiftView(Context ctx, GiftModel giftModel) {
        String desc;
        // Only types 20 to 25 are accepted, and any other value throws before any view is built.
        // For example, type 23 selects "fancy_6_7s", 6700 ms and the fancycar string.
        switch (giftModel.getType()) {
            case 20:
                svgaName = "plan_7_53s";
                durationMs = 7530L;
                desc = ctx.getString(R.string.prince_vipgift_plane);
                break;
            case 21: // 火山
                svgaName = "volcano_8s";
                durationMs = 8000L;
                desc = ctx.getString(R.string.prince_vipgift_volcano);
                break;
            case 22:
                svgaName = "royal_5s";
                durationMs = 5000L;
                desc = ctx.getString(R.string.prince_vipgift_royalcart);
                break;
            case 23: // 超凡马车
                svgaName = "fancy_6_7s";
                durationMs = 6700L;
                desc = ctx.getString(R.string.prince_vipgift_fancycar);
                break;
            case 24: // 丘比特
                svgaName = "cupid_8s";
                durationMs = 8000L;
                desc = ctx.getString(R.string.prince_vipgift_cupid);
                break;
            case 25: // 小金人
                svgaName = "oscar_5_07s";
                durationMs = 5070L;
                desc = ctx.getString(R.string.prince_vipgift_oscar);
                break;
            default:
                throw new RuntimeException("gift error");
        }
        // Inflated with no parent, so the layout params come from attachTo.
        rootView = LayoutInflater.from(ctx).inflate(R.layout.layout_fullgift, null);
        svgaView = (SVGAImageView) rootView.findViewById(R.id.svga);
        senderText = (TextView) rootView.findViewById(R.id.sender);
        senderText.setText(giftModel.getName());
        msgText = (TextView) rootView.findViewById(R.id.msg);
        // With a user, the message is the nickname, a space and then the description; without a
        // user it is the description alone. Both are formatted through pixy_gift_msg_bullet.
        if (giftModel.getUser() != null) {
            msgText.setText(ctx.getString(R.string.pixy_gift_msg_bullet, giftModel.getUser().getNickName() + " " + desc));
        } else {
            msgText.setText(ctx.getString(R.string.pixy_gift_msg_bullet, desc));
        }
        avatarView = (PixyAvatarView) rootView.findViewById(R.id.avator);
        // Passes getDesc() as the first argument, together with gender and VIP level.
        avatarView.loadAvatar(giftModel.getDesc(), giftModel.getGender(), giftModel.getVipLevel());
        SVGAParser parser = new SVGAParser(ctx);
        // The result arrives in onComplete or onError, and a failure leaves loaded false so
        // nothing plays.
        parser.decodeFromAssets(svgaName, this);
    }

    /**
     * Requires videoItem to be non-null, which the callers guarantee through the loaded flag.
     */
    private void playAnimation() {
        SVGADrawable videoDrawable = new SVGADrawable(videoItem);
        svgaView.setImageDrawable(videoDrawable);
        svgaView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootView != null && rootView.getParent() != null) {
                    try {
                        ((ViewGroup) rootView.getParent()).removeView(rootView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onFinished();
                }
                // Called every time here, unlike SvgaGiftItem, which calls it only for entities it
                // decoded itself; the callback does nothing.
                videoItem.prepare(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return null;
                    }
                });
            }
        }, durationMs);
        svgaView.startAnimation();

        // avatar, sender and message pop in one after another
        final AnimatorSet setAnim = new AnimatorSet();
        // Each of the three 300 ms animators scales from 1.2 down to 0.8 and back to 1.0, reaching
        // 0.8 at about 150 ms. Played in sequence after the SVGA starts, the avatar runs from 0 to
        // 300 ms, the sender from 300 to 600 ms and the message from 600 to 900 ms.
        final ValueAnimator avatarAnim = ValueAnimator.ofFloat(1.2f, 0.8f, 1.0f);
        avatarAnim.setDuration(300L);
        avatarAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each update sets the view VISIBLE, so an element hidden by the layout appears
                // only when its own step begins.
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setScaleX((float) animation.getAnimatedValue());
                avatarView.setScaleY((float) animation.getAnimatedValue());
            }
        });
        final ValueAnimator senderAnim = ValueAnimator.ofFloat(1.2f, 0.8f, 1.0f);
        senderAnim.setDuration(300L);
        senderAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                senderText.setVisibility(View.VISIBLE);
                senderText.setScaleX((float) animation.getAnimatedValue());
                senderText.setScaleY((float) animation.getAnimatedValue());
            }
        });
        final ValueAnimator msgAnim = ValueAnimator.ofFloat(1.2f, 0.8f, 1.0f);
        msgAnim.setDuration(300L);
        msgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                msgText.setVisibility(View.VISIBLE);
                msgText.setScaleX((float) animation.getAnimatedValue());
                msgText.setScaleY((float) animation.getAnimatedValue());
            }
        });
        // The order of the arguments fixes the order on screen: avatar first, then sender, then
        // message.
        setAnim.playSequentially(avatarAnim, senderAnim, msgAnim);
        setAnim.start();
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
        // Adds the whole root view, not just the SVGA view, at MATCH_PARENT on both axes; this
        // root is what the delayed task removes.
        viewGroup.addView(rootView, new LinearLayout.LayoutParams(-1, -1));
    }

    public void setFullscreenListener(FullscreenGiftListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        loaded.set(true);
        if (started.get()) {
            playAnimation();
        }
    }

    @Override
    public void onError() {
        // Clears the entity. loaded stays false, so play() does nothing and the listener is never
        // called.
        videoItem = null;
    }
}
