/*
 * Supplies one ViewPager page per banner, loading its image and turning a tap into navigation.
 * Each click handler reads its item at tap time and picks the target by banner type: a live
 * channel page, a video, the diamonds screen, or the link URL, which UrlDispatcher opens with
 * share data attached.
 */
package com.braranor.pixy.application.live;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.webview.UrlDispatcher;
import com.braranor.pixy.biz.service.misc.BannerItem;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.PageTracker;
import com.braranor.pixy.common.widgets.PixyImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	private List<BannerItem> banners = new ArrayList<>();
	private boolean trackingEnabled;

	/**
	 * Copies the items into the adapter's own list and does not call notifyDataSetChanged, so the
	 * caller must.
	 */
	public void setBanners(List<BannerItem> items) {
		banners.clear();
		banners.addAll(items);
	}

	public void setTrackingEnabled(boolean enabled) {
		trackingEnabled = enabled;
	}

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		Context context = container.getContext();
		View v = LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
		PixyImageView imageView = (PixyImageView) v.findViewById(R.id.image);
		imageView.loadImage(banners.get(position).picUrl);
		imageView.setAdjustViewBounds(true);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (trackingEnabled) {
					TrackingEvents.sendEvent(TrackingEvents.trendingTapBanner);
				}
				// Read at tap time, so after setBanners this index refers to the new list.
				BannerItem bannerItem = banners.get(position);
				String url = bannerItem.linkUrl;
				String shareText = bannerItem.shareText;
				// Type 0 swaps linkUrl for the live channel page when channelId is set. Type 1
				// opens the video only when videoId is positive and always stops here. Type 3
				// opens diamonds and still dispatches linkUrl if it is non-empty. Any other type
				// uses linkUrl unchanged.
				if (bannerItem.type == 0) {
					if (!TextUtils.isEmpty(bannerItem.channelId)) {
						url = "https://m.streamapp.example/live/" + bannerItem.channelId;
					}
				} else if(bannerItem.type == 1) {
					if(bannerItem.videoId>0) {
						Navigator.openVideoById(container.getContext(), bannerItem.videoId, 0);
					}
					return;
				}else if(bannerItem.type==3){
					Navigator.openDiamonds(v.getContext());
					
				}
				
				if (!TextUtils.isEmpty(url)) {
					Bundle b = new Bundle();
					b.putString("KEY_SHARE_TEXT", shareText);
					b.putString("KEY_SHARE_COVER", bannerItem.picUrl);
					// The container's context must be a BaseActivity, or the cast throws.
					UrlDispatcher.dispatch((BaseActivity) container.getContext(), url, b, 1);
					
					String pageName = null;
					// A page view is logged only for the FAQ and community-guidelines links; any
					// other URL returns after dispatch.
					if(url.endsWith("userFaq")){
						pageName = "bannerfaq";
					}else if(url.endsWith("communityGuidelines")){
						pageName = "bannercommunityguideline";
					}else{
						return;
					}
					PageTracker.logPageView(pageName);
				}
			}
		});
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
