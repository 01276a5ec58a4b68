/*
 * Shows a list of VideoSimplePB items as rows inflated from explor_recommend_item. Each row holds
 * an optional price, the creator name, the title, the view count, a cover image and a play icon.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which pass on to inflateViewHolder
 * and bindViewHolder. setVideos replaces the list the rows read from, and tapping a row opens that
 * video through Navigator and sends a tracking event.
 */
package com.braranor.pixy.application.explore;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;

import java.util.List;

public class ExploreVideoAdapter extends RecyclerView.Adapter {

    private List<VideoSimplePB> videos;
    private Context context;
    private static final String TAG = "com.braranor.pixy.application.b.e";

    public ExploreVideoAdapter(List<VideoSimplePB> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    public Uri getResourceUri(int id) {
        Resources res = context.getResources();
        StringBuilder sb = new StringBuilder();
        sb.append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(res.getResourcePackageName(id))
                .append("/")
                .append(res.getResourceTypeName(id))
                .append("/")
                .append(res.getResourceEntryName(id));
        return Uri.parse(sb.toString());
    }

    public ExploreVideoAdapter.VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.explor_recommend_item, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void bindViewHolder(VideoViewHolder holder, final int position) {
        // With an empty or missing list there is nothing to bind, and videos.get would throw.
        if (videos == null || videos.size() == 0) {
            return;
        }
        // Shows the price only when dimond is set and above zero, so 30 shows "30" while null or 0
        // hides it. The view is shown or hidden on every bind because holders are recycled.
        if(videos.get(position).dimond!=null && videos.get(position).dimond>0){
            holder.price.setText(String.valueOf(videos.get(position).dimond));
            holder.price.setVisibility(View.VISIBLE);
        }else{
            holder.price.setVisibility(View.GONE);
        }
        holder.name.setText(videos.get(position).cuname);
        holder.title.setText(videos.get(position).title);
        holder.number.setText(String.valueOf(videos.get(position).views));
        holder.image.setImageURI(videos.get(position).cover);
        // The play icon URI is rebuilt from the resource id on every bind.
        holder.stateImage.setImageURI(getResourceUri(R.mipmap.ic_video_play_black));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again from the current list when the row is tapped, not
                // captured at bind time. After setVideos, a tap uses whatever item now sits at the
                // old position. A null context or a null item at that position makes the tap do
                // nothing.
                if (context == null || videos.get(position) == null) {
                    return;
                }
                Navigator.openVideoPb(context, videos.get(position), 4);
                TrackingEvents.sendEvent(TrackingEvents.exploreTapVideo);
            }
        });
    }

    /**
     * Stores the given list reference in place of the old one and rebinds every row.
     */
    public void setVideos(List<VideoSimplePB> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private View goldLine;
        private View goldLineEnd;
        private TextView name;
        private SimpleDraweeView image;
        private TextView title;
        private TextView number;
        private SimpleDraweeView stateImage;
        private View layout;
        private TextView price;

        public VideoViewHolder(View itemView) {
            super(itemView);
            goldLine = itemView.findViewById(R.id.gold_item_line);
            goldLineEnd = itemView.findViewById(R.id.gold_item_line_end);
            name = (TextView) itemView.findViewById(R.id.explor_recommend_item_name);
            image = (SimpleDraweeView) itemView.findViewById(R.id.explor_recommend_item_img);
            title = (TextView) itemView.findViewById(R.id.explor_recommend_item_title);
            number = (TextView) itemView.findViewById(R.id.explor_recommend_item_number);
            stateImage = (SimpleDraweeView) itemView.findViewById(R.id.explor_recommend_item_state_img);
            layout = itemView.findViewById(R.id.explor_recommend_item_layout);
            price = (TextView) itemView.findViewById(R.id.tv_price);

            // Alignment is fixed once per holder. In right-to-left layouts the title and name are
            // aligned right, and otherwise left.
            if (HelperFunc.isRtlLayout()) {
                title.setGravity(Gravity.RIGHT);
                name.setGravity(Gravity.RIGHT);
            } else {
                title.setGravity(Gravity.LEFT);
                name.setGravity(Gravity.LEFT);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only creates VideoViewHolder
        // instances.
        bindViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }
}
