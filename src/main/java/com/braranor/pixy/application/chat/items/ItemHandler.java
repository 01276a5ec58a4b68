/*
 * Holds the click and long-click listeners shared by all message items, which find their item
 * through the view's tag set in MessageItem.createView. A click calls the item's onContentClick; a
 * long press stores the item, fills an ActionDialog through item.addMenuItems, and the dialog's
 * choice is handled against that stored item. Menu id 1 asks for delete confirmation and passes
 * the message to the chat callback; menu id 2 copies the message content.
 */
package com.braranor.pixy.application.chat.items;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.chat.ChatCallbacks;
import com.braranor.pixy.common.widgets.dialog.ActionDialog;
import com.braranor.pixy.common.widgets.dialog.DialogFactory;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.MessageModel;

public class ItemHandler {
	private View.OnLongClickListener longClickListener;
	private View.OnClickListener clickListener;
	/**
	 * Package-private so the inner long-click listener can reach it through owner when a delete is
	 * confirmed.
	 */
	ChatCallbacks.MessageCallback callback;

	public ItemHandler(ChatCallbacks.MessageCallback callback) {
		longClickListener = new ItemLongClickListener(this);
		this.callback = callback;
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag must be a MessageItem or null; any other tag type makes this cast throw.
				MessageItem item = (MessageItem) view.getTag();
				if (item != null) {
					item.onContentClick(view.getContext());
				}
			}
		};
	}

	public View.OnLongClickListener getLongClickListener() {
		return longClickListener;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	class ItemLongClickListener implements View.OnLongClickListener {
		final ItemHandler owner;
		/**
		 * Set on each long press and cleared after a menu choice; since one listener serves every
		 * item, only the most recently long-pressed item is remembered.
		 */
		MessageItem item;
		private ActionDialog.ActionDialogListener menuListener;

		ItemLongClickListener(ItemHandler owner) {
			this.owner = owner;
			menuListener = new ActionDialog.ActionDialogListener() {
				@Override
				public void onItemClick(Context ctx, int menuId) {
					if (item == null) {
						return;
					}
					// The ids match those added by the items' addMenuItems: 1 for delete and 2 for
					// copy; other ids are ignored.
					switch (menuId) {
						case 1:
							showDeleteConfirm(ctx, item.getMessage());
							break;
						case 2:
							MessageModel m = item.getMessage();
							if (m != null) {
								m.copyContentData();
							}
							break;
						default:
							break;
					}
					// Cleared after any choice, so a later callback with no new long press returns
					// at the null check.
					item = null;
				}

			};
		}

		void showDeleteConfirm(final Context ctx, final MessageModel message) {
			new AlertDialogBuilder.Builder(ctx).setTitle(R.string.pixy_common_confirm).
					setMessage(R.string.pixy_delete_alert)
					.setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							;
						}
					})
					.setPositiveButton(R.string.pixy_common_delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletion happens only on the positive button; the callback receives
							// the message and decides what onMessage does with it.
							owner.callback.onMessage(message);
						}
					}).create().show();
		}
		
		@Override
		public boolean onLongClick(View view) {
			item = (MessageItem) view.getTag();
			if (item == null) {
				// Returning false leaves the long press unconsumed when the view carries no item.
				return false;
			}

			ActionDialog dialog = DialogFactory.create(view.getContext());
			dialog.setOnItemClickListener(menuListener);
			item.addMenuItems(dialog);
			dialog.show();
			return true;
		}
	}
}
