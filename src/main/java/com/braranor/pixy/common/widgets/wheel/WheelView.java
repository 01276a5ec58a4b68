/*
 * Keeps the wheel's position as currentItem plus a pixel offset and sends every movement (finger
 * drag, fling or animated selection) through scrollByPixels, which moves the current item whenever
 * the offset passes half a row. Flings and animated jumps run a Scroller that scrollStep advances
 * every 16 ms on a main-thread Handler. When the Scroller ends, settle scrolls out any leftover
 * offset and finishMoving tells the scroll listeners. Row height is measured once from one adapter
 * view and cached, and drawing reuses the previous frame's adapter views.
 */
package com.braranor.pixy.common.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.braranor.pixy.common.widgets.wheel.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker that shows a few rows of its adapter and selects the row under its centre.
 * Dragging and flinging move it; when it stops it settles exactly on a row. The position is kept
 * as the current item plus a pixel offset from that item (positive towards higher items).
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 300;
    private static final int SCROLL_DURATION = 400;
    private static final int FRAME_DELAY = 16;

    private TextWheelAdapter adapter;
    private int currentItem;
    /**
     * Pixels the wheel has moved past currentItem towards the next higher item. scrollByPixels
     * keeps it within about half a row either side, and a finished move leaves it at 0.
     */
    private int offset;
    private boolean cyclic;
    private int itemHeight;

    private final List<OnValueChangeListener> changeListeners = new ArrayList<>();
    private final List<OnScrollStateListener> scrollListeners = new ArrayList<>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scroller position already applied; scrollStep passes only the difference since the last
     * frame to scrollByPixels.
     */
    private int lastScrollerY;
    /**
     * True from startMoving to finishMoving, so each move reports exactly one start and one end to
     * the scroll listeners.
     */
    private boolean moving;
    private boolean flinging;
    private boolean dragging;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<View> recycled = new ArrayList<>();
    private final List<View> drawn = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                handler.removeCallbacks(scrollStep);
                flinging = false;
                // A touch that stops a running animation counts as a drag. Lifting the finger
                // without moving then still settles the wheel onto a row and reports the end.
                dragging = moving;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startMoving();
                dragging = true;
                // Moving the finger down brings the lower-numbered rows into the centre.
                scrollByPixels((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startMoving();
                dragging = false;
                flinging = true;
                lastScrollerY = 0;
                // Velocity is negated to match onScroll, where distanceY is positive when the
                // finger moves up. The bounds of plus or minus Integer.MAX_VALUE/2 leave the fling
                // unlimited; the row ends are enforced by scrollByPixels and scrollStep.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                handler.postDelayed(scrollStep, FRAME_DELAY);
                return true;
            }
        });
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(TextWheelAdapter adapter) {
        this.adapter = adapter;
        recycled.clear();
        drawn.clear();
        // Clearing the cached height makes getItemHeight measure a row of the new adapter.
        itemHeight = 0;
        offset = 0;
        int count = getItemsCount();
        // An item kept from before the adapter change is pulled into range. For example, item 12
        // with 10 rows becomes 2 on a cyclic wheel and 9 otherwise.
        if (count > 0 && currentItem >= count) {
            changeCurrentItem(cyclic ? currentItem % count : count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Selects index: out-of-range values wrap on a cyclic wheel and are clamped otherwise. With
     * animated set the wheel scrolls there, telling the scroll listeners as a drag would.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count <= 0) {
            // With no rows the index is stored as given (at least 0), and setViewAdapter later
            // pulls it into range.
            currentItem = Math.max(0, index);
            return;
        }
        int target = normalize(index, count);
        // Without a known row height there is nothing to animate, so the jump happens at once and
        // any move in progress is ended.
        if (!animated || getItemHeight() <= 0) {
            scroller.forceFinished(true);
            handler.removeCallbacks(scrollStep);
            offset = 0;
            changeCurrentItem(target);
            invalidate();
            if (moving) {
                finishMoving();
            }
            return;
        }
        int steps = target - currentItem;
        if (cyclic) {
            // The short way round, e.g. from 1 to 9 of 10 items is two steps back.
            if (steps > count / 2) {
                steps -= count;
            } else if (steps < -count / 2) {
                steps += count;
            }
        }
        // Subtracting offset makes the scroll land exactly on the target row. For example, two
        // rows back with 40 px rows and an offset of 10 gives -80 - 10 = -90 px.
        int distance = steps * getItemHeight() - offset;
        if (distance == 0) {
            return;
        }
        startMoving();
        startScroll(distance, SCROLL_DURATION);
    }

    public void addChangeListener(OnValueChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addScrollListener(OnScrollStateListener listener) {
        scrollListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index, int count) {
        if (cyclic) {
            int wrapped = index % count;
            return wrapped < 0 ? wrapped + count : wrapped;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void changeCurrentItem(int newItem) {
        int old = currentItem;
        currentItem = newItem;
        if (old != newItem) {
            for (OnValueChangeListener listener : new ArrayList<>(changeListeners)) {
                listener.onValueChanged(this, old, newItem);
            }
        }
    }

    /**
     * Moves the wheel by dy pixels towards the higher items (negative: towards the lower ones),
     * changing the current item each time the centre passes half a row.
     */
    private void scrollByPixels(int dy) {
        int count = getItemsCount();
        int height = getItemHeight();
        if (count <= 0 || height <= 0) {
            return;
        }
        offset += dy;
        // Rounding changes the item once the offset passes half a row. For example, height 40,
        // offset 0 and dy 25 give offset 25, one step up, and then offset 25 - 40 = -15 relative
        // to the new item.
        int steps = Math.round((float) offset / height);
        if (steps != 0) {
            int target = currentItem + steps;
            if (cyclic) {
                target = normalize(target, count);
            } else {
                target = Math.max(0, Math.min(count - 1, target));
                // At an end the clamp shrinks the step, so the offset is not reduced here and the
                // check below zeroes it instead.
                steps = target - currentItem;
            }
            offset -= steps * height;
            changeCurrentItem(target);
        }
        if (!cyclic) {
            // No pulling past the first or the last row.
            if (currentItem == 0 && offset < 0) {
                offset = 0;
            }
            if (currentItem == count - 1 && offset > 0) {
                offset = 0;
            }
        }
        invalidate();
    }

    private void startScroll(int distance, int duration) {
        scroller.forceFinished(true);
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, duration);
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, FRAME_DELAY);
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the scroller to the current time. getCurrY is read even
            // on the last frame, so the final delta is still applied.
            boolean running = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                scrollByPixels(delta);
            }
            if (running && !scroller.isFinished()) {
                // A fling that has hit the first or last row stops there.
                if (flinging && !cyclic && offset == 0 && ((currentItem == 0 && delta < 0)
                        || (currentItem == getItemsCount() - 1 && delta > 0))) {
                    scroller.forceFinished(true);
                } else {
                    handler.postDelayed(this, FRAME_DELAY);
                    return;
                }
            }
            flinging = false;
            // Every end of a scroll, whether natural, forced or at a row end, goes through settle.
            // When a settle scroll ends with offset 0, this second call reports the end of the
            // move.
            settle();
        }
    };

    /**
     * Brings a partly scrolled wheel onto the nearest row, then reports the end of the move.
     */
    private void settle() {
        if (offset != 0) {
            startScroll(-offset, SETTLE_DURATION);
            return;
        }
        finishMoving();
    }

    private void startMoving() {
        if (!moving) {
            moving = true;
            for (OnScrollStateListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStart(this);
            }
        }
    }

    private void finishMoving() {
        if (moving) {
            moving = false;
            for (OnScrollStateListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollEnd(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() <= 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // If this UP started a fling, scrollStep will settle the wheel; only a drag settles here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            if (dragging) {
                dragging = false;
                settle();
            }
        }
        return true;
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() <= 0) {
            return 0;
        }
        // The view for the current item is measured once and cached. onDraw then lays every row
        // out at this height.
        View sample = adapter.getView(Math.min(currentItem, getItemsCount() - 1), null, null);
        if (sample != null) {
            if (sample.getLayoutParams() == null) {
                sample.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Before layout the width is unknown, so the sample is measured without a width bound.
            int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            sample.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = sample.getMeasuredHeight();
        }
        if (itemHeight <= 0) {
            // The sample is null or zero-height, so the row height falls back to 40 dp.
            itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Asks for five rows, e.g. 200 px for 40 px rows; an AT_MOST limit caps this and EXACTLY
        // overrides it.
        int wanted = getItemHeight() * VISIBLE_ITEMS;
        if (wanted <= 0) {
            wanted = getSuggestedMinimumHeight();
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(wanted, heightSize);
        } else {
            height = wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int height = getItemHeight();
        if (count <= 0 || height <= 0) {
            return;
        }
        // Views drawn last frame become convert views for this one, so the adapter can reuse them
        // instead of building new ones.
        recycled.addAll(drawn);
        drawn.clear();
        float centre = getHeight() / 2f;
        // Draws enough rows each side to cover the view, plus one for rows shown in part while
        // offset is not zero. For example, a 200 px view with 40 px rows gives 200/40/2 + 1 = 3,
        // so k runs from -3 to 3.
        int half = getHeight() / height / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = normalize(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View row = adapter.getView(index, convert, null);
            if (row == null) {
                continue;
            }
            drawn.add(row);
            row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            row.layout(0, 0, getWidth(), height);
            // Row k sits k rows below the centre row, and a positive offset lifts all rows up,
            // bringing higher items towards the centre.
            float top = centre - height / 2f + k * height - offset;
            // Distance from the centre as a fraction of half the view height. In a 200 px view,
            // row k=1 at offset 0 is 40/100 = 0.4 away and gets alpha of about 153; rows 0.75 or
            // more away stay at the floor of 63.
            float distance = Math.abs(top + height / 2f - centre) / (getHeight() / 2f);
            canvas.save();
            canvas.translate(0, top);
            // Rows fade the further they are from the centre.
            int alpha = (int) (255 * Math.max(0.25f, 1f - distance));
            canvas.saveLayerAlpha(0, 0, getWidth(), height, alpha);
            row.draw(canvas);
            canvas.restore();
            // Two restores: one for the alpha layer and one for the translation save.
            canvas.restore();
        }
        // The two lines mark the edges of the selected row at the centre.
        float lineTop = centre - height / 2f;
        float lineBottom = centre + height / 2f;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
    }
}
