/*
 * Turns a list of ChatMessage into RecyclerView rows of three kinds: the signed-in user's
 * messages, other senders' messages, and time separators. getItemViewType picks the kind for each
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The
 * list is set from outside through setMessages and read directly, so the caller must notify the
 * adapter after handing over a new list. Tapping a row runs the listener given to the constructor,
 * and tapping an avatar opens that sender's details.
 */
package com.braranor.pixy.application.message.conversation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.message.model.ChatMessage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.TimeFormatter;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    private List<ChatMessage> messages;
    private Context context;
    /**
     * Read once at construction, so rows are compared against the user signed in when the adapter
     * was made.
     */
    private UserModel currentUser;
    private View.OnClickListener itemClickListener;

    public MessageAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.currentUser = UserSession.getCurrentUser();
        this.itemClickListener = listener;
    }


    /**
     * viewType 1 gives the right-hand layout and 2 the time layout; any other value, including 0,
     * gives the left-hand layout.
     */
    public MessageViewHolder inflateViewHolder(
            ViewGroup parent,
           int viewType) {
        int layoutId;
        switch (viewType) {
            case 1: {
                layoutId = R.layout.conversation_right_msg;
                break;
            }
            case 2: {
                layoutId = R.layout.conversation_time_msg;
                break;
            }
            default:
                layoutId = R.layout.conversation_left_msg;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The same listener is set on every row view.
        view.setOnClickListener(itemClickListener);
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(MessageViewHolder holder, int position) {
        ChatMessage msg = messages.get(position);
        // Time separators carry only a createTime, so they skip the avatar and content and just
        // show the formatted time.
        if(msg.msgType == 2) {
            holder.contentView.setText(TimeFormatter.formatChatTime(context, msg.createTime));
            return;
        }
        holder.avatarView.loadImage(msg.senderAvatar);
        holder.contentView.setText(msg.content);
        // Kept on the holder because the avatar click listener is set once at creation; it opens
        // the sender of whichever message was bound last.
        holder.senderUid = msg.senderUid;
    }

    public void setMessages(List<ChatMessage> messages){
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // Before setMessages runs the list is null, and the adapter shows no rows.
        return messages != null ? messages.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        ChatMessage msg = messages.get(position);
        // Separators are checked first, so they get type 2 whatever their senderUid holds.
        if(msg.msgType == 2) {
            return 2;
        }
        if (msg != null && msg.senderUid == currentUser.getUserId()) {
            return 1;
        }
        return 0;
    }



    /**
     * Holds the row views; findViewById returns null for ids missing from the inflated layout.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private PixyImageView avatarView;
        private long senderUid;
        public MessageViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.msg_content);
            avatarView = itemView.findViewById(R.id.msg_avatar);
            // A layout without an avatar view gets no click handler.
            if(avatarView != null) {
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openPersonalDetails(avatarView.getContext(), senderUid);
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared without a holder type, so the cast is needed; each holder here
        // comes from inflateViewHolder.
        MessageViewHolder h = (MessageViewHolder)holder;
        bindViewHolder(h, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
