/*
 * Plays a sliding banner for each user passed to enqueue, one at a time in arrival order. enqueue
 * adds the user to pendingQueue and calls showNext. If nothing is animating, showNext polls one
 * user, fills the avatar, name, level and message views, and posts the start of a single shared
 * animator. The animator slides bannerView across the screen for 5 s. When it ends, hideRunnable
 * is posted for 1 s later; it hides the banner, clears the animating flag and calls showNext,
 * which starts the next queued user.
 */
package com.braranor.pixy.common.widgets.gift;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.VipBadge;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.GradientGlowDrawable;
import com.braranor.pixy.dao.model.UserModel;

import java.util.LinkedList;
import java.util.Queue;

public class GiftBanner {
    private BaseActivity host;
    private View bannerView;
    private Queue<UserModel> pendingQueue;
    private ValueAnimator animator;
    /**
     * True from the moment a user is taken from the queue until hideRunnable runs. While it is
     * set, showNext does nothing and new users just wait in the queue.
     */
    private boolean animating;
    private RelativeLayout contentContainer;
    private View innerContainer;
    private final int smallSpacing;
    private final int avatarSize;
    private final int padding;
    private final int iconMargin;
    private final int nameMargin;
    private final int starSize;
    private final int starSmall;
    private final int containerHeight;
    private boolean isCompact;
    private View star1;
    private View star2;
    private View star3;
    private View starContainer;
    private TextView senderView;
    private TextView contentView;
    private ImageView prefixIcon;
    private TextView prefixText;
    private ImageView vipBadge;
    private PixyAvatarView avatarView;
    int activeIndex;
    int queuedIndex;
    private int screenWidth;
    private Runnable hideRunnable;
    private boolean shouldShow;

    public GiftBanner(BaseActivity activity, View containerView) {
        // Sizes are converted from dp to pixels once, at construction.
        this.smallSpacing = HelperFunc.dpToPx(5.0F);
        this.avatarSize = HelperFunc.dpToPx(40.0F);
        this.padding = HelperFunc.dpToPx(20.0F);
        this.iconMargin = HelperFunc.dpToPx(15.0F);
        this.nameMargin = HelperFunc.dpToPx(10.0F);
        this.starSize = HelperFunc.dpToPx(30.0F);
        this.starSmall = HelperFunc.dpToPx(28.0F);
        this.containerHeight = HelperFunc.dpToPx(46.0F);
        this.isCompact = HelperFunc.isRtlLayout();
        this.activeIndex = -1;
        this.queuedIndex = -1;
        // Clears animating before calling showNext, because showNext returns at once while the
        // flag is set and the queue would stall.
        this.hideRunnable = new Runnable() {
            public void run() {
                GiftBanner.this.bannerView.setVisibility(View.INVISIBLE);
                GiftBanner.this.animating = false;
                GiftBanner.this.showNext();
            }
        };
        this.shouldShow = true;
        this.host = activity;
        this.bannerView = containerView;
        this.pendingQueue = new LinkedList();
        this.contentContainer = (RelativeLayout)this.bannerView.findViewById(R.id.content_container);
        this.innerContainer = this.bannerView.findViewById(R.id.innercontainer);
        this.star1 = this.bannerView.findViewById(R.id.star1);
        this.star2 = this.bannerView.findViewById(R.id.star2);
        this.star3 = this.bannerView.findViewById(R.id.star3);
        this.starContainer = this.bannerView.findViewById(R.id.star_container);
        this.senderView = (TextView)this.bannerView.findViewById(R.id.msg_sender);
        this.contentView = (TextView)this.bannerView.findViewById(R.id.msg_content);
        this.prefixIcon = (ImageView)this.bannerView.findViewById(R.id.msg_prefix_icon);
        this.prefixText = (TextView)this.bannerView.findViewById(R.id.msg_prefix);
        this.vipBadge = (ImageView)this.bannerView.findViewById(R.id.avatar_vip);
        this.avatarView = (PixyAvatarView)this.bannerView.findViewById(R.id.highjoin_avator);
        ImageView imageView = (ImageView)this.bannerView.findViewById(R.id.background);
        imageView.setImageDrawable(new GradientGlowDrawable(HelperFunc.dipToPx(activity, 2.0F), HelperFunc.dipToPx(activity, 0.0F)));
        // Must be read before setupAnimator, because the animator's start value is taken from
        // screenWidth.
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.setupAnimator();
    }

