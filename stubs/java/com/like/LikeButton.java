/*
 * Small working replacement for jd-alexander's LikeButton (com.like): a heart-style toggle. A tap,
 * while enabled, flips it between liked and not liked and tells the OnLikeListener; setLiked sets
 * the state without telling it. Liked shows a red dot, not liked a grey one (no icons here).
 */
package com.like;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LikeButton extends FrameLayout implements View.OnClickListener {

    private static final int LIKED_COLOR = 0xFFE53935;
    private static final int UNLIKED_COLOR = 0xFF9E9E9E;

    private final ImageView icon;
    private final GradientDrawable iconDrawable = new GradientDrawable();
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        iconDrawable.setShape(GradientDrawable.OVAL);
        iconDrawable.setSize(size, size);
        icon = new ImageView(context);
        icon.setImageDrawable(iconDrawable);
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(this);
        showState();
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setLiked(Boolean status) {
        liked = status != null && status;
        showState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        icon.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        liked = !liked;
        showState();
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    private void showState() {
        iconDrawable.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        setSelected(liked);
    }
}
