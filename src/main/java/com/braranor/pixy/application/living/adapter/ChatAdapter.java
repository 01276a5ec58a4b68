/*
 * Reads the room's message list by reference, and addMessages swaps in a whole new list. getView
 * picks one of two row layouts by message type and tags the row with its position. One click
 * listener is shared by every row and finds the message through that tag. Sender data (nickname,
 * level, VIP) is looked up by id in UserLevels when a row is drawn, so each row shows whatever
 * that lookup returns at that moment.
 */
package com.braranor.pixy.application.living.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.VipBadge;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingView;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.channelevent.FollowMessage;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's chat list. Follow prompts (117) and share prompts (118) use the live message
 * row; every other message uses the chat row with the sender's level and VIP badge. Tapping a
 * follow prompt follows the broadcaster and removes the prompt, a share prompt opens sharing, and
 * any other row opens its sender's card.
 */
public class ChatAdapter extends BaseAdapter {
    private final LivingView host;
    private final LayoutInflater inflater;
    private List<ChannelMessage> messages;

    /**
     * The position tag set in getView is the only link from a tapped row back to its message, so a
     * view without the tag is ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.tag_second);
            if (tag == null) {
                return;
            }
            ChannelMessage message = messages.get((Integer) tag);
            switch (message.getType()) {
                // The follow goes to the presenter only when the broadcaster is found and not yet
                // followed. The local flag is set right away, so a second follow prompt does not
                // call the presenter again. The prompt is removed in either case.
                case 117:
                    long ownerId = ((FollowMessage) message).getUserId();
                    UserModel owner = UserLevels.findUser(ownerId);
                    if (owner != null && !owner.isFollow()) {
                        host.getPresenter().updateDiamonds(ownerId);
                        owner.setFollow(true);
                    }
                    message.setVisible(false);
                    // The message is removed from the list the adapter shares with its caller, and
                    // notifyDataSetChanged then redraws with the shorter list.
                    messages.remove(message);
                    notifyDataSetChanged();
                    break;
                case 118:
                    host.triggerShare();
                    break;
                default:
                    // For chat rows the message id is used as the sender's user id, the same
                    // lookup bindChatMessage uses for the level and VIP badge.
                    host.getProfileCard().bind(message.getMessageId(), host.getLiveInfo());
                    host.getProfileCard().show();
                    break;
            }
        }
    };

    public ChatAdapter(LivingView host, List<ChannelMessage> messages, boolean fromLive) {
        this.host = host;
        this.inflater = LayoutInflater.from(host.getRootView().getContext());
        this.messages = messages != null ? messages : new ArrayList<ChannelMessage>();
    }

    /**
     * Shows the room's current message list; true when the list was redrawn.
     */
    public boolean addMessages(List<ChannelMessage> data) {
        // Always returns true, because the whole list is replaced and redrawn each time rather
        // than merged.
        this.messages = data != null ? data : new ArrayList<ChannelMessage>();
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list recycle views only between rows of the same layout, so a
        // prompt row is never handed a chat row's view.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = messages.get(position).getType();
        return type == 117 || type == 118 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelMessage message = messages.get(position);
        View view = getItemViewType(position) == 1
                ? bindLiveMessage(message, convertView, parent)
                : bindChatMessage(message, convertView, parent);
        // The tag is set after binding, on recycled views too, so it always holds the row's
        // current position.
        view.setTag(R.id.tag_second, position);
        view.setOnClickListener(clickListener);
        return view;
    }

    private View bindLiveMessage(ChannelMessage message, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.chat_msg_item1, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.msg_name);
        TextView content = (TextView) view.findViewById(R.id.msg_content);
        content.setGravity(HelperFunc.isRtlLayout() ? Gravity.RIGHT : Gravity.LEFT);
        content.setText(message.getSpannedSummary());
        // Only follow prompts carry a user id, so share prompts show an empty name.
        UserModel owner = message.getType() == 117 ? UserLevels.findUser(((FollowMessage) message).getUserId()) : null;
        name.setText(owner != null ? owner.getNickName() : null);
        ((ImageView) view.findViewById(R.id.msg_icon)).setImageResource(message.getIconRes());
        view.findViewById(R.id.msg_bg).setBackgroundResource(R.drawable.ic_livemessage_bg);
        return view;
    }

    private View bindChatMessage(ChannelMessage message, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.chat_msg_item0, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.msg_name);
        TextView content = (TextView) view.findViewById(R.id.msg_content);
        TextView prefix = (TextView) view.findViewById(R.id.msg_prefix);
        ImageView prefixIcon = (ImageView) view.findViewById(R.id.msg_prefix_icon);
        ImageView icon = (ImageView) view.findViewById(R.id.msg_icon);
        ImageView vipBadge = (ImageView) view.findViewById(R.id.avatar_vip);
        content.setGravity(HelperFunc.isRtlLayout() ? Gravity.RIGHT : Gravity.LEFT);
        name.setText(message.getSpannedContent());
        content.setText(message.getSpannedSummary());

        // A null sender hides the VIP badge and the level below, and a null is passed to
        // applyVipBackground.
        UserModel sender = UserLevels.findUser(message.getMessageId());
        vipBadge.setVisibility(VipBadge.showVipIcon(vipBadge, sender) ? View.VISIBLE : View.GONE);
        VipBadge.applyVipBackground(view.getContext(), (LinearLayout) view.findViewById(R.id.chat_msg_item_bg_layout), sender);

        // An icon resource of -1 means the message has no icon, and the view is hidden.
        if (message.getIconRes() != -1) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(message.getIconRes());
        } else {
            icon.setVisibility(View.GONE);
        }
        // System lines (100) and unknown senders show no level.
        boolean showLevel = sender != null && message.getType() != 100;
        if (showLevel) {
            prefix.setText(String.valueOf(sender.getLevel()));
            prefixIcon.setImageResource(UserLevels.getLevelBadge(sender.getLevel()));
        }
        ((View) prefix.getParent()).setVisibility(showLevel ? View.VISIBLE : View.GONE);
        return view;
    }
}
