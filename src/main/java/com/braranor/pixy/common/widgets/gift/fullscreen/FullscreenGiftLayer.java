/*
 * Plays fullscreen gift effects one at a time inside a single container, holding the rest in a
 * FIFO queue. Gifts come in through addGift or enqueueUserEffect, which both enqueue and then call
 * playNext. The ready flag acts as a gate: playNext clears it while a gift plays, and onFinished,
 * which each gift calls back on this layer, sets it again and starts the next gift. Each gift gets
 * attachTo before play, because the car animation only looks up its views inside attachTo.
 */
package com.braranor.pixy.common.widgets.gift.fullscreen;

import android.widget.LinearLayout;

import com.braranor.pixy.app.gift.proto.EGiftId;
import com.braranor.pixy.common.widgets.gift.fullscreen.car.CarGiftAnimation;
import com.braranor.pixy.common.widgets.gift.fullscreen.yacht.YachtGiftAnimator;
import com.braranor.pixy.common.widgets.gift.normal.GiftModel;
import com.braranor.pixy.common.widgets.svga.SvgaGiftItem;
import com.braranor.pixy.common.widgets.svga.VipGiftView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class FullscreenGiftLayer implements FullscreenGiftListener {
    private LinearLayout container;
    private FullscreenGift current;
    private Queue<FullscreenGift> queue = new LinkedList<>();
    private AtomicBoolean ready = new AtomicBoolean(true);

    /**
     * Drops only the pending gifts. The gift in current keeps playing and still calls onFinished
     * when it ends.
     */
    public void clear() {
        queue.clear();
    }

    /**
     * Car and boat types map to their own animations, and types 20 through 25 inclusive map to a
     * VipGiftView. Any other type, or an object that is not a GiftModel, is ignored. Each gift
     * registers this layer as its listener, because ready only comes back to true through
     * onFinished, so a gift without that callback would stall the queue.
     */
    private void enqueueGift(Object gift) {
        if (gift instanceof GiftModel) {
            GiftModel model = (GiftModel) gift;
            FullscreenGift g;
            if (model.getType() == EGiftId.CAR.getValue()) {
                g = new CarGiftAnimation(model);
                ((CarGiftAnimation) g).setListener(this);
            } else if (model.getType() == EGiftId.BOAT.getValue()) {
                g = new YachtGiftAnimator(model);
                ((YachtGiftAnimator) g).setEndListener(this);
            } else if (model.getType() >= 20 && model.getType() <= 25) {
                // If the view fails to build, the exception is printed and the gift is dropped
                // rather than queued.
                try {
                    VipGiftView vipGiftView = new VipGiftView(container.getContext(), model);
                    vipGiftView.setFullscreenListener(this);
                    queue.add(vipGiftView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else
                return;
            queue.add(g);
        }
    }

    /**
     * Returns at once while a gift is playing. When the queue is empty, ready is restored so that
     * the next enqueue can start playback.
     */
    private void playNext() {
        if (!ready.get())
            return;

        ready.set(false);
        current = queue.poll();
        if (current != null) {
            current.attachTo(container);
            current.play();
        } else {
            ready.set(true);
        }
    }

    @Override
    public void onFinished() {
        ready.set(true);
        playNext();
    }

    public void addGift(GiftModel gift) {
        enqueueGift(gift);
        playNext();
    }

    public boolean enqueueUserEffect(UserModel userModel) {
        long duration = 0;
        String name = "zhandouji_6s";
        // Car ids 10001 and 10002 select a 6000 ms asset. Any other id keeps the default name with
        // a duration of 0.
        if (userModel.getCarId() == 10001) {
            duration = 6000;
            name = "zhandouji_6s";
        } else if (userModel.getCarId() == 10002) {
            duration = 6000;
            name = "qianniansun_6s";
        }
        SvgaGiftItem svgaItem = new SvgaGiftItem(container.getContext(), userModel.getUserId(), name, duration);
        // Duplicates are judged by SvgaGiftItem.equals against both the queue and the gift now
        // playing. A repeat is refused and false is returned.
        if (queue.contains(svgaItem) || (current != null && current.equals(svgaItem))) {
            return false;
        }
        svgaItem.setFullscreenListener(this);
        queue.add(svgaItem);
        playNext();
        return true;
    }

    public FullscreenGiftLayer(LinearLayout container) {
        this.container = container;
    }
}
