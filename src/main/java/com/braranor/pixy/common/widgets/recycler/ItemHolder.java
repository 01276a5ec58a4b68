/*
 * Builds an id-to-view map once in the constructor by walking the item view and its descendants
 * depth-first, so findView is a single lookup instead of a tree search. When several views share
 * an id, the one visited last in the walk is kept.
 */
package com.braranor.pixy.common.widgets.recycler;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// Caches the item view and all its descendants by view id.
public class ItemHolder extends RecyclerView.ViewHolder {
    private SparseArrayCompat<View> views = new SparseArrayCompat();
    private int position = 0;

    public ItemHolder(View itemView) {
        super(itemView);
        if (itemView instanceof ViewGroup) {
            int itemId = itemView.getId();
            // The id >= 0 check skips views without an id, since View.NO_ID is -1.
            if (itemId >= 0) {
                this.putView(itemId, itemView);
            }

            this.collectViews((ViewGroup)itemView);
        } else {
            int itemId = itemView.getId();
            if (itemId >= 0) {
                this.putView(itemId, itemView);
            }
        }

    }

    private void putView(int id, View view) {
        this.views.put(id, view);
    }

    private void collectViews(ViewGroup parent) {
        int count = parent.getChildCount();

        for(int i = 0; i < count; ++i) {
            View view = parent.getChildAt(i);
            int viewId = view.getId();
            if (viewId >= 0) {
                this.putView(viewId, view);
            }

            if (view instanceof ViewGroup) {
                this.collectViews((ViewGroup)view);
            }
        }

    }

    /**
     * Returns null for an id that was not in the tree at construction. Views added to the tree
     * later are never found.
     */
    public View findView(int viewId) {
        return this.views.get(viewId);
    }
}
