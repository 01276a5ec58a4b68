/*
 * Builds a bottom-sheet gift panel for a live view, with a paged gift grid, two tabs kept in step
 * with the pager, a diamond balance, a recharge link, and send and tap buttons. A send click
 * checks the network, then the gift's tier against the user's VIP level, then the balance. If all
 * pass, it deducts the price from the cached current user and reports the gift id to the
 * callback's live listener. After a send, the tap button replaces the send button while a
 * main-thread handler counts down; stopCountdown or refresh brings the send button back. show and
 * dismissal also hide and restore the callback's chat area.
 */
package com.braranor.pixy.application.cblive;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.gift.proto.EGiftId;
import com.braranor.pixy.application.gift.GiftConfig;
import com.braranor.pixy.common.utils.PageRouter;
import com.braranor.pixy.common.utils.CommonUtils;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;
import com.braranor.pixy.common.widgets.viewpagerindicator.CirclePageIndicator;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;

/**
 * 礼物列表页面<br>
 */

public class LivingGiftDialog implements DialogInterface.OnDismissListener {
    private LivingView callback;
    private BottomDialog dialog;
    private ViewPager pager;
    private RadioGroup tabGroup;
    private RadioButton popularTab,luxuryTab;

    private CirclePageIndicator pageIndicator;
    private View sendButton;
    private TextView tapButton;
    private TextView diamondCountView;
    private GiftPagerAdapter pagerAdapter;

    private Handler handler;
    private int countdownSeconds;

    /**
     * The user is read once, when the dialog object is created, and every balance check and
     * deduction in this class goes to this same object.
     */
    private CurrentUser currentUser = UserSession.getCurrentUser();

