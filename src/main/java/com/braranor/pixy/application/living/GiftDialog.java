/*
 * Bottom-sheet dialog for sending gifts in a live room. It holds a paged gift grid split into
 * popular and luxury tabs, a diamond balance, a send button and a repeat-send button with a short
 * countdown. Both buttons share sendClickListener, which checks the network, compares the gift's
 * tier with the user's VIP level, checks the balance, deducts the price locally and then asks the
 * room's presenter to play the gift. The tab bar and pager listeners keep the checked tab and the
 * current page in step. The countdown runs on the room root view's handler and is cancelled by
 * stopCountdown, reload and dismissal; dismissal also restores the chat that show() hid.
 */
package com.braranor.pixy.application.living;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.gift.proto.EGiftId;
import com.braranor.pixy.application.gift.GiftConfig;
import com.braranor.pixy.application.living.adapter.GiftPagerAdapter;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.viewpagerindicator.CirclePageIndicator;
import com.braranor.pixy.dao.model.CurrentUser;

/**
 * 直播视频，礼物对话框
 */
public class GiftDialog implements DialogInterface.OnDismissListener {
    private Context context;
    private LivingView room;
    private View sendButton;
    private TextView tapButton;
    private TextView diamondCountView;
    /**
     * This is the room root view's handler, and every countdown post and removal goes through it.
     */
    private Handler handler;
    private CirclePageIndicator indicator;
    private ViewPager pager;
    private RadioButton popularTab;
    private RadioButton luxuryTab;
    private RadioGroup tabBar;
    /**
     * Ticks left in the repeat-send window, counting down from 30 by one every 100 ms.
     */
    private int countdown;
    private BottomDialog dialog;
    /**
     * The session user is read once in the constructor, and its diamond count is edited in place
     * on each send.
     */
    private CurrentUser currentUser;
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offline sends are refused with a toast before any tier or balance check.
            if (!HelperFunc.isNetworkConnected()) {
                room.showToast(R.string.pixy_watch_toast_netlost);
                return;
            }
            // The selected item is read from the selected page's list at the adapter's selected
            // position; that page may no longer be the one shown.
            int tier = ((GiftConfig.GiftItem) adapter.getPageItems(adapter.getSelectedPage()).get(adapter.getSelectedPosition())).getTier();
            // VIP gate: a gift whose tier is above the user's VIP level is blocked, for example
            // tier 3 against level 2. Nothing is deducted, and the prompt offers the VIP page.
            if(tier > currentUser.getVipLevel()){
                new AlertDialogBuilder.Builder(context)
                        .setTitle(R.string.price_gift_vip_onlytitle)
                        .setCancelable(false)
                        .setMessage(getContext().getString(R.string.price_gift_vip_insufficient,String.valueOf(tier)))
                        .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                            // Cancel only closes the prompt.
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        })
                        .setPositiveButton(R.string.price_gift_vip_insufficient_getvipbutton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Navigator.openVipPage(context,currentUser.getUserId());
                            }
                        }).create().show();
                return;
            }

            // Balance after paying. A send is allowed when this is zero or more: 100 diamonds and
            // a price of 30 leave 70, while a price of 120 gives -20 and opens the recharge
            // prompt.
            long num = currentUser.getDiamons() - ((GiftConfig.GiftItem) adapter.getPageItems(adapter.getSelectedPage()).get(adapter.getSelectedPosition())).getPrice();
            if (num >= 0) {
                // The deduction is applied only to the local user model here, and it is shown at
                // once.
                currentUser.setDiamons(num);
                diamondCountView.setText(HelperFunc.formatLong(currentUser.getDiamons()));
                int id = ((GiftConfig.GiftItem) adapter.getPageItems(adapter.getSelectedPage()).get(adapter.getSelectedPosition())).getId();
                // One listener serves both buttons, so the clicked view's id picks the action.
                switch (v.getId()) {
                case R.id.living_gift_send:
                    room.getPresenter().updateLevelAnimated(id,false);
                    // Boat, car and any gift id of 20 or more close the dialog after sending.
                    // Other gifts start the repeat-send window instead.
                    if (id == EGiftId.BOAT.getValue() || id == EGiftId.CAR.getValue() || id >= 20) {
                        dismiss();
                    } else {
                        startCountdown();
                    }
                    break;
                case R.id.living_gift_tap:
                    // Each repeat tap restarts the countdown at 30 and sends with the animation
                    // flag set to true.
                    startCountdown();
                    room.getPresenter().updateLevelAnimated(id,true);
                    break;
                }
            } else {
                new AlertDialogBuilder.Builder(context).setTitle(R.string.pixy_live_dialog_balance_title)
                        .setCancelable(false)
                        .setMessage(R.string.pixy_gift_dialog_insufficient)
                        .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        })
                        .setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                               Navigator.openDiamonds(context);
                            }
                        }).create().show();
            }
        }
    };
    private GiftPagerAdapter adapter;
    public GiftDialog(Context context, final LivingView room) {
        this.room = room;
        this.context = context;
        currentUser = UserSession.getCurrentUser();
        View view = LayoutInflater.from(context).inflate(R.layout.living_gift_alertview, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Countdown tasks run on the looper of the handler taken from the room's root view.
        handler = this.room.getRootView().getHandler();
        dialog = new BottomDialog(context, view, Gravity.BOTTOM);
        pager = (ViewPager) view.findViewById(R.id.living_gift_pager);
        pager.setPageMargin((int) HelperFunc.dpToPxFloat(6f));
        pager.setVerticalFadingEdgeEnabled(false);
        pager.setVerticalScrollBarEnabled(false);
        popularTab = (RadioButton) view.findViewById(R.id.tab_popular_gift);
        luxuryTab = (RadioButton) view.findViewById(R.id.tab_luxury_gift);
        tabBar = (RadioGroup) view.findViewById(R.id.tab_bar);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (pager == null) {
                    return;
                }
                if (id == R.id.tab_popular_gift) {
                    // If a popular page is already shown, the pager does not jump. This also ends
                    // the chain when onPageSelected checks this tab after a swipe, so the two
                    // listeners do not bounce.
                    if (adapter.isPopularPage(pager.getCurrentItem())) {
                        return;
                    }
                    // Otherwise the pager jumps to the first page of the popular section, whatever
                    // page was shown before.
                    pager.setCurrentItem(adapter.getPopularFirstPage());
                }else if (id == R.id.tab_luxury_gift) {
                    if (adapter.isLuxuryPage(pager.getCurrentItem())) {
                        return;
                    }
                    pager.setCurrentItem(adapter.getLuxuryFirstPage());

                }
            }
        });
        indicator = (CirclePageIndicator) view.findViewById(R.id.living_gift_indicator);
        indicator.setStrokeColor(0xFF646464);
        indicator.setFillColor(0xFFD3D3D3);
        indicator.setRadius(HelperFunc.dpToPx(3f));
        // The adapter is given this dialog, and the send listener reads the chosen gift back from
        // the adapter.
        adapter = new GiftPagerAdapter(this);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int index) {
                RadioButton button;
                // Maps a page's tab type to its radio button: 1 checks luxury, 0 checks popular,
                // and any other type leaves the tabs unchanged.
                switch (adapter.getTabTypeAt(index)) {
                case 1:
                    button = luxuryTab;
                    break;
                case 0:
                    button = popularTab;
                    break;
                default:
                    return;
                }
                button.setChecked(true);
            }
        });
        sendButton = view.findViewById(R.id.living_gift_send);
        sendButton.setOnClickListener(sendClickListener);
        tapButton = (TextView) view.findViewById(R.id.living_gift_tap);
        tapButton.setOnClickListener(sendClickListener);
        diamondCountView = (TextView) view.findViewById(R.id.living_gift_diamondcount);
        diamondCountView.setText(HelperFunc.formatLong(currentUser.getDiamons()));

        view.findViewById(R.id.living_gift_recharge).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { Navigator.openDiamonds(GiftDialog.this.context); }
        });
        // Any dismissal of the dialog ends in onDismiss below.
        dialog.setOnDismissListener(this);
        pager.setCurrentItem(0);
    }

    private Runnable countdownTask = new Runnable() {
        public void run() {
            // The count is decremented first, so the label shows 29 down to 0, and the run that
            // reaches -1 stops instead. Counted from startCountdown, that is 31 runs 100 ms apart,
            // about 3.1 seconds.
            countdown -= 1;
            if (countdown < 0) {
                stopCountdown();
                return;
            }
            tapButton.setText(context.getString(R.string.pixy_gift_continous_send) + "\n" + countdown);
            // Removes any pending copy before reposting, so only one tick stays queued.
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 100L);
        }
    };

    private void startCountdown() {

        // Swaps the send button for the tap button; stopCountdown swaps them back.
        sendButton.setVisibility(View.INVISIBLE);
        tapButton.setVisibility(View.VISIBLE);
        countdown = 30;
        tapButton.setText(context.getString(R.string.pixy_gift_continous_send) + "\n" + countdown);
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 100L);
    }

    private void resetPagers() {
        // Returns both pager and indicator to the first page. show() calls this only when the
        // dialog was not already showing.
        pager.setCurrentItem(0);
        indicator.setCurrentItem(0);
    }

    public void reload() {
        stopCountdown();
        if (adapter != null) {
            adapter.refreshPages();
        }
        // When offline, the balance label shows 0 rather than the stored count.
        long diamonds = HelperFunc.isNetworkConnected() ? currentUser.getDiamons() : 0;
        diamondCountView.setText(diamonds + "");

    }

    public void setSendEnabled(boolean value) {
        sendButton.setEnabled(value);
    }

    public void updateDiamondCount() {
        diamondCountView.setText("" + currentUser.getDiamons());
    }

    /**
     * Cancels a pending tick and restores the send button. reload calls this, and so does the
     * countdown itself once it passes zero.
     */
    public void stopCountdown() {
        handler.removeCallbacks(countdownTask);
        sendButton.setVisibility(View.VISIBLE);
        tapButton.setVisibility(View.INVISIBLE);
    }

    public void show() {
        if (room != null) {
            // The chat is hidden even when the dialog is already showing.
            room.hideChat();
        }
        // Already visible, so the pager is not reset.
        if (isShowing()) {
            return;
        }
        resetPagers();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Context getContext() {
        return this.context;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancels the pending countdown tick so it does not run while the dialog is closed, then
        // gives the chat back to the room.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        if(room !=null){
            room.showChat();
        }
    }
}
