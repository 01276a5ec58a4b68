/*
 * Binds the rows of the notification list. Each row shows the user found by the item's uid: gender
 * icon, level badge, signature, avatar and a per-user switch. An optional header takes adapter
 * position 0, so item positions shift by one when it exists, and it is stretched to the display
 * width. Switch changes and row clicks go to the ItemListener set by the view, with the item index
 * and uid. An itemsVisible flag, set by the view, hides or shows each row as it is bound, which
 * covers rows that were off screen when the flag changed.
 */
package com.braranor.pixy.application.setting.livenotify;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.live.newchannel.NewLiveAdapter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserLookupCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.ListItemBackgroundAdapter;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.dao.model.UserModel;

public class LiveNotifyAdapter extends ListItemBackgroundAdapter<RecyclerView.ViewHolder, ContributionItem> {

    private Context context;
    private LiveNotifyContract.ItemListener itemListener;
    UserLookupCallback notifyService = ServiceManager.getInstance().getAccountService();
    private boolean itemsVisible;

    public LiveNotifyAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected boolean shouldShowBackground() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_pushnotification, parent, false);

        RecyclerView.ViewHolder viewHolder = new ItemHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindItemViewHolder(holder, position);
        // Example: with a header, adapter position 3 maps to items[2]; without one, it maps to
        // items[3]. This item index, not the adapter position, is passed to the listeners.
        final int index = position - (hasHeader() ? 1 : 0);

        ItemHolder vholder = (ItemHolder) holder;
        final ContributionItem item = items.get(index);
        final long uid = item.uid;
        // Every listed uid needs a model in UserLevels, since its fields are read below without a
        // check.
        UserModel user = UserLevels.findUser(uid);

        int gravity;
        // Right-to-left layouts align both the base layout and the signature to the right; others
        // align them to the left.
        if (HelperFunc.isRtlLayout()) {
            gravity = Gravity.RIGHT;
            vholder.baseLayout.setGravity(Gravity.RIGHT);
        } else {
            gravity = Gravity.LEFT;
            vholder.baseLayout.setGravity(Gravity.LEFT);
        }
        vholder.signatureText.setGravity(gravity);


        // Gender 1 selects the girl icon; any other value selects the boy icon.
        if (user.getGender() == 1) {
            vholder.sexIcon.setImageResource(R.mipmap.icon_girl);

        } else {
            vholder.sexIcon.setImageResource(R.mipmap.ic_boy);
        }

        vholder.nameText.setText(user.getNickName());
        // The level number is shown as text, and the same level picks the badge's background
        // colour and its icon.
        vholder.levelText.setText(new StringBuilder().append(user.getLevel()).toString());
        View parentView = (View) vholder.levelText.getParent();

        parentView.setBackgroundResource(UserLevels.getLevelColor(user.getLevel()));
        Drawable drawable =vholder.itemView.getResources().getDrawable(UserLevels.getLevelIcon(user.getLevel()));
        vholder.levelIcon.setImageDrawable(drawable);
        vholder.signatureText.setText(user.getSignature());

        // A solid colour drawable is passed to loadAvatar along with the avatar URL, live type and
        // VIP level.
        ColorDrawable backgroundDrawable  = new ColorDrawable(vholder.avatarView.getResources().getColor(R.color.color_d8d8d8));
        vholder.avatarView.loadAvatar(user.getAvatarPreUrl(),user.getLiveType(),backgroundDrawable,user.getVipLevel().intValue());


        // Detach the listener of a recycled holder so restoring the state does not toggle another user
        vholder.muteSwitch.setOnCheckedChangeListener(null);
        // A row switch is checked for liveNotify 1, the reverse of the header switch, which is
        // checked for 0. For any other value the switch keeps whatever state the reused view had.
        if (user.getLiveNotify() == 0) {
            vholder.muteSwitch.setChecked(false);
        }else if(user.getLiveNotify() == 1){
            vholder.muteSwitch.setChecked(true);
        }
        // The listener is attached only after the state is restored, so only later changes reach
        // onItemToggled.
        vholder.muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemListener.onItemToggled(index, uid, isChecked);
            }
        });

        vholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=itemListener){
                    itemListener.onItemPosition(index,uid);
                }
            }
        });

        // Visibility is set on every bind because holders are reused; a row hidden earlier must be
        // made VISIBLE again explicitly.
        if(!itemsVisible) {
            holder.itemView.setVisibility(View.GONE);
        }else{
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    public void setItemListener(LiveNotifyContract.ItemListener listener) {
        itemListener = listener;
    }

    /**
     * The flag only affects rows bound afterwards; the view updates rows already on screen itself.
     */
    public void setItemsVisible(boolean itemsVisible) {
        this.itemsVisible = itemsVisible;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // headerView comes from the base adapter through setHeaderView. With no header, no holder
        // is created.
        if (headerView != null) {
            return new NewLiveAdapter.EmptyHolder(headerView);
        } else {
            return null;
        }
    }

    /**
     * Holds the child views of one inflated row, found once so that each bind can reuse them.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public SwitchCompat muteSwitch;
        public PixyAvatarView avatarView;
        public ImageView sexIcon;
        public TextView nameText;
        public TextView levelText;
        public TextView signatureText;
        public View divider;
        public ImageView levelIcon;
        public RelativeLayout baseLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            muteSwitch = (SwitchCompat) itemView.findViewById(R.id.checkbox_mute);
            avatarView = (PixyAvatarView) itemView.findViewById(R.id.item_head);
            sexIcon = (ImageView) itemView.findViewById(R.id.item_sex);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
            levelText = (TextView) itemView.findViewById(R.id.item_level);
            signatureText = (TextView) itemView.findViewById(R.id.signature);
            divider = itemView.findViewById(R.id.divider);
            levelIcon = (ImageView) itemView.findViewById(R.id.level_icon);
            baseLayout = (RelativeLayout) itemView.findViewById(R.id.base_layout);
        }
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row is forced to the full display width, whatever the parent's width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // A header with no layout params gets MATCH_PARENT/WRAP_CONTENT params; in both cases the
        // width is then set to the display width in pixels.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = display.getWidth();
        holder.itemView.setLayoutParams(lp);
    }

}
