/*
 * Shows one incoming gift as an animated banner row and reports its progress through
 * GiftAnimState. showGift binds the child views on first use and fills them from a GiftModel. It
 * then slides in the user row, then the gift picture, then pulses the count, and schedules a
 * fade-out. updateGift refreshes the text, replays only the count pulse and restarts the fade
 * timer. State changes reach the GiftUpdateListener through one shared runnable posted on the
 * view's handler, in order on the UI thread: STARTING is set silently, SHOWING when the count
 * pulse ends, HIDEING and FREE around the fade.
 */
package com.braranor.pixy.common.widgets.gift.normal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.VipBadge;
import com.braranor.pixy.application.gift.GiftConfig;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.gift.GiftListener;

public class NormalGiftView extends RelativeLayout {
    /**
     * Delay before the fade starts, counted from showGift or updateGift and chosen once at class
     * load from the layout direction. In left-to-right the entry sequence takes 500 + 150 + 800 =
     * 1450 ms, so the banner stays settled for about 1.5 s before fading.
     */
    private static final int displayDelayMs = HelperFunc.isRtlLayout() ? 3200 : 2950;
    private static final int animDurationMs = HelperFunc.isRtlLayout() ? 600 : 500;
    private static final int slideDurationMs = HelperFunc.isRtlLayout() ? 300 : 150;
    private GiftModel giftModel;
    /**
     * Variant argument passed to GiftConfig when looking up the gift icon and name resources.
     */
    private final int resourceVariant = 2;
    private final float countScaleFactor = 1.5f;
    private final float minScale = 0.8f;
    private final int slideDistance = HelperFunc.dpToPx(400.0F);
    private TextView countText;
    private PixyAvatarView avatarView;
    private TextView nameText;
    private ImageView prefixIcon;
    private TextView prefixText;
    private TextView desText;
    /**
     * Sampled once per instance; decides whether the count reads "5X" or "X5".
     */
    private boolean rightToLeft = HelperFunc.isRtlLayout();

    private ImageView picImage;
    private ImageView vipIcon;
    private View userLayout;
    private View picView;
    private View countView;
    /**
     * Animators are built once in initViews and reused by every showGift call, each time inside a
     * fresh AnimatorSet.
     */
    private Animator slideAnimator;
    private Animator picAnimator;
    private ValueAnimator countAnimator;
    private AnimatorSet fadeAnimator;
    private GiftAnimState animState = GiftAnimState.ANIM_FREE;
    private boolean initialized;
    private GiftListener giftClickListener;
    private GiftUpdateListener updateListener;


    public NormalGiftView(Context context) {
        super(context);
    }

    public NormalGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NormalGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void notifyAnimState() {
        if (updateListener != null) {
            updateListener.onGiftStateChanged(this, animState);
        }
    }

