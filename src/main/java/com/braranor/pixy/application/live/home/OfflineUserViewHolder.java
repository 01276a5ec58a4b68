/*
 * Holds the views of one offline recommended user row, looked up once from the inflated layout;
 * HomeAdapter's bindOfflineUser fills them.
 */
package com.braranor.pixy.application.live.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.PixyImageView;

public class OfflineUserViewHolder extends RecyclerView.ViewHolder {
	public PixyImageView avatar;
	public TextView name;
	public TextView hours;
	public TextView bio;
	public TextView viewerCount;
	/**
	 * likeStarIcon and likeStarCount show either the star total with a star icon or the like total
	 * with a heart icon, chosen by HomeAdapter's star style flag.
	 */
	public TextView likeStarCount;
	public ImageView likeStarIcon;

	public OfflineUserViewHolder(final View itemView) {
		super(itemView);
		avatar = (PixyImageView) itemView.findViewById(R.id.offline_user_avatar);
		name = (TextView) itemView.findViewById(R.id.offline_user_name);
		hours = (TextView) itemView.findViewById(R.id.offline_hours);
		bio = (TextView) itemView.findViewById(R.id.offline_user_bio);
		viewerCount = (TextView) itemView.findViewById(R.id.offline_viewer_total_cnt);
		likeStarCount = (TextView) itemView.findViewById(R.id.offline_like_or_star_total_cnt);
		likeStarIcon = (ImageView) itemView.findViewById(R.id.offline_like_or_star_icon);
	}
}
