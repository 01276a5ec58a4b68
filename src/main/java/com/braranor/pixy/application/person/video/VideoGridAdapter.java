/*
 * Binds VideoSimplePB items into square-cover cards for a two-column grid, used by both
 * PersonalVideoAllActivity and PersonalVideoListView. bindItemViewHolder strips the optional
 * header offset; bindItem then sets side padding by column, sizes the cover, fills name, title,
 * view count and price, and stores the item in the holder so the card's click listener can open it
 * through Navigator.
 */
package com.braranor.pixy.application.person.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.NumberFormatUtil;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.widgets.ListItemBackgroundAdapter;
import com.braranor.pixy.common.widgets.PixyImageView;

public class VideoGridAdapter extends ListItemBackgroundAdapter<RecyclerView.ViewHolder, VideoSimplePB> {
    private Context context;
    /**
     * Half the screen width after 38dp of margins, computed once when the class loads; e.g. a
     * 1080px screen at density 3 gives 38dp = 114px and (1080 - 114) >> 1 = 483px, the shift
     * halving and rounding down.
     */
    private static int itemWidth = (ScreenUtil.getScreenWidth() - HelperFunc.dpToPxInt(38)) >> 1;

    public VideoGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_fragment_video_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindItemViewHolder(holder, position);
        // With a header, adapter position 1 is item 0, so the index into items is shifted down by
        // one.
        bindItem(holder, position - (hasHeader() ? 1 : 0));
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Even indexes are the first column: in a left-to-right layout they get 11dp on the left
        // and odd ones 11dp on the right; the XOR with isRtlLayout swaps the sides, e.g. index 2
        // in a right-to-left layout gets the right-hand padding.
        if ((position % 2 == 0) ^ HelperFunc.isRtlLayout()) {
            holder.itemView.setPadding(HelperFunc.dpToPx(11.0F), HelperFunc.dpToPx(5.0F), HelperFunc.dpToPx(0.0F), 0);
        } else {
            holder.itemView.setPadding(HelperFunc.dpToPx(0.0F), HelperFunc.dpToPx(5.0F), HelperFunc.dpToPx(11.0F), 0);
        }
        final VideoSimplePB videoSimplePB = items.get(position);
        ((VideoViewHolder) holder).setVideo(videoSimplePB);
        ((VideoViewHolder) holder).nameView.setText(videoSimplePB.cuname);
        ((VideoViewHolder) holder).titleView.setText(videoSimplePB.title);
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) ((VideoViewHolder) holder).coverImage.getLayoutParams();
        // A freshly inflated cover may have no layout params, so defaults are made before the size
        // is forced to itemWidth by itemWidth.
        if (imageParams == null) {
            imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        imageParams.width = itemWidth;
        imageParams.height = itemWidth;
        ((VideoViewHolder) holder).coverImage.setLayoutParams(imageParams);
        ((VideoViewHolder) holder).coverImage.setImageURI(Uri.parse(videoSimplePB.cover));
        // Null or non-positive counts show "0" instead of going through formatCompact.
        if (videoSimplePB.views != null && videoSimplePB.views.intValue() > 0) {
            ((VideoViewHolder) holder).viewsView.setText(NumberFormatUtil.formatCompact(videoSimplePB.views.intValue()));
        } else {
            ((VideoViewHolder) holder).viewsView.setText("0");
        }
        ((VideoViewHolder) holder).viewsView.setVisibility(View.VISIBLE);

        //为空或不大于0时隐藏
        if (videoSimplePB.dimond != null && videoSimplePB.dimond > 0) {
            ((VideoViewHolder) holder).priceView.setText(String.valueOf(videoSimplePB.dimond));
            ((VideoViewHolder) holder).priceView.setVisibility(View.VISIBLE);
        } else {
            ((VideoViewHolder) holder).priceView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the card's views and the bound item; setVideo runs on every bind, so a recycled holder
     * opens the video it currently shows.
     */
    @SuppressLint("ResourceAsColor")
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoSimplePB video;
        public PixyImageView coverImage;
        public TextView nameView;
        public TextView titleView;
        public TextView viewsView;
        private TextView priceView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (PixyImageView) itemView.findViewById(R.id.item_head);
            titleView = (TextView) itemView.findViewById(R.id.tv_desc);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            viewsView = (TextView) itemView.findViewById(R.id.tv_views);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            itemView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before the first bind, while video is still null, are ignored.
                    if (video != null && context != null) {
                        Navigator.openVideoPb(context, video, 1);
                    }
                }
            });
        }

        public void setVideo(VideoSimplePB video) {
            this.video = video;
        }
    }
}
