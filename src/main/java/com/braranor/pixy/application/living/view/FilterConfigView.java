/*
 * setSelesFilter rebuilds the view from scratch for the given filter, adding a label and a seek
 * bar for each filter argument. Each bar writes its value back to whichever filter the view holds
 * when the bar is moved.
 */
package com.braranor.pixy.application.living.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;

/**
 * Adjusts the current camera filter: one slider per filter argument, from 0 to 100 percent.
 */
public class FilterConfigView extends LinearLayout {
    private FilterWrap filter;

    public FilterConfigView(Context context) {
        this(context, null);
    }

    public FilterConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSelesFilter(FilterWrap filter) {
        this.filter = filter;
        // Old rows are removed first, so switching filters never leaves another filter's sliders
        // behind, and a null filter leaves the view empty.
        removeAllViews();
        if (filter == null) {
            return;
        }
        for (final SelesParameters.FilterArg arg : filter.getFilterParameter().getArgs()) {
            TextView label = new TextView(getContext());
            label.setTextColor(Color.WHITE);
            label.setText(arg.getKey());
            addView(label);
            SeekBar bar = new SeekBar(getContext());
            bar.setMax(100);
            // The argument's 0 to 1 value is scaled to the bar's 0 to 100 range. For example, 0.35
            // becomes 35.
            bar.setProgress(Math.round(arg.getPrecentValue() * 100));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags write back, so the setProgress made while building the bar
                    // does not change the filter. For example, dragging to 72 sets the argument to
                    // 0.72.
                    if (fromUser && FilterConfigView.this.filter != null) {
                        FilterConfigView.this.filter.getFilterParameter().setFilterArg(arg.getKey(), progress / 100f);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            addView(bar);
        }
    }
}
