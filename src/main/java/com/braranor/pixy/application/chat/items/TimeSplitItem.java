/*
 * A list row that separates chat messages by day, showing a label built from a timestamp. The
 * label is formatted once in the constructor; createView caches the label view and bindView writes
 * the label into it each time the row is bound.
 */
package com.braranor.pixy.application.chat.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.chat.ChatUtils;
import com.braranor.pixy.common.widgets.listitem.ListItem;
import com.braranor.pixy.common.widgets.listitem.ViewHolder;

public final class TimeSplitItem extends ListItem {

	private String timeText;
	public TimeSplitItem(long time) {
		// The label is fixed for the item's lifetime; it is not reformatted on later binds.
		this.timeText = ChatUtils.formatDayLabel(time);
	}
	
	public String getTimeText() {
		return timeText;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.list_item_time_split;
	}

	@Override
	public View createView(Context context, ViewHolder holder, int position,
			ViewGroup vParent) {
		View rt = super.createView(context, holder, position, vParent);
		// Caching the view here is what lets bindView find it through getViewById.
		holder.cacheView(rt, R.id.time_split);

		return rt;
	}

	@Override
	public void bindView(ViewHolder holder, int position, View view,
			ViewGroup vParent) {
		TextView textView = (TextView) holder.getViewById(R.id.time_split);
		textView.setText(timeText);
	}

}
