/*
 * Hosts the home list screen: builds a banner header, a swipe-to-refresh list driven by
 * HomeAdapter and a sticky offline bar, then creates HomePresenterImpl and starts the first load.
 * Refresh, auto-refresh and lifecycle hooks call into the presenter, whose broadcast results come
 * back through appendItems and showBanners. Row clicks open the item through the host
 * MaintabActivity, and avatar clicks open the owner's personal details. The sticky bar is shown
 * while the offline divider sits at the top of the list.
 */
package com.braranor.pixy.application.live.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.live.BannerPagerAdapter;
import com.braranor.pixy.application.live.LiveListFragment;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.biz.service.misc.BannerItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.viewpager.AutoScrollViewPager;

import java.util.Collections;
import java.util.List;

public class HomeFragment extends LiveListFragment<HomeItemBean> implements HomeContract.HomeView, HomeContract.HomeItemListener {

	private View headView;
	private BannerPagerAdapter bannerPagerAdapter;

	private void initViews(View view) {
		// The header is inflated unattached; showBanners sizes it and hands it to the adapter only
		// once banners arrive.
		headView = LayoutInflater.from(view.getContext()).inflate(R.layout.headview_live_new, (ViewGroup) view, false);
		bannerPager = (AutoScrollViewPager) headView.findViewById(R.id.viewpager_ads);
		bannerPager.setCycle(true);
		// Banners cycle automatically every 3000 ms.
		bannerPager.setInterval(3000);
		bannerPagerAdapter = new BannerPagerAdapter();
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The listener reads presenter only when a pull happens, after onCreateView has
				// assigned it; a pull reloads the list and also requests new banners.
				presenter.onLoadComplete();
				((HomeContract.HomePresenter)presenter).refreshBanners();
			}
		});

		final View stickyBar = view.findViewById(R.id.sticky_bar);
		final TextView textView = (TextView) stickyBar.findViewById(R.id.divider_title);
		// The sticky bar shows the same title string the adapter gives the offline divider.
		textView.setText(R.string.pixy_common_offline);

		recyclerView = (RecyclerView) view.findViewById(R.id.newlive_list);
		bindScrollBehavior(recyclerView);
		attachExposureListener(recyclerView);
		// The adapter receives the banner page adapter, the banner pager and this fragment as
		// click listener before it is attached to the list.
		adapter = new HomeAdapter(getActivity());
		((HomeAdapter)adapter).setPagerAdapter(bannerPagerAdapter);
		((HomeAdapter)adapter).setViewPager(bannerPager);
		((HomeAdapter)adapter).setItemClickListener(this);
		recyclerView.setAdapter(adapter);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				AZusLog.e("homez", "onScrolled ");
				// Nothing to track until the adapter has bound the offline divider.
				if(((HomeAdapter)adapter).dividerHolder == null)
					return;

				AZusLog.e("homez", "onScrolled 2");

				View view = ((HomeAdapter)adapter).dividerHolder.itemView;
				int[] location1 = new int[2];
				int[] location2 = new int[2];

				// Index 1 of each location array is the on-screen y coordinate, e.g. a divider at
				// 203 and a list at 200 pass the 3 px test, while 204 does not.
				view.getLocationOnScreen(location1);
				HomeFragment.this.recyclerView.getLocationOnScreen(location2);
				AZusLog.e("homez", "onScrolled 3 location1 = " + location1[1] + ", location2 = " + location2[1]);

				// Shows the sticky bar when the offline divider's top is within 3 px of the list's
				// top and the first visible row is not a channel. startPos is an adapter position,
				// so it is shifted past the header before indexing items, and positions outside the
				// item list do not show the bar.
				final int startPos = HomeFragment.this.recyclerView.getChildAdapterPosition(HomeFragment.this.recyclerView.getChildAt(0));
				// Example: with a header, a first visible adapter position of 6 is item 5.
				final int itemPos = adapter.hasHeader() ? startPos - 1 : startPos;

				// show the sticky offline bar once the divider reaches the top of the list
				if(location1[1] <= location2[1] + 3 && itemPos >= 0 && itemPos < adapter.getItems().size()
						&& adapter.getItems().get(itemPos).itemType != 0) {
					stickyBar.setVisibility(View.VISIBLE);
					AZusLog.e("homez", "onScrolled VISIBLE");
				}
				else {
					stickyBar.setVisibility(View.GONE);
					AZusLog.e("homez", "onScrolled GONE");
				}
			}
		});
	}

	@Override
	public void onItemClick(int position, long userId) {
		// Avatar clicks open the owner's personal details.
		Navigator.openPersonalDetails(getActivity(), userId);
	}

	@Override
	public void onItemPosition(int position, HomeItemBean item) {
		openHomeItem(position, item);
	}

	/**
	 * The hosting activity must be a MaintabActivity, which opens the item.
	 */
	public void openHomeItem(int position, HomeItemBean item) {
		((MaintabActivity)getActivity()).openHomeItem(item);
	}

	@Override
	public void showBanners(List<BannerItem> bannerItems) {
		// A null or empty list leaves the header untouched; a single banner hides the page
		// indicator.
		if (bannerItems != null && bannerItems.size() != 0) {
			if (bannerItems.size() == 1) {
				headView.findViewById(R.id.indicator).setVisibility(View.GONE);
			} else {
				headView.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
			}
			// banner height is 5/14 of the screen width
			ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
			// Example: a 1080 px wide display gives 1080 * 5 / 14 = 385 px.
			layoutParams.height = ((WindowManager) PixyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getWidth() * 5 / 14;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			headView.setLayoutParams(layoutParams);
			if (HelperFunc.isRtlLayout()) {
				// Right-to-left layouts reverse the given list in place, and the adapter then
				// opens the indicator on the last page.
				Collections.reverse(bannerItems);
			}
			// The header is set only once; later calls only refresh the banner pages and the list.
			if (!adapter.hasHeader()) {
				adapter.setHeaderView(headView);
			}
			bannerPagerAdapter.setBanners(bannerItems);
			bannerPagerAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean hasBanner() {
		return true;
	}

	@Override
	public boolean isExposureEnabled() {
		return true;
	}

	@Override
	public boolean isAutoRefreshEnabled() {
		return true;
	}

	@Override
	protected void onAutoRefresh() {
		// Auto-refresh reloads through setLoading(false), which in HomePresenterImpl requests
		// channels without the refresh flag and offline users again.
		if (presenter != null) {
			presenter.setLoading(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_live_new, container, false);
		// initViews runs before the presenter exists; then the presenter is created and the first
		// list load starts, and refreshList also calls refreshBanners.
		initViews(view);
		this.presenter = new HomePresenterImpl(this);
		this.presenter.onLoadComplete();
		this.presenter.refreshList();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.presenter.hideLoading();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.presenter.onLiveStarted();
	}
}
