/*
 * A list row with no behavior of its own that only supplies the list_item_split_empty layout.
 */
package com.braranor.pixy.application.chat.items;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.listitem.ListItem;

public final class SplitEmptyItem extends ListItem {

	@Override
	public int getContentLayoutId() {
		return R.layout.list_item_split_empty;
	}

}
