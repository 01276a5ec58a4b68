/*
 * Shows new live channels in a three-column grid with pull-to-refresh and opens a channel when a
 * cell is tapped. onCreateView inflates the layout, wires the list and adapter through initViews,
 * then creates NewLivePresenter and asks it for the first list. Later, the refresh listener and
 * onAutoRefresh reach the presenter through the same field. The presenter hands results back
 * through the inherited list methods.
 */
package com.braranor.pixy.application.live.newchannel;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.live.LiveListFragment;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.adapter.HeaderFooterSpanSizeLookup;

public class NewLiveFragment extends LiveListFragment<ChannelInfo>
		implements NewLiveContract.ViewContract, NewLiveContract.ItemClickListener {
	private void initViews(View view) {
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				// A swipe refresh passes true to setLoading while onAutoRefresh passes false; the
				// presenter forwards this flag to the channel service.
				presenter.setLoading(true);
			}
		});

		recyclerView = (RecyclerView) view.findViewById(R.id.newlive_list);
		bindScrollBehavior(recyclerView);
		attachExposureListener(recyclerView);
		adapter = new NewLiveAdapter(getActivity());
		((NewLiveAdapter) adapter).setItemClickListener(this);
		recyclerView.setAdapter(adapter);

		GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
		// The lookup receives both the adapter and the manager so header and footer rows can be
		// sized apart from the three item columns.
		manager.setSpanSizeLookup(new HeaderFooterSpanSizeLookup(adapter, manager));
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);
	}


	@Override public boolean hasBanner() {
		return false;
	}

	@Override public boolean isExposureEnabled() {
		return false;
	}

	@Override public boolean isAutoRefreshEnabled() {
		return true;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_live_new, container, false);

		initViews(view);

		presenter = new NewLivePresenter(this);
		presenter.refreshList();
		return view;
	}


	@Override public void onItemPosition(int position, ChannelInfo item) {
		Navigator.openLiveChannel(getActivity(), item);
	}

	@Override public void onDetach() {
		super.onDetach();
		presenter.hideLoading();
	}

	@Override public void onPause() {
		super.onPause();
		presenter.onLiveStarted();
	}

	@Override protected void onAutoRefresh() {
		// presenter is assigned only in onCreateView, so an auto refresh that comes earlier is
		// ignored.
		if (presenter != null) {
			presenter.setLoading(false);
		}
	}
}