    private void showNext() {
        if (!this.animating) {
            this.shouldShow = true;
            // Returns null when the queue is empty. animating then stays false and the banner
            // waits for the next enqueue.
            UserModel userModel = this.pendingQueue.poll();
            if (userModel != null) {
                // A negative level skips this block, so the prefix text and icon keep whatever the
                // previous user set.
                if (userModel.getLevel() >= 0) {
                    this.prefixText.setText("" + userModel.getLevel());
                    this.prefixIcon.setImageResource(UserLevels.getLevelBadge(userModel.getLevel()));
                }

                if (VipBadge.showVipIcon(this.vipBadge, userModel)) {
                    this.vipBadge.setVisibility(View.VISIBLE);
                } else {
                    this.vipBadge.setVisibility(View.GONE);
                }

                this.avatarView.loadAvatar(userModel.getAvatarPreUrl(), userModel.getLiveType(), userModel.getVipLevel().intValue());
                this.senderView.setText(userModel.getNickName());
                // Two specific car ids choose a vehicle-entrance message built from a vehicle name
                // string. Any other id gets the join text with a leading space.
                if (userModel.getCarId() == 10001L) {
                    String name = ApplicationHelper.getContext().getString(R.string.prince_vipentrance_fighter);
                    this.contentView.setText(ApplicationHelper.getContext().getString(R.string.price_live_enterbyvehicle, new Object[]{name}));
                } else if (userModel.getCarId() == 10002L) {
                    String name = ApplicationHelper.getContext().getString(R.string.prince_vipentrance_falcon);
                    this.contentView.setText(ApplicationHelper.getContext().getString(R.string.price_live_enterbyvehicle, new Object[]{name}));
                } else {
                    this.contentView.setText(" " + ApplicationHelper.getContext().getString(R.string.pixy_watch_join));
                }

                // Set before the start is posted, so an enqueue that arrives before the posted
                // runnable runs only adds to the queue.
                this.animating = true;
                this.host.postRunnable(new Runnable() {
                    public void run() {
                        GiftBanner.this.animator.start();
                    }
                });
            }
        }
    }

    private void setupAnimator() {
        // A single animator is created once and restarted for each user. It moves from the screen
        // width, the right edge, to 231 dp left of the view's origin, over 5000 ms.
        this.animator = ValueAnimator.ofFloat(new float[]{(float)this.screenWidth, (float) (-HelperFunc.dipToPx(this.bannerView.getContext(), 231.0F))}).setDuration(5000L);
        this.animator.setInterpolator(new AccelerateInterpolator());
        // Cubic curve: moves fast at both ends and slows down in the middle.
        this.animator.setInterpolator(new Interpolator() {
            public float getInterpolation(float input) {
                // Worked example: input 0.25 gives v = -1.5, and -3.375 / 27 / 2 + 0.5 = 0.4375.
                // So after a quarter of the time the banner has covered 43.75% of its path.
                float v = (float)((double)input - 0.5D) * 6.0F;
                return v * v * v / 27.0F / 2.0F + 0.5F;
            }
        });
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = ((Float)animation.getAnimatedValue()).floatValue();
                // The banner is made visible on the first frame rather than when the user is
                // polled, so stale content is never shown at the previous resting position.
                if (GiftBanner.this.shouldShow) {
                    GiftBanner.this.bannerView.setVisibility(View.VISIBLE);
                }

                GiftBanner.this.bannerView.setTranslationX(val);
            }
        });
        this.animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                GiftBanner.this.activeIndex = -1;
                GiftBanner.this.queuedIndex = -1;
                // Keeps the banner at its end position for 1 s before hideRunnable hides it and
                // moves on.
                GiftBanner.this.host.postRunnableDelayed(GiftBanner.this.hideRunnable, 1000L);
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Can be called at any time. If a banner is animating, the user waits in the queue until
     * hideRunnable triggers showNext.
     */
    public void enqueue(UserModel userModel) {
        this.pendingQueue.add(userModel);
        this.showNext();
    }
}
