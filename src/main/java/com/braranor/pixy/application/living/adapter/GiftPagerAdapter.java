/*
 * Splits the gift lists into pager pages of eight cells. The popular gifts fill the first
 * ceil(n/8) pages and the luxury gifts fill the pages after them. Each page is a GridView that is
 * built lazily and cached in pages, so the pager gets the same grid back every time. One
 * selection, a pager position plus a cell, lives on the outer adapter. Every grid reads it when
 * drawing and writes it on a tap, and every change also sets whether the dialog can send.
 * getSelectedPosition turns that pair back into an index in the list returned by getPageItems.
 */
package com.braranor.pixy.application.living.adapter;

import android.support.v4.view.PagerAdapter;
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
import com.braranor.pixy.application.living.GiftDialog;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.List;

/**
 * Pages the live room's gifts in grids of 4 x 2. Popular gift pages come first, then luxury (VIP)
 * gift pages. One selection is shared by all pages.
 */
public class GiftPagerAdapter extends PagerAdapter {
    private static final int COLUMNS = 4;
    private static final int ROWS = 2;
    /**
     * Eight gifts per page; all page and index arithmetic below divides or multiplies by this.
     */
    private static final int PAGE_SIZE = COLUMNS * ROWS;

    private final GiftDialog dialog;
    private final List<GiftConfig.GiftItem> popularGifts;
    private final List<GiftConfig.GiftItem> luxuryGifts;
    /**
     * One slot per pager position; its length is fixed here, so the two lists are read only once,
     * in the constructor.
     */
    private final GridView[] pages;

    /** Pager position of the selected gift's page and the cell on it; -1 when nothing is selected. */
    private int selectedPage = -1;
    /**
     * Cell index inside one grid (0 to 7), not an index into a gift list.
     */
    private int selectedCell = -1;

    public GiftPagerAdapter(GiftDialog dialog) {
        this.dialog = dialog;
        this.popularGifts = GiftConfig.getNormalGifts();
        this.luxuryGifts = GiftConfig.getVipGifts();
        // At least one page even when both lists are empty; that page is neither popular nor
        // luxury and shows an empty grid of the popular list.
        pages = new GridView[Math.max(1, popularPageCount() + luxuryPageCount())];
    }

