/*
 * Holds one live-list row's child views, looked up by id once in the constructor so binding code
 * can set them directly.
 */
package com.braranor.pixy.application.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.PixyImageView;

public class LiveViewHolder extends RecyclerView.ViewHolder {

    public PixyImageView imageView;

    /**
     * Rewritten in place by LiveListFragment.updateChannel to show either the live or the ended
     * label.
     */
    public TextView liveStateView;

    public TextView locationView;

    public View locationLayout;

    public PixyAvatarView avatarView;

    public TextView nameView;

    public TextView descriptionView;

    /**
     * Set by updateChannel to the viewer count, or to 0 when the live has ended.
     */
    public TextView viewCountView;

    public View twoRowLayout;

    public TextView secondNameView;

    public TextView watchingView;

    /**
     * A field stays null if the inflated layout lacks its id, because findViewById returns null
     * instead of throwing.
     */
    public LiveViewHolder(View itemView) {
        super(itemView);
        avatarView = (PixyAvatarView) itemView.findViewById(R.id.item_head);
        imageView = (PixyImageView) itemView.findViewById(R.id.item_image);
        nameView = (TextView) itemView.findViewById(R.id.item_name);
        locationView = (TextView) itemView.findViewById(R.id.tv_item_location);
        viewCountView = (TextView) itemView.findViewById(R.id.view_number);
        descriptionView = (TextView) itemView.findViewById(R.id.item_descripition);
        locationLayout = itemView.findViewById(R.id.location_layout);
        liveStateView = (TextView) itemView.findViewById(R.id.live_state);
        twoRowLayout = itemView.findViewById(R.id.two_row);
        secondNameView = (TextView) itemView.findViewById(R.id.item_name_2);
        watchingView = (TextView) itemView.findViewById(R.id.watching);
    }
}
