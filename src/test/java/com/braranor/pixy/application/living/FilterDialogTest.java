/*
 * Shows the filter dialog over a bare activity, records every filter code its listener reports,
 * then lays out the filter list by hand and taps cells found by their tag. The test checks the
 * reported codes, the selected index, the adjustment panel's visibility and the picked cell's
 * border. It also checks that a tap coming too soon after another is ignored until the main
 * looper's clock moves on a second.
 */
package com.braranor.pixy.application.living;

import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.living.view.FilterCellView;
import com.braranor.pixy.application.living.view.FilterListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The broadcaster's beauty filters (job C3): a filter picked in the filter dialog is handed to the
 * camera stream, and picking "none" hides the filter's adjustment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterDialogTest {

    @Test
    public void aPickedFilterGoesToTheStreamAndNoneHidesItsAdjustment() {
        // setup() takes the plain activity through create, start and resume, so the dialog has a
        // running window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Codes are kept in call order, so the whole history compares as one string, e.g.
        // "[pink01, none]".
        final List<String> picked = new ArrayList<>();
        FilterDialog filters = new FilterDialog(activity);
        filters.setListener(new FilterDialog.FilterSelectListener() {
            @Override
            public void onFilterChanged(String code) {
                picked.add(code);
            }
        });
        filters.show();
        // The dialog has no getter for its window, so the test reaches its views through the last
        // dialog Robolectric saw shown.
        Dialog shown = ShadowDialog.getLatestDialog();
        FilterListView list = (FilterListView) shown.findViewById(R.id.lsq_filter_list_view);
        // The list of filters is on the screen, below the adjustment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(onScreen(list));
        // Gives the list an exact size and position, so its cells are laid out before they are
        // looked up by tag.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);

        ((FilterCellView) list.findViewWithTag(2)).performClick();
        // One tap gave exactly one callback, and the dialog's selected index is the tapped tag.
        assertEquals("[pink01]", picked.toString());
        assertEquals(2, filters.getSelectedIndex());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.lsq_filter_config_view).getVisibility());
        // The cell is looked up again after the tap, and the border is checked on it.
        FilterCellView pink = (FilterCellView) list.findViewWithTag(2);
        assertEquals(View.VISIBLE, pink.getBorderView().getVisibility());

        // A tap right after another counts as a double tap and is dropped; the next one is taken.
        ((FilterCellView) list.findViewWithTag(0)).performClick();
        // No looper time passed since the previous tap, so this one added nothing.
        assertEquals("[pink01]", picked.toString());
        // A full second on the looper clock puts the next tap outside the double-tap window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((FilterCellView) list.findViewWithTag(0)).performClick();
        assertEquals("[pink01, none]", picked.toString());
        // INVISIBLE rather than GONE: the panel is hidden but keeps its place in the layout.
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.lsq_filter_config_view).getVisibility());
    }
}
