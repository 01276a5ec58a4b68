/*
 * Places a subclass's content layout inside a fixed wrapper LinearLayout, and keeps that content
 * view in a SoftReference tied to this item. When the list hands the item any wrapper row, it
 * moves its own content view into that wrapper instead of rebinding another item's content. A new
 * content view is made only when none is cached or the cached one has been collected under memory
 * pressure. bindView receives the wrapper view, not the content.
 */
package com.braranor.pixy.common.widgets.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braranor.pixy.R;

import java.lang.ref.SoftReference;

/**
 * List item wrapper
 */
public abstract class ListItem extends BaseListItem {
	private SoftReference<View> cachedView = null;

	public abstract int getContentLayoutId();

	@Override
	public final int getLayoutId() {
		return R.layout.list_item_wrapper;
	}

	/**
	 * Inflates the content layout that is placed inside the wrapper.
	 */
	@Override
	public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(getContentLayoutId(), parent, false);
	}

	@Override
	public View getView(Context context, int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if (view == null) {
			// Inflated without a root, so the wrapper's own layout params from XML are not
			// applied.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(getLayoutId(), null);
			view = layout;
		}

		LinearLayout layout = (LinearLayout) view;
		View contentView = null;

		if (cachedView != null) {
			contentView = cachedView.get();
		}
		
		if (contentView != null) {
			holder = (ViewHolder) contentView.getTag();
		}

		// Rebuilds when nothing is cached or the wrapper shows another item's content. For
		// example, a wrapper reused by another item while this one was off screen gets this item's
		// cached content moved back in.
		if (contentView == null || layout.getChildAt(0) != contentView) {
			if (contentView == null) {
				if (holder != null) {
					holder.clearViews();
				}
				holder = new ViewHolder();
				contentView = createView(context, holder, position, parent);
			
				contentView.setTag(holder);
			}

			// A view can have only one parent, so the content is detached from its old wrapper
			// first; that wrapper is emptied entirely.
			LinearLayout parentLayout = (LinearLayout) contentView.getParent();
			if (parentLayout != null) {
				parentLayout.removeAllViews();
			}
			layout.removeAllViews();
			layout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			// Stores the content layout id in the holder's position field.
			holder.setPosition(getContentLayoutId());
			cachedView = new SoftReference<View>(contentView);
		}

		if (holder != null) {
			bindView(holder, position, view, parent);
		}

		return view;
	}
}
