/*
 * Text banner that announces users entering a room one at a time. enqueue adds a user to a FIFO
 * queue; showNext takes the head, sets the announcement with the nickname shortened to fit 80 dp,
 * and runs a 2 s fade. The fade's end listener calls showNext again until the queue is empty.
 */
package com.braranor.pixy.application.speech.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayDeque;
import java.util.Queue;

public class EnterRoomView extends TextView {
    private Queue<UserModel> pendingUsers = new ArrayDeque<>();
    private ValueAnimator fadeAnimator;

    public EnterRoomView(Context context) {
        this(context, null);
    }

    public EnterRoomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EnterRoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Keyframes 0, 1, 1, 0 split 2000 ms into three equal spans of about 667 ms: fade in, stay
        // fully visible, fade out.
        fadeAnimator = ValueAnimator.ofFloat(0, 1, 1, 0);
        fadeAnimator.setDuration(2000L);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showNext();
            }
        });
    }


    /**
     * Trims one character at a time from the end until the text fits, then appends an ellipsis; a
     * name that already fits is returned unchanged. If no prefix fits, the loop reaches the empty
     * prefix, which measures 0 and always fits.
     */
    private String ellipsize(String name) {
        Paint p = getPaint();
        int maxWidth = HelperFunc.dipToPx(getContext(), 80.0F);
        float width = p.measureText(name);

        if (width > maxWidth) {
            // shorten one character at a time until the prefix fits
            for (int i = name.length() - 1; ; i--) {
                String ellipsized = name.substring(0, i);
                width = p.measureText(ellipsized);
                if (width <= maxWidth) {
                    return ellipsized + "... ";
                }
            }
        }

        return name;
    }

    void showNext() {
        UserModel user = pendingUsers.poll();
        if (user == null) {
            return;
        }
        setText(getContext().getString(R.string.price_live_enterroom, ellipsize(user.getNickName())));
        fadeAnimator.start();
    }

    public void enqueue(UserModel user) {
        pendingUsers.add(user);

        // Starts at once only when no fade is running; otherwise the end listener reaches this
        // user after the queue ahead of it.
        if (fadeAnimator.isPaused() || !fadeAnimator.isStarted())
            showNext();
    }
}
