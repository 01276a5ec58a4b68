/*
 * Renders a mixed feed grid of live, chat room, video, anchor, title and separator cells below an
 * optional banner header, on top of a header/footer base adapter. getItemViewType picks a numeric
 * view type from each FeedItem, and createItemViewHolder inflates the matching holder.
 * bindItemViewHolder then shifts the position past the header and fills the holder from items.
 * Video, live, chat room and anchor cells get a shared square image size and a gutter chosen by
 * item index parity, so neighbouring cells get mirrored padding. Clicks go to the listener from
 * setItemClickListener, and the banner header needs setBannerAdapter and setBannerPager before it
 * binds.
 */
package com.braranor.pixy.application.feed;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.live.BannerViewHolder;
import com.braranor.pixy.base.AppConstants;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.NumberFormatUtil;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.adapter.HeaderFooterRecyclerAdapter;
import com.braranor.pixy.common.widgets.viewpager.AutoScrollViewPager;

public class PrinceListAdapter extends HeaderFooterRecyclerAdapter<RecyclerView.ViewHolder, FeedItem> {

    /**
     * Side length in pixels of each square cell image: the screen width less 38dp, halved by the
     * shift. For example, a 1080px screen at 3x density gives (1080 - 114) >> 1 = 483. Being
     * static, it is fixed once when the class initializes.
     */
    private static int itemImageSize = (ScreenUtil.getScreenWidth() - HelperFunc.dpToPxInt(38)) >> 1;

    /**
     * Read at click time rather than bind time, so it may be set or replaced after cells are
     * bound. While it is null, clicks do nothing.
     */
    private PrinceContracts.PrinceItemClickListener itemClickListener;

    /**
     * Used only in bindHeaderViewHolder under an RTL layout, to set its direction; assigned
     * through setBannerPager.
     */
    private AutoScrollViewPager bannerPager;

    /**
     * Pager adapter shared by the banner header; the header is left unbound while this is null.
     */
    private PagerAdapter bannerAdapter;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Types 3 and 7 share the live holder, while 5 inflates the same live layout into a chat
        // room holder; any type not listed here yields null.
        if (2 == viewType) {

            return createTitleHolder(parent);

        } else if (4 == viewType) {

            return createVideoHolder(parent);

        } else if (1 == viewType) {

            return createSeparatorHolder(parent);

        } else if (3 == viewType) {

            return createLiveHolder(parent);

        } else if (5 == viewType) {//chatroom

            return createChatRoomHolder(parent);

        } else if (6 == viewType) {

            return createAnchorHolder(parent);

        } else if (7 == viewType) {

            return createLiveHolder(parent);

        }

