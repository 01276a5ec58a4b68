/*
 * Feeds a list of ListItem2 objects into an AbsListView, with each row's view, click and long
 * click handed to the item at that row. The constructor stores the view and its allowed layout
 * ids, copies the items, then installs itself as the adapter along with click listeners. release()
 * undoes that and recycles the items. Row types come from finding each item's layout id in the set
 * of layout ids. Click positions are shifted by the ListView header count before they index the
 * items.
 */
package com.braranor.pixy.common.widgets.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.braranor.pixy.common.widgets.listitem.ListItem2;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BaseListAdapter extends BaseAdapter {

    protected final List<ListItem2>         items = new LinkedList<>();
    /**
     * Layout ids allowed as row types; a type number is the id's rank in this set's iteration
     * order.
     */
    private final Set<Integer>              viewTypes = new HashSet<>();

    private AbsListView                     listView;


    public BaseListAdapter(AbsListView listView, int[] viewTypes, List<ListItem2> items) {
        setupView(listView, viewTypes);
        setItems(items);
        // Runs last so the view gets the adapter only once the items are already in place.
        attachListeners();
    }

    private void setupView(AbsListView listView, int[] viewTypes) {
        this.listView = listView;
        this.viewTypes.clear();
        if (viewTypes != null) {
            for (int vt : viewTypes) {
                this.viewTypes.add(vt);
            }
        }
    }

    /**
     * Headers take the first positions, so with 2 headers a click at position 5 maps to item index
     * 3; other AbsListView kinds have no headers.
     */
    private int getHeaderCount() {
        if(listView instanceof ListView) {
            return ((ListView)listView).getHeaderViewsCount();
        }

        return 0;
    }

    private void clearItems() {
        for (ListItem2 it : items) {
            if (it == null) {
                continue;
            }
            // Each non-null item is recycled before the list is emptied.
            it.recycle();
        }

        items.clear();
    }

    private void attachListeners() {
        if (listView == null) {
            return;
        }

        listView.setAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - getHeaderCount();
                // Header rows and footer rows fall outside the items and are ignored.
                if (position < 0 || position >= items.size()) {
                    return;
                }

                ListItem2 It = items.get(position);
                if (It == null) {
                    return;
                }
                It.onClick(view.getContext());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - getHeaderCount();
                if (position < 0 || position >= items.size()) {
                    return false;
                }

                ListItem2 It = items.get(position);
                if (It == null) {
                    return false;
                }

                return It.onLongClick(view.getContext());
            }
        });
    }

    public void release() {
        // Recycles the items, detaches this adapter and the listeners, and drops the view
        // reference.
        clearItems();

        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnTouchListener(null);
            listView.setOnItemClickListener(null);
            listView.setOnScrollListener(null);
            listView.setOnCreateContextMenuListener(null);
            listView = null;
        }
    }

    public synchronized void setItems(List<ListItem2> items) {
        this.items.clear();
        if (items != null) {
            // Items are copied into the adapter's own list; a null argument leaves it empty.
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public synchronized List<ListItem2> getItems() {
        // Returns the live internal list, so changes made through it are drawn only after
        // notifyDataSetChanged.
        return items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int pos) {
        // Example: with ids {A, B} iterated in that order, an item with layout B gets type 1; an
        // id not in the set falls back to type 0.
        int type = this.items.get(pos).getLayoutId();
        int index = 0;
        for (Integer vt : this.viewTypes) {
            if (vt == type) {
                return index;
            }
            index += 1;
        }

        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ListItem2 it = this.items.get(pos);
        if (it == null) {
            // A null item gets no view of its own; the recycled view is passed back unchanged.
            return convertView;
        }

        return it.getView(listView.getContext(), pos, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // At least 1, since an adapter must report one or more view types even when no ids were
        // given.
        return (this.viewTypes.size() < 1 ? 1 : this.viewTypes.size());
    }
}
