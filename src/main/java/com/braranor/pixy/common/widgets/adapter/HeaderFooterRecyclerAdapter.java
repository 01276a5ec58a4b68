/*
 * Wraps a list of items for a RecyclerView and can put one header view before them and one footer
 * view after them, turning each adapter position into one of three view types. The final create,
 * bind and recycle callbacks route by type or position to item hooks the subclass must implement
 * and to header and footer hooks that do nothing by default. The header counts as soon as a header
 * view is set. The footer counts only once a footer view is set and showFooter has been called.
 */
package com.braranor.pixy.common.widgets.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for recycler views that supports a header and a footer view.
 * The type T is for item list. The type VH stands for view holder which
 * extends the RecyclerView.ViewHolder class.
 */
public abstract class HeaderFooterRecyclerAdapter<VH extends RecyclerView.ViewHolder,T> extends RecyclerView.Adapter<VH> {
    /**
     * Backing list: setItems replaces it with a copy, addItems appends to it in place, and
     * getItems returns this same instance.
     */
    protected List<T> items = new ArrayList<T>();

    protected View headerView;
    protected View footerView;
    /**
     * Keeps the footer out of the count until showFooter is called, even when a footer view is
     * set.
     */
    private boolean footerVisible = false;

    protected abstract void bindItemViewHolder(VH viewHolder, int position);
    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /*-----------------------header----------------------------*/
    protected VH createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Returns null unless overridden, and onCreateViewHolder hands this result to the
        // RecyclerView for header types.
        return null;
    }

    protected void bindHeaderViewHolder(VH viewHolder, int position) {

    }

    protected void onHeaderRecycled(VH viewHolder) {

    }

    /*-----------------------footer---------------------------*/
    protected VH createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void bindFooterViewHolder(VH viewHolder, int position) {

    }

    protected void onFooterRecycled(VH viewHolder) {

    }

    /*--------------------items---------------------------*/
    protected void onItemRecycled(VH viewHolder) {

    }
    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter; no notify
     * call is made here, so the caller triggers the refresh.
     */
    public void setItems(final List<T> list) {
        checkList(list);
        this.items = new ArrayList<T>(list);
    }

    /**
     * Appends to the current list without notifying; a null list throws IllegalArgumentException
     * through checkList.
     */
    public void addItems(final List<T> list) {
        checkList(list);
        items.addAll(list);
    }

    public void setFooterView(final View footerView) {
        this.footerView = footerView;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setHeaderView(final View headerView) {
        this.headerView = headerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    // view types: -2 header, -3 footer, -1 item
    protected boolean isHeaderType(int viewType) {
        return viewType == -2;
    }

    protected boolean isFooterType(int viewType) {
        return viewType == -3;
    }

    private boolean hasItems() {
        return items.size() > 0;
    }

    public boolean hasHeader() {
        return getHeaderView() != null;
    }

    public boolean hasFooter() {
        return getFooterView() != null && footerVisible;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with a header and a shown footer gives 7; hiding the footer gives 6.
        int itemCount = items.size();
        if (hasHeader()) {
            itemCount++;
        }
        if (hasFooter()) {
            itemCount++;
        }
        return itemCount;
    }

    /*--------------------------------------------------------------*/
    @Override
    public int getItemViewType(int position) {
        final int itemViewType;
        // The header test comes first, so with no items but a header and a shown footer, position
        // 0 is the header and position 1 is the footer.
        if (isHeaderPosition(position)) {
            itemViewType = -2;
        } else if (isFooterPosition(position)) {
            itemViewType = -3;
        } else {
            itemViewType = -1;
        }
        return itemViewType;
    }

    @Override
    final public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderType(viewType)){
            return createHeaderViewHolder(parent, viewType);
        }else if (isFooterType(viewType)){
            return createFooterViewHolder(parent, viewType);
        }else{
            return createItemViewHolder(parent, viewType);
        }
    }

    @Override
    final public void onViewRecycled(VH holder) {
        // Recycling is routed by the holder's current adapter position, not by its view type as
        // creation is.
        final int position = holder.getAdapterPosition();
        if (isHeaderPosition(position)) {
            onHeaderRecycled(holder);
        } else if (isFooterPosition(position)) {
            onFooterRecycled(holder);
        } else {
            onItemRecycled(holder);
        }
    }

    @Override
    final public void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            bindFooterViewHolder(holder, position);
        } else {
            bindItemViewHolder(holder, position);
        }
    }

    public T getItem(int position) {
        // A header shifts items down by one, so position 3 reads items.get(2); the shift is
        // skipped when the list is empty.
        final int realPosition = (hasHeader() && hasItems()) ? position - 1 : position;
        return items.get(realPosition);
    }

    public List<T> getItems(){
        return items;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooterPosition(int position) {
        // The footer is the last counted position, e.g. position 6 when the count is 7.
        final int itemCount = getItemCount();
        return hasFooter() && position == itemCount - 1;
    }

    public void showFooter() {
        footerVisible = true;
        // The footer changes the item count, so the whole data set is reported as changed.
        notifyDataSetChanged();
    }

    public void hideFooter() {
        footerVisible = false;
        notifyDataSetChanged();
    }

    private void checkList(final List<T> list) {
        if (list == null) {
            throw new IllegalArgumentException("You can't use a null List<Item> instance.");
        }
    }

}
