/*
 * Bottom dialog with a user's profile header (name, labels, following, follower and star counts)
 * above a three-page swipe area for the following, followers and stars lists. The tabs, the
 * underline indicator and the pager are kept in step through updateTabColors and tabIndex, which
 * starts at the constructor's value. Header fields are filled from the cached user at build time
 * and again when the base class signals a fresh load. Back, close and list-item taps notify their
 * optional listeners and then dismiss the dialog.
 */
package com.braranor.pixy.application.living.dialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.common.util.NumberFormatUtil;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.common.widgets.viewpagerindicator.UnderlinePageIndicator;
import com.braranor.pixy.dao.model.UserModel;

public class UserInfoDialog extends BaseUserDialog {
    private Context context;
    /**
     * Selected page: 0 is following, 1 is followers, and any other value colors the stars tab.
     */
    private int tabIndex;
    private ImageView levelIcon;
    private TextView nameView;
    private LinearLayout labelWrapper;
    private TextView followingView;
    private TextView followersView;
    private TextView starsView;
    private TextView tabFollowing;
    private TextView tabFollowers;
    private TextView tabStars;
    private com.braranor.pixy.application.setting.follow.FollowContract.ItemClickListener followListener;

    public UserInfoDialog(Context context, long userId, int tabIndex) {
        super(context, userId);
        this.context = context;
        this.tabIndex = tabIndex;
        setView(buildView());
        setGravity(Gravity.BOTTOM);
    }

    /**
     * Must run before onUserLoaded or updateTabColors, because both write to these views.
     */
    private void bindViews(View contentView) {
        labelWrapper = (LinearLayout) contentView.findViewById(R.id.person_label_wrapper);
        followingView = (TextView) contentView.findViewById(R.id.following_num);
        followersView = (TextView) contentView.findViewById(R.id.followers_num);
        starsView = (TextView) contentView.findViewById(R.id.stars_num);
        nameView = (TextView) contentView.findViewById(R.id.item_name);
        levelIcon = (ImageView) contentView.findViewById(R.id.level_icon);

        tabFollowing = (TextView) contentView.findViewById(R.id.tv_tab_following);
        tabFollowers = (TextView) contentView.findViewById(R.id.tv_tab_follower);
        tabStars = (TextView) contentView.findViewById(R.id.tv_tab_star);

    }

    private View buildView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_userinfo_detail, null, false);
        contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and close differ only in the listener they notify, and either listener may
                // be null.
                if (backListener != null) {
                    backListener.onBack();
                }
                dismiss();
            }
        });

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
                dismiss();
            }
        });

        final ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        // With three pages and a limit of 2, every page stays instantiated, so swiping among them
        // does not destroy a page or end its presenter.
        viewPager.setOffscreenPageLimit(2);
        UserInfoPagerAdapter adapter = new UserInfoPagerAdapter(userId);
        // Set before setAdapter so that each page the adapter creates gets this listener. It
        // relays item positions to the dialog's followListener, which is read at tap time, so
        // setFollowListener can be called after construction.
        adapter.setFollowListener(new com.braranor.pixy.application.setting.follow.FollowContract.ItemClickListener() {
            @Override
            public void onItemPosition(int position, Long uid) {
                if (followListener != null) {
                    followListener.onItemPosition(position, uid);
                }
                dismiss();
            }

            @Override
            public void onItemClick(int position, Long uid) {
            }
        });
        viewPager.setAdapter(adapter);

        final UnderlinePageIndicator indicator = (UnderlinePageIndicator) contentView.findViewById(R.id.indicator);

        indicator.setFades(false);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes report through the indicator, which updates the remembered tab and the
                // tab colors.
                viewPager.setCurrentItem(position);
                tabIndex = position;
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        contentView.findViewById(R.id.tab_following).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab tap moves the pager through the indicator and recolors the tabs at once.
                indicator.setCurrentItem(0);
                updateTabColors(0);
            }
        });

        contentView.findViewById(R.id.tab_followers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicator.setCurrentItem(1);
                updateTabColors(1);
            }
        });

        contentView.findViewById(R.id.tab_stars).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicator.setCurrentItem(2);
                updateTabColors(2);
            }
        });

        bindViews(contentView);
        // First fill comes from cached data before any request is sent, and show() later triggers
        // a refresh through the base class.
        onUserLoaded();

        // Opens on the tab index passed to the constructor.
        viewPager.setCurrentItem(tabIndex);
        updateTabColors(tabIndex);

        return contentView;
    }

    private void updateTabColors(int index) {
        int gray = context.getResources().getColor(R.color.color_666666);
        int black = context.getResources().getColor(R.color.black);
        int yellow = context.getResources().getColor(R.color.color_E4AA1E);
        // All three counters are set to yellow on every call, and only the tab labels change: each
        // is gray and the selected one black. For example, index 1 turns only the followers tab
        // black.
        followingView.setTextColor(yellow);
        starsView.setTextColor(yellow);
        followersView.setTextColor(yellow);
        tabFollowing.setTextColor(gray);
        tabFollowers.setTextColor(gray);
        tabStars.setTextColor(gray);

        TextView selectedTab;
        if (index == 0) selectedTab = tabFollowing;
        else if (index == 1) selectedTab = tabFollowers;
        else selectedTab = tabStars;
        selectedTab.setTextColor(black);
    }

    @Override
    protected void onUserLoaded() {
        UserModel userModel = UserLevels.findUser(userId);

        // When the user is not cached, the header keeps whatever it showed before.
        if (userModel != null) {
            followingView.setText(NumberFormatUtil.formatCompact(userModel.getFollowing_count()));
            followersView.setText(NumberFormatUtil.formatCompact(userModel.getFollower_count()));
            starsView.setText(NumberFormatUtil.formatCompact(userModel.getStars()));
            nameView.setText("" + userModel.getNickName());
            // Cleared first because this runs both at build time and after each successful load,
            // and labels would otherwise pile up.
            labelWrapper.removeAllViews();
            // label types to show; talkers get a different first label
            int[] labelTypes;
            if (userModel.isTalker()) {
                labelTypes = new int[]{257, 258, 260};
            } else {
                labelTypes = new int[]{256, 258, 260};
            }

            for (UserLabelView view : UserLabelView.createLabels(context, userModel, labelTypes)) {
                labelWrapper.addView(view);
            }
        }
    }

    public void setFollowListener(com.braranor.pixy.application.setting.follow.FollowContract.ItemClickListener followListener) {
        this.followListener = followListener;
    }


}
