/*
 * Item contract for ItemAdapter: the layout id picks the view type, bindView fills the holder, and
 * the callbacks handle view creation and clicks.
 */
package com.braranor.pixy.common.widgets.recycler;

import android.content.Context;
import android.view.ViewGroup;

public interface RecyclerItem {
    int getLayoutId();

    void onClick2(Context context);

    void bindView(ItemHolder holder, int position);

    void onViewCreated(ItemHolder holder, ViewGroup parent);

    boolean onLongClick(Context context);
}