    /**
     * Hides the three animated parts so each stays invisible until its own animator starts and
     * VisibilityListener reveals it.
     */
    private void hideAllParts() {
        userLayout.setVisibility(View.INVISIBLE);
        picView.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up the gift's display name by type and formats it into the bullet message string.
     */
    private void setGiftDes(GiftModel giftModel) {
        int resId = GiftConfig.getNameRes(giftModel.getType(), resourceVariant);
        String name = PixyApplication.getAppContext().getString(resId);
        desText.setText(PixyApplication.getAppContext().getString(R.string.pixy_gift_msg_bullet, name));
    }

    /**
     * Reveals its view when that view's animator starts. Only the end of the count animator
     * advances the state to SHOWING, since the count pulse is the last step of both entry
     * sequences.
     */
    class VisibilityListener implements Animator.AnimatorListener {

        private View view;

        public VisibilityListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Without a handler the view is detached and nothing is posted, so the state stays
            // STARTING. Removing a pending post first keeps a single notification that carries the
            // newest state, because the runnable is one shared object.
            if (countView == view && getHandler() != null) {
                getHandler().removeCallbacks(animStateUpdater);
                animStateUpdater.setState(GiftAnimState.ANIM_SHOWING);
                post(animStateUpdater);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Must run before updateGift, which uses the bound views directly; showGift calls it, and the
     * flag turns later calls into no-ops.
     */
    public void initViews() {
        if (initialized) return;
        initialized = true;

        countText = (TextView) findViewById(R.id.gift_count);
        avatarView = (PixyAvatarView) findViewById(R.id.gift_user_avator);
        nameText = (TextView) findViewById(R.id.gift_user_name);
        prefixIcon = (ImageView) findViewById(R.id.gift_prefix_icon);
        prefixText = (TextView) findViewById(R.id.gift_prefix);
        desText = (TextView) findViewById(R.id.gift_user_des);
        picImage = (ImageView) findViewById(R.id.gift_pic);
        vipIcon = (ImageView) findViewById(R.id.avatar_vip);

        userLayout = findViewById(R.id.gift_user_layout);
        picView = findViewById(R.id.gift_pic);
        countView = findViewById(R.id.gift_count);

        // In right-to-left layouts the row and picture start a full screen width to the right;
        // otherwise they start 400 dp to the left, and both end at their laid-out position.
        if (HelperFunc.isRtlLayout()) {
            slideAnimator = ObjectAnimator.ofFloat(userLayout, "translationX", ScreenUtil.getScreenWidth(), 0).setDuration(animDurationMs);
            picAnimator = ObjectAnimator.ofFloat(picView, "translationX", ScreenUtil.getScreenWidth(), 0).setDuration(slideDurationMs);
        } else {
            slideAnimator = ObjectAnimator.ofFloat(userLayout, "translationX", -slideDistance, 0).setDuration(animDurationMs);
            picAnimator = ObjectAnimator.ofFloat(picView, "translationX", -slideDistance, 0).setDuration(slideDurationMs);
        }
        // The anticipate curve pulls the row slightly backwards before it slides in.
        slideAnimator.setInterpolator(new AnticipateInterpolator());
        slideAnimator.addListener(new VisibilityListener(userLayout));
        picAnimator.addListener(new VisibilityListener(picView));
        // Drives a four-phase scale on the count over 800 ms: from 2.0 down to 0, up to 1.5, down
        // to 0.8, then back to 1.0. Each branch meets the next at the boundaries; at value 3 the
        // third gives 4.5 - 2.1 - 1.6 = 0.8 and the fourth gives 3.2 + 0.6 - 3 = 0.8.
        countAnimator = ValueAnimator.ofFloat(0, 4).setDuration(800);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                countView.setVisibility(View.VISIBLE);
                float value = (float) animation.getAnimatedValue();
                if (value <= 1) {
                    countView.setScaleX((1 - value) * 2);
                    countView.setScaleY((1 - value) * 2);
                } else if (value <= 2) {
                    countView.setScaleX((value - 1) * countScaleFactor);
                    countView.setScaleY((value - 1) * countScaleFactor);
                } else if (value <= 3) {
                    countView.setScaleX(4.5f + value * -0.7f - 1.6f);
                    countView.setScaleY(4.5f + value * -0.7f - 1.6f);
                } else {
                    countView.setScaleX(3.2f + value * 0.19999999f - 3);
                    countView.setScaleY(3.2f + value * 0.19999999f - 3);
                }
            }
        });
        countAnimator.addListener(new VisibilityListener(countView));
        // Lifts the whole banner 50 dp while fading it out over 600 ms.
        fadeAnimator = new AnimatorSet();
        fadeAnimator.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0, -HelperFunc.dpToPx(50.0F)),
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        fadeAnimator.setDuration(600);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getHandler() != null) {
                    getHandler().removeCallbacks(animStateUpdater);
                    animStateUpdater.setState(GiftAnimState.ANIM_HIDEING);
                    post(animStateUpdater);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getHandler() != null) {
                    getHandler().removeCallbacks(animStateUpdater);
                    animStateUpdater.setState(GiftAnimState.ANIM_FREE);
                    post(animStateUpdater);
                }
                // Restores alpha and translation after hiding, so the next showGift starts from
                // the normal position, and disables the view while it is free.
                setVisibility(View.INVISIBLE);
                setEnabled(false);
                setAlpha(1.0f);
                setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        hideAllParts();

        // Reports the sender's uid on a tap; that uid is 0 when no model has been set.
        userLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(giftClickListener != null){
                    giftClickListener.onFinished(getFromUid());
                }

            }
        });
    }

    /**
     * One instance is shared by all state posts, and setState overwrites the pending value, which
     * is why callers remove the queued post before posting again.
     */
    class AnimStateUpdater implements Runnable {
        private GiftAnimState state;

        public void setState(GiftAnimState state) {
            this.state = state;
        }

        @Override
        public void run() {
            animState = state;
            notifyAnimState();
        }
    }

    private AnimStateUpdater animStateUpdater = new AnimStateUpdater();


    /**
     * Refreshes name, level, avatar and count for a banner that is already shown, then replays
     * only the count pulse. The fade is rescheduled, so a new gift extends the display. Gift icon,
     * description and VIP badge keep their earlier values.
     */
    public void updateGift(GiftModel giftModel) {
        this.giftModel = giftModel;
        nameText.setText(giftModel.getName());
        prefixIcon.setImageResource(UserLevels.getLevelBadge(giftModel.getLevel()));
        prefixText.setText(String.valueOf(giftModel.getLevel()));
        avatarView.loadAvatar(giftModel.getDesc(), giftModel.getGender(), giftModel.getVipLevel());
        String cnt = rightToLeft ? giftModel.getCount() + "X" : "X" + giftModel.getCount();
        countText.setText(cnt);

        // Without a handler no fade is scheduled, and the banner stays up.
        if (getHandler() != null) {
            getHandler().removeCallbacks(fadeRunnable);
            postDelayed(fadeRunnable, displayDelayMs);
        }

        if (getHandler() != null) {
            getHandler().removeCallbacks(animStateUpdater);
        }

        animState = GiftAnimState.ANIM_STARTING;

        AnimatorSet as = new AnimatorSet();
        as.play(countAnimator);
        as.start();
    }

    /**
     * Full entry sequence: bind views, fill every part from the model, make the banner visible and
     * enabled, hide the parts, then play the row slide, picture slide and count pulse one after
     * another.
     */
    public void showGift(GiftModel giftModel) {
        initViews();
        this.giftModel = giftModel;

        int resId = GiftConfig.getIconRes(giftModel.getType(), resourceVariant);
        picImage.setImageResource(resId);

        nameText.setText(giftModel.getName());

        int vipResId = VipBadge.getVipIcon(giftModel.getVipLevel());
        // A non-positive resource id means no VIP badge, so the icon is removed from the layout.
        if (vipResId > 0) {
            vipIcon.setVisibility(VISIBLE);
            vipIcon.setImageResource(vipResId);
        } else {
            vipIcon.setVisibility(GONE);
        }

        avatarView.loadAvatar(giftModel.getDesc(), giftModel.getGender(), giftModel.getVipLevel());
        prefixIcon.setImageResource(UserLevels.getLevelBadge(giftModel.getLevel()));
        prefixText.setText(String.valueOf(giftModel.getLevel()));
        String cnt = rightToLeft ? giftModel.getCount() + "X" : "X" + giftModel.getCount();
        countText.setText(cnt);
        setGiftDes(giftModel);

        if (getHandler() != null) {
            getHandler().removeCallbacks(animStateUpdater);
        }

        animState = GiftAnimState.ANIM_STARTING;

        setVisibility(View.VISIBLE);
        setEnabled(true);
        hideAllParts();

        AnimatorSet as = new AnimatorSet();
        as.playSequentially(slideAnimator, picAnimator, countAnimator);
        as.start();

        // Replaces any earlier pending fade, so the timer counts from this call.
        if (getHandler() != null) {
            getHandler().removeCallbacks(fadeRunnable);
            postDelayed(fadeRunnable, displayDelayMs);
        }
    }

    private Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            fadeAnimator.start();
        }
    };

    public GiftAnimState getAnimState() {
        return animState;
    }

    public View getAvatar() {
        return avatarView;
    }

    /**
     * These getters return 0 for uid, count and type before any model is set.
     */
    public long getFromUid() {
        return giftModel == null ? 0 : giftModel.getUid();
    }

    public int getGiftCount() {
        return giftModel == null ? 0 : giftModel.getCount();
    }

    public int getGiftType() {
        return giftModel == null ? 0 : giftModel.getType();
    }

    public GiftModel getModel() {
        return giftModel;
    }

    /**
     * 设置送礼点击事件监听
     */
    public void setGiftClickListener(GiftListener listener) {
        this.giftClickListener = listener;
    }

    /**
     * Receives every state change posted by animStateUpdater; null turns notifications off.
     */
    public void setGiftUpdateListener(GiftUpdateListener listener) {
        this.updateListener = listener;
    }

}
