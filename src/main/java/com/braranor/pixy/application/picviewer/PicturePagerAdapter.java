/*
 * Supplies one full-screen zoomable page per picture URL to a ViewPager. instantiateItem builds
 * each page by inflating the item layout and starting an asynchronous image load, with a progress
 * view shown until the loader's layout callback hides it. The page view itself is the key object
 * that ViewPager later hands back to destroyItem and isViewFromObject.
 */
package com.braranor.pixy.application.picviewer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.photoview.PhotoView;

import java.util.List;

public class PicturePagerAdapter extends PagerAdapter
{
	private PictureViewerActivity	activity;
	private LayoutInflater			inflater;
	private View					primaryItem;
	private List<String>			picUrls;

	public PicturePagerAdapter(PictureViewerActivity activity, List<String> picUrls)
	{
		this.picUrls = picUrls;
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
	}

	@SuppressLint("NewApi")
	public View createItemView(ViewGroup collection, int position)
	{
		if (inflater == null)
		{
			inflater = LayoutInflater.from(activity);
		}
		// Inflated without a parent so it is not attached yet; the addView call below attaches it
		// with an explicit match-parent size.
		View imageLayout = inflater.inflate(R.layout.pic_viewer_item, null);
		final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.pic_view);
		View parentView = (View) imageView.getParent();
		final View loadingView = parentView.findViewById(R.id.pic_viewer_loading_progress);
		imageView.setTag(position);
		loadingView.setVisibility(View.VISIBLE);
		// The spinner is hidden only when this callback delivers the bitmap; position indexes
		// picUrls, so it must be below getCount.
		imageView.loadCustLayoutImage(picUrls.get(position), new ImageViewEx.CustLayoutHandler()
		{
			@Override
			public void layout(Bitmap bm)
			{
				loadingView.setVisibility(View.GONE);
			}
		});
		collection.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageLayout.setTag(position);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return picUrls.size();
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged, so all
		// pages are rebuilt from the current list.
		return POSITION_NONE;
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup collection, int position)
	{
		return createItemView(collection, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Identity holds because instantiateItem returns the inflated page view itself as the key.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		primaryItem = (View) object;
	}
}
