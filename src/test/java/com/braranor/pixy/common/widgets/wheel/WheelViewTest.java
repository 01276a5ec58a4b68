/*
 * Checks WheelView's touch handling with a wheel of ten rows, indices 0 to 9, built from a range
 * adapter over 19 to 28. The wheel is measured and laid out by hand at 300 px wide. Two listeners
 * record every value change as "old>new" and every scroll start and end with the row current at
 * that moment. Tests then feed it synthetic touch streams and run the main looper forward to let
 * animations finish. Assertions compare those recorded lists.
 */
package com.braranor.pixy.common.widgets.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.pixy.common.widgets.wheel.adapter.RangeWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The price and birthday pickers read the chosen value from the wheel: it must follow the finger
 * row by row, stop at its ends, and report the end of every move.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {
    private WheelView wheel;
    private int rowHeight;
    /**
     * Value changes in the order they were reported, such as "0>1".
     */
    private final List<String> changes = new ArrayList<>();
    /**
     * Scroll starts and ends, each with the row current when it was reported, such as "start@0".
     */
    private final List<String> states = new ArrayList<>();
    /**
     * Shared by every event of one gesture; a new gesture resets it, so the wheel sees each stream
     * as a separate touch.
     */
    private long downTime;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        RangeWheelAdapter adapter = new RangeWheelAdapter(context, 19, 28);
        wheel = new WheelView(context);
        wheel.setViewAdapter(adapter);
        wheel.addChangeListener(new OnValueChangeListener() {
            @Override
            public void onValueChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollListener(new OnScrollStateListener() {
            @Override
            public void onScrollStart(WheelView w) {
                states.add("start@" + w.getCurrentItem());
            }

            @Override
            public void onScrollEnd(WheelView w) {
                states.add("end@" + w.getCurrentItem());
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        // The row height is taken as a fifth of the measured height, so the wheel is assumed to
        // show five rows.
        rowHeight = wheel.getMeasuredHeight() / 5;
    }

    /**
     * Drags the finger by dy pixels in small steps, holds it still, then lifts it.
     */
    private void drag(float dy) {
        // Twenty moves 20 ms apart cover dy; ten more 40 ms apart hold the finger still for 400
        // ms, so the velocity at lift is near zero and the lift does not fling.
        downTime = SystemClock.uptimeMillis();
        float x = 150;
        float y = wheel.getHeight() / 2f;
        send(MotionEvent.ACTION_DOWN, x, y);
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            SystemClock.sleep(20);
            send(MotionEvent.ACTION_MOVE, x, y + dy * i / steps);
        }
        for (int i = 0; i < 10; i++) {
            SystemClock.sleep(40);
            send(MotionEvent.ACTION_MOVE, x, y + dy);
        }
        send(MotionEvent.ACTION_UP, x, y + dy);
    }

    private void send(int action, float x, float y) {
        // Each event is stamped with the current uptime, so velocity is computed from the sleeps
        // between sends.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        wheel.dispatchTouchEvent(event);
        // The wheel does not keep the event, so it is recycled right after dispatch.
        event.recycle();
    }

    private void settle() {
        // Two seconds of main-looper time is enough for any snap or fling to finish and report its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void dragSelectsTheRowUnderTheCentreAndSettlesThere() {
        // Two and a third rows up: the centre passes two row boundaries, then snaps back onto row 2.
        drag(-(2 * rowHeight + rowHeight / 3f));
        // Already on row 2 before settling, because the row changes while the finger moves.
        assertEquals(2, wheel.getCurrentItem());
        settle();

        assertEquals(2, wheel.getCurrentItem());
        assertEquals(List.of("0>1", "1>2"), changes);
        assertEquals(List.of("start@0", "end@2"), states);
    }

    @Test
    public void wheelStopsAtItsEndsAndAnimatedSelectionReportsItsEnd() {
        // Dragging down from row 0 goes above the first row, so the wheel stays on 0 and reports
        // no change.
        drag(3 * rowHeight);
        settle();
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(List.of(), changes);

        // Past the last row the selection is clamped to it.
        wheel.setCurrentItem(42, true);
        settle();
        assertEquals(9, wheel.getCurrentItem());
        assertEquals("0>1", changes.get(0));
        assertEquals("8>9", changes.get(changes.size() - 1));
        assertEquals("end@9", states.get(states.size() - 1));
    }

    @Test
    public void aFingerLaidOnASpinningWheelStopsItOnARowAndReportsTheEnd() {
        // A quick swipe up leaves the wheel spinning.
        downTime = SystemClock.uptimeMillis();
        float x = 150;
        float y = wheel.getHeight() / 2f;
        send(MotionEvent.ACTION_DOWN, x, y);
        // Four quarter-row moves 10 ms apart give a high velocity at lift, which starts a fling.
        for (int i = 1; i <= 4; i++) {
            SystemClock.sleep(10);
            send(MotionEvent.ACTION_MOVE, x, y - i * rowHeight / 4f);
        }
        send(MotionEvent.ACTION_UP, x, y - rowHeight);
        // Only 40 ms pass, too little for the fling to stop, so no end is reported yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(List.of("start@0"), states);

        // A tap stops it; it then settles on a row and says so.
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x, y);
        send(MotionEvent.ACTION_UP, x, y);
        settle();
        // The row it stops on depends on how far the fling got, so the expected end is read from
        // the wheel.
        assertEquals(List.of("start@0", "end@" + wheel.getCurrentItem()), states);
    }
}
