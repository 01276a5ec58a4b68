/*
 * Two chat callback interfaces: MessageCallback receives single MessageModel items and can
 * refresh, while ListCallback attaches a MessageCallback and receives list updates and bottom
 * requests.
 */
package com.braranor.pixy.application.chat;

import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.common.widgets.listitem.ListItem2;
import com.braranor.pixy.dao.model.MessageModel;

import java.util.List;

public class ChatCallbacks {

	public static interface MessageCallback extends Refreshable {
		public void onMessage(MessageModel item);
	}

	public static interface ListCallback extends Attachable<MessageCallback> {
		public void onListUpdated(List<ListItem2> items, ChatUpdate update);

		public void onBottomRequested(boolean notDelay);
	}
}
