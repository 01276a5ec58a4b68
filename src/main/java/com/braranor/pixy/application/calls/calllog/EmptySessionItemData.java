/*
 * Trailing list row placed after the call logs; bindView sets nothing, so the
 * list_item_sessionempty layout appears as inflated.
 */
package com.braranor.pixy.application.calls.calllog;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.recycler.BaseRecyclerItem;
import com.braranor.pixy.common.widgets.recycler.ItemHolder;

public class EmptySessionItemData extends BaseRecyclerItem {

    @Override
    public int getLayoutId() {
        return R.layout.list_item_sessionempty;
    }

    @Override
    public void bindView(ItemHolder holder, int position) {

    }

}
