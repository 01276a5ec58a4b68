/*
 * Full-screen gallery screen, opened through start, which packs the URL list and the starting
 * index into the intent. prepare reads them back, and onCreate closes the screen when the list is
 * missing. The pager gets a PicturePagerAdapter over those URLs, and the toolbar title follows the
 * selected page as a one-based "n of total" counter.
 */
package com.braranor.pixy.application.picviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.common.widgets.viewpager.CustomViewPager;

import java.util.ArrayList;

public class PictureViewerActivity extends BaseActivity
{

	private ArrayList<String>	picUrls;
	private int					startIndex;
	private CustomViewPager		viewPager;
	private TextView			titleView;

	protected ToolbarManager	toolbarHelper;

	public static void start(Context context, ArrayList<String> picUrls, int startIndex)
	{
		Intent intent = new Intent(context, PictureViewerActivity.class);
		intent.putExtra("KEY_INDEX", startIndex);
		intent.putStringArrayListExtra("KEY_URLS", picUrls);
		context.startActivity(intent);

	}

	/**
	 * Only the URL list decides success; a missing index falls back to page 0.
	 */
	private boolean prepare()
	{
		picUrls = getIntent().getStringArrayListExtra("KEY_URLS");
		startIndex = getIntent().getIntExtra("KEY_INDEX", 0);
		return picUrls != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		boolean canStart = prepare();

		if (!canStart)
		{
			finish();
			return;
		}

		setContentView(R.layout.activity_picviewer);

		toolbarHelper = new ToolbarManager((Toolbar) findViewById(R.id.tool_bar));

		titleView = (TextView) findViewById(R.id.toolbar_ctitle);
		titleView.setVisibility(View.VISIBLE);

		toolbarHelper.setNavigationClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		viewPager = (CustomViewPager) findViewById(R.id.picviewer_vp);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int pos)
			{
				// Turns the zero-based page into a one-based counter: page 2 of 5 URLs shows "3 of
				// 5".
				titleView.setText((pos + 1) + " of " + picUrls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

		viewPager.setAdapter(new PicturePagerAdapter(this, picUrls));
		// Keeps one page on each side of the current one alive, so neighbours load before a swipe
		// reaches them.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(startIndex);

		// The title for the starting page is set directly instead of relying on the page listener
		// to fire for it.
		titleView.setText((startIndex + 1) + " of " + picUrls.size());

		toolbarHelper.setNavigationIcon(R.mipmap.ic_back_white);
		toolbarHelper.setBackground(R.color.transparent);
		titleView.setTextColor(getResources().getColor(R.color.white));

	}

}
