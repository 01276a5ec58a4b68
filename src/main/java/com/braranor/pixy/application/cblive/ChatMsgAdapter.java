/*
 * Feeds a live-room chat list with two row layouts: type 117 and 118 messages use the "live
 * message" row and all other types use the chat row. getView picks the builder from
 * getItemViewType, and each builder keeps a view holder on the row (tag_first) and stores the
 * row's list position in tag_second for the shared click listener. A click on a follow row (117)
 * flips the cached follow state, fades the row out and then removes its message from the list.
 * While that fade runs, notifyEnabled is false, so notifyIfEnabled and setMessages do not redraw
 * the list until the removal is done.
 */
package com.braranor.pixy.application.cblive;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.VipBadge;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.channelevent.FollowMessage;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.PageTracker;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgAdapter extends BaseAdapter {

	/**
	 * One Animation instance shared by every follow click, so each click replaces its listener
	 * before starting it.
	 */
	private Animation fadeOutAnimation;
	private LayoutInflater inflater;
	private LivingView host;
	private List<ChannelMessage> messages;
	/**
	 * Refetched from the host on every click rather than fixed at construction.
	 */
	private LivingUserInfoDialog listener = null;
	private boolean fromLive;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			listener = host.getProfileView();
			// A null tag_second marks a chat row whose message type is not clickable; see
			// buildChatMessageView.
			if (v.getTag(R.id.tag_second) == null) {
				return;
			}

			int position = (Integer)v.getTag(R.id.tag_second);
			final View view = v;
			final ChannelMessage message = messages.get(position);

			if (message != null) {
				switch (message.getType()) {
				case 117:
					PageTracker.logPageView("liverecfollow");
					// Swaps this row's background to the "following" look; buildLiveMessageView
					// resets it to the normal background when the row is bound again.
					v.findViewById(R.id.msg_bg).setBackgroundResource(R.drawable.ic_livemessage_bg_following);
					Drawable d = v.findViewById(R.id.msg_bg).getBackground(); 
					if (d != null) {
						d.setAutoMirrored(true);
						
					}
					final ImageView icon = (ImageView)v.findViewById(R.id.msg_icon);
					final TextView content = (TextView)v.findViewById(R.id.msg_content);
					FollowMessage fm = (FollowMessage)message;
					long userId = ((FollowMessage) message).getUserId();
					// if not follow, do request to server
					if (!UserLevels.findUser(userId).isFollow()) {
						host.getLiveListener().updateDiamonds((userId));
					}

					// invert the cached follow state
					UserLevels.findUser(userId).setFollow(!UserLevels.findUser(userId).isFollow());

					// Animation

					message.setVisible(false);
					notifyEnabled = false;
					// Waits 300 ms, then runs the 1000 ms fade, so the row stays in view for about
					// 1.3 s before its message is removed.
					icon.postDelayed(new Runnable() {

						@Override
						public void run() {
							fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									notifyEnabled = true;
									// Removes by object rather than by the captured position,
									// because the list may have shifted in the meantime; this also
									// changes the caller's list, which the adapter holds by
									// reference.
									messages.remove(message);
									notifyDataSetChanged();

								}
							});
							view.startAnimation(fadeOutAnimation);
						}
					}, 300);

					content.setText(fm.getContent());
					icon.setImageResource(R.mipmap.ic_right_message);
					break;
				case 118:
					host.clickShareButton();
					break;
				// Plain chat rows open the profile dialog, using the cached user's id if the
				// message id matches a known user and the message id itself otherwise.
				default:
					long mid = messages.get(position).getMessageId();
					UserModel userModel = UserLevels.findUser(mid);
					listener.showUser(userModel != null ? userModel.getUserId() : messages.get(position).getMessageId(), host.getLiveInfo());
					listener.showDialog();
				}
			}
		}
	};

	/**
	 * Gate read by notifyIfEnabled; false only while a follow row's fade-out is running.
	 */
	private boolean notifyEnabled = true;

	public ChatMsgAdapter(LivingView host, List<ChannelMessage> messages, boolean withLiveReveiverListener) {
		this.host = host;
		inflater = LayoutInflater.from(host.getRootView().getContext());
		// A null list gives the adapter an empty list of its own; otherwise it works directly on
		// the caller's list.
		if (messages == null) {
			if (this.messages != null) {
				this.messages.clear();
			} else {
				this.messages = new ArrayList<ChannelMessage>();
			}
		} else {
			this.messages = messages;
		}
		fromLive = withLiveReveiverListener;

		fadeOutAnimation = AnimationUtils.loadAnimation(host.getRootView().getContext(), R.anim.fade_out_center);
		// Sets the fade's length to 1000 ms after loading it, whatever length the resource gives.
		fadeOutAnimation.setDuration(1000);

	}

	private View buildLiveMessageView(int position, View convertView, ViewGroup parent) {
		LiveMessageHolder holder;
		if (convertView == null) {
			holder = new LiveMessageHolder();
			convertView = inflater.inflate(R.layout.chat_msg_item1, null, false);
			
			holder.icon = (ImageView)convertView.findViewById(R.id.msg_icon);
			holder.content = (TextView)convertView.findViewById(R.id.msg_content);
			holder.nickname = (TextView)convertView.findViewById(R.id.msg_name);
			if(HelperFunc.isRtlLayout()){
				holder.content.setGravity(Gravity.RIGHT);
			}else{
				holder.content.setGravity(Gravity.LEFT);
			}
			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (LiveMessageHolder)convertView.getTag(R.id.tag_first);
		}
		// The position is refreshed on every bind because recycled rows change position; every
		// live row is clickable.
		convertView.setTag(R.id.tag_second, Integer.valueOf(position));
		convertView.setOnClickListener(this.clickListener);

		ChannelMessage message = messages.get(position);
		holder.content.setText(message.getSpannedSummary());

		if (message.getType() == 117) {
			// Only follow messages are cast to FollowMessage; share messages (118) leave the
			// nickname empty.
			long userId = ((FollowMessage)message).getUserId();
			holder.nickname.setText(UserLevels.findUser(userId).getNickName());
		} else
			holder.nickname.setText(null);

		holder.icon.setImageResource(message.getIconRes());
		convertView.findViewById(R.id.msg_bg).setBackgroundResource(R.drawable.ic_livemessage_bg); 
		Drawable d = convertView.findViewById(R.id.msg_bg).getBackground(); 
		if (d != null) {
			d.setAutoMirrored(true);
		}
		return convertView;
	}

	private View buildChatMessageView(int position, View convertView, ViewGroup parent) {
		ChatMessageHolder holder;

		if (convertView == null) {
			holder = new ChatMessageHolder();
			convertView = inflater.inflate(R.layout.chat_msg_item0, null, false);

			holder.content = (TextView)convertView.findViewById(R.id.msg_content);
			holder.name = (TextView)convertView.findViewById(R.id.msg_name);
			
			if(HelperFunc.isRtlLayout()){
				holder.content.setGravity(Gravity.RIGHT);
			}else{
				holder.content.setGravity(Gravity.LEFT);
			}
			holder.prefix = (TextView)convertView.findViewById(R.id.msg_prefix);
			holder.prefixIcon = (ImageView)convertView.findViewById(R.id.msg_prefix_icon);
			holder.icon = (ImageView)convertView.findViewById(R.id.msg_icon);
			holder.vipBadge = (ImageView)convertView.findViewById(R.id.avatar_vip);
			holder.bgLayout = (LinearLayout)convertView.findViewById(R.id.chat_msg_item_bg_layout);

			convertView.setTag(R.id.tag_first, holder);
		} else {
			holder = (ChatMessageHolder)convertView.getTag(R.id.tag_first);
		}

		// The text views are cleared because content is filled with append below, which would
		// otherwise add to text left from a recycled row.
		holder.name.setText(null);
		holder.content.setText(null);
		holder.prefix.setText(null);

		ChannelMessage message = messages.get(position);
		long msgId = message.getMessageId();
		UserModel model = UserLevels.findUser(msgId);
		int level=-1;
		convertView.setClickable(false);
		convertView.setOnClickListener(this.clickListener);
		// only these message types react to clicks
		if (message.getType() < 100 || message.getType() == 101
			|| message.getType() == 109 || message.getType() == 117
			|| message.getType() == 118 || message.getType() == 115
			|| message.getType() == 116 || message.getType() == 113) {
			convertView.setTag(R.id.tag_second, Integer.valueOf(position));
			convertView.setClickable(true);
		} else {
			convertView.setTag(R.id.tag_second, null);

		}

		if (model != null) {
			level = model.getLevel();
		} else {
			level = -1;
		}

		//vip
        if(!VipBadge.showVipIcon(holder.vipBadge,model)){
        	holder.vipBadge.setVisibility(View.GONE);
        } else {
        	holder.vipBadge.setVisibility(View.VISIBLE);
        }

        VipBadge.applyVipBackground(convertView.getContext(), holder.bgLayout, model);

		
		SpannableString name = message.getSpannedContent();
		SpannableString content = message.getSpannedSummary();

		if (name != null) {

			holder.name.setText(name);
		}

		if (content != null) {
			holder.content.append(content);
			holder.content.setVisibility(View.VISIBLE);
		} 

		if (message.getIconRes() != -1) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(message.getIconRes());
		} else {
			holder.icon.setVisibility(View.GONE);
		}

		// The level badge shows only for a known user (level 0 or higher) and never for type 100;
		// for example, a level-5 user on a type-100 message gets no badge.
		boolean showLevelBg = level >= 0 && message.getType() != 100;

		if (showLevelBg) {
			holder.prefix.setText(level+"");
			holder.prefixIcon.setImageResource(UserLevels.getLevelBadge(level));
		}
		
		((View)holder.prefix.getParent()).setVisibility(showLevelBg ? View.VISIBLE : View.GONE);

		return convertView;
	}


	

	/**
	 * Returns whether the redraw actually happened, so callers can tell that a fade-out is holding
	 * it back.
	 */
	public boolean notifyIfEnabled() {
		if (notifyEnabled) {
			super.notifyDataSetChanged();
		}

		return notifyEnabled;
	}

	public boolean setMessages(List<ChannelMessage> data) {
		// With null data the current list is cleared in place, which also empties the caller's
		// list if it was passed in.
		if (data == null) {
			if (this.messages != null) {
				this.messages.clear();
			} else {
				this.messages = new ArrayList<ChannelMessage>();
			}
		} else {
			this.messages = data;
		}

		return notifyIfEnabled();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Must stay in step with getViewTypeCount (2) and with the builder choice in getView.
		return (messages.get(position).getType() == 117 || messages.get(position).getType() == 118)
			? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AZusLog.d("ChatMsgAdapter", "getView " + position);
		return 1 ==  getItemViewType(position) ? buildLiveMessageView(position, convertView, parent) : buildChatMessageView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	/**
	 * Cached on a live row under tag_first.
	 */
	public static class LiveMessageHolder {
		ImageView icon;
		TextView nickname;
		TextView content;
	}

	/**
	 * Cached on a chat row under tag_first.
	 */
	public static class ChatMessageHolder {
		ImageView icon;
		TextView name;
		TextView content;
		TextView prefix;
		ImageView prefixIcon;
		ImageView vipBadge;
		LinearLayout bgLayout;
	}

}
