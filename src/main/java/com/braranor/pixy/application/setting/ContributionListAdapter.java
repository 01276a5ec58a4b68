/*
 * Shows a list of contribution entries as small avatar tiles in a RecyclerView. Each entry carries
 * only a user id; binding looks that user up through UserLevels and loads the avatar with its live
 * type and VIP level over a grey color placeholder. A tap on a tile passes the bound position and
 * user id to the optional callback. onCreateViewHolder and onBindViewHolder only delegate to
 * createHolder and bindItem.
 */
package com.braranor.pixy.application.setting;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class ContributionListAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and never reassigned; setItems copies into it instead of keeping the
     * caller's list.
     */
    private List<ContributionItem> items = new ArrayList<>();

    private RefreshContracts.ItemPositionCallback<Long> listener;

    public AvatarViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout params of the XML root, which is why
        // bindItem supplies params when the item view has none.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contribution_small, null, false);
        return new AvatarViewHolder(v);
    }

    public void setListener(RefreshContracts.ItemPositionCallback<Long> listener) {
        this.listener = listener;
    }

    public void bindItem(AvatarViewHolder holder, final int position) {
        // Captured as final so the click listener reports the id of the entry bound here.
        final long userId = items.get(position).userId;
        UserModel user = UserLevels.findUser(userId);
        ColorDrawable drawable = new ColorDrawable(holder.avatar.getResources().getColor(R.color.color_d8d8d8));
        holder.avatar.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), drawable, user.getVipLevel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a later setListener also applies
                // to rows bound earlier.
                if (listener != null)
                    listener.onItemPosition(position, userId);
            }
        });

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Without params the tile wraps its width and matches the parent's height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        holder.itemView.setLayoutParams(params);
    }

    /**
     * Clearing and then adding copies the entries, so later changes to the passed list do not
     * reach the adapter.
     */
    public void setItems(List<ContributionItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        public PixyAvatarView avatar;

        public AvatarViewHolder(View view) {
            super(view);

            avatar = (PixyAvatarView) view.findViewById(R.id.image);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates AvatarViewHolder instances.
        AvatarViewHolder holder = (AvatarViewHolder) viewHolder;
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        AvatarViewHolder holder = createHolder(parentView, viewType);
        return holder;
    }
}
