/*
 * A list row that inflates list_item_chat_more and, each time its view is created, asks the chat
 * presenter to schedule a reload.
 */
package com.braranor.pixy.application.chat.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.chat.ChatPresenter;
import com.braranor.pixy.common.widgets.listitem.ListItem;
import com.braranor.pixy.common.widgets.listitem.ViewHolder;

public class ChatMoreItem extends ListItem {
	private ChatPresenter presenter;
	public ChatMoreItem(ChatPresenter p) {
		presenter = p;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.list_item_chat_more;
	}

	@Override
	public View createView(Context context, ViewHolder holder, int position, ViewGroup vParent) {
		View rt = super.createView(context, holder, position, vParent);
		// The reload is triggered from createView, not from bindView, which is empty; a null
		// presenter just shows the row with no reload.
		if (presenter != null) {
			presenter.scheduleReload();
		}
		

		return rt;
	}
	
	@Override
	public void bindView(ViewHolder viewHolder, int groupPosition,
			View itemView, ViewGroup vParent) {
		
	}
}
