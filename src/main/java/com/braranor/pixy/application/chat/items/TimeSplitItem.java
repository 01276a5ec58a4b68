package com.braranor.pixy.application.chat.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.chat.ChatUtils;
import com.braranor.pixy.common.widgets.list.ListItem;
import com.braranor.pixy.common.widgets.list.ViewHolder;

/**
 * Day label row; the label is formatted once when the item is constructed.
 */
public final class TimeSplitItem extends ListItem {

	private String timeText;
	/**
	 * The label does not change afterwards, even if the day or locale changes.
	 */
	public TimeSplitItem(long time) {
		this.timeText = ChatUtils.formatDayLabel(time);
	}
	
	public String getTimeText() {
		return timeText;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_item_time_split;
	}

	@Override
	public View onCreateView(Context context, ViewHolder holder, int position,
			ViewGroup vParent) {
		View rt = super.onCreateView(context, holder, position, vParent);
		holder.findAndPut(rt, R.id.time_split);

		return rt;
	}

	@Override
	public void onBindView(ViewHolder holder, int position, View view,
			ViewGroup vParent) {
		TextView textView = (TextView) holder.get(R.id.time_split);
		textView.setText(timeText);
	}

}
