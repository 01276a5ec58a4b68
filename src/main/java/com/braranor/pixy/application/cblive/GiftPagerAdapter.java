/*
 * Lays out two gift lists, regular gifts then VIP extra gifts, as ViewPager pages, each a GridView
 * of columns × rows (4 × 2 = 8) cells. Regular gifts take ceil(count / 8) pages, extra gifts
 * follow, and there is always at least one page. Each grid's GiftGridAdapter shows one 8-item
 * window of its list, picked by listPage. A single selection (selectedPage, selectedPosition) is
 * shared by all grids: clicks update it, every bind redraws the selection mark and sets the
 * dialog's send button, and getSelectedGiftIndex turns it back into a list index.
 */
package com.braranor.pixy.application.cblive;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.GiftConfig;
import com.braranor.pixy.application.gift.GiftConfig.GiftItem;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

	/**
	 * Total pages over both lists, never less than 1.
	 */
	private int pageCount = 0;

	private int giftCount = 0;
	private int columns = 4;
	private int rows = 2;

	private List<GiftItem> gifts;
	private List<GiftItem> extraGifts;
	private LivingGiftDialog listener;

	/**
	 * Cache of created grids by pager position; destroyItem only detaches a grid, so
	 * instantiateItem reuses it.
	 */
	private GridView[] pages;

	class GiftGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private GridView grid;
		/**
		 * Pager-wide page index, compared with selectedPage.
		 */
		private int pagerPosition;
	    /**
	     * Page index within items; for example, the first extra page has listPage 0 whatever its
	     * pager position.
	     */
	    private int listPage;
	    private List<GiftItem> items;

		public GiftGridAdapter(GridView grid, List<GiftItem> items, int position, int listPage) {
			super();
			this.grid = grid;
			this.pagerPosition = position;
			this.listPage = listPage;
			this.items = items;
			this.grid.setOnItemClickListener(this);
		}

		@Override
		public int getCount() {
			// gifts left from this page on, at most one full page
			int count = items.size() - listPage * (columns * rows);
			if (count >= columns * rows) {
				return columns * rows;
			} else {
				return count;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(listener.getContext()).inflate(R.layout.living_gift_item, null);
			}

			// Each cell takes an equal share of the grid's current size, so a grid that has not
			// been measured yet gives zero-sized cells.
			convertView.setLayoutParams(new AbsListView.LayoutParams(grid.getWidth() / columns,
				grid.getHeight() / rows));
			ImageView avatar = (ImageView)convertView.findViewById(R.id.living_gift_item_avatar);
			int index = listPage * (columns * rows) + position;
			avatar.setImageResource(items.get(index).getIcon());
			TextView price = (TextView)convertView.findViewById(R.id.living_gift_item_price);
			price.setText(items.get(index).getPrice() + "");
			TextView exp = (TextView)convertView.findViewById(R.id.living_gift_item_exp);
			exp.setText(HelperFunc.getString(R.string.pixy_gift_exp, new Object[]{items.get(index).getReward() + ""}));
			//vip
			ImageView vipLevel = (ImageView)convertView.findViewById(R.id.vip_level);
			// Tiers 1–3 each get a VIP mark; any other tier clears the image, which a recycled
			// cell may still show.
			switch (items.get(index).getTier()) {
				case 1:
					vipLevel.setImageResource(R.mipmap.pb_ic_gift_luxury_vip1);
					break;
				case 2:
					vipLevel.setImageResource(R.mipmap.pb_ic_gift_luxury_vip2);
					break;
				case 3:
					vipLevel.setImageResource(R.mipmap.pb_ic_gift_luxury_vip3);
					break;
				default:
					vipLevel.setImageDrawable(null);
					break;
			}

			ImageView select = (ImageView)convertView.findViewById(R.id.living_gift_item_select);
			select.setVisibility(View.INVISIBLE);
			if (selectedPage >= 0 && selectedPage == this.pagerPosition && selectedPosition == position) {
				select.setVisibility(View.VISIBLE);
			}

			// Re-evaluated on every cell bind, so the send button follows the current selection.
			listener.setSendEnabled(selectedPage < 0 || selectedPosition < 0 ? false : true);

			convertView.setTag(this.pagerPosition);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The old selection's page is redrawn first so its mark goes away; the new page is
			// redrawn after the change. Clicking the selected cell again clears the selection.
			if (selectedPage >= 0) {
				((GiftGridAdapter)pages[selectedPage].getAdapter()).notifyDataSetChanged();
			}
			if (selectedPage == this.pagerPosition && selectedPosition == position) {
				selectedPage = selectedPosition = -1;
			} else {
				selectedPage = this.pagerPosition;
				selectedPosition = position;
			}
			if (selectedPage >= 0) {
				((GiftGridAdapter)pages[selectedPage].getAdapter()).notifyDataSetChanged();
			}
			listener.stopCountdown();
		}
	}

	/**
	 * Page and cell of the selected gift; -1 in both means nothing is selected.
	 */
	private int selectedPage = -1;
	private int selectedPosition = -1;

	private int countRegularPages() {
		// Ceiling division by the page size: 9 gifts give (9 + 7) / 8 = 2 pages, and 0 gifts give
		// 0.
		return (giftCount + (columns * rows - 1)) / (columns * rows);
	}

	private int countExtraPages() {
		return (extraGifts.size() + columns * rows - 1) / (columns * rows);
	}

	private int countSpecialPages() {
		return 0;
	}

	public int getDefaultPage() {
		return 0;
	}

	public boolean isRegularPage(int position) {
		return position < countRegularPages();
	}

	public int getRegularPageCount() {
		return countRegularPages();
	}

	public boolean isExtraPage(int position) {
		int pos = position - countRegularPages();
		return (pos >= 0 && pos < countExtraPages());
	}

	public int getSelectedGiftIndex() {
		// Needs a current selection, since selectedPage -1 is not a valid index into pages. The
		// selected cell is turned back into a list index: listPage 1 with cell 3 gives 1 × 8 + 3 =
		// 11, an index into the list that getGiftsForPage returns for that page.
		return ((GiftGridAdapter)pages[selectedPage].getAdapter()).listPage * columns * rows + selectedPosition;
	}

	public int getPageType(int position) {
		int divide = countRegularPages();
		if (position < divide) {
			return 0;
		} else if (position - divide < countExtraPages()) {
			return 1;
		}
		return 0;
	}

	public List<GiftItem> getGiftsForPage(int position) {
		return getPageType(position) == 0 ? gifts : extraGifts;
	}

	public void clearSelection() {
		selectedPage = -1;
		selectedPosition = -1;
	}

	public GiftPagerAdapter(LivingGiftDialog listener) {
		super();
		this.listener = listener;
		this.gifts = GiftConfig.getNormalGifts();
		this.extraGifts = GiftConfig.getVipGifts();
		this.giftCount = gifts.size();

		// Can only reach 0 when both lists are empty, and it is then raised to 1 so the pager
		// still has a page.
		this.pageCount = this.countRegularPages() + this.countExtraPages() + this.countSpecialPages();
		if (this.pageCount < 1) {
			this.pageCount = 1;
		}

		if (pages != null) {
			for (GridView grid : pages) {
				if (grid.getParent() != null) {
					((ViewPager)grid.getParent()).removeView(grid);
				}
			}
		}

		// Sized once at construction; later changes to the gift lists do not resize it.
		pages = new GridView[this.pageCount];

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);

	}

	@Override
	public int getCount() {
		return this.pageCount;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		// A grid is built once per position and reused after destroyItem; for extra pages,
		// listPage counts from 0 at the first extra page.
		if (pages[position] == null) {
			Context context = listener.getContext();
			GridView grid = new GridView(context);
			grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
			grid.setNumColumns(columns);
			grid.setTag(new Integer(position));
			grid.setSelector(R.color.transparent);
			int pagerPosition = position;
			List<GiftItem> list = gifts;
			if (position < countRegularPages()) {
				list = gifts;
				pagerPosition = position;
			} else if (position - countRegularPages() < countExtraPages()) {
				list = extraGifts;
				pagerPosition = position - countRegularPages();
			}

			grid.setAdapter(new GiftGridAdapter(grid, list, position, pagerPosition));
			pages[position] = grid;

		}
		View view = pages[position];
		// A cached grid may still be attached to a pager, so it is detached before being added at
		// index 0.
		if (view.getParent() != null) {
			((ViewPager)view.getParent()).removeView(view);
		}
		((ViewPager)container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the grid view itself, which instantiateItem returns.
		return view == ((View)object);
	}

}
