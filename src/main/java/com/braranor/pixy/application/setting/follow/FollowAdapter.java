/*
 * RecyclerView adapter that draws one row per ContributionItem. It looks up the item's uid in the
 * UserLevels cache for the name, labels, signature, avatar and follow state. A tap on the follow
 * area reports onItemClick and a tap on the row reports onItemPosition, both with the data
 * position (header excluded) and the uid. Rows also switch gravity and divider margins for
 * right-to-left layouts, and the signed-in user's own row shows no follow control.
 */
package com.braranor.pixy.application.setting.follow;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.ListItemBackgroundAdapter;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class FollowAdapter extends ListItemBackgroundAdapter<RecyclerView.ViewHolder, ContributionItem> {
    /**
     * Holds the item_follow views looked up once per holder. FollowListView.updateFollowState also
     * reaches into followButton and followedIcon directly.
     */
    public static class FollowViewHolder extends RecyclerView.ViewHolder {

        public PixyAvatarView avatarView;
        public ImageView followButton;
        public ImageView followedIcon;
        public TextView nameView;
        public TextView signatureView;
        public View divider;
        public View followLayout;
        public RelativeLayout baseLayout;
        public LinearLayout labelWrapper;

        public FollowViewHolder(View itemView) {
            super(itemView);
            avatarView = (PixyAvatarView) itemView.findViewById(R.id.item_head);
            followButton = (ImageView) itemView.findViewById(R.id.iv_do_follow);
            followedIcon = (ImageView) itemView.findViewById(R.id.iv_already_follow);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            signatureView = (TextView) itemView.findViewById(R.id.signature);
            divider = itemView.findViewById(R.id.divider);
            followLayout = itemView.findViewById(R.id.follow_layout);
            baseLayout = (RelativeLayout) itemView.findViewById(R.id.base_layout);
            labelWrapper = (LinearLayout) itemView.findViewById(R.id.person_label_wrapper);
        }
    }

    private FollowContract.ItemClickListener itemClickListener;
    private boolean showDivider = true;
    /**
     * The signed-in user is read once when the adapter is created. A row whose uid matches it gets
     * neither follow control.
     */
    private CurrentUser currentUser = UserSession.getCurrentUser();

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
        FollowViewHolder vh = new FollowViewHolder(v);
        return vh;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.bindItemViewHolder(holder, position);
        // Adapter positions count the header when there is one. Example: with a header, adapter
        // position 1 maps to items[0]. Listeners receive this data position, and
        // FollowListView.updateFollowState adds the 1 back.
        final int dataPosition = position - (hasHeader() ? 1 : 0);
        final FollowViewHolder followViewHolder = (FollowViewHolder) holder;
        final long uid = items.get(dataPosition).uid;
        final UserModel userModel = UserLevels.findUser(uid);
        // A uid with no cached user has its row hidden and its click handlers cleared, so a
        // recycled holder shows nothing of the previous row.
        if (userModel == null) {
            followViewHolder.itemView.setVisibility(View.INVISIBLE);
            followViewHolder.followLayout.setOnClickListener(null);
            followViewHolder.itemView.setOnClickListener(null);
            return;
        }
        followViewHolder.itemView.setVisibility(View.VISIBLE);

        if (HelperFunc.isRtlLayout()) {
            followViewHolder.baseLayout.setGravity(Gravity.RIGHT);
            followViewHolder.signatureView.setGravity(Gravity.RIGHT);
        } else {
            followViewHolder.baseLayout.setGravity(Gravity.LEFT);
            followViewHolder.signatureView.setGravity(Gravity.LEFT);
        }

        followViewHolder.nameView.setText(userModel.getNickName());
        followViewHolder.labelWrapper.removeAllViews();
        // label type codes understood by UserLabelView
        List<UserLabelView> labels;
        // Talkers and other users get different first label codes; the other two codes are the
        // same for both.
        if (userModel.isTalker()) {
            labels = UserLabelView.createLabels(holder.itemView.getContext(), userModel, new int[]{257, 258, 260});
        } else {
            labels = UserLabelView.createLabels(holder.itemView.getContext(), userModel, new int[]{256, 258, 260});
        }

        // labelWrapper was emptied above, so a recycled row does not keep the previous user's
        // labels.
        for (UserLabelView label : labels) {
            followViewHolder.labelWrapper.addView(label);
        }
        followViewHolder.signatureView.setText(userModel.getSignature());

        // A solid placeholder color is drawn while the avatar loads.
        ColorDrawable colorDrawable = new ColorDrawable(followViewHolder.avatarView.getResources().getColor(R.color.color_d8d8d8));
        followViewHolder.avatarView.loadAvatar(userModel.getAvatarPreUrl(), userModel.getLiveType(), colorDrawable, userModel.getVipLevel().intValue());
        // There are three states: the own row shows nothing, a user not yet followed shows the
        // follow button, and a followed user shows the followed icon.
        if (uid == currentUser.getUserId()) {
            followViewHolder.followedIcon.setVisibility(View.GONE);
            followViewHolder.followButton.setVisibility(View.GONE);
        } else if (!userModel.getIsFollow()) {
            followViewHolder.followedIcon.setVisibility(View.GONE);
            followViewHolder.followButton.setVisibility(View.VISIBLE);
        } else {
            followViewHolder.followedIcon.setVisibility(View.VISIBLE);
            followViewHolder.followButton.setVisibility(View.GONE);
        }

        // Each bind installs new listeners that capture this row's dataPosition and uid, replacing
        // those of whatever row the holder showed before.
        followViewHolder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(dataPosition, Long.valueOf(uid));
                }
            }
        });

        followViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemPosition(dataPosition, Long.valueOf(uid));
                }
            }
        });

        // With dividers on, every row but the last gets a leading-side inset. Example: with 5
        // items, dataPosition 4 is last and gets no inset.
        if (!showDivider) {
            followViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            if (dataPosition != items.size() - 1) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) followViewHolder.divider.getLayoutParams();
                if (HelperFunc.isRtlLayout()) {
                    lp.rightMargin = (int) (followViewHolder.itemView.getResources().getDimension(R.dimen.divider_margin_left));
                } else {
                    lp.leftMargin = (int) (followViewHolder.itemView.getResources().getDimension(R.dimen.divider_margin_left));
                }
                followViewHolder.divider.setLayoutParams(lp);
            } else {
                // On the last row both margins are cleared, so its divider spans the full width.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) followViewHolder.divider.getLayoutParams();
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                followViewHolder.divider.setLayoutParams(lp);
            }
        }
    }

    /**
     * FollowListView registers itself here in its initAdapter.
     */
    public void setItemClickListener(FollowContract.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
