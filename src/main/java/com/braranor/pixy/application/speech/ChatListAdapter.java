/*
 * Shows a list of ChannelMessage objects as chat rows in three layouts: follow and share rows
 * (types 117 and 118), system rows (types 100, 106, 111, 107 and 108) and user rows (every other
 * type). getView reuses recycled rows through a ViewHolder and then calls bindViewHolder, which
 * fills the row from the styled name and body strings stored on each message. The adapter is also
 * the click listener: type-1 rows and type-0 avatars carry their list position under tag_second,
 * and onClick reads it back to find the message. Tapping a follow row updates the follow state,
 * then fades the row out and removes it. While the fade runs, notifyEnabled holds back list
 * refreshes.
 */
package com.braranor.pixy.application.speech;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.VipBadge;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.speech.dialog.SpeechUserInfoDialog;
import com.braranor.pixy.biz.service.channelevent.FollowMessage;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.PageTracker;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built only through getView. getItem and getItemId return fixed values, so callers must
 * not depend on them.
 */
public class ChatListAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Used to inflate rows, to reach the view model for follow changes and to open user cards from
     * avatar taps.
     */
    private SpeechChatActivity activity;
    /**
     * Set to false from a follow tap until its fade-out ends. While it is false, refreshIfEnabled
     * and setItems do not call notifyDataSetChanged, so the fading row is not rebound with its old
     * look.
     */
    private boolean notifyEnabled = true;
    /**
     * A single animation instance is shared by every follow tap, and each tap replaces its
     * listener before starting it.
     */
    private Animation fadeOutAnimation;
    private SpeechUserInfoDialog itemFilter = null;

    /**
     * setItems stores the caller's list itself, so changes the caller makes to that list show up
     * here at the next refresh.
     */
    private List<ChannelMessage> items;

    public ChatListAdapter(SpeechChatActivity a) {
        activity = a;

        items = new ArrayList<ChannelMessage>();

        // The animation's duration is set to 1000 ms after loading, whatever duration the
        // animation resource defines.
        fadeOutAnimation = AnimationUtils.loadAnimation(a,
                R.anim.fade_out_center);
        fadeOutAnimation.setDuration(1000);
    }

    /**
     * Maps view type 1 to the follow/share layout, 2 to the system layout and any other value to
     * the user-message layout. The parent is passed only for layout parameters; the ListView
     * attaches the row itself.
     */
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.chat_msg_item1, parent, false);
            return new ViewHolder(this, v, viewType);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(activity).inflate(R.layout.speech_chat_system, parent,
                    false);
            return new ViewHolder(this, v, viewType);
        } else {
            View v = LayoutInflater.from(activity).inflate(R.layout.speech_chat_item0, parent,
                    false);
            return new ViewHolder(this, v, viewType);
        }
    }

    public void bindViewHolder(ViewHolder holderData, int position) {
        ChannelMessage m = items.get(position);
        int itemType = getItemViewType(position);
        int levelInt = -1;
        if (itemType == 1) {
            // Stores the position on the row so that onClick, registered for the whole row in the
            // ViewHolder, can find the message.
            holderData.itemView.setTag(R.id.tag_second, position);
            holderData.contentView.setText(m.getSpannedSummary());
            // Only type 117 is cast to FollowMessage, which carries a user id. The name comes from
            // UserLevels, and it stays empty when that user is unknown. Type 118 rows always get
            // an empty name.
            if (m.getType() == 117) {
                FollowMessage fst = (FollowMessage) m;
                long userId = fst.getUserId();
                UserModel user = UserLevels.findUser(userId);
                holderData.nameView.setText(user != null ? user.getNickName() : null);
            } else {
                holderData.nameView.setText(null);
            }
            holderData.iconView.setImageResource(m.getIconRes());
        } else if (itemType == 2) {
            // System rows show only the body text.
            holderData.contentView.setText(m.getSpannedSummary());
        } else {
            // A recycled row keeps its old text, and the body below is appended rather than set.
            // Without this clearing, text from earlier messages would pile up in the row.
            holderData.nameView.setText(null);
            holderData.contentView.setText(null);
            holderData.prefixView.setText(null);

            // With no sender, levelInt stays -1, which later hides the level badge.
            UserModel user = m.getSender();
            if (user != null) {
                levelInt = user.getLevel();
            }

            // showVipIcon's result alone decides whether the VIP image is shown.
            boolean showVip = VipBadge.showVipIcon(holderData.vipView, user);
            if (!showVip) {
                holderData.vipView.setVisibility(View.GONE);
            } else {
                holderData.vipView.setVisibility(View.VISIBLE);
            }

            VipBadge.applyVipBackground(activity, holderData.bgLayout, user);

            // The name part (spanned content) and the body (spanned summary) are both prepared
            // earlier by SpeechRecognizer.onMessage. Either one may be null.
            SpannableString ss = m.getSpannedContent();
            SpannableString t = m.getSpannedSummary();
            if (ss != null) {
                holderData.nameView.setText(ss);
            }
            if (user != null) {
                holderData.avatarView.loadAvatar(user.getAvatarPreUrl(),
                        user.getLiveType());
            }
            // Gives the avatar's click listener the position to look up. In these rows only the
            // avatar is clickable.
            holderData.avatarView.setTag(R.id.tag_second, position);

            if (t != null) {
                holderData.contentView.append(t);
                holderData.contentView.setVisibility(View.VISIBLE);
            }

            // An icon resource of -1 means the message has no icon, so the image is hidden.
            if (m.getIconRes() != -1) {
                holderData.iconView.setVisibility(View.VISIBLE);
                holderData.iconView.setImageResource(m.getIconRes());
            } else {
                holderData.iconView.setVisibility(View.GONE);
            }

            // The level is shown only when the sender exists with a level of 0 or more. For
            // example, level 12 shows the text "12" and the badge image returned by
            // getLevelBadge(12).
            boolean showLv = true;
            if (levelInt < 0) {
                showLv = false;
            }

            if (m.getType() == 100) {
                showLv = false;
            }

            if (showLv) {
                holderData.prefixView.setText(levelInt + "");
                int iconId = UserLevels.getLevelBadge(levelInt);
                holderData.prefixIconView.setImageResource(iconId);
            }

            // The level text and badge sit in one parent, so both are hidden or shown together.
            View parent = (View) holderData.prefixView.getParent();
            parent.setVisibility(showLv ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Returns whether the refresh ran. It returns false while a follow row is fading out.
     */
    public boolean refreshIfEnabled() {
        if (notifyEnabled) {
            super.notifyDataSetChanged();
        }

        return notifyEnabled;
    }

    /**
     * A null argument empties the current list in place rather than replacing it. A non-null
     * argument is kept by reference. The return value is the same as refreshIfEnabled's.
     */
    public boolean setItems(List<ChannelMessage> messages) {
        if (messages == null) {
            if (items != null) {
                items.clear();
            } else {
                messages = new ArrayList<ChannelMessage>();
                items = messages;
            }
        } else {
            items = messages;
        }

        return refreshIfEnabled();
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Sorts message types into the three row layouts. Any type not listed here falls to 0, the
     * user-message layout.
     */
    public int getItemViewType(int position) {
        int type = items.get(position).getType();
        if (type == 117
                || type == 118) {
            return 1;
        } else if (type == 100
                || type == 106
                || type == 111
                || type == 107
                || type == 108) {
            return 2;
        } else {
            return 0;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderData;
        // A new row is built only when the ListView has no recycled view to offer. The holder is
        // stored as the view's plain tag so that later calls can get it back.
        if (convertView == null) {
            holderData = createViewHolder(parent, getItemViewType(position));
            holderData.itemView.setTag(holderData);
            // The rows are given FrameLayout parameters: full width, height fitted to the content,
            // aligned to the start edge.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.START;
            holderData.itemView.setLayoutParams(lp);
        } else {
            // A recycled view always has the same view type as this position, because the ListView
            // recycles views separately for each of the types counted by getViewTypeCount.
            holderData = (ViewHolder) convertView.getTag();
        }

        bindViewHolder(holderData, position);
        return holderData.itemView;
    }

    /**
     * This count must match the distinct values returned by getItemViewType (0, 1 and 2).
     * Otherwise the ListView could hand a row of the wrong layout to bindViewHolder.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Which fields are filled depends on the view type: system rows set only contentView and leave
     * the others null. bindViewHolder uses only the fields that belong to each type.
     */
    public static class ViewHolder {

        private View itemView;

        private ImageView vipView;

        private TextView contentView;
        private TextView nameView;
        private ImageView iconView;
        private PixyAvatarView avatarView;

        private TextView prefixView;
        private ImageView prefixIconView;

        private LinearLayout bgLayout;

        public ViewHolder(ChatListAdapter adapter, View view, int viewType) {
            itemView = view;
            if (viewType == 1) {
                iconView = (ImageView) view.findViewById(R.id.msg_icon);
                contentView = (TextView) view.findViewById(R.id.msg_content);
                nameView = (TextView) view.findViewById(R.id.msg_name);

                // Aligns the body text to the right in right-to-left layouts and to the left
                // otherwise.
                if (HelperFunc.isRtlLayout()) {

                    contentView.setGravity(Gravity.RIGHT);
                } else {
                    contentView.setGravity(Gravity.LEFT);
                }
                // Also keeps the holder under tag_first, apart from the plain tag set in getView.
                view.setTag(R.id.tag_first, this);
                view.findViewById(R.id.msg_bg).setBackgroundResource(
                        R.drawable.ic_livemessage_bg);
                // Auto-mirroring makes the background image flip when the layout runs right to
                // left.
                Drawable d = view.findViewById(R.id.msg_bg).getBackground();
                if (d != null)
                    d.setAutoMirrored(true);
                // The whole follow/share row is clickable. In user rows only the avatar is.
                view.setOnClickListener(adapter);
            } else if (viewType == 2) {
                contentView = (TextView) view.findViewById(R.id.msg_content);
            } else {
                contentView = (TextView) view.findViewById(R.id.msg_content);
                nameView = (TextView) view.findViewById(R.id.msg_name);
                avatarView = (PixyAvatarView) view.findViewById(R.id.avatar);

                if (HelperFunc.isRtlLayout()) {
                    contentView.setGravity(Gravity.RIGHT);
                } else {
                    contentView.setGravity(Gravity.LEFT);
                }
                // LinkMovementMethod lets ClickableSpans in the body, such as the gift sender span
                // built by SpeechRecognizer, receive taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

                prefixView = (TextView) view.findViewById(R.id.msg_prefix);
                prefixIconView = (ImageView) view
                        .findViewById(R.id.msg_prefix_icon);

                iconView = (ImageView) view.findViewById(R.id.msg_icon);

                vipView = (ImageView) view.findViewById(R.id.avatar_vip);

                bgLayout = (LinearLayout) view
                        .findViewById(R.id.chat_msg_item_bg_layout);

                view.setTag(R.id.tag_first, this);
                avatarView.setOnClickListener(adapter);
            }
        }
    }

    public void onClick(View view) {
        // Views without a stored position are ignored.
        if(view.getTag(R.id.tag_second)==null)
            return;
        int position = (int) view.getTag(R.id.tag_second);
        final ChannelMessage item = items.get(position);
        if (item != null) {
            switch (item.getType()) {
                case 117:
                    // When the followed user is not in UserLevels, the tap does nothing.
                    if (UserLevels.findUser(((FollowMessage) item).getUserId()) == null)
                        break;
                    PageTracker.logPageView("liverecfollow");
                    // The background switches to the "following" image at once, before the
                    // fade-out starts.
                    view.findViewById(R.id.msg_bg).setBackgroundResource(
                            R.drawable.ic_livemessage_bg_following);
                    Drawable d = view.findViewById(R.id.msg_bg).getBackground();
                    if (d != null)
                        d.setAutoMirrored(true);
                    final ImageView icon = (ImageView) view
                            .findViewById(R.id.msg_icon);
                    final TextView contentView = (TextView) view
                            .findViewById(R.id.msg_content);
                    FollowMessage follow = (FollowMessage) item;
                    long userId = follow.getUserId();
                    // The view model is asked to follow only when the local flag is false; the
                    // local flag is then flipped. For example, a flag of false leads to
                    // setFollowState(userId, true) and the flag becoming true. A flag already true
                    // only flips back to false.
                    if (!(UserLevels.findUser(userId)).isFollow())
                        activity.getViewModel().setFollowState(userId, true);
                    UserLevels.findUser(userId).setFollow(!UserLevels
                            .findUser(userId).isFollow());
                    // The message is marked invisible and list refreshes are paused, so the row
                    // keeps its new look during the 300 ms delay and the 1 s fade.
                    item.setVisible(false);
                    notifyEnabled = false;
                    // After 300 ms the row starts the fade-out. When the fade ends, refreshes are
                    // allowed again and the message is removed.
                    icon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeOutAnimation
                                    .setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            notifyEnabled = true;
                                            // Removes the message by reference, not by position,
                                            // so the right message is removed even if the list
                                            // changed during the delay.
                                            items.remove(item);
                                            notifyDataSetChanged();
                                        }
                                    });
                            view.startAnimation(fadeOutAnimation);
                        }

                    }, 300);

                    // The body text and icon change right away. The delayed fade runs afterwards.
                    contentView.setText(follow.getContent());
                    icon.setImageResource(R.mipmap.ic_right_message);


                    break;
                // Taps on share rows do nothing.
                case 118:
                    break;

                default:
                        // An avatar tap opens the card of the user found by the message's id, as in
                        // a live room's chat; nothing happens if no user is found.
                        UserModel host = UserLevels.findUser(items.get(position).getMessageId());
                        if(host==null) return;
                        activity.showUserCard(host!=null?host.getUserId():items.get(position).getMessageId());
                    break;
            }
        }

    }
}
