/*
 * Binds friend request records to list rows and lets the user accept one. Each row shows the
 * sender avatar, the message content as its title and the sender name below. The row's follow
 * button asks the message service to follow the sender, then deletes the stored request by its
 * sequence number.
 */
package com.braranor.pixy.application.message.friendrequest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.message.db.FriendRequestDao;
import com.braranor.pixy.application.message.model.MessageRecord;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.widgets.PixyImageView;

import java.util.List;

public class FriendRequestAdapter extends RecyclerView.Adapter {

	private Context context;

	private List<MessageRecord> items;

	public FriendRequestAdapter(Context context) {
		this.context = context;
	}

	public FriendRequestViewHolder createRequestViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View convertView = mInflater.inflate(R.layout.item_friendrequest, parent, false);
		return new FriendRequestViewHolder(convertView);
	}

	public void bindViewHolder(FriendRequestViewHolder holder, int position) {
		MessageRecord message = items.get(position);
		holder.avatarView.loadImage(message.senderAvatar);
		holder.titleView.setText(message.content);
		holder.contentView.setText(message.senderName);
		// Holders are recycled across positions, so the holder keeps the currently bound record
		// and the follow click acts on the row now shown.
		holder.item = message;
	}

	public void setItems(List<MessageRecord> items) {
		// The list is stored as given. The adapter does not notify itself, so callers must call
		// notifyDataSetChanged afterwards.
		this.items = items;
	}

	@Override
	public int getItemCount() {
		// Until setItems is called, items is null and the count is zero rather than a failure.
		return items != null ? items.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((FriendRequestViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRequestViewHolder(parent, viewType);
	}

	public static class FriendRequestViewHolder extends RecyclerView.ViewHolder {

		private TextView titleView;

		private PixyImageView avatarView;

		private TextView contentView;

		private MessageRecord item;

		public FriendRequestViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.title);
			avatarView = (PixyImageView) itemView.findViewById(R.id.avatar);
			contentView = (TextView) itemView.findViewById(R.id.content);
			itemView.findViewById(R.id.follow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceManager.getInstance().getMessageService().followUser(item.senderUid);
					// The adapter never removes the row itself. The list changes only when its
					// owner calls setItems again.
					new FriendRequestDao(avatarView.getContext()).deleteRequest(item.sequence);
				}
			});
		}
	}
}
