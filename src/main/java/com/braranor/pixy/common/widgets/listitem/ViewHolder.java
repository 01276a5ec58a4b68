package com.braranor.pixy.common.widgets.listitem;

import android.support.v4.util.SparseArrayCompat;
import android.view.View;

/**
 * Per-row cache of child views keyed by view id, plus the item that last bound the row.
 */
public class ViewHolder {

	private BaseListItem owner;
	private SparseArrayCompat<View> views = new SparseArrayCompat<View>();
	private int position = 0;

	public void clearViews() {
		views.clear();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Stores a view under the given key. An existing entry for that key is replaced.
	 */
	public void setView(int position, View view) {
		views.put(position, view);
	}

	/**
	 * Cache view for re-use
	 * @param position view id
	 */
	public void cacheView(View view, int position) {
		// The lookup runs against the given view's tree. A missing id stores null under that id.
		views.put(position, view.findViewById(position));
	}

	public void setItem(BaseListItem item) {
		this.owner = item;
	}

	/**
	 * Get cached view.
	 * @return view stored under the given id
	 */
	public View getViewById(int position) {
		return views.get(position);
	}
}