        return null;
    }

    private RecyclerView.ViewHolder createTitleHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist_title, parent, false);
        return new TitleHolder(root);
    }

    private RecyclerView.ViewHolder createLiveHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_princelist_live, parent, false);
        return new LiveHolder(root);
    }

    private RecyclerView.ViewHolder createChatRoomHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_princelist_live, parent, false);
        return new ChatRoomHolder(root);
    }

    private RecyclerView.ViewHolder createVideoHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_princelist_video, parent, false);
        return new VideoHolder(root);
    }

    private RecyclerView.ViewHolder createSeparatorHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist_sepline, parent, false);
        return new SeparatorHolder(root);
    }

    private RecyclerView.ViewHolder createAnchorHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_princelist_anchor, parent, false);
        return new AnchorHolder(root);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // realPosition indexes items, which exclude the header row; for example, with a header,
        // adapter position 3 reads items.get(2).
        int realPosition = position - (hasHeader() ? 1 : 0); // 包含header 减1

        // Type 1 separators carry no data, so they match no branch and are left as inflated.
        if (2 == type) {

            bindTitle(holder, realPosition);

        } else if (4 == type) {

            bindVideo(holder, realPosition);

        } else if (5 == type) {

            bindChatRoom(holder, realPosition);

        } else if (6 == type) {

            bindAnchor(holder, realPosition);

        } else if (3 == type) {

            bindLive(holder, realPosition);

        } else if (7 == type) {
            bindLive(holder, realPosition);
        }
    }

    /**
     * The divider text is the string resource id carried by the item's tag.
     */
    private void bindTitle(RecyclerView.ViewHolder holder, int position) {
        final FeedItem feedItem = items.get(position);
        ((TitleHolder) holder).dividerTitle.setText(feedItem.getTag().labelResId);
    }

    private void bindLive(RecyclerView.ViewHolder holder, int position) {
        final FeedItem feedItem = items.get(position);

        // Chooses which side gets the 11dp gutter. Since == binds tighter than ^, this is (even
        // index) XOR RTL: in LTR, index 0 gives true ^ false = true, so the else branch pads 11dp
        // on the left, and index 1 pads 11dp on the right. RTL swaps the two. A negative odd index
        // leaves a remainder of -1 and counts as odd.
        if (!(feedItem.getIndex()%2 == 0 ^ HelperFunc.isRtlLayout())) {

            holder.itemView.setPadding(HelperFunc.dpToPx(0), HelperFunc.dpToPx(5), HelperFunc.dpToPx(11), 0);

        } else {

            holder.itemView.setPadding(HelperFunc.dpToPx(11), HelperFunc.dpToPx(5), HelperFunc.dpToPx(0), 0);

        }

        // Each bind rewrites the text and visibility of every optional view, because the holder
        // may be recycled from another channel.
        final ChannelInfo channelInfo = feedItem.getChannel();
        ((LiveHolder) holder).name.setText(channelInfo.owner_name);
        ((LiveHolder) holder).description.setText(channelInfo.title);

        // An empty title hides the description so it takes no space.
        if (TextUtils.isEmpty(channelInfo.title)) {

            ((LiveHolder) holder).description.setVisibility(View.GONE);

        } else {

            ((LiveHolder) holder).description.setVisibility(View.VISIBLE);

        }

        // Forces the avatar to an itemImageSize square; a fresh FrameLayout params object is made
        // only when the view has none yet.
        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) ((LiveHolder) holder).image.getLayoutParams();
        if (null == rlParams) {
            rlParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        rlParams.width = itemImageSize;
        rlParams.height = itemImageSize;
        ((LiveHolder) holder).image.setLayoutParams(rlParams);

        ((LiveHolder) holder).image.setImageURI(Uri.parse(channelInfo.owner_avatar));

        // The VIP badge appears only for channels whose isChatRoom is 2, which getItemViewType
        // maps to type 7; for example, vipLevel 3 shows VIP3.
        if (channelInfo.isChatRoom == 2 && channelInfo.vipLevel > 0) {

            ((LiveHolder) holder).vip.setVisibility(View.VISIBLE);

            StringBuilder builder = new StringBuilder();
            builder.append("VIP").append(channelInfo.vipLevel);

            ((LiveHolder) holder).vip.setText(String.valueOf(builder));

        } else {

            //hide
            ((LiveHolder) holder).vip.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(channelInfo.owner_location)) {

            ((LiveHolder) holder).country.setText(channelInfo.owner_location);
            ((LiveHolder) holder).country.setVisibility(View.VISIBLE);

        } else {
            ((LiveHolder) holder).country.setVisibility(View.GONE);
        }

        // A null or non-positive count shows a literal 0 instead of a compact number.
        if (null != channelInfo.user_count && channelInfo.user_count > 0) {

            ((LiveHolder) holder).views.setText(NumberFormatUtil.formatCompact(channelInfo.user_count));

        } else {

            ((LiveHolder) holder).views.setText("0");

        }

        ((LiveHolder) holder).views.setVisibility(View.VISIBLE);

        // A new listener per bind captures this item, so a recycled holder opens the item it now
        // shows rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(feedItem);
                }
            }
        });
    }

    /**
     * Uses the same gutter and square-image rules as bindLive, but the name is a fixed chat room
     * string and the title is set even when empty. The country view is already hidden by
     * ChatRoomHolder.
     */
    private void bindChatRoom(RecyclerView.ViewHolder holder, int position) {
        final FeedItem feedItem = items.get(position);

        if (!(feedItem.getIndex()%2 == 0 ^ HelperFunc.isRtlLayout())) {

            holder.itemView.setPadding(HelperFunc.dpToPx(0), HelperFunc.dpToPx(5), HelperFunc.dpToPx(11), 0);

        } else {

            holder.itemView.setPadding(HelperFunc.dpToPx(11), HelperFunc.dpToPx(5), HelperFunc.dpToPx(0), 0);

        }

        final ChannelInfo channelInfo = feedItem.getChannel();
        ((ChatRoomHolder) holder).name.setText(R.string.prince_chatroom);
        ((ChatRoomHolder) holder).description.setText(channelInfo.title);

        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) ((ChatRoomHolder) holder).image.getLayoutParams();
        if (null == rlParams) {
            rlParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        rlParams.width = itemImageSize;
        rlParams.height = itemImageSize;
        ((ChatRoomHolder) holder).image.setLayoutParams(rlParams);
        ((ChatRoomHolder) holder).image.setImageURI(Uri.parse(channelInfo.owner_avatar));

        if (null != channelInfo.user_count && channelInfo.user_count > 0) {

            ((ChatRoomHolder) holder).views.setText(NumberFormatUtil.formatCompact(channelInfo.user_count));

        } else {

            ((ChatRoomHolder) holder).views.setText("0");

        }

        ((ChatRoomHolder) holder).views.setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {

                    itemClickListener.onItemClick(feedItem);
                }
            }
        });
    }

    /**
     * Fills a video cell from the item's video record, using the same parity gutter and square
     * cover as the other cells.
     */
    private void bindVideo(RecyclerView.ViewHolder holder, int position) {
        final FeedItem feedItem = items.get(position);
        if (!(feedItem.getIndex()%2 == 0 ^ HelperFunc.isRtlLayout())) {

            holder.itemView.setPadding(HelperFunc.dpToPx(0), HelperFunc.dpToPx(5), HelperFunc.dpToPx(11), 0);

        } else {

            holder.itemView.setPadding(HelperFunc.dpToPx(11), HelperFunc.dpToPx(5), HelperFunc.dpToPx(0), 0);

        }

        final VideoSimplePB videoSimplePB = feedItem.getVideo();
        ((VideoHolder) holder).name.setText(videoSimplePB.cuname);
        ((VideoHolder) holder).description.setText(videoSimplePB.title);

        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) ((VideoHolder) holder).image.getLayoutParams();
        if (null == rlParams) {
            rlParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        rlParams.width = itemImageSize;
        rlParams.height = itemImageSize;
        ((VideoHolder) holder).image.setLayoutParams(rlParams);
        ((VideoHolder) holder).image.setImageURI(Uri.parse(videoSimplePB.cover));

        if (null != videoSimplePB.views && videoSimplePB.views > 0) {

            ((VideoHolder) holder).views.setText(NumberFormatUtil.formatCompact(videoSimplePB.views));

        } else {

            ((VideoHolder) holder).views.setText("0");

        }

        ((VideoHolder) holder).views.setVisibility(View.VISIBLE);

        // The price shows only for a positive value; null or zero hides it.
        if (null != videoSimplePB.dimond && videoSimplePB.dimond > 0) {

            ((VideoHolder) holder).price.setText(String.valueOf(videoSimplePB.dimond));

            ((VideoHolder) holder).price.setVisibility(View.VISIBLE);

        } else {

            ((VideoHolder) holder).price.setVisibility(View.GONE);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {

                    itemClickListener.onItemClick(feedItem);
                }
            }
        });
    }

    /**
     * Fills a user cell from the item's account record, adding a per-minute price line and a duty
     * status.
     */
    private void bindAnchor(RecyclerView.ViewHolder holder, int position) {
        final FeedItem feedItem = items.get(position);

        if (!(feedItem.getIndex()%2 == 0 ^ HelperFunc.isRtlLayout())) {

            holder.itemView.setPadding(HelperFunc.dpToPx(0), HelperFunc.dpToPx(5), HelperFunc.dpToPx(11), 0);

        } else {

            holder.itemView.setPadding(HelperFunc.dpToPx(11), HelperFunc.dpToPx(5), HelperFunc.dpToPx(0), 0);

        }

        final UserAccountPB userAccountPB = feedItem.getUser();
        ((AnchorHolder) holder).name.setText(userAccountPB.name);

        FrameLayout.LayoutParams rlParams = (FrameLayout.LayoutParams) ((AnchorHolder) holder).image.getLayoutParams();
        if (null == rlParams) {
            rlParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        rlParams.width = itemImageSize;
        rlParams.height = itemImageSize;
        ((AnchorHolder) holder).image.setLayoutParams(rlParams);
        ((AnchorHolder) holder).image.setImageURI(Uri.parse(userAccountPB.avatar));

        if (!TextUtils.isEmpty(userAccountPB.location)) {

            ((AnchorHolder) holder).country.setText(userAccountPB.location);
            ((AnchorHolder) holder).country.setVisibility(View.VISIBLE);

        } else {

            ((AnchorHolder) holder).country.setVisibility(View.GONE);

        }

        ((AnchorHolder) holder).views.setText(userAccountPB.price + ((AnchorHolder) holder).views.getContext().getString(R.string.pixy_call_rate_permin));

        // Statuses 1, 2 and 0 each set an icon and a label. Any other value leaves whatever the
        // recycled holder last showed.
        switch (userAccountPB.talker_duty_status) {

            case 1:

                ((AnchorHolder) holder).statusIcon.setImageResource(R.drawable.trending_item_anchor_status_online);
                ((AnchorHolder) holder).status.setText(R.string.pixy_home_status_online);

                break;

            case 2:

                ((AnchorHolder) holder).statusIcon.setImageResource(R.drawable.trending_item_anchor_status_busy);
                ((AnchorHolder) holder).status.setText(R.string.zarlla_common_Busy);

                break;

            case 0:

                ((AnchorHolder) holder).statusIcon.setImageResource(R.drawable.trending_item_anchor_status_offline);
                ((AnchorHolder) holder).status.setText(R.string.pixy_common_offline);

                break;

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {

                    itemClickListener.onItemClick(feedItem);
                }
            }
        });
    }

    /**
     * Only stored here; it takes effect the next time the header binds.
     */
    public void setBannerAdapter(PagerAdapter bannerAdapter) {
        this.bannerAdapter = bannerAdapter;
    }

    /**
     * The holder is cast to BannerViewHolder, matching what createHeaderViewHolder builds.
     */
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null != holder && null != bannerAdapter) {
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;

            bannerHolder.adsPager.setAdapter(bannerAdapter);
            bannerHolder.adsIndicator.setViewPager(bannerHolder.adsPager);

            // Under RTL the pager direction is set and the indicator starts on the last page, so a
            // count of 4 selects index 3; LTR starts on index 0. bannerPager must already be set
            // on this path.
            if (HelperFunc.isRtlLayout()) {
                bannerPager.setDirection(0);
                bannerHolder.adsIndicator.setCurrentItem(bannerAdapter.getCount() - 1);
            } else {
                bannerHolder.adsIndicator.setCurrentItem(0);
            }
        }
    }

    /**
     * Wraps the inherited footerView in a plain holder, or returns null when there is no footer
     * view.
     */
    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerViewType) {
        if (null != footerView) return new BannerHolder(footerView);
        return null;
    }

    /**
     * Separator cells carry no data, so this holder has no fields.
     */
    public static class SeparatorHolder extends RecyclerView.ViewHolder {

        public SeparatorHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header and footer rows get -2 and -3 first. A channel's isChatRoom then overrides the item's
     * own type: 1 maps to 5 and 2 maps to 7, so such a channel binds as a live cell with its VIP
     * badge. Any other item falls back to getType, which must be a type createItemViewHolder
     * knows.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return -2;
        }

        if (isFooterPosition(position)) {
            return -3;
        }

        if (null != getItem(position) && null != getItem(position).getChannel() && getItem(position).getChannel().isChatRoom == 1) {
            return 5;
        }

        if (null != getItem(position) && null != getItem(position).getChannel() && getItem(position).getChannel().isChatRoom == 2) {
            return 7;
        }

        return getItem(position).getType();
    }

    public void setItemClickListener(PrinceContracts.PrinceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setBannerPager(AutoScrollViewPager bannerPager) {
        this.bannerPager = bannerPager;
    }

    /**
     * Returns the holder type that bindHeaderViewHolder casts to, or null when no header view is
     * set.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType) {
        if (null != headerView) return new com.braranor.pixy.application.live.BannerViewHolder(headerView);
        return null;
    }

    /**
     * Looks up the anchor cell's views once and aligns name and description to the reading
     * direction, so binds need not redo either.
     */
    private class AnchorHolder extends RecyclerView.ViewHolder {

        public PixyImageView image;

        public TextView description;

        public TextView name;

        public TextView views;

        public PixyImageView livingIcon;

        public TextView country;

        public TextView status;

        public ImageView statusIcon;

        public AnchorHolder(View itemView) {
            super(itemView);

            image = (PixyImageView) itemView.findViewById(R.id.item_head);
            description = (TextView) itemView.findViewById(R.id.tv_desc);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            views = (TextView) itemView.findViewById(R.id.tv_views);
            livingIcon = (PixyImageView) itemView.findViewById(R.id.icon_living);
            status = (TextView) itemView.findViewById(R.id.txt_stauts);
            statusIcon = (ImageView) itemView.findViewById(R.id.icon_status);
            country = (TextView) itemView.findViewById(R.id.country);

            if (HelperFunc.isRtlLayout()) {
                description.setGravity(Gravity.RIGHT);
                name.setGravity(Gravity.RIGHT);
            } else {
                description.setGravity(Gravity.LEFT);
                name.setGravity(Gravity.LEFT);
            }
        }
    }

    /**
     * Besides the view lookups, attaches an auto-playing animated live icon through a Fresco
     * controller built from the app resource prefix and a drawable id. This runs once per holder,
     * so binding never reloads the icon.
     */
    private class LiveHolder extends RecyclerView.ViewHolder {

        public PixyImageView image;

        public TextView description;

        public TextView name;

        public TextView views;

        public PixyImageView livingIcon;

        public TextView country;

        public TextView vip;

        public LiveHolder(View itemView) {
            super(itemView);

            image = (PixyImageView) itemView.findViewById(R.id.item_head);
            description = (TextView) itemView.findViewById(R.id.tv_desc);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            views = (TextView) itemView.findViewById(R.id.tv_views);
            livingIcon = (PixyImageView) itemView.findViewById(R.id.icon_living);
            country = (TextView) itemView.findViewById(R.id.country);
            vip = (TextView) itemView.findViewById(R.id.vip);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(AppConstants.resourceUrlPrefix + R.drawable.live)
                    .build();

            livingIcon.setController(controller);

            if (HelperFunc.isRtlLayout()) {
                description.setGravity(Gravity.RIGHT);
                name.setGravity(Gravity.RIGHT);
            } else {
                description.setGravity(Gravity.LEFT);
                name.setGravity(Gravity.LEFT);
            }
        }
    }

    /**
     * Shares the live layout but hides its country view at creation and plays a chat room icon
     * animation instead of the live one.
     */
    private class ChatRoomHolder extends RecyclerView.ViewHolder {

        public PixyImageView image;

        public TextView description;

        public TextView name;

        public TextView views;

        public PixyImageView livingIcon;

        public ChatRoomHolder(View itemView) {
            super(itemView);

            image = (PixyImageView) itemView.findViewById(R.id.item_head);
            description = (TextView) itemView.findViewById(R.id.tv_desc);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            views = (TextView) itemView.findViewById(R.id.tv_views);
            livingIcon = (PixyImageView) itemView.findViewById(R.id.icon_living);

            itemView.findViewById(R.id.country).setVisibility(View.GONE);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(AppConstants.resourceUrlPrefix + R.drawable.em_chatroom)
                    .build();

            livingIcon.setController(controller);

            if (HelperFunc.isRtlLayout()) {
                description.setGravity(Gravity.RIGHT);
                name.setGravity(Gravity.RIGHT);
            } else {
                description.setGravity(Gravity.LEFT);
                name.setGravity(Gravity.LEFT);
            }
        }
    }

    /**
     * Holds the video cell's views, including the price label, aligned to the reading direction
     * once.
     */
    private class VideoHolder extends RecyclerView.ViewHolder {

        public PixyImageView image;

        public TextView description;

        public TextView name;

        public TextView views;

        public TextView price;

        public VideoHolder(View itemView) {
            super(itemView);

            image = (PixyImageView) itemView.findViewById(R.id.item_head);
            description = (TextView) itemView.findViewById(R.id.tv_desc);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            views = (TextView) itemView.findViewById(R.id.tv_views);
            price = (TextView) itemView.findViewById(R.id.tv_price);

            if (HelperFunc.isRtlLayout()) {
                description.setGravity(Gravity.RIGHT);
                name.setGravity(Gravity.RIGHT);
            } else {
                description.setGravity(Gravity.LEFT);
                name.setGravity(Gravity.LEFT);
            }
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {

        private TextView dividerTitle;

        public TitleHolder(View itemView) {
            super(itemView);

            dividerTitle = (TextView) itemView.findViewById(R.id.divider_title);
        }
    }

    /**
     * Plain holder used only for the footer view.
     */
    public static class BannerHolder extends RecyclerView.ViewHolder {

        public BannerHolder(View itemView) {
            super(itemView);
        }
    }
}
