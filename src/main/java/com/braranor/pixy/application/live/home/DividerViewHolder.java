/*
 * Holds the title text of one section divider row; HomeAdapter binds it and keeps the offline
 * divider's holder for the sticky bar.
 */
package com.braranor.pixy.application.live.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;

public class DividerViewHolder extends RecyclerView.ViewHolder {
	public TextView title;

	public DividerViewHolder(final View itemView) {
		super(itemView);
		title = (TextView) itemView.findViewById(R.id.divider_title);
	}
}
