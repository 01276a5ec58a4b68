/*
 * Base class for RecyclerItem implementations. It gives a no-op click hook, a no-op view-created
 * hook and a long-click handler that returns false, so subclasses need only supply getLayoutId and
 * bindView.
 */
package com.braranor.pixy.common.widgets.recycler;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class BaseRecyclerItem implements RecyclerItem {
    private WeakReference<ItemHolder> holderRef = null;
    private boolean selected = false;
    private boolean enabled = true;
    private boolean checked = false;

    @Override
    public void onClick2(Context context) {

    }

    @Override
    public boolean onLongClick(Context context) {
        // Returning false reports the long click as not handled.
        return false;
    }

    @Override
    public void onViewCreated(ItemHolder holder, ViewGroup parent) {

    }
}