    private int popularPageCount() {
        // Ceiling division: 0 gifts give 0 pages, 8 give 1, 9 give (9 + 7) / 8 = 2.
        return (popularGifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private int luxuryPageCount() {
        return (luxuryGifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public boolean isPopularPage(int position) {
        return position < popularPageCount();
    }

    public int getPopularFirstPage() {
        return 0;
    }

    public boolean isLuxuryPage(int position) {
        // With 2 popular pages, position 3 gives index 1, the second luxury page.
        int index = position - popularPageCount();
        return index >= 0 && index < luxuryPageCount();
    }

    public int getLuxuryFirstPage() {
        return popularPageCount();
    }

    /**
     * 0 for a popular page, 1 for a luxury page.
     */
    public int getTabTypeAt(int position) {
        return isLuxuryPage(position) ? 1 : 0;
    }

    /**
     * The whole gift list the page belongs to; getSelectedPosition indexes into it.
     */
    public List<GiftConfig.GiftItem> getPageItems(int position) {
        return isLuxuryPage(position) ? luxuryGifts : popularGifts;
    }

    /**
     * Index of the selected gift in its page's list. Needs a selection.
     */
    public int getSelectedPosition() {
        // Example: with 2 popular pages, page 3 and cell 5 give luxury list page 1, so 1 * 8 + 5 =
        // 13 in luxuryGifts. Without a selection this yields -1 * 8 - 1 = -9, which is not a valid
        // index.
        int listPage = isLuxuryPage(selectedPage) ? selectedPage - popularPageCount() : selectedPage;
        return listPage * PAGE_SIZE + selectedCell;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    /**
     * Drops the selection and redraws the pages already built.
     */
    public void refreshPages() {
        // The state is cleared before notifying, so each redraw in getView sees no selection and
        // hides its mark.
        selectedPage = -1;
        selectedCell = -1;
        // Unbuilt pages (null slots) are skipped; they read the cleared state when they are first
        // built.
        for (GridView grid : pages) {
            if (grid != null) {
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        }
        dialog.setSendEnabled(false);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pages[position] == null) {
            GridView grid = new GridView(dialog.getContext());
            grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            grid.setNumColumns(COLUMNS);
            // A transparent selector leaves the select mark in each cell as the only visible sign
            // of the pick.
            grid.setSelector(R.color.transparent);
            // Converts the pager position to a page number within its own list, as in
            // getSelectedPosition.
            int listPage = isLuxuryPage(position) ? position - popularPageCount() : position;
            grid.setAdapter(new GiftGridAdapter(grid, getPageItems(position), position, listPage));
            pages[position] = grid;
        }
        View view = pages[position];
        // A cached grid may still be attached to a container, and adding a view that already has a
        // parent throws, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches; the grid stays in pages and instantiateItem adds it back later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * One per grid. It shows an eight-item slice of a gift list and handles taps on that grid.
     */
    private class GiftGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final GridView grid;
        private final List<GiftConfig.GiftItem> items;
        private final int pagerPosition;
        private final int listPage;

        GiftGridAdapter(GridView grid, List<GiftConfig.GiftItem> items, int pagerPosition, int listPage) {
            this.grid = grid;
            this.items = items;
            this.pagerPosition = pagerPosition;
            this.listPage = listPage;
            grid.setOnItemClickListener(this);
        }

        @Override
        public int getCount() {
            // Example: with 13 items, list page 1 shows min(8, 13 - 8) = 5 cells. A page past the
            // end would give a negative number, and max turns it into 0.
            return Math.max(0, Math.min(PAGE_SIZE, items.size() - listPage * PAGE_SIZE));
        }

        @Override
        public Object getItem(int position) {
            return items.get(listPage * PAGE_SIZE + position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent because the cell's layout params are set just below.
                convertView = LayoutInflater.from(dialog.getContext()).inflate(R.layout.living_gift_item, null);
            }
            // Each cell is sized from the grid's current size, a quarter of its width by half of
            // its height, so two rows fill the page. Before layout both values are 0.
            convertView.setLayoutParams(new AbsListView.LayoutParams(grid.getWidth() / COLUMNS,
                    grid.getHeight() / ROWS));
            GiftConfig.GiftItem item = (GiftConfig.GiftItem) getItem(position);
            ((ImageView) convertView.findViewById(R.id.living_gift_item_avatar)).setImageResource(item.getIcon());
            ((TextView) convertView.findViewById(R.id.living_gift_item_price)).setText(String.valueOf(item.getPrice()));
            ((TextView) convertView.findViewById(R.id.living_gift_item_exp)).setText(
                    HelperFunc.getString(R.string.pixy_gift_exp, new Object[]{item.getReward() + ""}));
            ImageView vipLevel = (ImageView) convertView.findViewById(R.id.vip_level);
            // Tiers 1 to 3 get a badge. Any other tier clears the image so a recycled cell does
            // not keep an earlier badge.
            switch (item.getTier()) {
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
            // The pager position is compared as well as the cell, because cell numbers repeat on
            // every page.
            boolean selected = selectedPage == pagerPosition && selectedCell == position;
            convertView.findViewById(R.id.living_gift_item_select).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        /**
         * Tapping the selected gift again clears the selection.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Redraws the previously selected grid while selectedPage still names it, so its old
            // mark is hidden. When the tap is on the same page, that grid is also notified again
            // below.
            if (selectedPage >= 0 && pages[selectedPage] != null) {
                ((BaseAdapter) pages[selectedPage].getAdapter()).notifyDataSetChanged();
            }
            // A tap on the cell already selected toggles the selection off.
            if (selectedPage == pagerPosition && selectedCell == position) {
                selectedPage = -1;
                selectedCell = -1;
            } else {
                selectedPage = pagerPosition;
                selectedCell = position;
            }
            notifyDataSetChanged();
            // Send is enabled exactly when something is selected after the tap; every tap also
            // calls stopCountdown.
            dialog.setSendEnabled(selectedPage >= 0);
            dialog.stopCountdown();
        }
    }
}
