/*
 * Binds UserModel items into two-column grid cells, with an optional banner header and a static
 * loading footer supplied by the hosting fragment. Adapter positions include the header, so item
 * binding shifts by one when a header exists. Padding and avatar size are chosen so both columns
 * line up across the screen width. Header binding attaches the shared banner PagerAdapter to the
 * header's pager and indicator, and taps on cells go to the listener set by
 * setOnUserClickListener.
 */
package com.braranor.pixy.application.talk.hot;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.braranor.pixy.R;
import com.braranor.pixy.application.live.BannerViewHolder;
import com.braranor.pixy.application.live.newchannel.NewLiveAdapter;
import com.braranor.pixy.application.talk.TalkAdapter;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.common.widgets.viewpager.AutoScrollViewPager;
import com.braranor.pixy.dao.model.UserModel;

public class HotUserAdapter extends TalkAdapter<UserModel> {
    /**
     * Banner pages set by the fragment; the header binds nothing while this is null.
     */
    private PagerAdapter bannerAdapter;
    private Context context;
    private HotTalkContract.OnUserClickListener clickListener;
    /**
     * The fragment's banner pager, used here only to set its direction in RTL.
     */
    private AutoScrollViewPager bannerPager;
    public HotUserAdapter(Context context) {
        this.context = context;

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talk_hot2, parent, false);
        return new UserViewHolder(view);
    }

    public void setBannerAdapter(PagerAdapter adapter) {
        bannerAdapter = adapter;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        int pos = position;
        // The header takes adapter position 0, so the item index is one less. Example: position 3
        // with a header is items[2].
        if(hasHeader()) {
            pos--;
        }
        final UserModel item = items.get(pos);
        if(item == null) {
            return;
        }

        // The outer edge gets 6dp and the inner edge 3dp, so cells have 6dp at the screen edges
        // and 3 + 3 = 6dp between columns. In LTR, pos 0 gets 6dp left and 3dp right; in RTL the
        // XOR flips the parity, so pos 0 gets 3dp left and 6dp right.
        if((pos % 2 == 0)^HelperFunc.isRtlLayout()) {
            holder.itemView.setPadding(HelperFunc.dpToPx(6), HelperFunc.dpToPx(5), HelperFunc.dpToPx(3), 0);
        }else {
            holder.itemView.setPadding(HelperFunc.dpToPx(3), HelperFunc.dpToPx(5), HelperFunc.dpToPx(6), 0);
        }
        bindUser(holder, item, pos);
    }
    private void bindUser(RecyclerView.ViewHolder holder, final UserModel item, final int pos) {
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        WindowManager wm = (WindowManager) holder.itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) userViewHolder.avatar.getLayoutParams();
        if(lp == null) {
            lp = new FrameLayout.LayoutParams(-1, -1);
        }
        // Square avatar of half the screen width minus 9dp, which is the 6 + 3dp cell padding.
        // Example: a 1080 px screen at 3 px per dp gives 540 - 27 = 513 px.
        lp.width = display.getWidth()/2 - HelperFunc.dpToPx(9);
        lp.height= lp.width;

        userViewHolder.avatar.setLayoutParams(lp);


        userViewHolder.name.setText(item.getNickName());
        if(HelperFunc.isRtlLayout()) {
            userViewHolder.name.setGravity(Gravity.RIGHT);
            userViewHolder.signature.setGravity(Gravity.RIGHT);
            userViewHolder.tagsLayout.setIsRTL(true);
        }else {
            userViewHolder.name.setGravity(Gravity.LEFT);
            userViewHolder.signature.setGravity(Gravity.LEFT);
            userViewHolder.tagsLayout.setIsRTL(false);
        }

        // String concatenation converts the price to text for setText.
        userViewHolder.callRate.setText("" + item.getPrice());
        userViewHolder.signature.setText(item.getSignature());
        // An empty signature is hidden so its row collapses.
        userViewHolder.signature.setVisibility(TextUtils.isEmpty(item.getSignature()) ? View.GONE : View.VISIBLE);

        ColorDrawable placeHolderColor = new ColorDrawable(userViewHolder.avatar.getResources().getColor(R.color.color_d8d8d8));
        userViewHolder.avatar.loadImage(item.getMidAvatarPreUrl(), placeHolderColor);

        // Views are recycled, so the old labels are cleared before this user's labels are added.
        userViewHolder.tagsLayout.removeAllViews();

        for (UserLabelView labelView : UserLabelView.createDefaultLabels(userViewHolder.itemView.getContext(), item)) {
            userViewHolder.tagsLayout.addView(labelView);
        }

        // A new listener is set on each bind so that it captures this cell's pos and item; pos
        // excludes the header.
        userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onItemPosition(pos, item);
                }
            }
        });
    }

    public void setOnUserClickListener(HotTalkContract.OnUserClickListener onUserClickListener) {
        this.clickListener = onUserClickListener;
    }

    public void setBannerPager(AutoScrollViewPager banner) {
        this.bannerPager = banner;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null) {
            return new BannerViewHolder(headerView);
        }
        return null;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || bannerAdapter == null) {
            return;
        }
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        // Each header bind attaches the shared banner adapter and links the indicator to the
        // pager.
        bannerViewHolder.adsPager.setAdapter(bannerAdapter);
        bannerViewHolder.adsIndicator.setViewPager(bannerViewHolder.adsPager);
        // In RTL the fragment has reversed the banner list, so the indicator starts on the last
        // page, which holds the first banner, and the pager's direction is set to 0.
        if(HelperFunc.isRtlLayout()) {
            bannerPager.setDirection(0);
            bannerViewHolder.adsIndicator.setCurrentItem(bannerAdapter.getCount() - 1);
        }else {
            bannerViewHolder.adsIndicator.setCurrentItem(0);
        }
    }

    /**
     * The footer is a static loading view with nothing to bind.
     */
    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // Wraps the fragment's loading view.
        if (footerView != null) {
            return new NewLiveAdapter.EmptyHolder(footerView);
        }
        return null;
    }
}
