/*
 * Holds the banner row's ViewPager and circle indicator, looked up once from the item view so the
 * list adapter can bind them directly.
 */
package com.braranor.pixy.application.live;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.viewpagerindicator.CirclePageIndicator;

public class BannerViewHolder extends RecyclerView.ViewHolder {
	public ViewPager adsPager;
	public CirclePageIndicator adsIndicator;

	public BannerViewHolder(View itemView) {
		super(itemView);
		adsPager = (ViewPager) itemView.findViewById(R.id.viewpager_ads);
		adsIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
	}
}
