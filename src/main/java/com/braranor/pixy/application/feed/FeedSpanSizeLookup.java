/*
 * Tells a GridLayoutManager how many columns each adapter position takes, so header, footer and
 * view types 1 and 2 span the full row while every other type takes a single column.
 */
package com.braranor.pixy.application.feed;

import android.support.v7.widget.GridLayoutManager;

import com.braranor.pixy.common.widgets.adapter.HeaderFooterRecyclerAdapter;

public final class FeedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HeaderFooterRecyclerAdapter adapter;
    private final GridLayoutManager layoutManager;

    public FeedSpanSizeLookup(
            HeaderFooterRecyclerAdapter adapter,
            GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // Example: in DiscoverFragment's two-column grid, the banner header and loading footer
        // both get 2 and fill a row each.
        if (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }

        // View types 1 and 2 take the whole row, all others a single column
        int type = adapter.getItemViewType(position);
        return (2 == type || 1 == type
                ? layoutManager.getSpanCount()
                : 1);
    }
}
