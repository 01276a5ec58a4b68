/*
 * Feeds the home list: a banner header, live channel rows, then a divider and offline recommended
 * user rows when any exist, and an optional footer. setItems keeps the latest channel batch and
 * the latest offline batch apart and rebuilds the shown list from both on each call, so the two
 * results can arrive in either order. Item types 0, 1 and 2 map to view types 1, 2 and 3, and each
 * bind method casts the item and the holder by that type. Clicks go to the listener from
 * setItemClickListener, and the bound offline divider holder is exposed for the fragment's sticky
 * bar.
 */
package com.braranor.pixy.application.live.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.live.BannerViewHolder;
import com.braranor.pixy.application.live.LiveListAdapter;
import com.braranor.pixy.application.live.LiveViewHolder;
import com.braranor.pixy.base.AppConfigManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.biz.service.channel.HomeItem.ItemDivider;
import com.braranor.pixy.biz.service.channel.HomeItem.OfflineRecommendUser;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ImageUrlUtil;
import com.braranor.pixy.common.util.TimeFormatter;
import com.braranor.pixy.common.widgets.viewpager.AutoScrollViewPager;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView.Adapter for Home
 */
public class HomeAdapter extends LiveListAdapter<HomeItemBean> {

	private Context context;
	private int screeWidth;
	private boolean isStarStyle = false;
	private HomeContract.HomeItemListener itemClickListener;
	/**
	 * Holder of the divider bound with pendingType 1; HomeFragment's scroll listener reads its
	 * screen position and does nothing while it is null.
	 */
	public DividerViewHolder dividerHolder;
	/**
	 * Latest channel batch and latest offline batch given to setItems; the shown list is rebuilt
	 * from both.
	 */
	public List<HomeItemBean> channelItems;
	public List<HomeItemBean> offlineItems;

	public HomeAdapter(Context context) {
		super();
		this.context = context;
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		// Display width in pixels, read once; bindChannelInfo sets each channel cover's height to
		// it.
		screeWidth = wm.getDefaultDisplay().getWidth();
		// Read once, so a config change after construction does not switch offline rows between
		// star and like totals.
		isStarStyle = AppConfigManager.getInstance().isOfflineBroadcasterStarsEnabled();
	}

	/**
	 * Banner pager given by the fragment; bindHeaderViewHolder calls setDirection on it in
	 * right-to-left layouts, so it must be set before the header binds there.
	 */
	private AutoScrollViewPager viewPager;

	/**
	 * Wraps the footer view; bindFooterViewHolder binds nothing into it.
	 */
	private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
		private boolean visible = true;

