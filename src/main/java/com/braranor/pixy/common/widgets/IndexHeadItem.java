/*
 * Provides a non-selectable section header row for an indexed list: it is keyed by title and shows
 * a separate text string. createView inflates listview_item_head and caches the label in the
 * holder; bindView reads it back and sets the text.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.listitem.BaseListItem;
import com.braranor.pixy.common.widgets.listitem.ViewHolder;

class IndexHeadItem extends BaseListItem {
    private String title;
    private String text;

    public IndexHeadItem(String title, String text) {
        this.title = title;
        this.text = text;

    }


    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View v = super.createView(context, holder, position, parent);
        // Cached here so bindView can fetch the label through getViewById instead of searching the
        // view.
        holder.cacheView(v, R.id.listview_with_index_item_alpha);
        return v;
    }

    @Override
    public String getKey() {
        // The title, not the displayed text, is the key, and it also serves as the section key.
        return title;
    }

    @Override
    public void bindView(ViewHolder holder, int position, View view, ViewGroup parent) {
        TextView alpha = (TextView) holder.getViewById(R.id.listview_with_index_item_alpha);
        alpha.setText(this.text);
    }

    @Override
    public boolean filter(String query) {
        // Returns false for every query.
        return false;
    }

    @Override
    public String getSectionKey() {
        return getKey();
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_head;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public String getDisplayText() {
        return this.text;
    }
}
