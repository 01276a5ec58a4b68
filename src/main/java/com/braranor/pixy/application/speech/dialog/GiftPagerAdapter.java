/*
 * Pages the gift catalogue into a ViewPager of grids, 4 columns by 2 rows, with the normal gifts'
 * pages first and the VIP gifts' pages after them. The page count and the page-to-list mapping
 * both come from ceiling division of each list's size by 8. Each page's GiftGridAdapter keeps an
 * offset counted in pages within its own list. All grids share one selection, a page index plus a
 * cell position. A click updates it, redraws the affected grids and asks the dialog to show its
 * send button, and each bound cell sets the dialog's send-enabled state.
 */
package com.braranor.pixy.application.speech.dialog;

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

    private GiftDialog giftDialog;

    private int pageCount = 0;
    private int itemCount = 0;
    private int columns = 4;
    private int rows = 2;

    /**
     * One cached GridView per page, filled lazily by instantiateItem and kept after destroyItem,
     * so a page's adapter and offset survive swiping away.
     */
    private GridView[] pages;
    private List<GiftConfig.GiftItem> giftsNormal;
    private List<GiftConfig.GiftItem> giftsSpecial;

    /**
     * -1 in both means nothing is selected; selectedPage is an absolute pager position, while
     * selectedPosition is the cell within that page.
     */
    private int selectedPage = -1;
    private int selectedPosition = -1;

    public GiftPagerAdapter(GiftDialog giftDialog) {
        this.giftDialog = giftDialog;
        giftsNormal = GiftConfig.getNormalGifts();
        giftsSpecial = GiftConfig.getVipGifts();
        itemCount = giftsNormal.size();
        // Example: 10 normal and 3 VIP gifts give (10+7)/8 = 2 normal pages and (3+7)/8 = 1 VIP
        // page, so 3 pages. With both lists empty the count is raised to 1 so the pager still has
        // a page.
        pageCount = countNormalPages() + countSpecialPages() + countExtraPages();
        if (pageCount < 1) {
            pageCount = 1;
        }

        if (null != pages) {
            for (View view : pages) {
                if (null != view.getParent()) {
                    ((ViewPager) view.getParent()).removeView(view);
                }
            }
        }
        pages = new GridView[pageCount];
    }

    private int countNormalPages() {
        // Ceiling division by the 8 cells per page: 8 gifts fill one page, 9 need two.
        return (itemCount + (columns * rows - 1)) / (columns * rows);
    }
    private int countSpecialPages() {
        return (giftsSpecial.size() + (columns * rows - 1)) / (columns * rows);
    }
    private int countExtraPages() {
        return 0;
    }

    public int getPopularStartPage() {
        return 0;
    }

    public boolean isPopularPage(int type) {
    	return type < countNormalPages();
    }

    public int getLuxuryStartPage() {
    	return countNormalPages();
    }

    /**
     * Shifts the position past the normal pages; with 2 normal pages and 1 VIP page, only position
     * 2 is a luxury page.
     */
    public boolean isLuxuryPage(int type) {
    	int normalPageCount = countNormalPages();
    	int specialPageCount = countSpecialPages();

    	type = type - normalPageCount;
    	return (type >= 0) && (type < specialPageCount);
    }

    public int getSelectedIndex() {
        // Callers must check getSelectedPage() >= 0 first, because this indexes pages by
        // selectedPage.
        int adapterIndex = ((GiftGridAdapter) pages[selectedPage].getAdapter()).itemOffset;
        // The result indexes the selected page's own list, as returned by getGifts, not the
        // combined catalogue: the first VIP page has offset 0, so its cell 5 gives index 5.
        int giftIndex = adapterIndex * columns * rows + selectedPosition;
        return giftIndex;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    /**
     * Category 0 is the normal list and 1 the VIP list; positions beyond both ranges fall back to
     * 0.
     */
    public int getCategory(int position) {
        int normalPageCount = countNormalPages();
        if (position < normalPageCount) {
        	return 0;
        }

        position = position - normalPageCount;
        if (position < countSpecialPages()) {
            return 1;
        }

        return 0;
    }

    public List<GiftConfig.GiftItem> getGifts(int page) {
        List<GiftConfig.GiftItem> gifts = null;
        int type = getCategory(page);
        if (type == 0) {
            gifts = giftsNormal;
        } else {
            gifts = giftsSpecial;
        }
        return gifts;
    }

    public void resetSelection() {
        selectedPage = -1;
        selectedPosition = -1;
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

        // Each page's GridView is built once and reused, so the position, list and offset chosen
        // here never change for that page.
        if (null == pages[position]) {
            Context context = giftDialog.getContext();
            GridView grid = new GridView(context);
            grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            grid.setNumColumns(columns);
            grid.setTag(new Integer(position));
            grid.setSelector(R.color.transparent);
            int offset = 0;
            List<GiftConfig.GiftItem> gifts = null;

            // Normal pages use their own position as the page offset; VIP pages subtract the
            // normal page count, so the first VIP page starts at VIP gift 0.
            if (position < countNormalPages()) {
                gifts = giftsNormal;
                offset = position;
            } else
            if ((position - countNormalPages()) < countSpecialPages()) {
                gifts = giftsSpecial;
                offset = position - countNormalPages();
            } else {
                gifts = giftsNormal;
                offset = position;
            }
            grid.setAdapter(new GiftGridAdapter(grid, gifts, position, offset));
            pages[position] = grid;
        }
        View v = pages[position];
        // A cached grid can still be attached to a pager, so it is detached before being added
        // again; addView on a view that already has a parent throws.
        if (null != v.getParent()) {
            ((ViewPager) v.getParent()).removeView(v);
        }
        ((ViewPager) container).addView(v, 0);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    class GiftGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private GridView gridView;
        private int pageIndex;
        /**
         * Counted in pages, not gifts: multiplied by 8 it gives the first gift index on this page.
         */
        private int itemOffset;
        private List<GiftConfig.GiftItem> gifts;

        public GiftGridAdapter(GridView gv, List<GiftConfig.GiftItem> gs, int page, int offset) {
            gridView = gv;
            pageIndex = page;
            itemOffset = offset;
            gifts = gs;
            gridView.setOnItemClickListener(this);
        }

        @Override
        public int getCount() {
            // items left from this page on; full pages hold columns * rows
            int dataSize = gifts.size() - itemOffset * (columns * rows);
            // Example: 10 gifts at offset 1 leave 10 - 8 = 2 cells, while offset 0 shows a full 8.
            if (dataSize >= columns * rows) {
                return columns * rows;
            } else {
                return dataSize;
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
                convertView = LayoutInflater.from(giftDialog.getContext()).inflate(R.layout.living_gift_item, null);
            }
            // Cells are sized from the grid's current size each time they are bound, so two rows
            // of four fill the page.
            AbsListView.LayoutParams absLp = new AbsListView.LayoutParams(gridView.getWidth() / columns, gridView.getHeight() / rows);
            convertView.setLayoutParams(absLp);

            ImageView avatar = (ImageView) convertView.findViewById(R.id.living_gift_item_avatar);
            // Same page-offset formula as getSelectedIndex: offset 1 and cell 3 give index 11.
            int index = itemOffset * (columns * rows) + position;

            avatar.setImageResource(gifts.get(index).getIcon());
            ((TextView)convertView.findViewById(R.id.living_gift_item_price)).setText(gifts.get(index).getPrice() + "");
            ((TextView)convertView.findViewById(R.id.living_gift_item_exp)).setText(HelperFunc.getString(R.string.pixy_gift_exp, gifts.get(index).getReward() + ""));

            ImageView giftTier = (ImageView) convertView.findViewById(R.id.vip_level);
            switch (gifts.get(index).getTier()) {
                case 1: giftTier.setImageResource(R.mipmap.pb_ic_gift_luxury_vip1); break;
                case 2: giftTier.setImageResource(R.mipmap.pb_ic_gift_luxury_vip2); break;
                case 3: giftTier.setImageResource(R.mipmap.pb_ic_gift_luxury_vip3); break;
                default:
                    giftTier.setImageDrawable(null);
                    break;
            }

            ImageView selector = (ImageView) convertView.findViewById(R.id.living_gift_item_select);
            selector.setVisibility(View.INVISIBLE);
            // Only the cell matching both the selected page and position shows the marker; every
            // other cell is reset to invisible because views are recycled.
            if (selectedPage >= 0) {
                if (selectedPage == pageIndex && selectedPosition == position) {
                    selector.setVisibility(View.VISIBLE);
                }
            }

            // Every bound cell sends the same flag, so the send button follows whether any
            // selection exists, not which cell is drawn.
            boolean isEnabled = (selectedPage < 0 || selectedPosition < 0) ? false : true;
            giftDialog.setSendEnabled(isEnabled);

            convertView.setTag(pageIndex);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The previously selected page is redrawn to clear its marker before the selection
            // changes, and the newly selected page afterwards; when both are the same page it is
            // redrawn twice.
            if (selectedPage >= 0) {
                GridView grid = pages[selectedPage];
                ((GiftGridAdapter) grid.getAdapter()).notifyDataSetChanged();
            }

            // 取消选择
            if (selectedPage == pageIndex && selectedPosition == position) {
                selectedPage = selectedPosition = -1;
            } else {
                selectedPage = pageIndex;
                selectedPosition = position;
            }

            if (selectedPage >= 0) {
                GridView grid = pages[selectedPage];
                ((GiftGridAdapter) grid.getAdapter()).notifyDataSetChanged();
            }

            // Called after every click, including one that clears the selection.
            giftDialog.showSendButton();
        }
    }

}
