/*
 * Base implementation of ListItem2 in which most callbacks do nothing or return false. Key,
 * section key, label and description all fall back to getTitle, which is null by default. getView
 * reuses the ViewHolder kept in the row view's tag, lets subclasses fill it through bindView, and
 * keeps a weak reference to it so recycle can clear its cached child views. Subclasses supply
 * getLayoutId and override createView or bindView.
 */
package com.braranor.pixy.common.widgets.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class BaseListItem implements ListItem2 {
	/**
	 * Weak, so the item does not keep the list's row holder reachable; recycle clears its cached
	 * child views if it still exists.
	 */
	private WeakReference<ViewHolder> viewHolder = null;
	private boolean selected = false;
	private boolean reusable = true;
	private boolean attached = false;
	private boolean lastInSection = false;

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void onAttach(Context context) {
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean filter(String filterText) {
		return false;
	}

	@Override
	public boolean handleBack(Context context) {
		return false;
	}

	@Override
	public String getDescription() {
		return getTitle();
	}

	@Override
	public void recycle() {
		// Checks get() before using it because the holder may already have been collected.
		if (viewHolder != null && viewHolder.get() != null) {
			viewHolder.get().clearViews();
		}
		viewHolder = null;
	}

	public boolean isSelected() {
		return selected; 
	}

	@Override
	public boolean isSticky() {
		return false;
	}

	@Override
	public String getLabel() {
		return getTitle();
	}

	@Override
	public void onClick(Context context) {
	}

	@Override
	public boolean onLongClick(Context context) {
		return false;
	}

	/**
	 * Falls back to getTitle; a null key puts the item in the "#" section.
	 */
	@Override
	public String getKey() {
		return getTitle();
	}

	@Override
	public String getSectionKey() {
		return getKey();
	}

	/**
	 * Falls back to the key, so a section header shows the section's key by default.
	 */
	@Override
	public String getDisplayText() {
		return getKey();
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public void setLastInSection(boolean lastInSection) {
		this.lastInSection = lastInSection;
	}

	public boolean isLastItem() {
		return lastInSection;
	}

	@Override
	public View getView(Context context, int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets a fresh holder stored as its tag. A reused row must carry a ViewHolder
		// tag, or the cast fails; a null tag skips binding.
		if (view == null) {
			holder = new ViewHolder();
			view = createView(context, holder, position, parent);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		if (holder != null) {
			bindView(holder, position, view, parent);
			// Links the holder to the item drawing into it now, since reused rows move between
			// items.
			holder.setItem(this);
			viewHolder = new WeakReference<ViewHolder>(holder);
		}
		
		return view;
	}

	/**
	 * create view to use, inflate layout if not extended
	 */
	public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
		// attachToRoot is false, so parent only supplies layout params and the list adds the row
		// itself.
		return LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
	}

	public void bindView(ViewHolder holder, int position, View view, ViewGroup parent) {
		return;
	}

}
