package com.braranor.pixy.application.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.chat.items.MessageItem;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.widgets.ResizeLinearLayout;
import com.braranor.pixy.common.widgets.adapter2.ListViewAdapter;
import com.braranor.pixy.common.widgets.listitem.ListItem2;

import java.util.LinkedList;
import java.util.List;

public class ChatActivity extends ToolbarActivity {
	private ListView messageList;
	private ListViewAdapter messageAdapter;
	private ChatPresenter chatLoader;
	private List<ListItem2> messages = new LinkedList<ListItem2>();
	private boolean autoScroll = true;

	private View emptyView;
	/**
	 * True between onResume and onStop.
	 */
	private static boolean onScreen;

	public static boolean isOnScreen() {
		return onScreen;
	}

	private void initViews() {
		ResizeLinearLayout rootView = (ResizeLinearLayout) inflateContent(R.layout.chat);
		// The result of this second inflate is discarded; views are looked up in the first one.
		inflateContent(R.layout.chat);
		messageList = (ListView) rootView.findViewById(R.id.msgListView);
		emptyView = findViewById(R.id.empty_layout);
		messageList.setEmptyView(emptyView);
	}

	@Override
	protected void onBeforeDestroy() {
		if (chatLoader != null) {
			chatLoader.refresh();
		}
		super.onBeforeDestroy();
	}

	private void updateAdapter() {
		if (messageAdapter == null) {
			messageAdapter = new ListViewAdapter(messageList, messages);
		} else {
			messageAdapter.setItems(messages);
		}
	}

	private void refreshList() {
		if (messageList == null)
			return;
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
		if (autoScroll) {
			scrollToBottom();
		}
	}

	private void scrollToBottom() {
		AZusLog.d("ChatActivity", "scrollToUIBottom,size=" + messages.size());
		autoScroll = true;

		int size;
		synchronized (messages) {
			size = messages.size();
		}

		if (size > 0) {
			// Selecting one past the last index lands on the last row.
			messageList.setSelection(size);
		} else {
			messageList.setSelection(1);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.pixy_sysnoti_pagetitle);
		initViews();

		chatLoader = new ChatPresenter(String.valueOf(1000L),
				dataListener);
		chatLoader.startWorker();
		chatLoader.enqueue(ChatUpdate.createRefresh());

	}

	private ChatCallbacks.ListCallback dataListener = new ChatCallbacks.ListCallback() {
		@Override
		public void attach(ChatCallbacks.MessageCallback l) {
		}

		@Override
		public void onListUpdated(final List<ListItem2> messages,
				final ChatUpdate update) {
			postRunnable(new Runnable() {
				@Override
				public void run() {
					if (messageList == null)
						return;
					messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					int savedFirstPosition = 0;
					int savedPosition = 0;
					int savedTop = 0;
					// Remembers the first MessageItem at or after the second visible row below the
					// first, and its top offset, so the view stays put after older items are added
					// above it.
					if (update != null && update.isLoadMore()) {
						// keep the first message item near the top at its offset after loading more
						savedFirstPosition = messageList
								.getFirstVisiblePosition();
						savedPosition = savedFirstPosition + 2;
						Object refItem = null;
						int count = messageList.getCount();
						while (savedPosition < count) {
							refItem = messageList.getItemAtPosition(savedPosition);
							if (refItem == null || refItem instanceof MessageItem)
								break;
							savedPosition++;
						}
						// Stays 0 if the reference row is not found in the new list, scrolling to
						// the top.
						int matchPosition = 0;
						if (refItem != null && refItem instanceof MessageItem) {
							long realRowId = ((MessageItem) refItem).getRowId();
							for (int i = 0; i < messages.size(); i++) {
								Object item = messages.get(i);
								if (item instanceof MessageItem
										&& ((MessageItem) item).getRowId() == realRowId) {
									matchPosition = i;
									break;
								}
							}
						}
						int savedChildPostion = savedPosition
								- savedFirstPosition;
						View child = messageList
								.getChildAt(savedChildPostion);
						savedTop = child == null ? 0 : child.getTop();
						savedPosition = matchPosition;
					}

					// The new list replaces the field instead of being copied, so later changes by
					// the presenter show in the adapter.
					ChatActivity.this.messages = messages;
					updateAdapter();

					if (update != null) {
						if (8 == update
								.getType()) {
							messageList.setSelection(5);
							messageList.smoothScrollToPosition(2);
						} else if (update.getTimestamp() > 0) {
							messageList.setSelection(1);
						}

						if (update.isLoadMore()) {
							messageList.setSelectionFromTop(savedPosition,
									savedTop);
						}

						if (update.isRefresh()) {
							// A refresh caused by the user's own action does not pull the list
							// down while auto scrolling is off.
							if (!update.isFromOthers() && !autoScroll) {
								return;
							}
							scrollToBottom();
						}
					}
				}
			});
		}

		@Override
		public void onBottomRequested(boolean enforce) {
			if (enforce) {
				postRunnable(refreshRunnable);
			} else {
				// Non-forced bottom requests wait 120 ms.
				postRunnableDelayed(refreshRunnable, 120);
			}
		}
	};

	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshList();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		onScreen = true;
		AppSettings.setSystemNotificationUnreadCount(0);
		LocalBroadcast.send(new Intent("action_system_msg"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		onScreen = false;
	}


}
