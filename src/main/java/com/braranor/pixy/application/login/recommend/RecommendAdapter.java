/*
 * Backs the recommendation list by binding one row per user and keeping the chosen users in a map
 * keyed by user id; RecommendActivity reads that map for its select-all display and for following.
 * setUsers stores the list and selects all of it. selectAll and clearSelection change the map and
 * rebind every row. A row tap changes the map and that row's icons directly, then calls back into
 * the activity. getItemViewType returns the item type for every position, so each position maps
 * straight to a list index.
 */
package com.braranor.pixy.application.login.recommend;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * Held so that row taps can refresh the activity's select-all display.
     */
    RecommendActivity activity;
    List<UserModel> users;
    /**
     * Holds at most one entry per user id. isAllSelected compares its size with the list size.
     */
    HashMap<Long, UserModel> selectedUsers = new HashMap<>();

    public RecommendAdapter(RecommendActivity activity) {
        this.activity = activity;
    }

    /**
     * The holder is tagged with its type so that binding knows which of its views exist.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
        if (type == ItemType.TYPE_HEAD.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_head, parent, false);
            return new ItemViewHolder(view, type);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
            return new ItemViewHolder(view, type);
        }
    }


    /**
     * Adds every listed user without clearing earlier entries, then rebinds all rows. The user
     * list must already be set.
     */
    public void selectAll() {
        for (UserModel userModel : users) {
            selectedUsers.put(userModel.getUserId(), userModel);
        }
        notifyDataSetChanged();
    }

    public void bindViewHolder(final ItemViewHolder itemHolder, int position) {

        // Head rows hold no user data; they only switch their check image and text depending on
        // whether any user is selected.
        if (itemHolder.viewType == ItemType.TYPE_HEAD.ordinal()) {
            if (selectedUsers.size() > 0) {
                itemHolder.headCheckImage.setVisibility(View.INVISIBLE);
                itemHolder.headText.setVisibility(View.VISIBLE);
            } else {
                itemHolder.headCheckImage.setVisibility(View.VISIBLE);
                itemHolder.headText.setVisibility(View.INVISIBLE);
            }
            return ;
        }

        // Position indexes the user list directly, because getItemCount counts no head row.
        final UserModel user = this.users.get(position);
        itemHolder.nameText.setText(user.getNickName());
        // Cleared first because a recycled holder still carries the previous user's labels.
        itemHolder.labelWrapper.removeAllViews();
        // Broadcasters get a different first label type than other users
        List<UserLabelView> labelList;
        if (user.isTalker()) {
            labelList = UserLabelView.createLabels(itemHolder.itemView.getContext(), user,
                    new int[]{257, 258, 260});
        } else {
            labelList = UserLabelView.createLabels(itemHolder.itemView.getContext(), user,
                    new int[]{256, 258, 260});
        }
        for (UserLabelView userLabelView : labelList) {
            itemHolder.labelWrapper.addView(userLabelView);
        }
        itemHolder.signatureText.setText(user.getSignature());
        // The color_d8d8d8 drawable is the placeholder handed to the avatar loader along with the
        // live type and VIP level.
        ColorDrawable colorDrawable = new ColorDrawable(itemHolder.avatarView.getResources().getColor(R.color.color_d8d8d8));
        itemHolder.avatarView.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), colorDrawable, user.getVipLevel());


        // The icons follow the map at bind time, so recycled rows show the right state after
        // notifyDataSetChanged.
        if (selectedUsers.containsKey(user.getUserId())) {
            itemHolder.followedIcon.setVisibility(View.VISIBLE);
            itemHolder.followButton.setVisibility(View.GONE);
        } else {
            itemHolder.followedIcon.setVisibility(View.GONE);
            itemHolder.followButton.setVisibility(View.VISIBLE);
        }
        // Toggles this user's entry and flips only this row's icons without a rebind, then has the
        // activity recheck whether everyone is selected. The whole row and the follow area share
        // this listener.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUsers.containsKey(user.getUserId())) {
                    selectedUsers.remove(user.getUserId());
                    itemHolder.followedIcon.setVisibility(View.GONE);
                    itemHolder.followButton.setVisibility(View.VISIBLE);
                } else {
                    selectedUsers.put(user.getUserId(), user);
                    itemHolder.followedIcon.setVisibility(View.VISIBLE);
                    itemHolder.followButton.setVisibility(View.GONE);
                }
                activity.updateSelectAllState();
            }
        };


        itemHolder.followLayout.setOnClickListener(clickListener);
        itemHolder.itemView.setOnClickListener(clickListener);


        // Every row but the last gets its divider inset on the start side: the right margin under
        // RTL, the left margin otherwise. The last row's divider gets both margins set to 0, so it
        // spans the full width.
        if (position != getItemCount() - 1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemHolder.divider.getLayoutParams();
            if (HelperFunc.isRtlLayout()) {
                params.rightMargin = (int) itemHolder.itemView.getResources().getDimension(R.dimen.divider_margin_left);
            } else {
                params.leftMargin = (int) itemHolder.itemView.getResources().getDimension(R.dimen.divider_margin_left);
            }
            itemHolder.divider.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemHolder.divider.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            itemHolder.divider.setLayoutParams(params);
        }
    }

    /**
     * Stores the given list itself, not a copy, and selects everyone in it.
     */
    public void setUsers(List<UserModel> users) {
        this.users = users;
        selectAll();
    }

    public void clearSelection() {
        selectedUsers.clear();
        notifyDataSetChanged();
    }

    public List<UserModel> getSelectedUsers() {
        // Returns a new list, so callers can't change the selection through it. Its order follows
        // HashMap iteration, not the order of the user list.
        List<UserModel> users = new ArrayList<>();
        users.addAll(selectedUsers.values());
        return users;
    }

    /**
     * With 3 users, 3 entries gives true and 2 gives false. The user list must be set, because its
     * size is read.
     */
    public boolean isAllSelected() {
        return selectedUsers.size() == users.size();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any users arrive.
        return null == this.users ? 0 : this.users.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ItemType.TYPE_ITEM.ordinal();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    enum ItemType {
        TYPE_HEAD,
        TYPE_ITEM
    }

    /**
     * Each holder looks up only the views of its own type, so head holders leave the row fields
     * null and row holders leave the head fields null.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public PixyAvatarView avatarView;
        public ImageView followButton;
        public ImageView followedIcon;
        public TextView nameText;
        public TextView signatureText;
        public View divider;
        private int viewType;
        public RelativeLayout baseLayout;
        public View followLayout;
        public LinearLayout labelWrapper;

        public ImageView headCheckImage;
        public TextView headText;

        public ItemViewHolder(View itemView, int type) {
            super(itemView);
            viewType = type;
            if (type == ItemType.TYPE_HEAD.ordinal()) {
                headCheckImage = (ImageView) itemView.findViewById(R.id.selected_image);
                headText = (TextView) itemView.findViewById(R.id.select_all_text);
            } else {
                avatarView = (PixyAvatarView) itemView.findViewById(R.id.item_head);
                followButton = (ImageView) itemView.findViewById(R.id.iv_do_follow);
                followedIcon = (ImageView) itemView.findViewById(R.id.iv_already_follow);
                nameText = (TextView) itemView.findViewById(R.id.item_name);
                signatureText = (TextView) itemView.findViewById(R.id.signature);
                divider = itemView.findViewById(R.id.divider);
                followLayout = itemView.findViewById(R.id.follow_layout);
                baseLayout = (RelativeLayout) itemView.findViewById(R.id.base_layout);
                labelWrapper = (LinearLayout) itemView.findViewById(R.id.person_label_wrapper);
            }

        }
    }
}
