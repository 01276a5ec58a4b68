/*
 * Shows a list of UserModel broadcasters as rows inflated from new_broadcaster_item, with a
 * nickname, an avatar and a follow button. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which pass on to inflateViewHolder and bindViewHolder. bindViewHolder reads
 * the users list, which setUsers replaces whole. A follow tap goes to the FollowListener set
 * through setListener, and an avatar tap opens that user's personal details page.
 */
package com.braranor.pixy.application.explore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class BroadcasterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserModel> users;

    public BroadcasterAdapter(List<UserModel> users, Context context) {
        this.context = context;
        this.users = users;
    }

    /**
     * Null or empty names show the pixy_profile_none string. Names longer than 12 characters are
     * cut to the first 11 plus "...", so a 13-character "abcdefghijklm" shows as "abcdefghijk...".
     * A name of exactly 12 characters is kept as it is.
     */
    private void setNickName(String nickName, TextView nicknameView) {
        String name;
        if (nickName == null || TextUtils.isEmpty(nickName)) {
            name = HelperFunc.getString(R.string.pixy_profile_none);
        } else if (nickName.length() > 12) {
            name = nickName.substring(0, 11) + "...";
        } else {
            name = nickName;
        }
        nicknameView.setText(name);
    }

    /**
     * Builds the holder for every row, whatever viewType is passed. Inflating with attachToRoot
     * false lets RecyclerView add the view itself.
     */
    public BroadcasterAdapter.BroadcasterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.new_broadcaster_item, parent, false);
        return new BroadcasterViewHolder(itemView);
    }

    /**
     * May be set before or after binding, because the click handler reads the field at tap time,
     * not at bind time.
     */
    public void setListener(ExploreContract.FollowListener listener) {
        this.listener = listener;
    }

    private ExploreContract.FollowListener listener;

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void bindViewHolder(final BroadcasterAdapter.BroadcasterViewHolder holder, final int position) {
        // An empty or missing list has no row to bind, so the method returns before
        // users.get(position) could throw.
        if(users==null||users.size()==0){
            return;
        }
        final UserModel user = users.get(position);
        // Holders are recycled, so both lines must be set on every bind. The top line shows only
        // on row 0, and the end line is hidden only on the last row. With a single user, row 0
        // shows the top line and hides the end line.
        if(position==0){
            holder.goldLine.setVisibility(View.VISIBLE);
        }else{
            holder.goldLine.setVisibility(View.GONE);
        }

        if(position==users.size()-1){
            holder.goldLineEnd.setVisibility(View.GONE);
        }else{
            holder.goldLineEnd.setVisibility(View.VISIBLE);
        }

        if (user.isFollow()) {
            holder.followImage.setImageResource(R.mipmap.btn_following);
        } else {
            holder.followImage.setImageResource(R.mipmap.btn_follow);
        }

        setNickName(user.getNickName(), holder.name);
        holder.avatar.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), user.getVipLevel().intValue());

        // position and user are captured when the row is bound. A tap reports that pair and does
        // not change the icon here. The row is redrawn only when a new list is bound. With no
        // listener set, the tap does nothing and no tracking event is sent.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowChanged(position, user);
                    TrackingEvents.sendEvent(TrackingEvents.exploreTapFollowBroadcaster);
                }
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openPersonalDetails(context, user.getUserId());
                TrackingEvents.sendEvent(TrackingEvents.exploreTapBroadcaster);
            }
        });
    }

    /**
     * Stores the given list reference in place of the old one and rebinds every row, since no
     * finer change notification is sent.
     */
    public void setUsers(List<UserModel> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's child views once, when the row is created, so that binding only sets
     * their contents.
     */
    public class BroadcasterViewHolder extends RecyclerView.ViewHolder {


        private View goldLine;
        private View goldLineEnd;
        private TextView name;
        private PixyAvatarView avatar;
        private View followButton;
        private ImageView followImage;

        public BroadcasterViewHolder(View itemView) {
            super(itemView);
            goldLine = itemView.findViewById(R.id.gold_item_line);
            goldLineEnd = itemView.findViewById(R.id.gold_item_line_end);
            name = (TextView) itemView.findViewById(R.id.new_broadcaster_name);
            avatar = (PixyAvatarView) itemView.findViewById(R.id.new_broadcaster_head_img);
            followButton = itemView.findViewById(R.id.new_broadcaster_follow_btn);
            followImage = (ImageView) itemView.findViewById(R.id.new_broadcaster_follow_img);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only creates BroadcasterViewHolder
        // instances.
        bindViewHolder((BroadcasterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
