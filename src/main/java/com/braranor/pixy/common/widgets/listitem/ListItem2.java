package com.braranor.pixy.common.widgets.listitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for items shown in list adapters. Each item builds or reuses its own row.
 */
public interface ListItem2 {

	/**
	 * convertView is a row returned earlier for reuse, or null.
	 */
	public abstract View getView(Context context, int position, View convertView,
			ViewGroup parent);

	public String getTitle();

	public void onAttach(Context context);

	public void setSelected(boolean selected);

	public boolean filter(String filterText);

	public boolean handleBack(Context context);

	public String getDescription();

	public void recycle();

	public abstract int getLayoutId();

	public boolean isSticky();

	public String getLabel();

	/**
	 * Called when the row is tapped.
	 */
	public void onClick(Context context);

	/**
	 * Called when the row is long-pressed. Returns true when the press was consumed.
	 */
	public boolean onLongClick(Context context);

	/**
	 * Key whose first letter picks the item's section in an index list.
	 */
	public String getKey();

	/**
	 * Key that orders the items within one section.
	 */
	public String getSectionKey();

	/**
	 * Text shown by the section header made for this item.
	 */
	public String getDisplayText();

	/**
	 * Whether the row can be picked. A section gets a header row only when its first item can.
	 */
	public boolean isSelectable();

	public void setLastInSection(boolean lastInSection);

}
