/*
 * Splits the normal and luxury gift lists into pages of 8 cells (4 columns by 2 rows) for a
 * ViewPager, normal pages first and luxury pages after them. Each page is a GridView built lazily
 * in instantiateItem and kept in pageViews for reuse. Its GiftGridAdapter knows both its pager
 * position and its page index within its own list. A single selection (selectedPage,
 * selectedPosition) is shared by all grids: clicks toggle it, rebinding shows the check mark and
 * enables sending in the host dialog, and getSelectedGiftId turns it back into a list index.
 */
package com.braranor.pixy.application.voip;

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
import com.braranor.pixy.common.util.HelperFunc;

import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {
    private LivingGiftDialog host;
    /**
     * One grid per pager position, sized once to pageCount; a slot stays null until that page is
     * first instantiated.
     */
    private GridView[] pageViews;
    private int pageCount = 0;
    private int normalCount = 0;
    private List<GiftConfig.GiftItem> normalGifts;
    private List<GiftConfig.GiftItem> luxuryGifts;
    private int columns = 4;
    private int rows = 2;

    /**
     * -1 in both means nothing is selected; selectedPage is a pager position and doubles as the
     * index into pageViews.
     */
    private int selectedPage = -1;
    private int selectedPosition = -1;

    public GiftPagerAdapter(LivingGiftDialog host) {
        this.host = host;
        this.normalGifts = GiftConfig.getNormalGifts();
        this.luxuryGifts = GiftConfig.getVipGifts();

        normalCount = normalGifts.size();

        // Example: 13 normal and 5 luxury gifts give (13+7)/8 = 2 normal pages plus (5+7)/8 = 1
        // luxury page, 3 pages in all.
        pageCount = countNormalPages() + luxuryPageCount() + emptyPageCount();

        // With no gifts at all the pager still reports one page.
        if (pageCount < 1) {
            pageCount = 1;
        }

        if (pageViews != null) {
            for (GridView gridView : pageViews) {
                if (gridView.getParent() != null) {
                    ((ViewPager) gridView.getParent()).removeView(gridView);
                }
            }
        }

        pageViews = new GridView[pageCount];
    }

    private int countNormalPages() {
        // Ceiling division by the page size: 8 gifts give 1 page, 9 give 2, 0 give 0.
        return (normalCount + columns * rows - 1) / (columns * rows);
    }

    private int luxuryPageCount() {
        return (luxuryGifts.size() + columns * rows - 1) / (columns * rows);
    }

    private int emptyPageCount() {
        return 0;
    }

    public int getLeadingPageCount() {
        return 0;
    }

    public boolean isNormalPage(int position) {
        return position < countNormalPages();
    }

    public int getNormalPageCount() {
        return countNormalPages();
    }

    public boolean isLuxuryPage(int position) {
        // Luxury pages follow the normal ones, so the position is shifted back by the normal page
        // count before the range check.
        int delta = position - countNormalPages();
        return delta >= 0 && delta < luxuryPageCount();
    }

    public int getSelectedGiftId() {
            // Gives the index of the selected gift within its page's list, normal or luxury.
            // Example: cell 3 on a page with offset 1 yields 1*8+3 = 11. Needs a selection and an
            // instantiated grid at selectedPage.
            return (((GiftGridAdapter) pageViews[selectedPage].getAdapter()).pageOffset) * columns * rows + selectedPosition;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    // 0 for normal gift pages, 1 for luxury gift pages
    public int getPageType(int position) {
        int normalPages = countNormalPages();
        if (position < normalPages) {
            return 0;
        }

        if (position - normalPages < luxuryPageCount()) {
            return 1;
        }

        // Positions past the luxury range also report the normal type.
        return 0;
    }

    public List<GiftConfig.GiftItem> getPageGifts(int position) {
        if (getPageType(position) == 0) {
            return normalGifts;
        } else {
            return luxuryGifts;
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Grids are built once per position; later calls reuse the cached view.
        if (pageViews[position] == null) {
            Context context = host.getContext();
            GridView gridView = new GridView(context);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            gridView.setNumColumns(columns);
            gridView.setTag(new Integer(position));
            gridView.setSelector(R.color.transparent);


            List<GiftConfig.GiftItem> gifts = null;
            int offset;
            // The offset is the page's index within its own list: normal pages count from 0 and
            // luxury pages subtract the normal page count, so with 2 normal pages, position 2
            // becomes luxury offset 0.
            if (position < countNormalPages()) {
                gifts = normalGifts;
                offset = position;
            } else if (position - countNormalPages() < luxuryPageCount()) {
                gifts = luxuryGifts;
                offset = position - countNormalPages();
            } else {
                offset = position;
            }
            GiftGridAdapter adapter = new GiftGridAdapter(gridView, gifts, position, offset);
            gridView.setAdapter(adapter);

            pageViews[position] = gridView;
        }

        View page = pageViews[position];

        // A View can have only one parent, so a cached page still attached elsewhere is detached
        // before being added.
        if (page.getParent() != null) {
            ((ViewPager) page.getParent()).removeView(page);
        }

        ((ViewPager) container).addView(page, 0);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }


    class GiftGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private GridView grid;
        private int page = -1;
        private int pageOffset = 0;
        private List<GiftConfig.GiftItem> gifts;

        public GiftGridAdapter(GridView grid, List<GiftConfig.GiftItem> gifts, int page, int pageOffset) {
            this.grid = grid;
            this.page = page;
            this.pageOffset = pageOffset;
            this.gifts = gifts;
            this.grid.setOnItemClickListener(this);
        }

        @Override
        public int getCount() {
            // The page shows what remains of the list past earlier pages, capped at 8. Example: 13
            // gifts at offset 1 leave 13-8 = 5 cells.
            int remaining = gifts.size() - pageOffset * (columns * rows);
            return Math.min(remaining, columns * rows);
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
                convertView = LayoutInflater.from(GiftPagerAdapter.this.host.getContext()).inflate(R.layout.living_gift_item, null);
            }

            // Each cell takes an equal share of the grid's current size: a quarter of its width
            // and half its height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(grid.getWidth() / columns, grid.getHeight() / rows));

            ImageView avatar = (ImageView) convertView.findViewById(R.id.living_gift_item_avatar);

            // Converts the cell position into an index in the whole list using the page offset.
            int index = pageOffset * (columns * rows) + position;

            avatar.setImageResource(gifts.get(index).getIcon());

            TextView title = (TextView) convertView.findViewById(R.id.living_gift_item_price);
            title.setText("" + gifts.get(index).getPrice());
            TextView exp = (TextView) convertView.findViewById(R.id.living_gift_item_exp);
            exp.setText(HelperFunc.getString(R.string.pixy_gift_exp, "" + gifts.get(index).getReward()));

            ImageView vipIcon = (ImageView) convertView.findViewById(R.id.vip_level);

            // Tiers 1 to 3 get their VIP badge; any other tier clears the image so a recycled cell
            // keeps no old badge.
            switch (gifts.get(index).getTier()) {
                case 1:
                    vipIcon.setImageResource(R.mipmap.pb_ic_gift_luxury_vip1);
                    break;
                case 2:
                    vipIcon.setImageResource(R.mipmap.pb_ic_gift_luxury_vip2);
                    break;
                case 3:
                    vipIcon.setImageResource(R.mipmap.pb_ic_gift_luxury_vip3);
                    break;
                default:
                    vipIcon.setImageDrawable(null);
                    break;
            }

            ImageView check = (ImageView) convertView.findViewById(R.id.living_gift_item_select);
            // Hidden by default and shown only when both the page and the cell match the shared
            // selection.
            check.setVisibility(View.INVISIBLE);
            if (GiftPagerAdapter.this.selectedPage >= 0 && GiftPagerAdapter.this.selectedPage == page && GiftPagerAdapter.this.selectedPosition == position) {
                check.setVisibility(View.VISIBLE);
            }

            // Re-evaluated on every bind, so sending is enabled exactly while some gift is
            // selected.
            GiftPagerAdapter.this.host.setSendEnabled(GiftPagerAdapter.this.selectedPage >= 0 && GiftPagerAdapter.this.selectedPosition >= 0);

            convertView.setTag(Integer.valueOf(page));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The previously selected page, which may be another grid, is refreshed first so its
            // check mark is cleared.
            if (GiftPagerAdapter.this.selectedPage >= 0) {
                ((GiftGridAdapter) GiftPagerAdapter.this.pageViews[GiftPagerAdapter.this.selectedPage].getAdapter()).notifyDataSetChanged();
            }

            // Tapping the selected cell again clears the selection; any other cell becomes the new
            // selection.
            if (GiftPagerAdapter.this.selectedPage == page && GiftPagerAdapter.this.selectedPosition == position) {
                GiftPagerAdapter.this.selectedPage = -1;
                GiftPagerAdapter.this.selectedPosition = -1;
            } else {
                GiftPagerAdapter.this.selectedPage = page;
                GiftPagerAdapter.this.selectedPosition = position;
            }

            if (GiftPagerAdapter.this.selectedPage >= 0) {
                ((GiftGridAdapter) GiftPagerAdapter.this.pageViews[GiftPagerAdapter.this.selectedPage].getAdapter()).notifyDataSetChanged();
            }

            GiftPagerAdapter.this.host.showSendButton();
        }
    }
}
