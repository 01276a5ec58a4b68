/*
 * Binds channels to full-width cards in a RecyclerView, using LiveListAdapter's header, item and
 * footer scheme. Each card shows the owner's avatar, a cover sized to the screen width, the name
 * with an optional location, the live or ended state with a viewer count, and an optional title.
 * Taps on the avatar or on the card go to the ChannelClickListener set through
 * setItemClickListener.
 */
package com.braranor.pixy.application.live.follow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.braranor.pixy.R;
import com.braranor.pixy.application.live.LiveListAdapter;
import com.braranor.pixy.application.live.LiveViewHolder;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.ImageUrlUtil;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.dao.model.UserModel;

public class HotLiveAdapter extends LiveListAdapter<ChannelInfo> {
    private LiveContract.ChannelClickListener itemClickListener;

    private Context context;
    private int screenWidth;

    public HotLiveAdapter(Context context) {
        super();
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display width is read once here and reused for every card.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_hot, parent, false);
        return new LiveViewHolder(view);
    }


    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips the header row; with a header, adapter position 3 binds items[2].
        final int index = hasHeader() ? position - 1 : position;
        LiveViewHolder hotLiveViewHolder = (LiveViewHolder) holder;
        String avatarUrl = ImageUrlUtil.getSizedImageUrl(items.get(index).owner_avatar, 160);
        // The same grey drawable serves as the avatar placeholder and as the cover shown until its
        // image loads.
        ColorDrawable colorDrawable = new ColorDrawable(hotLiveViewHolder.avatarView.getResources().getColor(R.color.color_d8d8d8));
        hotLiveViewHolder.avatarView.loadAvatar(avatarUrl, UserModel.getLiveType(items.get(index).owner_signed, items.get(index).owner_cert), colorDrawable);
        hotLiveViewHolder.imageView.setImageDrawable(colorDrawable);
        // The cover loads the owner's avatar URL as is, while the round avatar above uses a
        // version sized to 160.
        hotLiveViewHolder.imageView.loadImage(items.get(index).owner_avatar);
        ViewGroup.LayoutParams params = hotLiveViewHolder.imageView.getLayoutParams();
        // The cover height equals the screen width, for example 1080 px on a 1080 px display.
        params.height = screenWidth;
        hotLiveViewHolder.imageView.setLayoutParams(params);
        hotLiveViewHolder.nameView.setText(items.get(index).owner_name);
        hotLiveViewHolder.secondNameView.setText(items.get(index).owner_name);
        if (TextUtils.isEmpty(items.get(index).owner_location)) {
            // INVISIBLE keeps the hidden layout's space, so cards with and without a location have
            // the same height.
            hotLiveViewHolder.twoRowLayout.setVisibility(View.INVISIBLE);
            hotLiveViewHolder.secondNameView.setVisibility(View.VISIBLE);
        } else {
            hotLiveViewHolder.twoRowLayout.setVisibility(View.VISIBLE);
            hotLiveViewHolder.secondNameView.setVisibility(View.INVISIBLE);
            hotLiveViewHolder.locationView.setText(items.get(index).owner_location);
        }
        int userCount = items.get(index).user_count;
        // A count of -1 marks an ended stream, which shows the ended label and 0 viewers.
        if (userCount == -1) {
            hotLiveViewHolder.liveStateView.setText(R.string.pixy_home_liveend);
            hotLiveViewHolder.viewCountView.setText("0");
        } else {
            hotLiveViewHolder.liveStateView.setText(R.string.pixy_live_hint);
            hotLiveViewHolder.viewCountView.setText("" + userCount);
        }
        if (TextUtils.isEmpty(items.get(index).title)) {
            hotLiveViewHolder.descriptionView.setVisibility(View.GONE);
        } else {
            hotLiveViewHolder.descriptionView.setVisibility(View.VISIBLE);
            hotLiveViewHolder.descriptionView.setText(items.get(index).title);
        }
        // The listeners capture the item index at bind time and are replaced each time the holder
        // is bound again.
        hotLiveViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onOwnerClick(index, items.get(index).owner_uid);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemPosition(index, items.get(index));
                }
            }
        });
        hotLiveViewHolder.watchingView.setText(SomaConfigManager.getInstance().getWatchingText());
    }

    public void setItemClickListener(LiveContract.ChannelClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return super.createHeaderViewHolder(parent, viewType);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindHeaderViewHolder(holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return super.createFooterViewHolder(parent, viewType);
    }

    /**
     * The footer is left unbound.
     */
    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

}
