/*
 * Routes incoming gifts to child NormalGiftView slots and queues the ones that cannot show yet.
 * enqueue adds a gift to pendingGifts, then dispatch either updates the sender's showing view,
 * leaves the gift queued while that sender's view is busy, or hands it to a free view. Views
 * report state changes back through onGiftStateChanged, which pulls the next suitable pending
 * gift. setup must run after the children are added and before enqueue, and every child must be a
 * NormalGiftView.
 */
package com.braranor.pixy.common.widgets.gift.normal;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.braranor.pixy.common.widgets.gift.GiftListener;

import java.util.LinkedList;
import java.util.Queue;

public class NormalGiftLayout extends FrameLayout implements GiftUpdateListener {
    /**
     * Holds the children in reverse order, so index 0 is the last child.
     */
    private NormalGiftView[] giftViews;
    private Queue<GiftModel> pendingGifts;

    public NormalGiftLayout(Context context) {
        super(context);
    }

    public NormalGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NormalGiftLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //a following gift can not be appended when senders are busy
    private boolean isSenderBusy(GiftModel gift) {
        // True when any view holds this uid in a state other than ANIM_FREE. This keeps a sender's
        // queued gift off a second view while one of its gifts is in progress.
        for (int i = 0; i < giftViews.length; ++i) {
            NormalGiftView view = giftViews[i];
            if (gift.getUid() == view.getFromUid() && view.getAnimState() != GiftAnimState.ANIM_FREE)
                return true;
        }

        return false;
    }

    //strategy:
    //1)on receiving gift, try to append it if it's counted up
    //2)otherwise, try schedule it if there're free screens
    private void dispatch(GiftModel gift) {
        //looks for free screens for present sender
        for (int i = 0; i < giftViews.length; ++i) {
            NormalGiftView view = giftViews[i];

            if (gift.getUid() == view.getFromUid()) {
                if (view.getAnimState() == GiftAnimState.ANIM_SHOWING) {
                    // A same-type gift with count above 1 updates the showing view in place;
                    // anything else from this sender stays queued for onGiftStateChanged.
                    if (gift.getType() == view.getGiftType() && gift.getCount() > 1) {
                        pendingGifts.remove(gift);
                        view.updateGift(gift);
                    }

                    // Returning here keeps the sender's gift from landing in a second view while
                    // the first is showing or busy.
                    return;
                } else if (view.getAnimState() != GiftAnimState.ANIM_FREE) {
                    return;
                }
            }
        }

        //try find another free screen
        for (int i = 0; i < giftViews.length; ++i) {
            NormalGiftView view = giftViews[i];
            // The size check holds on the enqueue path, because enqueue has just added the gift.
            if (view.getAnimState() == GiftAnimState.ANIM_FREE && pendingGifts.size() > 0) {
                pendingGifts.remove(gift);
                view.showGift(gift);
                return;
            }
        }
    }

    /**
     * Drops only waiting gifts; gifts already on a view keep playing.
     */
    public void clearPending() {
        pendingGifts.clear();
    }

    public void setup(GiftListener listener) {
        pendingGifts = new LinkedList<>();
        giftViews = new NormalGiftView[getChildCount()];
        for (int i = 0; i < getChildCount(); ++i) {
            // Reverse mapping: with 3 children, child 0 goes to index 2 and child 2 to index 0.
            giftViews[getChildCount() - i - 1] = (NormalGiftView) getChildAt(i);
            giftViews[getChildCount() - i - 1].initViews();
            giftViews[getChildCount() - i - 1].setGiftUpdateListener(this);
            giftViews[getChildCount() - i - 1].setGiftClickListener(listener);
        }
    }

    @Override
    public void onGiftStateChanged(NormalGiftView view, GiftAnimState state) {
        GiftModel gift = null;

        switch (state) {
            // When a view frees up, pending gifts are scanned in arrival order and the first whose
            // sender isn't busy is taken. The freed view no longer counts as busy for its own
            // sender.
            case ANIM_FREE: {
                //find the first pending gift whose sender is not busy
                if (pendingGifts.size() > 0) {
                    for (GiftModel each : pendingGifts) {
                        if (!isSenderBusy(each)) {
                            gift = each;
                            break;
                        }
                    }
                }

                if (gift != null) {
                    pendingGifts.remove(gift);
                    view.showGift(gift);
                }
            } break;
            case ANIM_SHOWING: {
                //gift View can only show a gift if the gift is counted up
                for (GiftModel each : pendingGifts) {
                    // Picks the pending same-sender, same-type gift with the smallest count above
                    // the shown one. Showing 3 with pending 7, 5, 4 stops at 4 (difference 1);
                    // with pending 7, 5 it takes 5.
                    if (each.getUid() == view.getFromUid() && each.getType() == view.getGiftType() && each.getCount() > view.getGiftCount()) {
                        //if only one count away, use it
                        if (each.getCount() - view.getGiftCount() == 1) { gift = each; break; }

                        if (gift == null || gift.getCount() - view.getGiftCount() > each.getCount() - view.getGiftCount())
                            gift = each;
                    }
                }

                if (gift != null) {
                    pendingGifts.remove(gift);
                    view.updateGift(gift);
                }

            } break;
        }
    }

    /**
     * Every gift is queued first, so dispatch removes it only when it is placed; otherwise it
     * waits for a state change.
     */
    public void enqueue(GiftModel gift) {
        pendingGifts.add(gift);
        dispatch(gift);
    }
}
