/*
 * Shows one row per contribution item, each a user id, by looking the user up through
 * UserLevels.findUser and filling in the avatar, gender icon, nickname, level, signature and VIP
 * badge. A long press on a row hands the item and its data index to the listener set by
 * setListener. When a header view is set it becomes the first row, so adapter positions are one
 * higher than data indexes, and the header is stretched to the display width. removeItem matches
 * by user id, so a caller can pass a new item that holds only the id.
 */
package com.braranor.pixy.application.living.admin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.VipBadge;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.live.newchannel.NewLiveAdapter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserLookupCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.ListItemBackgroundAdapter;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.Iterator;

public class AdminListAdapter extends ListItemBackgroundAdapter<RecyclerView.ViewHolder, ContributionItem> {
    UserLookupCallback adminManager;
    private Context context;
    private AdminListContract.AdminItemListener listener;

    public AdminListAdapter(Context context) {
        this.adminManager = ServiceManager.getInstance().getAccountService();
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admin, parent, false);
        return new AdminListAdapter.AdminViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.bindItemViewHolder(holder, position);
        // Converts the adapter position to a data index by skipping the header row: with a header,
        // position 3 reads items[2]; without one it reads items[3].
        final int index = position - (this.hasHeader() ? 1 : 0);
        final ContributionItem item = this.items.get(index);
        long uid = item.userId;
        AdminListAdapter.AdminViewHolder viewHolder = (AdminListAdapter.AdminViewHolder) holder;
        // A user id missing from the lookup leaves the row's fields unbound and its long press
        // cleared.
        UserModel user = UserLevels.findUser(uid);
        if (user == null) {
            // A recycled holder still carries the listener from its last binding, so it is cleared
            // here; otherwise a long press would act on another user's item.
            viewHolder.itemView.setOnLongClickListener(null);
            return;
        }
        // Gravity.RIGHT for right-to-left layouts, Gravity.LEFT otherwise
        int gravity = HelperFunc.isRtlLayout() ? 5 : 3;
        viewHolder.baseLayout.setGravity(gravity);
        viewHolder.signatureText.setGravity(gravity);
        // Only gender 1 gets the girl icon; every other value, including an unset one, gets the
        // boy icon.
        if (user.getGender() == 1) {
            viewHolder.sexIcon.setImageResource(R.mipmap.icon_girl);
        } else {
            viewHolder.sexIcon.setImageResource(R.mipmap.ic_boy);
        }

        viewHolder.nameText.setText(user.getNickName());
        viewHolder.levelText.setText(user.getLevel() + "");
        ((View) viewHolder.levelText.getParent()).setBackgroundResource(UserLevels.getLevelColor(user.getLevel()));
        // The same level drawable is passed on to the avatar below, so it is looked up once per
        // bind.
        Drawable levelDrawable = viewHolder.itemView.getResources().getDrawable(UserLevels.getLevelIcon(user.getLevel()));
        viewHolder.levelIcon.setImageDrawable(levelDrawable);
        viewHolder.signatureText.setText(user.getSignature());
        String avatarUrl = user.getAvatarPreUrl();
        viewHolder.avatar.loadAvatar(avatarUrl, user.getLiveType(), levelDrawable, user.getVipLevel().intValue());
        VipBadge.showVipIcon(viewHolder.vipIcon, user);
        // The listener captures this binding's index and item; returning false when no listener is
        // set leaves the long press unconsumed.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (AdminListAdapter.this.listener != null) {
                    AdminListAdapter.this.listener.onItemLongClick(index, item);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void setListener(AdminListContract.AdminItemListener listener) {
        this.listener = listener;
    }

    /**
     * Walks the list until it finds the first item with the same userId and removes that one.
     * Returns false on an empty list or when no id matches. Later duplicates stay in the list. The
     * iterator is no longer used once the remove runs.
     */
    public boolean removeItem(ContributionItem target) {
        Iterator<ContributionItem> iterator = this.items.iterator();

        ContributionItem current;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            current = iterator.next();
        } while (current.userId != target.userId);

        this.items.remove(current);
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // With no header view this returns null.
        return this.headerView != null ? new NewLiveAdapter.EmptyHolder(this.headerView) : null;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row is forced to the full display width, since the list may sit inside a
        // dialog whose width differs from the screen.
        Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams;
        if ((layoutParams = holder.itemView.getLayoutParams()) == null) {
            // A view that has no layout params yet gets match-parent width and wrap-content
            // height, and the width is then overwritten below.
            layoutParams = new ViewGroup.LayoutParams(-1, -2);
        }

        layoutParams.width = display.getWidth();
        holder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    static class AdminViewHolder extends RecyclerView.ViewHolder {
        public PixyAvatarView avatar;
        public ImageView sexIcon;
        public TextView nameText;
        public TextView levelText;
        public TextView signatureText;
        public ImageView levelIcon;
        public RelativeLayout baseLayout;
        public ImageView vipIcon;

        public AdminViewHolder(View view) {
            super(view);
            this.avatar = (PixyAvatarView) view.findViewById(R.id.item_head);
            this.sexIcon = (ImageView) view.findViewById(R.id.item_sex);
            this.nameText = (TextView) view.findViewById(R.id.item_name);
            this.levelText = (TextView) view.findViewById(R.id.item_level);
            this.signatureText = (TextView) view.findViewById(R.id.signature);
            this.levelIcon = (ImageView) view.findViewById(R.id.level_icon);
            this.baseLayout = (RelativeLayout) view.findViewById(R.id.base_layout);
            this.vipIcon = (ImageView) view.findViewById(R.id.item_vip);
        }
    }
}
