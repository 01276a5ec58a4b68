/*
 * Feeds one RecyclerView list that shows fixed session entries first and conversations after them,
 * using a single row layout for both. Positions below the session count bind a SessionModel,
 * styled by its session type, and later positions bind the MessageSession at position minus the
 * session count. Each holder remembers which model it last bound, so its click listener can open
 * the matching screen and send a tracking event. Both lists are replaced wholesale through
 * setSessions and setMessages, each of which triggers a full rebind.
 */
package com.braranor.pixy.application.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.application.chat.ChatUtils;
import com.braranor.pixy.application.message.model.MessageSession;
import com.braranor.pixy.application.talk.TalkActivity;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.TimeFormatter;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.dao.model.SessionModel;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {

    /**
     * Icons for the four session types, loaded once from the application context and reused on
     * every bind.
     */
    private Drawable systemNoticeIcon;
    private Drawable officialIcon;
    private Drawable friendRequestIcon;
    private Drawable recentCallIcon;
    private List<SessionModel> sessions;
    private List<MessageSession> messages;
    /**
     * Context passed in by the fragment; the row click listeners use it for navigation.
     */
    private Context context;

    public MessageListAdapter(Context context) {
        sessions = new ArrayList<>();
        messages = new ArrayList<>();
        systemNoticeIcon = PixyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_system_notice);
        officialIcon = PixyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_official_customer_service);
        friendRequestIcon = PixyApplication.getAppContext().getResources().getDrawable(R.mipmap.pb_ic_friend_request);
        recentCallIcon = PixyApplication.getAppContext().getResources().getDrawable(R.mipmap.zarlla_ic_recent_call);
        this.context = context;
    }


    /**
     * Used by the fragment's item decoration to locate the first conversation row; a null session
     * list counts as zero.
     */
    public int getSessionCount() {
        return sessions != null ? sessions.size() : 0;
    }

    /**
     * Every row, session or conversation, inflates list_item_session; viewType is ignored.
     */
    public SessionViewHolder createSessionViewHolder(ViewGroup parent, int viewType) {
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_session, parent, false);
        return new SessionViewHolder(cellView);
    }

    public void bindSessionViewHolder(MessageListAdapter.SessionViewHolder holder, int position) {
        // Views are recycled, so what a branch below hides is shown again for the next item.
        holder.contentView.setVisibility(View.VISIBLE);
        holder.timeView.setVisibility(View.VISIBLE);
        // Positions from 0 up to sessions.size() are session rows; with four sessions, positions 0
        // to 3 take this branch and position 4 onward falls to the conversation branch.
        if (position < sessions.size()) {
            SessionModel sessionModel = sessions.get(position);
            holder.bindSession(sessionModel);
            // Type 101 rows show the model's content, a capped unread badge and a clock-formatted
            // update time, with systemNoticeIcon as the avatar because the URL is empty.
            if (101 == sessionModel.getSessionType()) {
                holder.nameView.setText(R.string.pixy_sysnoti_pagetitle);
                holder.contentView.setText(sessionModel.getContent());
                PixyAvatarView avatarView = holder.avatar;
                String avatarUrl = "";
                avatarView.loadAvatar(avatarUrl, 0, systemNoticeIcon);
                if (sessionModel.getUnReadCount() > 0) {
                    // The badge is capped at 99: an unread count of 150 shows "99", while 7 shows
                    // "7".
                    holder.unreadView.setText(String.valueOf(sessionModel.getUnReadCount() > 99 ? 99 : sessionModel.getUnReadCount()));
                    holder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadView.setVisibility(View.GONE);
                }
                // An update time of 0 hides the time label instead of formatting it.
                if (sessionModel.getUpdateTime() > 0L) {
                    holder.timeView.setText(TimeFormatter.formatClockTime(PixyApplication.getAppContext(), sessionModel.getUpdateTime()));
                    holder.timeView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
            } else if (102 == sessionModel.getSessionType()) {
                holder.nameView.setText(R.string.prince_officialcustomerserive_name);
                holder.contentView.setText(R.string.pixy_settings_userfeedback_initial);
                holder.timeView.setVisibility(View.GONE);
                holder.unreadView.setVisibility(View.GONE);
                holder.avatar.loadAvatar("", 0, officialIcon);
            } else if (103 == sessionModel.getSessionType()) {
                holder.nameView.setText(R.string.Zarlla_message_addfriendtitle);
                holder.contentView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                if (sessionModel.getUnReadCount() > 0) {
                    holder.unreadView.setVisibility(View.VISIBLE);
                    holder.unreadView.setText(String.valueOf(sessionModel.getUnReadCount()));
                } else {
                    holder.unreadView.setVisibility(View.GONE);
                }
                holder.avatar.loadAvatar("", 0, friendRequestIcon);
            } else if (104 == sessionModel.getSessionType()) {
                holder.nameView.setText(sessionModel.getSessionName());
                holder.contentView.setText(sessionModel.getContent());
                holder.contentView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.GONE);
                holder.unreadView.setVisibility(View.GONE);
                holder.avatar.loadAvatar("", 0, recentCallIcon);
            }
        } else {
            int basePosition;
            if (sessions != null) {
                basePosition = sessions.size();
            } else {
                basePosition = 0;
            }
            // Converts the list position into a conversation index: with four sessions, position 6
            // reads messages.get(2).
            int newPosition = position - basePosition;
            MessageSession messageSession = messages.get(newPosition);
            holder.bindMessage(messageSession);
            holder.nameView.setText(messageSession.peerName);
            // Without a last message the text fields are cleared, so a recycled row keeps no text
            // from its previous item.
            if (messageSession.lastMessage != null) {
                holder.contentView.setText(messageSession.lastMessage.content);
                holder.timeView.setText(TimeFormatter.formatChatTime(holder.timeView.getContext(), messageSession.lastMessage.createTime));
            } else {
                holder.contentView.setText("");
                holder.timeView.setText("");
            }
            holder.unreadView.setVisibility(View.GONE);
            holder.avatar.loadAvatar(messageSession.peerAvatar, 0);
            // The badge shows only for a positive unread count, with no cap.
            holder.unreadView.setVisibility(messageSession.unreadCount > 0 ? View.VISIBLE : View.GONE);
            holder.unreadView.setText(String.valueOf(messageSession.unreadCount));
        }

    }

    /**
     * Replaces the list and rebinds every row; the presenter calls this again with the same list
     * after mutating its entries.
     */
    public void setSessions(List<SessionModel> sessions) {
        this.sessions = sessions;
        this.notifyDataSetChanged();
    }

    public void setMessages(List<MessageSession> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    /**
     * The row total is sessions plus conversations, with a null list counting as zero.
     */
    @Override
    public int getItemCount() {
        int sessionCount = sessions != null ? sessions.size() : 0;
        int countOfMessages = messages != null ? messages.size() : 0;
        return sessionCount + countOfMessages;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createSessionViewHolder, so this cast holds for all rows.
        this.bindSessionViewHolder((SessionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createSessionViewHolder(parent, viewType);
    }

    /**
     * Holds the row views and the single model the row currently shows; after any bind, exactly
     * one of session and message is set.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {
        private SessionModel session;
        private MessageSession message;
        private PixyAvatarView avatar;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView unreadView;

        public SessionViewHolder(View itemView) {
            super(itemView);
            avatar = (PixyAvatarView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            contentView = (TextView) itemView.findViewById(R.id.last_msg_content);
            timeView = (TextView) itemView.findViewById(R.id.last_msg_time);
            unreadView = (TextView) itemView.findViewById(R.id.chats_unread);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is checked first; otherwise the session type picks the
                    // destination, and a type outside 101 to 104 does nothing.
                    if (message != null) {
                        Navigator.openPrivateMessage(context, message.peerUid);
                        TrackingEvents.sendEvent(TrackingEvents.privateMessageItemClick);
                    } else if (101 == session.getSessionType()) {
                        ChatUtils.openChat(context);
                        TrackingEvents.sendEvent(TrackingEvents.messageTabTapSystemNotification);
                    } else if (102 == session.getSessionType()) {
                        Navigator.openUserFeedback(context);
                        TrackingEvents.sendEvent(TrackingEvents.messageTabTapCustomerService);
                    } else if (103 == session.getSessionType()) {
                        Navigator.openFriendRequests(context);
                    } else if (104 == session.getSessionType()) {
                        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                        // needed to start TalkActivity from it.
                        Intent intent = new Intent(PixyApplication.getAppContext(), TalkActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PixyApplication.getAppContext().startActivity(intent);
                    }
                }
            });
        }

        /**
         * Clearing the other model here and in bindSession stops a recycled holder from opening
         * the previous item's screen on click.
         */
        public void bindMessage(MessageSession message) {
            this.message = message;
            this.session = null;
        }

        public void bindSession(SessionModel session) {
            this.session = session;
            this.message = null;
        }

    }

}
