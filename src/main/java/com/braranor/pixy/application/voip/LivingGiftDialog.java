/*
 * Builds a bottom-anchored gift picker for the video activity, made of a paged gift grid, two tabs
 * kept in step with the pager, a diamond balance, and a send button that gives way to a
 * repeat-send button with a 30-second countdown. A click on either button checks the network, the
 * selected gift's tier against the user's VIP level, and the balance, and only after all three
 * pass does it deduct the price locally and hand the gift id to the activity. Tab changes move the
 * pager and page changes check the matching tab, so each drives the other through listeners.
 */
package com.braranor.pixy.application.voip;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.GiftConfig;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;
import com.braranor.pixy.common.widgets.viewpagerindicator.CirclePageIndicator;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.List;

public class LivingGiftDialog implements DialogInterface.OnDismissListener
{
    private BottomDialog dialog;
    private ViewPager giftPager;
    private GiftPagerAdapter pagerAdapter;
    private RadioButton popularTab;
    private RadioButton luxuryTab;
    private RadioGroup tabBar;
    private CirclePageIndicator pageIndicator;
    private View sendButton;
    private TextView tapButton;
    /**
     * Seconds left in the repeat-send window; startCountdown sets it to 30 and countdownRunnable
     * lowers it by one each second.
     */
    private int countdownSeconds;
    private TextView diamondCountView;
    /**
     * Read once when the dialog is built; every tier check, balance check and deduction in this
     * class goes through this one reference.
     */
    private CurrentUser currentUser= UserSession.getCurrentUser();
    private VideoActivity activity;
    /**
     * Shared by the send and tap buttons; the checks run in order (network, tier, balance), and
     * each failure returns before sendGift is reached.
     */
    private View.OnClickListener giftClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!HelperFunc.isNetworkConnected())
            {
                activity.showShortToastResource(R.string.pixy_watch_toast_netlost);
                return;
            }

            // The gift list and the selected index both come from the selected page, which may no
            // longer be the page shown.
            List<?> gifts= pagerAdapter.getPageGifts(pagerAdapter.getSelectedPage());
            int giftIndex=pagerAdapter.getSelectedGiftId();

            // A tier-3 gift with a VIP level of 2 opens the VIP prompt and sends nothing; equal
            // levels pass.
            int tier=((GiftConfig.GiftItem) gifts.get(giftIndex)).getTier();
            if(tier>currentUser.getVipLevel())
            {
                new AlertDialogBuilder.Builder(activity)
                .setTitle(R.string.price_gift_vip_onlytitle)
                .setCancelable(false)
                .setMessage(activity.getString(R.string.price_gift_vip_insufficient,String.valueOf(tier)))
                .setNegativeButton(R.string.pixy_common_cancel,new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).setPositiveButton(R.string.price_gift_vip_insufficient_getvipbutton, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        Navigator.openVipPage(activity,currentUser.getUserId());
                    }
                }).create().show();
                return;
            }

            // With 100 diamonds and a price of 30, b is 70, which is stored and shown; with a
            // price of 120, b is -20, so the recharge prompt appears and nothing is sent; a price
            // equal to the balance leaves 0 and is allowed.
            long b= currentUser.getDiamons()-((GiftConfig.GiftItem) gifts.get(giftIndex)).getPrice();
            if(b>=0)
            {
                currentUser.setDiamons(b);
                diamondCountView.setText(HelperFunc.formatLong(currentUser.getDiamons()));
            }
            else
            {
                new AlertDialogBuilder.Builder(activity)
                .setTitle(R.string.pixy_live_dialog_balance_title)
                .setCancelable(false)
                .setMessage(R.string.pixy_gift_dialog_insufficient)
                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                })
                .setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        Navigator.openDiamonds(activity);
                    }
                })
                .create()
                .show();
                return;
            }

            final int gift= ((GiftConfig.GiftItem) gifts.get(giftIndex)).getId();
            // The send button sends once and closes the dialog, while the tap button keeps it open
            // for repeated sends.
            switch(v.getId())
            {
                case R.id.living_gift_send:
                    activity.sendGift(gift);
                    dismiss();
                    break;

                case R.id.living_gift_tap:
                    // Each tap restarts the window at 30 seconds before the gift goes out.
                    startCountdown();
                    activity.sendGift(gift);
                    break;
            }
        }
    };

    /**
     * Swaps to the tap button and starts a one-second tick chain.
     */
    private void startCountdown()
    {
        sendButton.setVisibility(View.INVISIBLE);
        tapButton.setVisibility(View.VISIBLE);
        countdownSeconds=30;
        tapButton.setText(activity.getString(R.string.pixy_gift_continous_send)+ '\n' +countdownSeconds);
        // Clearing any pending tick first keeps repeated taps from stacking several chains, which
        // would make the counter drop faster than once a second.
        tapButton.removeCallbacks(countdownRunnable);
        tapButton.postDelayed(countdownRunnable, 1000);
    }

    // Counts down the repeat-send window and restores the send button when it expires
    private Runnable countdownRunnable = new Runnable()
    {
        // Each run steps the counter, updates the label and schedules the next tick until expiry.
        public void run()
        {
            countdownSeconds--;
            // The label shows 30 down to 0; the run after 0 makes the counter -1, restores the
            // send button and schedules nothing, which ends the chain.
            if(countdownSeconds<0)
            {
                showSendButton();
            }
            else
            {
                tapButton.setText(activity.getString(R.string.pixy_gift_continous_send)+ '\n' +countdownSeconds);
                tapButton.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Called from show, so every opening starts on the first page with the indicator matching.
     */
    private void resetPaging()
    {
        giftPager.setCurrentItem(0);
        pageIndicator.setCurrentItem(0);
    }

    /**
     * Only swaps visibility and leaves any scheduled tick in place.
     */
    public void showSendButton()
    {
        sendButton.setVisibility(View.VISIBLE);
        tapButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Affects only the send button; the tap button keeps its own state.
     */
    public void setSendEnabled(boolean enabled){
        sendButton.setEnabled(enabled);
    }

    public LivingGiftDialog(VideoActivity activity)
    {
        this.activity=activity;
        View view=LayoutInflater.from(activity).inflate(R.layout.living_gift_alertview, null);
        // -1 is MATCH_PARENT, so the content fills both dimensions of its frame.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        dialog = new BottomDialog(activity, view, Gravity.BOTTOM);
        giftPager = (ViewPager) view.findViewById(R.id.living_gift_pager);
        // Leaves a 6dp gap between adjacent gift pages.
        giftPager.setPageMargin((int) HelperFunc.dpToPxFloat(6.0F));
        giftPager.setVerticalFadingEdgeEnabled(false);
        giftPager.setVerticalScrollBarEnabled(false);
        popularTab = (RadioButton) view.findViewById(R.id.tab_popular_gift);
        luxuryTab = (RadioButton) view.findViewById(R.id.tab_luxury_gift);
        tabBar = (RadioGroup) view.findViewById(R.id.tab_bar);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1)
            {
                if(giftPager==null){
                    return;
                }

                switch (arg1)
                {

                    case R.id.tab_luxury_gift:
                        // Returning when the current page is already luxury matters: a swipe into
                        // a luxury page checks this tab through onPageSelected, and without the
                        // guard the pager would jump back to the page at index getNormalPageCount.
                        if(pagerAdapter.isLuxuryPage(giftPager.getCurrentItem()))
                        {
                            return;
                        }
                        // With, for example, 3 normal pages, the luxury tab moves the pager to
                        // index 3.
                        giftPager.setCurrentItem(pagerAdapter.getNormalPageCount());
                        break;

                    case R.id.tab_popular_gift:
                        // Same guard as the luxury case, so swiping among normal pages never snaps
                        // back to index getLeadingPageCount.
                        if(pagerAdapter.isNormalPage(giftPager.getCurrentItem()))
                        {
                            return;
                        }
                        giftPager.setCurrentItem(pagerAdapter.getLeadingPageCount());
                        break;
                }
            }

        });
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.living_gift_indicator);
        pageIndicator.setStrokeColor(0xFF646464);
        pageIndicator.setFillColor(0xFFD3D3D3);
        pageIndicator.setRadius(HelperFunc.dpToPx(3.0F));

        // The adapter gets this dialog; the pager must exist before it, and the indicator is bound
        // only after the adapter is set.
        pagerAdapter=new GiftPagerAdapter(this);
        giftPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(giftPager);
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0){
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageSelected(int arg0)
            {
                RadioButton tab;
                // Type 0 maps to the popular tab and 1 to the luxury tab; any other type leaves
                // the tabs as they are. Checking a tab fires onCheckedChanged, whose page-type
                // guards stop the pager from moving again.
                switch (pagerAdapter.getPageType(arg0)){
                    case 0:
                        tab=popularTab;
                        break;
                    case 1:
                        tab=luxuryTab;
                        break;
                    default:
                        return ;
                }
                tab.setChecked(true);
            }
        });
        sendButton = view.findViewById(R.id.living_gift_send);
        sendButton.setOnClickListener(giftClickListener);
        tapButton = (TextView) view.findViewById(R.id.living_gift_tap);
        tapButton.setOnClickListener(giftClickListener);
        diamondCountView= (TextView) view.findViewById(R.id.living_gift_diamondcount);
        // The balance is filled in once here and afterwards changes only through the deduction in
        // the click listener.
        diamondCountView.setText(HelperFunc.formatLong(currentUser.getDiamons()));
        // Tapping the balance opens the diamonds page without closing this dialog.
        view.findViewById(R.id.living_gift_diamondcount).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Navigator.openDiamonds(LivingGiftDialog.this.activity);
            }
        });
        dialog.setOnDismissListener(this);

        // Selecting page 0 here runs before any show, which resets paging again on each opening.
        giftPager.setCurrentItem(0);
    }

    public Context getContext()
    {
        return activity;
    }

    public void show()
    {
        // An already visible dialog is left alone, so a repeated show does not throw the user back
        // to the first page.
        if(isShowing())
        {
            return;
        }
        resetPaging();
        dialog.show();
    }

    public void dismiss()
    {
        // Dismissing is skipped when the dialog is hidden, so the send path can call this without
        // checking first.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    /**
     * Registered in the constructor and empty, so closing the dialog leaves the countdown and
     * button visibility as they were.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
    }
}
