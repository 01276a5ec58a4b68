/*
 * Placeholder row for an empty album. It only supplies its layout, and bindView has no data to
 * bind.
 */
package com.braranor.pixy.application.person;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.recycler.BaseRecyclerItem;
import com.braranor.pixy.common.widgets.recycler.ItemHolder;

public class EmptyAlbumItem extends BaseRecyclerItem {
    @Override
    public int getLayoutId() {
        return R.layout.item_person_page_album_empty;
    }

    @Override
    public void bindView(ItemHolder itemHolder, int i) {

    }

}
