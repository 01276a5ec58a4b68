/*
 * Shows a three-page introductory guide in a ViewPager with a dot indicator, and closes itself
 * when the user skips it or the pager settles on the last page. onCreate saves the guide as shown,
 * binds the inner adapter to the pager and the pager to the indicator, then watches the scroll
 * state. The adapter inflates a separate layout for each page and wires its buttons either to move
 * to page 1 or to call prepare.
 */
package com.braranor.pixy.application.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.viewpagerindicator.CirclePageIndicator;

public class GuideActivity extends BaseActivity {
	private ViewPager pager;
	private CirclePageIndicator	indicator;
	
	/**
	 * The single exit, used by both page buttons that close the guide and by the scroll listener.
	 */
	private void prepare(){
		finish();
	};
	
	@Override
	public void finish() {
		super.finish();
		// Placed right after super.finish(), where Android expects the exit transition override.
		overridePendingTransition(-1, -1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved before anything else, so the guide counts as seen even if the user leaves early.
		SessionStorage.getInstance().getDeviceInfo().putBoolean("prefence_guide_show", true);
		setContentView(R.layout.activity_guide);
		pager = (ViewPager) findViewById(R.id.guide_vp);
		indicator = (CirclePageIndicator) findViewById(R.id.guide_vp_indicator);
		indicator.setStrokeColor(0xFF646464);
		indicator.setFillColor(0xFFD3D3D3);
		indicator.setRadius(HelperFunc.dpToPx(3.0f));
		
		pager.setAdapter(new GuidePagerAdapter());
		indicator.setViewPager(pager);
		indicator.setEnabled(false);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Acting only once the scroll settles closes the guide after it has landed on
				// index 2, the last page, rather than mid-swipe.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					int pos = pager.getCurrentItem();
					if(pos == 2){
						prepare();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
	}
	
	public class GuidePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = null;
			if(position == 0){
				v = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_item,container, false);
				v.findViewById(R.id.guide_left_tv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						prepare();
					}
				});
				v.findViewById(R.id.guide_right_tv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(1);
					}
				});
			}else if(position == 1){
				v = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_item_1,container, false);
				
				v.findViewById(R.id.guide_right_tv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						prepare();
					}
				});
			}else {
				// The last page has no buttons; the scroll listener closes the guide once this
				// page is shown.
				v = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_item_2,container, false);
			}
			
			container.addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key.
			return view == object;
		}
	}
	
}
