/*
 * Binds blocked users into a RecyclerView list with an optional header row. Each row looks up its
 * uid in UserLevels to get the name, labels, signature and avatar, and sends unblock taps and row
 * taps to one UnblockListener with the item index and uid. The header is wrapped in a plain holder
 * and stretched to the display width. removeUser drops an item by uid without notifying the list,
 * so the caller must refresh it afterwards.
 */
package com.braranor.pixy.application.setting.blocklist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.live.newchannel.NewLiveAdapter;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.ListItemBackgroundAdapter;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.dao.model.UserModel;

public class BlockListAdapter extends ListItemBackgroundAdapter<RecyclerView.ViewHolder, ContributionItem> {

    /**
     * Null until setItemListener is called; clicks are ignored while it is null.
     */
    private BlockListContract.UnblockListener itemListener;
    private Context context;

    public BlockListAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Removes only the first item with a matching uid and leaves the list unchanged when none
     * matches; breaking right after the removal stops the for-each loop before its iterator
     * advances over the changed list.
     */
    public void removeUser(long uid) {
        for (ContributionItem item : items) {
            if (item.uid == uid) {
                items.remove(item);
                break;
            }
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.bindItemViewHolder(holder, position);
        // With a header, adapter position 0 is the header, so position 3 maps to items index 2;
        // without one the two are equal.
        final int index = (hasHeader() ? position - 1 : position);
        ItemHolder itemHolder = (ItemHolder) holder;
        final long uid = items.get(index).uid;
        UserModel userModel = UserLevels.findUser(uid);
        itemHolder.nameView.setText(userModel.getNickName());

        // Recycled holders still carry labels from their previous item, so these are cleared
        // before new ones are added.
        itemHolder.labelWrapper.removeAllViews();

        int[] labelTypes;

        // Talkers get label types 257 and 258, everyone else 256 and 258; createLabels turns them
        // into label views.
        if (userModel.isTalker()) {
            labelTypes = new int[]{257, 258};
        } else {
            labelTypes = new int[]{256, 258};
        }

        for (UserLabelView userLabelView : UserLabelView.createLabels(holder.itemView.getContext(), userModel, labelTypes)) {
            itemHolder.labelWrapper.addView(userLabelView);
        }

        // Both the base layout and the signature align to the start side: LEFT normally, RIGHT in
        // RTL layouts.
        int gravity = Gravity.LEFT;
        if (HelperFunc.isRtlLayout()) {
            gravity = Gravity.RIGHT;
        }
        itemHolder.baseLayout.setGravity(gravity);
        itemHolder.signature.setGravity(gravity);
        itemHolder.signature.setText(userModel.getSignature());

        // The color_d8d8d8 drawable goes to loadAvatar along with the avatar URL, the live type
        // and the VIP level as an int.
        ColorDrawable background = new ColorDrawable(itemHolder.avatar.getResources().getColor(R.color.color_d8d8d8));
        itemHolder.avatar.loadAvatar(userModel.getAvatarPreUrl(), userModel.getLiveType(), background, userModel.getVipLevel().intValue());

        // Listeners are set again on every bind so each captures this row's index and uid; unblock
        // taps go to onUnblock and row taps go to onItemPosition.
        itemHolder.unblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onUnblock(index, uid);
                }
            }
        });

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemPosition(index, uid);
                }
            }
        });

    }

    public void setItemListener(BlockListContract.UnblockListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Returns true when the list is empty. unblockUser relies on that meaning to
     * switch to the no-result view.
     */
    public boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // With no header view set, this returns null rather than a holder.
        if (headerView != null) {
            return new NewLiveAdapter.EmptyHolder(headerView);
        }
        return null;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The header width is forced to the display width, and MATCH_PARENT by WRAP_CONTENT params
        // are created first when the view has none yet.
        params.width = display.getWidth();
        holder.itemView.setLayoutParams(params);
    }

    /**
     * Looks up the subviews of item_block once per holder, so binding needs no findViewById calls.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        public PixyAvatarView avatar;
        public TextView nameView;
        public TextView signature;
        public View divider;
        public TextView unblockButton;
        public RelativeLayout baseLayout;
        public LinearLayout labelWrapper;

        public ItemHolder(View itemView) {
            super(itemView);
            avatar = (PixyAvatarView) itemView.findViewById(R.id.item_head);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            signature = (TextView) itemView.findViewById(R.id.signature);
            divider = itemView.findViewById(R.id.divider);
            unblockButton = (TextView) itemView.findViewById(R.id.tv_unblock);
            baseLayout = (RelativeLayout) itemView.findViewById(R.id.base_layout);
            labelWrapper = (LinearLayout) itemView.findViewById(R.id.person_label_wrapper);
        }
    }


}
