/*
 * Bottom-sheet gift picker for the speech chat. The constructor inflates the layout into a
 * BottomDialog, links a paged gift grid to two category tabs and a page indicator, and attaches
 * one click listener to both the send button and the repeat-tap button. loadRecipients fills the
 * recipient spinner from the room's users and must run before setSendEnabled; show() opens the
 * sheet on the first gift page. A send checks the network, the VIP tier and the diamond balance,
 * deducts the price from the cached user, and hands the gift to the activity's view model. It then
 * either closes the sheet or opens a short countdown during which the tap button sends again.
 */
package com.braranor.pixy.application.speech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.gift.proto.EGiftId;
import com.braranor.pixy.application.gift.GiftConfig;
import com.braranor.pixy.application.speech.SpeechChatActivity;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;
import com.braranor.pixy.common.widgets.viewpagerindicator.CirclePageIndicator;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog implements DialogInterface.OnDismissListener {
    /**
     * Spinner entries built by loadRecipients; null until that method first runs.
     */
    private List<RecipientItem> recipients;

    /**
     * Field initializers (currentUser, countdownTask, sendClickListener) run before this body, so
     * the shared click listener and the user's balance read below are already set.
     */
    public GiftDialog(final SpeechChatActivity activity) {
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.speech_gift_alertview, null);
        // -1 is MATCH_PARENT, so the content fills the dialog in both directions.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        dialog = new BottomDialog(activity, view, Gravity.BOTTOM);

        giftPager = (ViewPager) view.findViewById(R.id.living_gift_pager);
        giftPager.setPageMargin((int) HelperFunc.dpToPxFloat(6.0F));
        giftPager.setVerticalFadingEdgeEnabled(false);
        giftPager.setVerticalScrollBarEnabled(false);
        recipientSpinner = (Spinner) view.findViewById(R.id.sendto);
        popularTab = (RadioButton) view.findViewById(R.id.tab_popular_gift);
        luxuryTab = (RadioButton) view.findViewById(R.id.tab_luxury_gift);
        tabBar = (RadioGroup) view.findViewById(R.id.tab_bar);

        // Tab-to-pager sync: picking a tab jumps to that category's first page only when the
        // current page lies outside the category. This way the tab check made by onPageSelected
        // below never bounces the pager back to the start of a category it is already in.
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (giftPager == null) return;

                switch (checkedId) {
                    case R.id.tab_popular_gift:
                        if (!pagerAdapter.isPopularPage(giftPager.getCurrentItem()))
                            giftPager.setCurrentItem(pagerAdapter.getPopularStartPage());
                        break;
                    case R.id.tab_luxury_gift:
                        if (!pagerAdapter.isLuxuryPage(giftPager.getCurrentItem()))
                            giftPager.setCurrentItem(pagerAdapter.getLuxuryStartPage());
                        break;
                    default:
                        break;
                }
            }
        });

        indicator = (CirclePageIndicator) view.findViewById(R.id.living_gift_indicator);
        indicator.setStrokeColor(-10197916);
        indicator.setFillColor(-2894893);
        indicator.setRadius(HelperFunc.dpToPx(3.0F));

        pagerAdapter = new GiftPagerAdapter(this);
        giftPager.setAdapter(pagerAdapter);
        indicator.setViewPager(giftPager);

        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Pager-to-tab sync: category 0 checks the popular tab and category 1 the luxury tab;
            // any other category returns early and leaves the tabs as they are.
            public void onPageSelected(int position) {
                int catId = pagerAdapter.getCategory(position);
                RadioButton button;

                switch (catId) {
                    case 0:
                        button = popularTab;
                        break;
                    case 1:
                        button = luxuryTab;
                        break;
                    default:
                        return;
                }

                button.setChecked(true);
            }
        });

        // Both buttons share sendClickListener, which tells them apart by view id.
        sendButton = view.findViewById(R.id.living_gift_send);
        sendButton.setOnClickListener(this.sendClickListener);

        tapButton = (TextView) view.findViewById(R.id.living_gift_tap);
        tapButton.setOnClickListener(this.sendClickListener);

        diamondCountView = (TextView) view.findViewById(R.id.living_gift_diamondcount);
        // Balance shown when the dialog is built; loadRecipients rewrites it each time recipients
        // are loaded.
        diamondCountView.setText(HelperFunc.formatLong(currentUser.getDiamons()));
        view.findViewById(R.id.living_gift_diamondcount)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Navigator.openDiamonds(activity);
                    }
                });
        dialog.setOnDismissListener(this);
        giftPager.setCurrentItem(0);

        // The spinner shows this view while its adapter is empty, that is, when no other user is
        // in the room.
        TextView emptyView = (TextView) LayoutInflater.from(this.activity).inflate(R.layout.simple_list_item, null);
        emptyView.setText("send to");
        recipientSpinner.setEmptyView(emptyView);
    }

    /**
     * Returns the chosen user's id, or -1 when the spinner has no selection, for example an empty
     * recipient list; the value goes straight to sendGift.
     */
    private long selectedRecipientId() {
        Object object = recipientSpinner.getSelectedItem();
        if (object == null) return -1;

        return ((RecipientItem) object).userId;
    }

    /**
     * Ticks left in the repeat-send window; startCountdown sets it and countdownTask decrements
     * it.
     */
    private int countdown;

    /**
     * Spinner entry. toString returns the nickname because ArrayAdapter displays each item's
     * toString.
     */
    static class RecipientItem {
        long userId;
        String nickName;

        public RecipientItem(long userId, String nickName) {
            this.userId = userId;
            this.nickName = nickName;
        }

        @Override
        public String toString() {
            return nickName;
        }
    }

    /**
     * Swaps the send button for the tap button and starts a 30-tick countdown at 100 ms per tick.
     * The label shows 30, then 29 down to 0, and the 31st tick drops below zero and restores the
     * send button, about 3.1 s in all.
     */
    private void startCountdown() {
        sendButton.setVisibility(View.INVISIBLE);
        tapButton.setVisibility(View.VISIBLE);
        countdown = 30;
        tapButton.setText(this.activity.getString(R.string.pixy_gift_continous_send) + "\n" + countdown);
        // Clearing any pending tick first keeps a repeat tap from starting a second chain that
        // would make the count fall twice as fast.
        tapButton.removeCallbacks(countdownTask);
        tapButton.postDelayed(countdownTask, 100L);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            --countdown;
            if (countdown < 0) {
                showSendButton();
            } else {
                tapButton.setText(activity.getString(R.string.pixy_gift_continous_send) + "\n" + countdown);
                tapButton.postDelayed(this, 100L);
            }
        }
    };

    /**
     * Fetched once when the dialog is created; the VIP check, the balance check and the local
     * deduction all use this object.
     */
    private CurrentUser currentUser = UserSession.getCurrentUser();

    private BottomDialog dialog;
    private SpeechChatActivity activity;
    private ViewPager giftPager;
    private GiftPagerAdapter pagerAdapter;
    private RadioGroup tabBar;
    private RadioButton popularTab;
    private RadioButton luxuryTab;
    private CirclePageIndicator indicator;
    private View sendButton;
    private TextView tapButton;
    private TextView diamondCountView;
    private Spinner recipientSpinner;

    /**
     * Puts both the pager and the indicator back on page 0 before show() opens the sheet.
     */
    private void resetPager() {
        giftPager.setCurrentItem(0);
        indicator.setCurrentItem(0);
    }

    /**
     * Checks run in order, and each failure stops the send: no network shows a toast, a gift tier
     * above the user's VIP level offers the VIP page, and a price above the balance offers a
     * recharge. The gift is looked up by the adapter's selected page and selected index.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!HelperFunc.isNetworkConnected()) {
                activity.showShortToastResource(R.string.pixy_watch_toast_netlost);
                return;
            }

            // Example: a tier-3 gift with VIP level 2 stops here (3 > 2); at VIP level 3 or above
            // it passes to the balance check.
            int price = ((GiftConfig.GiftItem) pagerAdapter.getGifts(pagerAdapter.getSelectedPage()).get(pagerAdapter.getSelectedIndex())).getTier();
            if (price > currentUser.getVipLevel()) {
                new AlertDialogBuilder.Builder(activity).setTitle(R.string.price_gift_vip_onlytitle).setCancelable(false).setMessage(activity.getString(R.string.price_gift_vip_insufficient, String.valueOf(price)))
                        .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(R.string.price_gift_vip_insufficient_getvipbutton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Navigator.openVipPage(activity, currentUser.getUserId());
                    }
                }).create().show();
                return;
            }

            // Balance after paying: with 100 diamonds, a 30-diamond gift leaves 70, which is
            // stored and shown before sending. A 120-diamond gift gives -20 and falls through to
            // the recharge dialog with nothing deducted.
            long price2 = currentUser.getDiamons() - ((GiftConfig.GiftItem) pagerAdapter.getGifts(pagerAdapter.getSelectedPage()).get(pagerAdapter.getSelectedIndex())).getPrice();
            if (price2 >= 0L) {
                currentUser.setDiamons(price2);
                diamondCountView.setText(HelperFunc.formatLong(currentUser.getDiamons()));
                int giftId = ((GiftConfig.GiftItem) pagerAdapter.getGifts(pagerAdapter.getSelectedPage()).get(pagerAdapter
                        .getSelectedIndex())).getId();
                // The send button sends once with the last argument false. It then closes the
                // sheet for the boat, the car and any id of 20 or more, and opens the tap window
                // for other gifts. The tap button restarts that window and sends with the last
                // argument true.
                switch (v.getId()) {
                    case R.id.living_gift_send:
                        activity.getViewModel().sendGift(selectedRecipientId(), giftId, false);
                        if (giftId == EGiftId.BOAT.getValue()
                                || giftId == EGiftId.CAR.getValue()
                                || giftId >= 20) {
                            dismiss();
                        } else {
                            startCountdown();
                        }
                        break;
                    case R.id.living_gift_tap:
                        startCountdown();
                        activity.getViewModel().sendGift(selectedRecipientId(), giftId, true);
                        break;
                    default:
                        break;
                }
                return;
            }
            new AlertDialogBuilder.Builder(activity).setTitle(R.string.pixy_live_dialog_balance_title).setCancelable(false).setMessage(R.string.pixy_gift_dialog_insufficient)
                    .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Navigator.openDiamonds(activity);
                }
            }).create().show();
        }
    };

    /**
     * Restores the normal send state; runs when the countdown ends and when recipients are
     * reloaded.
     */
    public void showSendButton() {
        sendButton.setVisibility(View.VISIBLE);
        tapButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the recipients from the room users held by the activity's view model, skipping null
     * entries and the current user, and preselects sendTo if present. index counts only added
     * entries, so it matches the spinner position. Example: with users [me, A, B] and sendTo equal
     * to B's id, A is 0 and B is 1, so B is selected. A sendTo of -1, or an id not in the room,
     * leaves the spinner's default selection.
     */
    public void loadRecipients(long sendTo) {
        final int defaultRecipient = -1;
        showSendButton();

        if (pagerAdapter != null) {
            pagerAdapter.resetSelection();
        }

        // Shows 0 while offline instead of the cached balance.
        long diamonds = 0;
        if (HelperFunc.isNetworkConnected()) {
            diamonds = currentUser.getDiamons();
        }
        diamondCountView.setText(diamonds + "");

        List<UserModel> userModels = (List) activity.getViewModel().getRoomUsers().getValue();
        recipients = new ArrayList<>();
        int selectedRecipient = defaultRecipient;
        if (userModels != null) {
            int index = 0;
            for (UserModel model : userModels) {
                if (model == null || model.getUserId() == currentUser.getUserId()) continue;

                recipients.add(new RecipientItem(model.getUserId(), model.getNickName()));
                if (sendTo != defaultRecipient && sendTo == model.getUserId()) {
                    selectedRecipient = index;
                }
                ++index;
            }
        }
        recipientSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.simple_list_item, recipients));
        if (selectedRecipient != defaultRecipient) {
            recipientSpinner.setSelection(selectedRecipient);
        }
    }

    /**
     * Enabled only when requested and at least one recipient exists; recipients is assigned only
     * in loadRecipients, so that method must have run first.
     */
    public void setSendEnabled(boolean enabled) {
        this.sendButton.setEnabled(enabled && recipients.size() > 0);
    }

    /**
     * A call while the sheet is visible does nothing, so the pager resets to page 0 only on a
     * fresh open.
     */
    public void show() {
        if (isShowing()) return;

        resetPager();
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

    public Dialog getDialog() {
        return dialog;
    }

    public Context getContext() {
        return this.activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