    public LivingGiftDialog(Context context, LivingView callback) {

        // The handler runs on the main looper, so it exists even before the container view is attached.
        handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
        // The context field is declared at the bottom of the class and must be set here, because
        // the recharge and send handlers read it.
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent, so the layout params are set by hand on the next lines.
        View root = inflater.inflate(R.layout.living_gift_alertview, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(layoutParams);


        dialog = new BottomDialog(context, root, Gravity.BOTTOM);

        pager = (ViewPager) root.findViewById(R.id.living_gift_pager);
        pager.setPageMargin((int) CommonUtils.dpToPxExact(6));
        pager.setVerticalFadingEdgeEnabled(false);
        pager.setVerticalScrollBarEnabled(false);


        popularTab = (RadioButton) root.findViewById(R.id.tab_popular_gift);
        luxuryTab = (RadioButton) root.findViewById(R.id.tab_luxury_gift);
        tabGroup = (RadioGroup) root.findViewById(R.id.tab_bar);
        // Tab clicks drive the pager. Picking a tab moves the pager only when the current page is
        // not already of that tab's kind, so re-checking the tab of the page being shown leaves
        // the page alone.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (null == pager)
                    return;

                switch (checkedId) {
                    case R.id.tab_popular_gift:
                        if (!pagerAdapter.isRegularPage(pager.getCurrentItem()))
                            pager.setCurrentItem(pagerAdapter.getDefaultPage());
                        break;

                    case R.id.tab_luxury_gift:
                        if (!pagerAdapter.isExtraPage(pager.getCurrentItem()))
                            pager.setCurrentItem(pagerAdapter.getRegularPageCount());
                        break;

                    default: return;
                }
            }
        });

        pageIndicator = (CirclePageIndicator) root.findViewById(R.id.living_gift_indicator);
        pageIndicator.setStrokeColor(0xFF646464);
        pageIndicator.setFillColor(0xFFD3D3D3);
        pageIndicator.setRadius(CommonUtils.dpToPx(3f));

        // Built after the tab listener is registered; that listener reads pagerAdapter only when a
        // tab changes, which happens later.
        pagerAdapter = new GiftPagerAdapter(this);
        pager.setAdapter(pagerAdapter);

        pageIndicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager drives the tabs in turn: page type 0 checks the popular tab, 1 the
                // luxury tab, and any other type checks nothing. Checking a tab fires the tab
                // listener above, which finds the page already of the right kind and does not move
                // the pager, so the two listeners do not loop.
                RadioButton selectedButton = null;
                switch (pagerAdapter.getPageType(position)) {
                    case 0:
                        selectedButton = popularTab;
                        break;

                    case 1:
                        selectedButton = luxuryTab;
                        break;
                }

                if (null != selectedButton) {
                    selectedButton.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        sendButton = root.findViewById(R.id.living_gift_send);
        // sendClickListener is a field initializer, so it is already set when the constructor body
        // runs here. The send and tap buttons share it and are told apart by view id.
        sendButton.setOnClickListener(sendClickListener);

        tapButton = (TextView) root.findViewById(R.id.living_gift_tap);
        tapButton.setOnClickListener(sendClickListener);

        diamondCountView = (TextView) root.findViewById(R.id.living_gift_diamondcount);
        // formatCount is used here and after each send, while refresh and updateDiamondCount show
        // the raw number.
        diamondCountView.setText(CommonUtils.formatCount(currentUser.getDiamons()));

        root.findViewById(R.id.living_gift_recharge).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PageRouter.openRecharge(LivingGiftDialog.this.context);
            }
        });


        // Closing the dialog by any path, including dismiss(), runs onDismiss on this object.
        dialog.setOnDismissListener(this);


        pager.setCurrentItem(0);
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        public void onClick(final View v) {

            // The checks run in the order network, VIP tier, balance; each failed check shows a
            // message and returns before any diamonds are taken.
            if(!CommonUtils.isNetworkAvailable()) {
                callback.showToastRes(R.string.pixy_watch_toast_netlost);
                return;
            }

            // VIP礼物检查
            GiftConfig.GiftItem item = pagerAdapter.getGiftsForPage(pager.getCurrentItem()).get(pagerAdapter.getSelectedGiftIndex());
            int vipLevel = item.getTier();
            // A gift with tier 3 is refused for a user of VIP level 2 and allowed for level 3 or
            // more; the refusal dialog offers to open the VIP page for this user's id.
            if (vipLevel > currentUser.getVipLevel()) {
                new AlertDialogBuilder.Builder(context)
                    .setTitle(R.string.price_gift_vip_onlytitle)
                    .setCancelable(false)
                    .setMessage(getContext().getString(R.string.price_gift_vip_insufficient, String.valueOf(vipLevel)))
                    .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.price_gift_vip_insufficient_getvipbutton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PageRouter.openVipPage(context, currentUser.getUserId());
                        }
                    })
                    .create()
                    .show();
                return;
            }

            // Example: with 100 diamonds, a gift priced 30 leaves 70, which is stored back on the
            // user; a price of 120 gives -20, so the balance dialog shows and nothing changes.
            long remaining = currentUser.getDiamons() - pagerAdapter.getGiftsForPage(pager.getCurrentItem()).get(pagerAdapter.getSelectedGiftIndex()).getPrice();
            if (remaining < 0) {
                new AlertDialogBuilder.Builder(context)
                        .setTitle(R.string.pixy_live_dialog_balance_title)
                        .setCancelable(false)
                        .setMessage(R.string.pixy_gift_dialog_insufficient)
                        .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PageRouter.openRecharge(context);
                            }
                        })
                        .create()
                        .show();
                return;
            }

            // The deduction is made on the local user object before the live listener is told
            // about the gift.
            currentUser.setDiamons(remaining);
            diamondCountView.setText(CommonUtils.formatCount(currentUser.getDiamons()));
            int giftId = pagerAdapter.getGiftsForPage(pager.getCurrentItem()).get(pagerAdapter.getSelectedGiftIndex()).getId();
            switch (v.getId()) {
                case R.id.living_gift_send:
                    callback.getLiveListener().updateLevelAnimated(giftId, false);
                    // 大额礼物发送后关闭面板，其余进入连送倒计时
                    if (giftId == EGiftId.BOAT.getValue() || giftId == EGiftId.CAR.getValue() || giftId >= 20) {
                    	dismiss();
                    } else {
                        startCountdown();
                    }
                    break;

                case R.id.living_gift_tap:
                    // A tap restarts the countdown before reporting, so each tap sets the counter
                    // back to 30.
                    startCountdown();
                    callback.getLiveListener().updateLevelAnimated(giftId, true);
                    break;
            }
        }
    };

    /**
     * Swaps the send button for the tap button and starts a counter at 30. Removing any queued
     * tick first keeps only one chain of ticks running.
     */
    private void startCountdown() {
        sendButton.setVisibility(View.INVISIBLE);
        tapButton.setVisibility(View.VISIBLE);

        countdownSeconds = 30;
        tapButton.setText(context.getString(R.string.pixy_gift_continous_send) + "\n" + countdownSeconds);
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 100);
    }

    private void resetPager() {
        pager.setCurrentItem(0);
        pageIndicator.setCurrentItem(0);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Ticks run 100 ms apart and each lowers the counter by one and shows it under the
            // label. From 30, the counter goes below zero on the 31st tick, about 3.1 seconds
            // after the start, and the send button returns.
            if (--countdownSeconds < 0) {
                stopCountdown();
            }
            else {
                tapButton.setText(context.getString(R.string.pixy_gift_continous_send) + "\n" + countdownSeconds);
                handler.removeCallbacks(countdownTask);
                handler.postDelayed(countdownTask, 100);
            }
        }
    };

    /**
     * Stops any countdown, clears the gift selection and shows the balance; without a network
     * connection the view shows 0 instead of the cached balance.
     */
    public void refresh() {
        stopCountdown();
        if (null != pagerAdapter) {
            pagerAdapter.clearSelection();
        }

        long coinCount = 0;
        if (CommonUtils.isNetworkAvailable()) {
            coinCount = currentUser.getDiamons();
        }
        diamondCountView.setText(coinCount + "");
    }

    public void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    public void updateDiamondCount() {
        diamondCountView.setText(currentUser.getDiamons() + "");
    }

    /**
     * Can be called when no tick is pending; removeCallbacks then does nothing and the buttons are
     * still reset.
     */
    public void stopCountdown() {
        handler.removeCallbacks(countdownTask);

        sendButton.setVisibility(View.VISIBLE);
        tapButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The chat area is hidden even when the panel is already showing; otherwise the pager returns
     * to its first page before the dialog opens.
     */
    public void show() {
        if (null != callback) {
            callback.hideChatArea();
        }
        if (isShowing())
            return;

        resetPager();

        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Does nothing when the dialog is not showing, so repeated calls are harmless.
     */
    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Stops any pending countdown tick when the dialog closes. The handler is checked for null
     * before use.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        // Only the pending tick is removed here; button visibility is left as it was until
        // stopCountdown or refresh runs.
        if (null != handler) {
            handler.removeCallbacks(countdownTask);
        }
        if (null != callback) {
            callback.showChatArea();
        }
    }

    /**
     * Set once in the constructor and used for strings, alert dialogs and page routing.
     */
    private Context context;
}
