/*
 * Binds a list of VideoItem entries to full-page rows, each showing the uploader, title, price,
 * like and comment counts, and an overlay for locked videos. Every holder installs its click
 * handlers once, in its constructor, and each handler reads the holder's item field, which
 * bindViewHolder refreshes on every bind, so a recycled row acts on the item it currently shows.
 * Clicks go to the VideoContract.VideoItemActions listener supplied through setListener. The list
 * is exposed live through getItems, so the hosting screen can index the same items the rows show.
 */
package com.braranor.pixy.application.video;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.application.video.detail.VideoContract;
import com.braranor.pixy.application.video.detail.VideoItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.NumberFormatUtil;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;
import java.util.List;

public class WatchVideoAdapter extends RecyclerView.Adapter {
    private final String TAG = WatchVideoAdapter.class.getSimpleName();
    /**
     * Starts empty and is replaced wholesale by setItems; getItems returns this same list object.
     */
    private List<VideoItem> items = new ArrayList<VideoItem>();
    /**
     * Set once by the host; most handlers check it for null before calling it.
     */
    private VideoContract.VideoItemActions listener;

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.watch_video_rc_item, parent, false);
        return new VideoViewHolder(view);
    }

    public List<VideoItem> getItems() {
        return items;
    }

    public void setListener(VideoContract.VideoItemActions listener) {
        this.listener = listener;
    }

    public void bindViewHolder(VideoViewHolder holder, int position) {
        VideoItem item = items.get(position);
        // The holder's item is set before anything else, so its click handlers match this position
        // even if binding stops early.
        holder.bindItem(item);
        if (items == null || item == null) {
            return;
        }
        if (item.videoPb != null) {
            holder.titleView.setText(item.videoPb.title);
        }
        if (item.user != null) {
            // Avatar, name and star count are set only when the item has a user.
            holder.avatarView.loadAvatar(item.user.getAvatarPreUrl(), item.user.getLiveType(), item.user.getVipLevel());
            holder.nameView.setText(item.user.getNickName());
            holder.wealthView.setText(String.valueOf(item.user.getStars()));

            if (item.user.isFollow()) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }
            // Following is hidden on every bind, so a recycled row never carries the temporary
            // following state from a previous user.
            holder.followingButton.setVisibility(View.GONE);
        }
        // Both buttons carry the user id as a boxed Long; the follow handler reads it back, and
        // the delayed hide compares it to tell whether the row still shows that user.
        holder.followButton.setTag(item.user.getUserId());
        holder.followingButton.setTag(item.user.getUserId());
        // Boolean.TRUE.equals treats a null isPlay as false, so an item counts as playable only
        // when it has video data and is marked true.
        if (item.videoPb != null && Boolean.TRUE.equals(item.isPlay)) {
            holder.playOverlay.setVisibility(View.GONE);
            holder.likeButton.setEnabled(true);
        } else {
            holder.likeButton.setEnabled(false);
            holder.playOverlay.setVisibility(View.VISIBLE);
            // The event is sent on every bind of a locked item, including rebinds after
            // notifyDataSetChanged.
            TrackingEvents.sendEvent(TrackingEvents.videoWatchAgain);
        }
        // The dimond value is formatted as a decimal string into the price resource.
        holder.priceView.setText(HelperFunc.getString(R.string.prince_video_payinfo, String.valueOf(item.videoPb.dimond)));
        holder.likeButton.setLiked(item.isZan);
        // Null counts display as 0; other counts go through the compact number formatter.
        holder.likeCountView.setText(item.zanCount != null ? NumberFormatUtil.formatCompact(item.zanCount) : "0");
        holder.commentCountView.setText(item.commentCount != null ? NumberFormatUtil.formatCompact(item.commentCount) : "0");
    }


    public void setItems(List<VideoItem> items) {
        // A null list is ignored and the current items remain, so getItemCount's null branch is
        // not reached through this method.
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates VideoViewHolder instances.
        bindViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoContainer;
        ImageView playButton;
        RelativeLayout rootView;
        PixyAvatarView avatarView;
        TextView nameView;
        TextView followButton;
        View followingButton;
        TextView wealthView;
        TextView titleView;
        View playOverlay;
        LikeButton likeButton;
        TextView likeCountView;
        ImageView commentIcon;
        TextView commentCountView;
        TextView priceView;
        View payButton;
        /**
         * Item currently bound to this row, read by the click handlers at click time.
         */
        VideoItem item;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoContainer = (FrameLayout) itemView.findViewById(R.id.watch_video_fl_video_layout);
            playButton = (ImageView) itemView.findViewById(R.id.watch_img_play);
            rootView = (RelativeLayout) itemView.findViewById(R.id.watch_root_view);
            avatarView = (PixyAvatarView) itemView.findViewById(R.id.watch_item_head_img);
            nameView = (TextView) itemView.findViewById(R.id.watch_item_head_name);
            followButton = (TextView) itemView.findViewById(R.id.watch_item_head_follow_btn);
            followingButton = itemView.findViewById(R.id.watch_item_head_following_btn);
            wealthView = (TextView) itemView.findViewById(R.id.watch_item_head_wealth_number);
            titleView = (TextView) itemView.findViewById(R.id.watch_item_head_title);

            playOverlay = itemView.findViewById(R.id.watch_video_rc_ispaly);
            likeButton = (LikeButton) itemView.findViewById(R.id.watch_item_likeBtn);
            likeCountView = (TextView) itemView.findViewById(R.id.watch_item_zan_number);
            commentIcon = (ImageView) itemView.findViewById(R.id.watch_item_comment_img);
            commentCountView = (TextView) itemView.findViewById(R.id.watch_item_comment_number);
            priceView = (TextView) itemView.findViewById(R.id.watch_video_not_paid_price);
            payButton = itemView.findViewById(R.id.btn_pay_video);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The (long) cast unboxes the tag. A missing tag, a non-Long tag or a
                        // missing listener throws here, is caught below, and leaves both buttons
                        // unchanged.
                        long tag = (long) followingButton.getTag();
                        listener.onFollowClick(tag);
                        // The row switches to following right after notifying the listener,
                        // without waiting for a result.
                        followButton.setVisibility(View.GONE);
                        followingButton.setVisibility(View.VISIBLE);
                        // hide the "following" state again after a while unless the row was rebound to another user
                        followingButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    long tag2 = (long) followingButton.getTag();
                                    // The ids are compared as primitive longs; any failure in
                                    // reading the tag is swallowed.
                                    if (tag2 == tag) {
                                        followingButton.setVisibility(View.GONE);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        if (listener != null) {
                            // Payment is requested for the item bound at click time.
                            listener.onBuyClick(item);
                        }
                    }
                }
            });
            final View backView = itemView.findViewById(R.id.watch_video_rc_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Back needs no item and is forwarded even for an unbound row.
                        listener.onBack();
                    }
                }
            });

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        if (listener != null) {
                            // Passes the uploader's id from the bound item.
                            listener.onUserClick(item.user.getUserId());
                        }
                    }
                }
            });

            // Each toggle direction maps to its own listener action and passes the bound item.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (item != null) {
                        if (listener != null) {
                            listener.onLikeClick(item);
                        }
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (item != null) {
                        if (listener != null) {
                            listener.onUnlikeClick(item);
                        }
                    }
                }
            });

            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        if (listener != null) {
                            // The comment icon reports the bound item as selected.
                            listener.onVideoSelected(item);
                        }
                    }
                }
            });
        }

        public void bindItem(VideoItem item) {
            this.item = item;
        }
    }


}
