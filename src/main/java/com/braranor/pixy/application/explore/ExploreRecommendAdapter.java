/*
 * Binds live channel entries to cards showing the owner's name and avatar, the title, the user
 * count, an optional location and an animated state icon, and opens the channel when a card is
 * tapped. The list may be null; getItemCount then returns 0 and bindItem returns early.
 * resourceUri turns a resource id into an android.resource URI, so Fresco can load the state icon
 * like any other image.
 */
package com.braranor.pixy.application.explore;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.Navigator;

import java.util.List;

public class ExploreRecommendAdapter extends RecyclerView.Adapter {

    private static final String TAG = "com.braranor.pixy.application.b.a";
    private Context context;
    private List<ChannelInfo> items;

    public ExploreRecommendAdapter(List<ChannelInfo> items, Context context) {
        this.context = context;
        this.items = items;
    }

    public Uri resourceUri(int resId) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resId)
                + '/' + resources.getResourceTypeName(resId)
                + '/' + resources.getResourceEntryName(resId));
    }

    /**
     * Inflates with the adapter's context, not the parent's.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.explor_recommend_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    public void bindItem(ItemViewHolder holder, final int position) {

        // Returns without binding when the list is null or empty.
        if (items == null || items.size() == 0) {
            return;
        }

        holder.nameView.setText(items.get(position).owner_name);
        holder.titleView.setText(items.get(position).title);
        holder.numberView.setText(String.valueOf(items.get(position).user_count));

        holder.avatarView.setImageURI(items.get(position).owner_avatar);

        // The live icon is the default; only isChatRoom == 1 switches to the chat room icon.
        int resId = R.mipmap.ic_liveflash;
        // The location appears only for non-chat rooms that have one. Any nonzero isChatRoom hides
        // it, and values other than 1 still keep the live icon.
        if (items.get(position).isChatRoom != 0 || TextUtils.isEmpty(items.get(position).owner_location)) {
            holder.countryView.setVisibility(View.GONE);
        } else {
            holder.countryView.setText(items.get(position).owner_location);
            holder.countryView.setVisibility(View.VISIBLE);
        }
        if (items.get(position).isChatRoom == 1) {
            resId = R.mipmap.pb_ic_chatroom;
        }

        // Autoplay makes an animated resource play as soon as it loads.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(resourceUri(resId)).build();

        holder.stateView.setController(controller);

        // The listener captures the bind position and reads the list again at tap time, so it
        // opens whichever item is at that index in the current list.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && items.get(position) != null) {
                    Navigator.openLiveChannel(context, items.get(position));
                    TrackingEvents.sendEvent(TrackingEvents.exploreTapLive);
                }
            }
        });
    }

    /**
     * Accepts null, which leaves the list with no items.
     */
    public void setItems(List<ChannelInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView titleView;
        private TextView numberView;
        private SimpleDraweeView stateView;
        private TextView countryView;
        private View itemLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            countryView = itemView.findViewById(R.id.country);
            nameView = itemView.findViewById(R.id.explor_recommend_item_name);
            avatarView = itemView.findViewById(R.id.explor_recommend_item_img);
            titleView = itemView.findViewById(R.id.explor_recommend_item_title);
            numberView = itemView.findViewById(R.id.explor_recommend_item_number);
            stateView = itemView.findViewById(R.id.explor_recommend_item_state_img);
            itemLayout = itemView.findViewById(R.id.explor_recommend_item_layout);
        }
    }
}
