/*
 * Adapter base that gives each bound item row the list_item_background drawable, unless a subclass
 * overrides shouldShowBackground to return false.
 */
package com.braranor.pixy.common.widgets;

import android.support.v7.widget.RecyclerView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.adapter.HeaderFooterRecyclerAdapter;

public abstract class ListItemBackgroundAdapter<VH extends RecyclerView.ViewHolder, T> extends HeaderFooterRecyclerAdapter<VH, T> {
    @Override
    protected void bindItemViewHolder(VH holder, int position) {
        if (shouldShowBackground()) {
            // A null holder is skipped.
            if (holder != null) {
                holder.itemView.setBackgroundDrawable(holder.itemView.getResources().getDrawable(R.drawable.list_item_background));
            }
        }
    }

    protected boolean shouldShowBackground() {
        return true;
    }

}
