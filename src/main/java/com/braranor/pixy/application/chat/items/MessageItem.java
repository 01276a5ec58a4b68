package com.braranor.pixy.application.chat.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.chat.ChatUtils;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.listitem.ListItem;
import com.braranor.pixy.common.widgets.listitem.ViewHolder;
import com.braranor.pixy.common.widgets.dialog.ActionDialog;
import com.braranor.pixy.dao.model.MessageModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base list row for one chat message; keeps the model and the handler that supplies click
 * listeners.
 */
public abstract class MessageItem extends ListItem {
	protected MessageModel message;

	private String avatarUrl;
	
	protected ItemHandler itemHandler;

	public MessageItem(MessageModel message, ItemHandler handler) {
		this.message = message;
		this.itemHandler = handler;
	}

	/**
	 * The formatter is rebuilt on every call, so 12/24-hour and locale changes take effect without
	 * caching.
	 */
	public static String formatTime(long time) {
		Date date = new Date(time);
		String pattern = ChatUtils.is24HourFormat() ? "HH:mm" : "h:mm a";
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, ChatUtils.getLocale());
		return formatter.format(date);
	}

	@Override
	public View createView(Context context, ViewHolder holder, int position, ViewGroup vParent) {
		// Every view lookup and listener below is done once here; onBindView does nothing, so
		// per-row data must be set in onCreateView.
		View view = super.createView(context, holder, position, vParent);
		if (showExtras()) {
			View content = view.findViewById(R.id.msgContent);
			View status = view.findViewById(R.id.iten_sent_status);
			PixyAvatarView avatarView = (PixyAvatarView) view.findViewById(R.id.userAvatar);

			holder.setView(R.id.msgContent, content);
			holder.cacheView(view, R.id.username);
			holder.cacheView(view, R.id.iten_sent_status);
			holder.setView(R.id.userAvatar, avatarView);

			//the content view gets the long click event
			if (content != null) {
				// The tag is how ItemHandler's shared listeners find the item that owns the
				// clicked view.
				content.setTag(this);
				Drawable bg = content.getBackground();
				if (bg != null) {
					// Lets the bubble background flip in RTL layouts.
					bg.setAutoMirrored(true);
				}
				content.setOnLongClickListener(itemHandler.getLongClickListener());
				content.setFocusable(true);
				content.setFocusable(true);
			}

			//the status view
			if (status != null) {
				status.setTag(this);
			}

			//the avatar only show for incoming message
			if (avatarView != null) {
				avatarView.setTag(this);
				if (isIncoming()) {
					avatarView.setVisibility(View.VISIBLE);
					avatarView.setOnClickListener(itemHandler.getClickListener());
					// Subclasses may return null from defaultAvatarUrl.
					avatarView.loadAvatar(defaultAvatarUrl(), 0);
				} else {
					avatarView.setVisibility(View.GONE);
				}
			}
		}

		return view;
	}

	/**
	 * set the position in list
	 * @param position
	 */
	private int position;
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, View view, ViewGroup vParent) {
		//no further operation now
		//all in onCreateView()
	}

	/**
	 * add the context menu items.
	 * the subclass should override this method
	 * @param dialog
	 */
	public void addMenuItems(ActionDialog dialog) {
		;
	}

	/**
	 * set the message
	 * @param message
	 */
	public void setMessage(MessageModel message) {
		this.message = message;
	}

	/**
	 * handle click event in subclass
	 * @param context 
	 */
	public void onContentClick(Context context) {
		;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * return true if the item is incoming style
	 * @return true if the item is incoming style
	 */
	public boolean isIncoming() {
		return ChatUtils.isFromOthers(message);
	}

	/**
	 * return the avatar shown for incoming messages
	 * @return uri of the default avatar
	 */
	protected String defaultAvatarUrl() {
		return "res://app.example/2131493299";
	}

	public MessageModel getMessage() {
		return message;
	}
	
	public long getRowId() {
		return message.getRowid();
	}

	protected boolean showExtras() {
		return true;
	}
}
