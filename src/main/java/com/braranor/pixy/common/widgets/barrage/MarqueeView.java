/*
 * Scrolls queued DanmakuMessage items across the screen in a fixed number of slot child views.
 * setAdapter must come first: it builds the slots through the adapter, parked off-screen and
 * invisible. enqueue adds to a queue capped at 100 messages and calls showNext, which takes a free
 * slot, fills it through the adapter and animates it across. When an animation ends, its slot is
 * freed and showNext runs again, so the queue drains with no timer. states parallels the children
 * and marks which slots are running.
 */
package com.braranor.pixy.common.widgets.barrage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.braranor.pixy.biz.service.chat.DanmakuMessage;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ScreenUtil;

import java.util.LinkedList;
import java.util.Queue;

public class MarqueeView extends LinearLayout {

    private enum State {
        STATE_WAITING,
        STATE_USING
    }

    /**
     * states[i] tracks child i: WAITING is free, USING is scrolling.
     */
    private State[] states;

    private Queue<DanmakuMessage> pending;

    private MarqueeAdapter adapter;

    private int slotCount = 4;

    /**
     * Durations in milliseconds: the longest with an empty queue, the shortest with a full one.
     */
    private int maxDuration = 8000;
    private int minDuration = 4000;

    public MarqueeView(Context context) {
        super(context);
        pending = new LinkedList<>();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pending = new LinkedList<>();
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pending = new LinkedList<>();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        pending = new LinkedList<>();
    }

    private void initSlots() {
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        states = new State[slotCount];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, HelperFunc.dpToPx(34.0F));
        params.topMargin = HelperFunc.dpToPx(4.0F);
        for (int i = 0; i < slotCount; i++) {
            final View slot = adapter.createView();
            // Slots start past the right screen edge, so nothing shows before a first animation.
            slot.setTranslationX(ScreenUtil.getScreenWidth());
            slot.setVisibility(INVISIBLE);
            slot.setEnabled(false);
            addView(slot, params);
            states[i] = State.STATE_WAITING;
        }
    }

    private void startAnimation(final View slot, final int index) {
        // Posted so the slot is laid out first and getWidth reflects the content updateView just
        // set.
        post(new Runnable() {
            @Override
            public void run() {
                slot.setVisibility(View.VISIBLE);
                slot.setEnabled(true);
                ObjectAnimator animator = null;
                if (HelperFunc.isRtlLayout()) {
                    // In RTL the slot runs from just off the left edge to the screen width; in LTR
                    // it runs the other way.
                    animator = ObjectAnimator.ofFloat(slot, "translationX", -slot.getWidth(), ScreenUtil.getScreenWidth());
                } else {
                    animator = ObjectAnimator.ofFloat(slot, "translationX", ScreenUtil.getScreenWidth(), -slot.getWidth());
                }
                // the more messages are pending, the faster each one scrolls
                animator.setDuration(maxDuration - (maxDuration - minDuration) * pending.size() / 100);
                // Example: with 50 pending, 8000 - 4000 * 50 / 100 = 6000 ms; at the cap of 100
                // pending it is 4000 ms.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        slot.setVisibility(View.INVISIBLE);
                        slot.setEnabled(false);
                        // Freeing the slot and pulling the next message here is what keeps the
                        // queue moving.
                        states[index] = State.STATE_WAITING;
                        showNext();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animator.start();
            }
        });
    }

    private void showNext() {
        int index = -1;
        // Searches from the last child down, so when slots 1 and 3 are free, slot 3 is used.
        for (int i = slotCount - 1; i >= 0; i--) {
            if (states[i] == State.STATE_WAITING) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            Object m = pending.poll();
            if (m == null) {
                // An empty queue leaves the slot waiting until the next enqueue.
                return;
            }
            // Marked busy before the posted start runs, so a second showNext in the meantime
            // cannot pick the same slot.
            states[index] = State.STATE_USING;
            View slot = getChildAt(index);
            adapter.updateView(slot, m);
            startAnimation(slot, index);
        }
    }

    public void enqueue(DanmakuMessage message) {
        pending.add(message);
        // Above 100 pending, the oldest message is dropped.
        if (pending.size() > 100) {
            pending.poll();
        }
        showNext();
    }

    public void setAdapter(MarqueeAdapter adapter) {
        // Must run before enqueue, since showNext needs the states array and the slot children
        // that initSlots creates.
        this.adapter = adapter;
        initSlots();
    }
}