		public PlaceholderViewHolder(final View itemView) {
			super(itemView);
		}
	}


	private RecyclerView.ViewHolder createChannelViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_hot, parent, false);

		RecyclerView.ViewHolder holder = new LiveViewHolder(view);
		return holder;
	}

	/**
	 * Fills a live channel row; position is the item index, not the adapter position, and both
	 * click listeners capture it at bind time.
	 */
	private void bindChannelInfo(RecyclerView.ViewHolder holder, final ChannelInfo info, final int position) {
		LiveViewHolder viewHolder = (LiveViewHolder) holder;

		// Avatar is requested at size 160; the cover shows the default drawable until the owner's
		// avatar image loads into it.
		String url = ImageUrlUtil.getSizedImageUrl(info.owner_avatar, 160);
		ColorDrawable colorDrawable = new ColorDrawable(viewHolder.avatarView.getResources().getColor(R.color.color_d8d8d8));
		viewHolder.avatarView.loadAvatar(url, UserModel.getLiveType(info.owner_signed, info.owner_cert), colorDrawable);

		viewHolder.imageView.setImageDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_cover_default));
		viewHolder.imageView.loadImage(info.owner_avatar);
		if (HelperFunc.isRtlLayout()) {
			viewHolder.descriptionView.setGravity(Gravity.RIGHT);
		} else {
			viewHolder.descriptionView.setGravity(Gravity.LEFT);
		}
		ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
		// Cover height equals the display width, e.g. 1080 px tall on a 1080 px wide screen.
		layoutParams.height = screeWidth;
		viewHolder.imageView.setLayoutParams(layoutParams);
		viewHolder.nameView.setText(info.owner_name);
		viewHolder.secondNameView.setText(info.owner_name);

		// With no location the single-line name replaces the name-and-location block; INVISIBLE
		// keeps both views' space in the layout.
		if (TextUtils.isEmpty(info.owner_location)) {
			viewHolder.twoRowLayout.setVisibility(View.INVISIBLE);
			viewHolder.secondNameView.setVisibility((View.VISIBLE));
		} else {
			viewHolder.twoRowLayout.setVisibility(View.VISIBLE);
			viewHolder.secondNameView.setVisibility((View.INVISIBLE));
			viewHolder.locationView.setText(info.owner_location);
		}

		int usrcount = info.user_count;

		// -1 marks a live that has already ended
		if (usrcount == -1) {
			viewHolder.liveStateView.setText(R.string.pixy_home_liveend);
			viewHolder.viewCountView.setText("0");
		} else {
			viewHolder.liveStateView.setText(R.string.pixy_live_hint);
			viewHolder.viewCountView.setText(usrcount + "");
		}

		if (TextUtils.isEmpty(info.title)) {
			viewHolder.descriptionView.setVisibility(View.GONE);
		} else {
			viewHolder.descriptionView.setVisibility(View.VISIBLE);
			viewHolder.descriptionView.setText(info.title);
		}

		// Row click reports the item index and the channel itself; with no listener set the click
		// is ignored.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener != null) {
					itemClickListener.onItemPosition(position, info);
				}
			}
		});


		// Avatar click reports the owner's uid instead of the item.
		viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener != null) {
					itemClickListener.onItemClick(position, info.owner_uid.longValue());
				}
			}
		});

		viewHolder.watchingView.setText(AppConfigManager.getInstance().getWatchingText());
	}

	/**
	 * Only a divider with pendingType 1, as built in setItems, is kept for the sticky bar; each
	 * later bind of such a divider replaces the held holder.
	 */
	private void bindDivider(RecyclerView.ViewHolder holder, ItemDivider item, int position) {
		DividerViewHolder dividerHolder = (DividerViewHolder) holder;
		dividerHolder.title.setText(item.title);

		if(item.pendingType == 1) {
			this.dividerHolder = dividerHolder;
		}
	}


	private void bindOfflineUser(RecyclerView.ViewHolder holder, final OfflineRecommendUser item, final int position) {
		OfflineUserViewHolder itemHolder = (OfflineUserViewHolder) holder;
		itemHolder.avatar.loadImage(item.recommendUserPB.avatar);
		itemHolder.name.setText(item.recommendUserPB.name);
		AZusLog.i("homez", "bindOfflineRecommendUserItemViewHolder time = " + item.channelLogInfoPB.end);
		// end is multiplied by 60*1000 before relative formatting, e.g. 5 becomes 300000.
		itemHolder.hours.setText(TimeFormatter.formatRelativeTime(item.channelLogInfoPB.end * 60 *1000));
		itemHolder.bio.setText(item.recommendUserPB.signature);
		itemHolder.viewerCount.setText(item.channelLogInfoPB.user_total_count + "");
		// Star style shows the star total with a star icon; otherwise the like total with a heart
		// icon.
		if (isStarStyle) {
			itemHolder.likeStarIcon.setImageResource(R.mipmap.ic_star_offline);
			itemHolder.likeStarCount.setText(item.channelLogInfoPB.star_total_count + "");
		} else {
			itemHolder.likeStarIcon.setImageResource(R.mipmap.ic_heart_offline);
			itemHolder.likeStarCount.setText(item.channelLogInfoPB.like_total_count + "");
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener != null) {
					itemClickListener.onItemPosition(position, item);
				}
			}
		});
	}

	private RecyclerView.ViewHolder createOfflineViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_recommend_user, parent, false);

		RecyclerView.ViewHolder holder = new OfflineUserViewHolder(view);
		return holder;
	}

	private RecyclerView.ViewHolder createDividerViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_divider, parent, false);

		RecyclerView.ViewHolder holder = new DividerViewHolder(view);
		return holder;
	}

	/**
	 * Banner page adapter; bindHeaderViewHolder skips binding while it is null.
	 */
	private PagerAdapter pagerAdapter;
	// view types: 1 channel, 2 offline recommended user, 3 divider
	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
		// Any other view type, including -1 from getItemViewType, yields null.
		switch (itemType) {
			case 1:
				return createChannelViewHolder(parent);
			case 2:
				return createOfflineViewHolder(parent);
			case 3:
				return createDividerViewHolder(parent);
			default:
				return null;
		}
	}

	public void setPagerAdapter(PagerAdapter adapter) {
		pagerAdapter = adapter;
	}

	@Override
	protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Adapter positions count the header, so position 1 with a header is item 0; this index is
		// passed to the bind methods and reported by clicks.
		position = hasHeader() ? position - 1 : position;
		final HomeItemBean item = items.get(position);
		if(item == null) return;

		AZusLog.e("home", "onBindItemViewHolder");

		// item types: 0 channel, 1 offline recommended user, 2 divider
		if (item.itemType == 0) {
			AZusLog.e("home", "TYPE_CHANNEL_INFO");
			bindChannelInfo(holder, (ChannelInfo) item, position);
		} else if (item.itemType == 1) {
			AZusLog.e("home", "TYPE_OFFLINE_RECOMMEND_USER");
			bindOfflineUser(holder, (OfflineRecommendUser) item, position);
		} else if (item.itemType == 2) {
			AZusLog.e("home", "TYPE_ITEM_DIVIDER");
			bindDivider(holder, (ItemDivider) item, position);
		}
	}

	public void setItemClickListener(HomeContract.HomeItemListener listener) {
		this.itemClickListener = listener;
	}

	public void setViewPager(AutoScrollViewPager viewPager) {
		this.viewPager = viewPager;
	}

	//将items用HomeItem进行拆分成两个items
	@Override
	public void setItems(List<HomeItemBean> items) {
		// A null list is rejected, and an empty list returns before the shown list is rebuilt,
		// leaving it unchanged.
		if (items == null) {
			throw new IllegalArgumentException("You can't use a null List<Item> instance.");
		} else {
			if(items.size() <= 0)
				return;

			// The first element's itemType picks the slot: 0 stores the list as the channel batch,
			// 1 as the offline batch, 3 and 4 empty the channel or offline batch; any other type
			// changes neither but the list is still rebuilt.
			switch ((items.get(0)).itemType) {
				case 0:
					this.channelItems = items;
					break;
				case 1:
					this.offlineItems = items;
					break;
				case 3:
					if (this.channelItems == null) {
						this.channelItems = new ArrayList();
					} else {
						this.channelItems.clear();
					}
					break;
				case 4:
					if (this.offlineItems == null) {
						this.offlineItems = new ArrayList();
					} else {
						this.offlineItems.clear();
					}
					break;
			}
		}


		// The shared empty list cannot take add, so it is replaced with a new ArrayList before
		// rebuilding.
		if (this.items == null || this.items == Collections.<HomeItemBean>emptyList()) {
			this.items = new ArrayList();
		} else {
			this.items.clear();
		}

		if(channelItems != null) {  // 表明在此前面调用过setItems()
			if (channelItems.size() != 0)
				this.items.addAll(channelItems);
		}

		// Example: 5 channels and 3 offline users give 9 items, the 5 channels, the divider, then
		// the 3 users; with a header these sit at adapter positions 1 to 9.
		if(offlineItems != null) {
			if (offlineItems.size() != 0) {
				ItemDivider itemDivider = new ItemDivider();
				itemDivider.itemType = 2;
				itemDivider.pendingType = 1;
				// pendingType 1 marks this divider so bindDivider keeps its holder for the sticky
				// bar.
				itemDivider.title = context.getResources().getString(R.string.pixy_common_offline);
				this.items.add(itemDivider);
				this.items.addAll(offlineItems);
			}
		}
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
		// headerView comes from the base class; with none there is no header holder.
		if (headerView == null)
			return null;

		return new BannerViewHolder(headerView);
	}

	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Binding waits for the banner adapter; without one the header stays as inflated.
		if (holder == null || pagerAdapter == null) {
			return;
		}
		BannerViewHolder bannerHolder = (BannerViewHolder)holder;
		bannerHolder.adsPager.setAdapter(pagerAdapter);
		bannerHolder.adsIndicator.setViewPager(bannerHolder.adsPager);

		// Right-to-left layouts start on the last page, matching the banner order HomeFragment
		// reverses for them.
		if (HelperFunc.isRtlLayout()) {
			viewPager.setDirection(0);
			bannerHolder.adsIndicator.setCurrentItem(pagerAdapter.getCount() - 1);
		} else {
			bannerHolder.adsIndicator.setCurrentItem(0);
		}
	}

	@Override
	protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
		if (footerView == null) {
			return null;
		}
		return new PlaceholderViewHolder(footerView);
	}

	@Override
	protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
	}


	// -2 header, -3 footer, -1 unknown item
	@Override
	public int getItemViewType(int position) {
		if (isHeaderPosition(position)) {
			return -2;
		} else if (isFooterPosition(position)) {
			return -3;
		} else {
			// Shifted past the header, then itemType 0, 1 or 2 becomes view type 1, 2 or 3; an
			// index outside items or any other itemType falls through to -1.
			position = hasHeader() ? position - 1 : position;
			if (items != null && position >= 0 && position < items.size()) {
				switch ((items.get(position)).itemType) {
					case 0:
						return 1;
					case 1:
						return 2;
					case 2:
						return 3;
				}
			}

			return -1;
		}
	}
}
