/*
 * Shows a ListView with a search box header and a side letter strip that jumps to lettered
 * sections. setData or setDataWithIndex groups the items into first-letter sections with
 * buildIndex, unless positions are supplied, and gives them to one BaseListAdapter; indexMap
 * records the adapter position of each letter. Each edit of the search box runs filterList, which
 * keeps a copy of the adapter's full list in items and shows only matching entries; an empty query
 * runs restoreList to put the full list back. Touching a letter looks up indexMap, scrolls there
 * and briefly shows the letter. release nulls the list, strip and adapter, so it belongs at the
 * end of the widget's life.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.adapter2.BaseListAdapter;
import com.braranor.pixy.common.widgets.listitem.ListItem2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ListViewWithIndex extends RelativeLayout {

    /**
     * Large letter overlay shown while the strip is touched; HideToastTask hides it again.
     */
    private TextView toastView = null;
    private AlphabetView letterView;
    private ListView listView ;
    private BaseListAdapter adapter = null;
    private Context context;
    private Handler handler;
    private HideToastTask hideToastTask;
    /**
     * Full adapter list saved when filtering starts; non-null means a filter is active, and
     * several methods branch on that.
     */
    private ArrayList<ListItem2> items = null;
    /**
     * The list's own empty view, held aside while filtering so that only emptyTextView reports no
     * matches.
     */
    private View savedEmptyView = null;
    private boolean hasSearch = false;
    /**
     * Letter to adapter position; these positions leave out ListView header views, which
     * getSectionPosition adds back.
     */
    private final HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
    private LinearLayout searchBarHeader = null;
    private EditText searchInput;
    private EditTextWithClear searchBoxWithClear;
    private TextView emptyTextView;

    /**
     * Only afterTextChanged acts: it filters on every edit and then refreshes the clear icon of
     * the box.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            filterList(s.toString());
            searchBoxWithClear.updateClearIcon();
        }
    };

    public ListViewWithIndex(Context context) {
        super(context);
        initViews(context);
    }

    public ListViewWithIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ListViewWithIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Buckets items by the first letter of their key, orders the buckets with sortIndexKeys, sorts
     * each bucket by section key ignoring case, and flattens them. When a bucket's first item is
     * selectable, an IndexHeadItem goes before it and the letter maps to that header; otherwise
     * the letter maps to the entry just before the bucket, or 0. Example: selectable keys "bob",
     * "Ann", "amy" give A head at 0, the two A items at 1 and 2, B head at 3, so indexMap holds
     * A=0, B=3. Returns null when indexMap is null; a null list gives an empty result.
     */
    static public List<ListItem2> buildIndex(List<ListItem2> list, HashMap<String, Integer> indexMap, boolean hasIndexItem) {

        //List view indices
        if (indexMap == null)
            return null;

        // indexMap belongs to the caller and is refilled here, so letters from an earlier build
        // must go.
        indexMap.clear();

        Map<String, LinkedList<ListItem2>> holder = new HashMap<String, LinkedList<ListItem2>>();

        if(list != null) {
            for(Iterator<ListItem2> iterator = list.iterator(); iterator.hasNext();) {
                ListItem2 item = iterator.next();
                addToBucket(item, holder);
            }
        }

        ArrayList<String> keys = new ArrayList<String>();
        keys.addAll(holder.keySet());
        ListViewWithIndex.sortIndexKeys(keys);

        List<ListItem2> ret = new Vector<ListItem2>();
        for (Iterator<String> keyIterator = keys.iterator(); keyIterator.hasNext();) {
            String key = keyIterator.next();
            List<ListItem2> subList = holder.get(key);
            if (subList == null || subList.size() < 1) {
                continue;
            }

            Collections.sort(subList, new Comparator<ListItem2>() {

                @Override
                public int compare(ListItem2 lhs, ListItem2 rhs) {
                    int ret = HelperFunc.compareStringsIgnoreCase(lhs.getSectionKey(),
                            rhs.getSectionKey());
                    return ret;
                }
            });

            ListItem2 item = subList.get(0);
            ListItem2 lastItem = subList.get(subList.size() - 1);
            // Each bucket's last entry is flagged so the row can draw as the section's end.
            lastItem.setLastInSection(true);
            if (item.isSelectable()) {
                indexMap.put(key, ret.size());
                ret.add(new IndexHeadItem(key, item.getDisplayText()));
            } else {
                int value = ret.size() - 1;
                if (value < 0) {
                    value = 0;
                }
                indexMap.put(key, value);
            }
            ret.addAll(subList);
        }

        return ret;
    }

    /**
     * Inflates the layout into this view, hooks the letter strip to LetterTouchListener and adds
     * the search header by default.
     */
    private void initViews(Context context) {
        this.context = context;
        handler = new Handler();
        hideToastTask = new HideToastTask();
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.listview_with_index, this, true);

        listView = (ListView) convertView.findViewById(R.id.listview_with_index_lv);
        letterView = (AlphabetView) convertView.findViewById(R.id.listview_with_index_av);

        letterView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        toastView = (TextView) convertView.findViewById(R.id.alpha_index_toast);
        emptyTextView = (TextView) convertView.findViewById(R.id.text_em);
        // Needs context and listView, so it must stay after both are set above.
        this.setShowSearchBar(true);
        // A touch on the list while the search box has focus only hides the keyboard; returning
        // true consumes the touch, so it neither scrolls nor clicks.
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (searchInput != null && searchInput.hasFocus()) {
                    BaseActivity.hideKeyboard(searchInput);
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * The key is upper-cased and cut to one character, so "zoe" goes to "Z"; a null key goes to
     * "#".
     */
    private static void addToBucket(ListItem2 item, Map<String, LinkedList<ListItem2>> holder) {
        String key = item.getKey();
        if (key == null) {
            key = "#";
        } else {
            key = key.toUpperCase();
        }
        if (key.length() > 1) {
            key = key.substring(0, 1);
        }
        LinkedList<ListItem2> list = null;
        if (!holder.containsKey(key)) {
            list = new LinkedList<ListItem2>();
            holder.put(key, list);
        } else {
            list = holder.get(key);
        }
        list.add(item);
    }

    static public void sortIndexKeys(ArrayList<String> keys) {
        Collections.sort(keys, new Comparator<String>() {

            private String sortKey(String key) {
                if ("#".equals(key))
                    return "}";

                if ("$".equals(key))
                    return "0";

                if ("+".equals(key))
                    return "1";

                if ("@".equals(key))
                    return "2";

                if ("&".equals(key))
                    return "3";

                return key;
            }

            public int compare(String lhs, String rhs) {
                int ret = sortKey(lhs).compareToIgnoreCase(sortKey(rhs));
                return ret;
            }

        });
    }

    /**
     * Hides the strip when the list has fewer than five entries, or fewer than five that are not
     * section headers; otherwise shows it with the letters in indexMap.
     */
    private void updateLetterVisibility(List<ListItem2> list) {
        int listCount = list == null ? 0 : list.size();
        if (listCount < 5) {
            letterView.setVisibility(View.GONE);
            return;
        }

        int count = 0;
        for (Iterator<ListItem2> it = list.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof IndexHeadItem) {
                continue;
            }
            if (++count >= 5) {
                letterView.setKeys(indexMap.keySet());
                letterView.setVisibility(View.VISIBLE);
                return;
            }
        }

        letterView.setVisibility(View.GONE);
    }

    /**
     * Merges the section header layout id with the caller's types; the set drops duplicates and
     * the order follows HashSet iteration, not input order.
     */
    private int[] collectHeaderTypes(int[] headerTypes) {
        Set<Integer> types = new HashSet<Integer>();
        types.add(new IndexHeadItem(null, null).getLayoutId());
        if (headerTypes != null) {
            for (int i : headerTypes) {
                types.add(i);
            }
        }
        int[] ret = new int[types.size()];
        int n = 0;
        for (Iterator<Integer> it = types.iterator(); it.hasNext(); n++) {
            Integer type = it.next();
            ret[n] = type.intValue();
        }

        return ret;
    }

    private List<ListItem2> applyIndex(List<ListItem2> list) {
        return buildIndex(list, indexMap, hasSearch);
    }

    /**
     * The watcher is detached while clearing so that setText("") does not run filterList and
     * restoreList.
     */
    private void clearSearchText() {
        if (searchInput == null)
            return;
        searchInput.removeTextChangedListener(searchWatcher);
        searchInput.setText("");
        searchInput.addTextChangedListener(searchWatcher);
    }

    public BaseListAdapter setData(List<ListItem2> list, int[] headerTypes) {
        return setDataWithIndex(list, headerTypes, null);
    }

    /**
     * 重新加载数据
     * @param list 数据列表
     * @param headerTypes 标题
     * @param sectionPoss Key 取值列表
     */
    public BaseListAdapter setDataWithIndex(List<ListItem2> list, int[] headerTypes,
                                            HashMap<String, Integer> sectionPoss) {

        // With sectionPoss the list is taken as already laid out and only the positions are
        // copied; otherwise buildIndex lays it out and fills indexMap.
        List<ListItem2> displayItems = sectionPoss == null ? applyIndex(list) : list;
        if (sectionPoss != null) {
            indexMap.clear();
            indexMap.putAll(sectionPoss);
        }

        // The adapter is built once, so headerTypes only sets the view types on the first call;
        // later calls just swap the items.
        if (adapter == null) {
            adapter = new BaseListAdapter(listView, collectHeaderTypes(headerTypes), displayItems);
        } else {
            adapter.setItems(displayItems);
        }

        // A non-null headerTypes clears the query, so the branch below only re-filters when
        // headerTypes was null.
        if (headerTypes != null) {
            clearSearchText();
        }

        updateLetterVisibility(displayItems);

        // A filter was active: the old saved list is dropped, the list's own empty view comes
        // back, and the kept query is run again, which saves the new adapter items.
        if (items != null) {
            listView.setEmptyView(savedEmptyView);
            items = null;
            savedEmptyView = null;
            emptyTextView.setVisibility(View.GONE);
            if (searchInput != null && searchInput.length() > 0) {
                filterList(searchInput.getText().toString());
            }
        }

        return adapter;
    }

    /**
     * Puts the saved full list back and resets the last-in-section flags, since filterList changed
     * them on the same item objects: every non-header entry is cleared, then the entry before each
     * header and the final entry are set. With no filter active, items is null, so the strip is
     * hidden and the adapter gets null.
     */
    public void restoreList() {
        listView.setEmptyView(savedEmptyView);
        updateLetterVisibility(items);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ListItem2 item = items.get(i);
                if (item instanceof IndexHeadItem) {
                    if (i - 1 >= 0)
                        items.get(i - 1).setLastInSection(true);
                } else {
                    item.setLastInSection(false);
                }
            }
            if (items.size() > 0) {
                items.get(items.size() - 1).setLastInSection(true);
            }
        }
        adapter.setItems(items); //Always set items here, even items is null
        items = null;
        savedEmptyView = null;
        // Focus goes back to the search box so typing can go on after the query is cleared.
        if (searchInput!=null && !searchInput.isFocused()) {
            searchInput.requestFocus();
        }

    }

    /**
     * A null or empty query restores the full list. The first real query saves the adapter's items
     * and detaches the list's empty view; every query then filters that saved list, not the last
     * result, so deleting letters widens the matches again.
     */
    public void filterList(String queryString) {
        if (queryString == null || queryString.length() < 1) {
            restoreList();
            emptyTextView.setVisibility(View.GONE);
            return;
        }

        if (items == null) {
            savedEmptyView = listView.getEmptyView();
            listView.setEmptyView(null);
            items = new ArrayList<ListItem2>();
            items.addAll(adapter.getItems());
        }


        ArrayList<ListItem2> list = new ArrayList<ListItem2>();
        for (ListItem2 item : items) {
            if (item.filter(queryString)) {
                item.setLastInSection(false);
                list.add(item);
            }
        }
        // Only the last match is flagged, so the filtered list draws as one section.
        if (list.size() > 0) {
            list.get(list.size() - 1).setLastInSection(true);
        }
        adapter.setItems(list);
        if(list.size()==0){
            emptyTextView.setVisibility(View.VISIBLE);
        }else{
            emptyTextView.setVisibility(View.GONE);
        }
        // The strip stays hidden while filtering because indexMap positions refer to the full
        // list.
        letterView.setVisibility(View.GONE);
    }

    /**
     * ListView positions count header views such as the search bar, so they are added: with A
     * mapped to 3 and one header, this returns 4. An unknown section gives -1.
     */
    public Integer getSectionPosition(String section) {
        Integer position = indexMap.get(section);
        return position == null ? -1 : position + listView.getHeaderViewsCount();
    }

    public void hideKeyboard() {
        if (searchInput != null) {
            BaseActivity.hideKeyboard(searchInput);
        }
    }

    /**
     * Hides the keyboard, takes off the search header, clears the list's adapter and listeners,
     * releases the adapter and letter strip, and nulls every view reference.
     */
    public void release() {
        if (searchInput != null) {
            BaseActivity.hideKeyboard(searchInput);
            searchInput = null;
        }

        if (searchBarHeader != null) {
            if (listView != null && adapter != null) {
                listView.removeHeaderView(searchBarHeader);
            }
            searchBarHeader.removeAllViews();
            searchBarHeader = null;
        }

        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnTouchListener(null);
            listView.setOnItemClickListener(null);
            listView.setOnScrollListener(null);
            listView.setOnCreateContextMenuListener(null);
            listView.setEmptyView(null);
        }


        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        if (letterView != null) {
            letterView.release();
            letterView = null;
        }

        context = null;
        letterView = null;
        handler = null;
        listView = null;
        items = null;
        savedEmptyView = null;
    }

    /**
     * Does nothing after release, when any of those references is null; while the search box has
     * focus a touch only hides the keyboard.
     */
    private class LetterTouchListener implements AlphabetView.OnLetterChangedListener {

        @Override
        public void onLetterChanged(String s) {
            if (adapter == null || s == null || listView == null || toastView == null || handler == null) {
                return;
            }
            if (searchInput != null && searchInput.hasFocus()) {
                BaseActivity.hideKeyboard(searchInput);
                return;
            }

            Integer position = getSectionPosition(s);
            if (position != null && position >= 0) {
                listView.setSelection(position);
                toastView.setText(s);
                toastView.setVisibility(View.VISIBLE);
                // The pending hide is removed before re-posting, so the letter stays up 1100 ms
                // after the last change.
                handler.removeCallbacks(hideToastTask);
                handler.postDelayed(hideToastTask, 1100);
            }
        }
    }

    private class HideToastTask implements Runnable {

        @Override
        public void run() {
            // The check covers a post that runs after the view has gone.
            if (toastView != null)
                toastView.setVisibility(View.GONE);
        }
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    public void setHasSearch(boolean hasSearch) {
        this.hasSearch = hasSearch;
    }

    /**
     * Later calls to updateLetterVisibility and release act on this strip instead of the one from
     * the layout.
     */
    public void setLetterListView(AlphabetView letterList) {
        this.letterView = letterList;
        this.letterView.setOnTouchingLetterChangedListener(new LetterTouchListener());
    }

    /**
     * The header is inflated and added once; repeated true calls change nothing. Because it is a
     * ListView header, it shifts positions, which getSectionPosition adds back.
     */
    public void setShowSearchBar(boolean showSearchBar) {
        if (showSearchBar && searchBarHeader == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            searchBarHeader = (LinearLayout) inflater.inflate(R.layout.listview_search_contact, null);
            searchBoxWithClear = (EditTextWithClear) searchBarHeader.findViewById(R.id.search_box_view);
            searchInput = (EditText) searchBarHeader.findViewById(R.id.search_box);
            searchInput.addTextChangedListener(searchWatcher);
            listView.addHeaderView(searchBarHeader);
        }

        if (!showSearchBar) {
            if (searchBarHeader != null) {
                listView.removeHeaderView(searchBarHeader);
            }
            searchBarHeader = null;
        }
    }
}
