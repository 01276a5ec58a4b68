/*
 * Binds ListItem2 rows to a ListView with one row type, the list_item_wrapper layout, so every
 * item maps to view type 0.
 */
package com.braranor.pixy.common.widgets.adapter2;

import android.widget.ListView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.listitem.ListItem2;

import java.util.List;

public class ListViewAdapter extends BaseListAdapter {

    public ListViewAdapter(ListView listView, List<ListItem2> items) {
        super(listView, new int[]{R.layout.list_item_wrapper}, items);
    }
}
