/*
 * Makes the header and footer rows of a HeaderFooterRecyclerAdapter span the full width of a grid
 * and gives every other position one span. The span count is read from the given GridLayoutManager
 * on each call, so later changes to it are picked up.
 */
package com.braranor.pixy.common.widgets.adapter;

import android.support.v7.widget.GridLayoutManager;

public class HeaderFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final GridLayoutManager layoutManager;
    private final HeaderFooterRecyclerAdapter adapter;


    public HeaderFooterSpanSizeLookup(final HeaderFooterRecyclerAdapter adapter, final GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        final boolean isHeaderOrFooter = adapter.isHeaderPosition(position) || adapter.isFooterPosition(position);
        final int spanSize;
        if (isHeaderOrFooter) {
            // Example: with 3 spans the header and footer take 3 cells each, and each item takes
            // 1.
            spanSize = layoutManager.getSpanCount();
        } else {
            spanSize = 1;
        }
        return spanSize;
    }
}
