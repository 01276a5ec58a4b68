/*
 * Feeds a live chat list with three row layouts chosen from each ChannelMessage's type: follow
 * prompts, system notices, and user chat rows with avatar, VIP badge and level prefix. getView
 * inflates a ViewHolder for the row's layout through createViewHolder and keeps it in the row's
 * tag for reuse. bindViewHolder then fills that holder from the message at the position. The
 * adapter is also the click listener for follow rows and chat avatars, and finds the message
 * through the position stored under tag_second. Clicking a follow prompt toggles the user's follow
 * flag, shows a confirmation, then fades the row out and removes the message from the list.
 */
package com.braranor.pixy.application.voip;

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
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.channelevent.FollowMessage;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.PageTracker;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Backing list, created empty; every row lookup indexes it by adapter position, and onClick
     * removes an entry once its follow row has faded out.
     */
    private List<ChannelMessage> messages;
    private VideoActivity host;
    private boolean itemEnabled = true;
    /**
     * Shared fade-out, loaded once with a 1000 ms duration; each follow click replaces its
     * listener before starting it on the clicked row.
     */
    private Animation fadeOutAnimation;
    private SpeechUserInfoDialog speechHelper = null;

    public ChatMessageAdapter(VideoActivity a_host) {
        super();
        host = a_host;
        messages = new ArrayList<>();
        fadeOutAnimation = AnimationUtils.loadAnimation(a_host, R.anim.fade_out_center);
        fadeOutAnimation.setDuration(1000);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType returns (0, 1 and 2), so ListView
        // recycles a row only into a layout of the same kind.
        return 3;
    }

    /**
     * Caches the child views of one inflated row; which fields are filled depends on the view
     * type, so a type 2 holder has only content and a type 1 holder has no avatar, prefix or
     * background layout.
     */
    public static class ViewHolder {
        public ViewHolder(ChatMessageAdapter adapter, View rootView, int viewType) {
            this.rootView = rootView;

            if (viewType == 1) {
                this.icon = (ImageView) rootView.findViewById(R.id.msg_icon);
                this.content = (TextView) rootView.findViewById(R.id.msg_content);
                this.name = (TextView) rootView.findViewById(R.id.msg_name);

                // Message text is aligned to the reading side of the layout direction, right for
                // RTL and left otherwise.
                if (HelperFunc.isRtlLayout()) {
                    content.setGravity(Gravity.RIGHT);
                } else {
                    content.setGravity(Gravity.LEFT);
                }

                rootView.setTag(R.id.tag_first, this);
                rootView.findViewById(R.id.msg_bg).setBackgroundResource(R.drawable.ic_livemessage_bg);

                Drawable drawable = rootView.findViewById(R.id.msg_bg).getBackground();

                if (drawable != null) {
                    // Auto-mirroring lets the bubble background flip horizontally under an RTL
                    // layout.
                    drawable.setAutoMirrored(true);
                }


                // The whole follow row is clickable; onClick relies on the tag_second position
                // that bindViewHolder sets on this root view.
                rootView.setOnClickListener(adapter);
            } else if (viewType == 2) {
                this.content = (TextView) rootView.findViewById(R.id.msg_content);
            } else {
                this.content = (TextView) rootView.findViewById(R.id.msg_content);
                this.name = (TextView) rootView.findViewById(R.id.msg_name);

                this.avatar = (PixyAvatarView) rootView.findViewById(R.id.avatar);

                if (HelperFunc.isRtlLayout()) {
                    content.setGravity(Gravity.RIGHT);
                } else {
                    content.setGravity(Gravity.LEFT);
                }

                // LinkMovementMethod makes clickable spans inside the message summary respond to
                // taps.
                content.setMovementMethod(LinkMovementMethod.getInstance());

                this.prefix = (TextView) rootView.findViewById(R.id.msg_prefix);
                this.prefixIcon = (ImageView) rootView.findViewById(R.id.msg_prefix_icon);
                this.icon = (ImageView) rootView.findViewById(R.id.msg_icon);
                this.avatarVip = (ImageView) rootView.findViewById(R.id.avatar_vip);
                this.bgLayout = (LinearLayout) rootView.findViewById(R.id.chat_msg_item_bg_layout);

                rootView.setTag(R.id.tag_first, this);

                // Only the avatar is clickable on chat rows, so onClick receives the avatar view
                // and reads its tag_second position.
                avatar.setOnClickListener(adapter);
            }

        }

        private PixyAvatarView avatar;
        private TextView content;
        private TextView name;
        private TextView prefix;
        private ImageView prefixIcon;
        private ImageView icon;

        private ImageView avatarVip;
        private LinearLayout bgLayout;

        private View rootView;

    }

    /**
     * Any type other than 1 or 2 gets the chat item layout, so type 0 is the fallback; the adapter
     * is passed along so the holder can register it as click listener.
     */
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(this.host).inflate(R.layout.chat_msg_item1, parent, false);
            holder = new ViewHolder(this, view, viewType);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(this.host).inflate(R.layout.speech_chat_system, parent, false);
            holder = new ViewHolder(this, view, viewType);
        } else {
            View view = LayoutInflater.from(this.host).inflate(R.layout.speech_chat_item0, parent, false);
            holder = new ViewHolder(this, view, viewType);
        }

        return holder;
    }

    /**
     * Rows are recycled, so every field a view type shows is rewritten here and nothing from a
     * previous message may be left behind.
     */
    public void bindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        ChannelMessage message = this.messages.get(position);

        if (viewType == 1) {
            // Stores the current position for onClick; a recycled row must overwrite it or a click
            // would act on the old message.
            holder.rootView.setTag(R.id.tag_second, Integer.valueOf(position));

            holder.content.setText(message.getSpannedSummary());

            // A type 117 message is a FollowMessage, so its user id names the person; if
            // UserLevels has no such user the name is cleared.
            if (message.getType() == 117) {
                long userId = ((FollowMessage) message).getUserId();
                UserModel user = UserLevels.findUser(userId);
                holder.name.setText(user != null ? user.getNickName() : null);
            } else {
                holder.name.setText(null);
            }

            holder.icon.setImageResource(message.getIconRes());
        } else if (viewType == 2) {
            holder.content.setText(message.getSpannedSummary());
        } else {
            boolean showPrefix = false;
            // -1 means no known level; it stays so when the message has no sender, which hides the
            // level prefix below.
            int level = -1;

            // Cleared first because recycled TextViews may still hold the previous message, and
            // content is later filled with append rather than setText.
            holder.name.setText(null);
            holder.content.setText(null);
            holder.prefix.setText(null);

            UserModel sender = message.getSender();
            if (sender != null) {
                level = sender.getLevel();
            }

            // VipBadge decides whether the badge applies to this sender, and the view's visibility
            // follows that answer.
            boolean showVip = VipBadge.showVipIcon(holder.avatarVip, sender);
            if (!showVip) {
                holder.avatarVip.setVisibility(View.GONE);
            } else {
                holder.avatarVip.setVisibility(View.VISIBLE);
            }

            VipBadge.applyVipBackground(this.host, holder.bgLayout, sender);

            SpannableString name = message.getSpannedContent();
            SpannableString content = message.getSpannedSummary();

            if (name != null) {
                holder.name.setText(name);
            }
            if (sender != null) {
                holder.avatar.loadAvatar(sender.getAvatarPreUrl(), sender.getLiveType());
            }
            holder.avatar.setTag(R.id.tag_second, Integer.valueOf(position));


            if (content != null) {
                holder.content.append(content);
                holder.content.setVisibility(View.VISIBLE);
            }

            // An icon resource of -1 means the message has no icon, so the view is removed from
            // the layout.
            if (message.getIconRes() != -1) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(message.getIconRes());
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // The prefix shows for a known level on any type except 100. Example: a sender at
            // level 12 gets prefix text "12" and the badge from UserLevels.getLevelBadge(12); a
            // message without sender keeps level -1 and hides it.
            showPrefix = (level >= 0) && (message.getType() != 100);

            if (showPrefix) {
                holder.prefix.setText("" + level);
                holder.prefixIcon.setImageResource(UserLevels.getLevelBadge(level));
            }

            ((View) holder.prefix.getParent()).setVisibility(showPrefix ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the message at the position, so the position must lie within the list.
        int type = this.messages.get(position).getType();

        // follow messages use type 1, system notices type 2, the rest type 0
        if (type == 117 || type == 118) {
            return 1;
        } else if (type == 100 || type == 106 || type == 111 ||
                type == 107 || type == 108) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getCount() {
        return this.messages != null ? this.messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from the list by position, so no item is returned here and every
        // id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recyclable row of this view type is available, so a new
        // layout is inflated.
        if (convertView == null) {
            holder = createViewHolder(parent, getItemViewType(position));
            // The holder is stored both under tag_first and as the default tag; the recycle branch
            // below reads the default tag.
            holder.rootView.setTag(holder);

            // Rows fill the width, wrap their height and align to the start edge.
            FrameLayout.LayoutParams itemLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLp.gravity = Gravity.START;
            holder.rootView.setLayoutParams(itemLp);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindViewHolder(holder, position);

        return holder.rootView;
    }

    @Override
    public void onClick(final View view) {
        // Only views carrying a position under tag_second are handled: follow row roots and chat
        // avatars.
        if (view.getTag(R.id.tag_second) != null) {
            final int position = (Integer) view.getTag(R.id.tag_second);

            final ChannelMessage message = this.messages.get(position);

            if (message == null) {
                return;
            }

            switch (message.getType()) {
                // Follow prompt click: switch to the following background, toggle the user's
                // stored follow flag and mark the message hidden.
                case 117:
                    PageTracker.logPageView("liverecfollow");
                    view.findViewById(R.id.msg_bg).setBackgroundResource(R.drawable.ic_livemessage_bg_following);

                    Drawable drawable = view.findViewById(R.id.msg_bg).getBackground();

                    if (drawable != null) {
                        drawable.setAutoMirrored(true);
                    }

                    ImageView icon = (ImageView) view.findViewById(R.id.msg_icon);
                    TextView content = (TextView) view.findViewById(R.id.msg_content);
                    final FollowMessage followMsg = (FollowMessage) message;
                    long userId = followMsg.getUserId();
                    UserLevels.findUser(userId).isFollow();
                    UserLevels.findUser(userId).setFollow(!UserLevels.findUser(userId).isFollow());
                    message.setVisible(false);
                    itemEnabled = false;

                    // After 300 ms the row fades over 1000 ms; only when the fade ends is the
                    // message removed and the list refreshed, so the row keeps its place while it
                    // animates.
                    icon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation a) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation a) {
                                }

                                @Override
                                public void onAnimationEnd(Animation a) {
                                    itemEnabled = true;
                                    messages.remove(message);
                                    notifyDataSetChanged();
                                }
                            });

                            view.startAnimation(fadeOutAnimation);
                        }
                    }, 300);

                    // These run at once, before the delayed fade starts, so the confirmation text
                    // and icon are what fades out.
                    content.setText(followMsg.getContent());
                    icon.setImageResource(R.mipmap.ic_right_message);
                    break;
                // Type 118 rows use the follow layout but a click on them does nothing.
                case 118:
                    break;
                default:
                    // For other types the message id is used as the user key; a missing user ends
                    // the click early.
                    UserModel userModel = UserLevels.findUser(messages.get(position).getMessageId());
                    if (userModel == null) {
                        return;
                    }
                    break;
            }
        }
    }
}
