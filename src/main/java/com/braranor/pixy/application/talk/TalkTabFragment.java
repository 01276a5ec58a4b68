/*
 * Toolbar page with two radio tabs. The left tab shows TalkFragment and the right tab shows
 * CallRecentFragment, both swapped by a ChildFragmentSwitcher inside R.id.subcontainer. The right
 * toolbar button opens the filter on the talk tab and toggles edit mode on the calls tab. The left
 * button is the apply or duty-state button, except in calls edit mode, where it becomes
 * delete-all. Broadcasts keep the duty icon and the unread-call badge current. A first-time apply
 * guide can overlay the page for non-talkers. The current tab and child tag are saved in
 * onSaveInstanceState and restored in onCreateView.
 */
package com.braranor.pixy.application.talk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.calls.CallRecentFragment;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.application.common.ChildFragmentSwitcher;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.biz.helper.CallLogHelper;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationHelper;
import com.braranor.pixy.common.notification.ShortcutBadgeHelper;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.widgets.ImageButtonWithText;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetListener;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.List;

public class TalkTabFragment extends BaseFragment {

    /**
     * Tab indices stored in currentTab and saved under "CurrentTabItem".
     */
    private final static int LEFT_TABBAR = 0;
    private final static int RIGHT_TABBAR = 1;
    /**
     * Static, so every instance shares it and it outlives any one fragment. While true on the
     * calls tab, the left button means delete-all.
     */
    public static boolean editMode = false;
    protected ToolbarManager toolbarHelper;
    protected ViewGroup rootView;
    private ImageButtonWithText leftButton;
    private ImageButtonWithText rightButton;
    private RadioGroup tabGroup;
    private TextView unreadBadge;
    private int currentTab = 0;
    /**
     * Offline durations in minutes, in the same order as the 1, 3 and 8 hour titles in
     * showOfflineDialog.
     */
    int[] hourOptions = new int[]{60, 180, 480};
    ActionSheetDialog actionSheet = null;
    /**
     * Set when openCallsTab runs before the view exists, and consumed once in onCreateView.
     */
    private boolean initRightTab = false;
    /** The main tabs open this page on its calls (a missed-call notification). */
    public void openCallsTab() { if (tabGroup == null) initRightTab = true; else tabGroup.check(R.id.title_radio_right); }

    private ChildFragmentSwitcher fragmentSwitcher;
    private CurrentUser currentUser;

    /**
     * With saved state, it reselects the saved tab and then shows only the child whose tag matches
     * the saved "CurrentFragmentName", hiding every other child so restored fragments do not
     * overlap. Without saved state it opens the left tab.
     */
    private void restoreTabState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt("CurrentTabItem") == LEFT_TABBAR) {
                currentTab = LEFT_TABBAR;
                tabGroup.check(R.id.title_radio_left);
                showLeftTab();
            } else {
                currentTab = RIGHT_TABBAR;
                tabGroup.check(R.id.title_radio_right);
                showRightTab();
            }

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            String fragTag = savedInstanceState.getString("CurrentFragmentName");

            for (Fragment fragment : fragments) {
                if (fragment.getTag() != null && fragment.getTag().equals(fragTag)) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
            }

            ft.commit();
        } else {
            tabGroup.check(R.id.title_radio_left);
            showLeftTab();
        }
    }

    private void bindListeners() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentSwitcher == null || fragmentSwitcher.getCurrentFragment() == null)
                    return;

                // On the talk tab the button opens the filter screen. On the calls tab it toggles
                // edit mode.
                if (fragmentSwitcher.getCurrentFragment() instanceof TalkFragment) {
                    Navigator.openFilter(getActivity(), "prefrence_filter_talk");
                } else {

                    if (editMode) {
                        // Leaving edit mode lets updateToolbarButtons restore the normal left
                        // button.
                        editMode = false;
                        rightButton.setOnlyText(R.string.pixy_common_edit);
                        updateToolbarButtons();
                    } else {
                        // Entering edit mode restyles the left button as plain delete-all text,
                        // dropping the badge background and padding used by the apply button.
                        rightButton.setOnlyText(R.string.pixy_signup_gender_done);
                        leftButton.setTextBackground(null);
                        leftButton.setTextPadding(0, 0, 0, 0);
                        leftButton.setTextSize(17.0F);
                        leftButton.setMarginBetweenImageAndText(HelperFunc.dpToPx(0.0F));
                        leftButton.setTextColor(getResources().getColor(R.color.color_15181B));
                        leftButton.setOnlyText(R.string.pixy_calls_edit_delete_all);
                        editMode = true;

                    }
                    // Called after editMode changes, so the child sees the new value.
                    fragmentSwitcher.getCurrentFragment().onLoad();
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentSwitcher == null || fragmentSwitcher.getCurrentFragment() == null)
                    return;
                // Delete-all applies only on the calls tab in edit mode. Otherwise any tap first
                // closes the apply guide, then sends non-talkers to the apply page and shows
                // talkers the offline time sheet.
                if (fragmentSwitcher.getCurrentFragment() instanceof CallRecentFragment && editMode) {
                    showDeleteAllDialog();
                } else {
                    dismissApplyGuide();
                    if (!currentUser.isTalker()) {
                        Navigator.openApplyPage(getActivity());
                    } else {
                        SessionStorage.getInstance().getPreferences().getBoolean("key_duty_state", true);
                        showOfflineDialog();
                    }
                }
            }
        });

        // Keeps currentTab matched to the checked radio button, which onSaveInstanceState stores.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkIndex) {
                if (R.id.title_radio_left == checkIndex) {
                    currentTab = LEFT_TABBAR;
                    showLeftTab();
                } else {
                    currentTab = RIGHT_TABBAR;
                    showRightTab();
                }
            }
        });
    }

    /**
     * Does nothing on the calls tab in edit mode, so the delete-all text stays. Non-talkers get a
     * badge-styled apply button. Talkers get an online or offline icon from "key_duty_state",
     * which defaults to online.
     */
    private void updateDutyButton() {
        if (currentTab == RIGHT_TABBAR && editMode)
            return;

        if (!UserSession.getCurrentUser().isTalker()) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_tag_bg);
            drawable.setAutoMirrored(true);
            leftButton.setTextBackground(drawable);
            leftButton.setTextPadding(HelperFunc.dpToPx(7.5f), HelperFunc.dpToPx(2.5f)
                , HelperFunc.dpToPx(3.5f), HelperFunc.dpToPx(1.5f));
            leftButton.setTextSize(12.0F);
            leftButton.setImageAndText(R.mipmap.btn_apply, getActivity().getResources().getString(R.string.pixy_common_apply));
            leftButton.setMarginBetweenImageAndText(HelperFunc.dpToPx(0.0F));
            leftButton.setTextColor(getResources().getColor(R.color.white));
            leftButton.setPadding(0, 0, 0, 0);
        } else {
            leftButton.setPadding(0, HelperFunc.dpToPx(5.0F), HelperFunc.dpToPx(5.0F), HelperFunc.dpToPx(5.0F));
            if (!SessionStorage.getInstance().getPreferences().getBoolean("key_duty_state", true)) {
                leftButton.setOnlyImage(R.mipmap.ic_btn_offline);
                long serverTime = SessionManager.getInstance().getServerTime();
                long unActiveStopTime = SessionStorage.getInstance().getPreferences().getLong("key_unactive_stop_time", -1L);
                // A set offline end time that is earlier than the server time has passed, so duty
                // is switched back on.
                if (unActiveStopTime != -1L && serverTime > unActiveStopTime) {
                    ServiceManager.getInstance().getLocationService().updateDutyState(true, 0L);
                }
            } else {
                leftButton.setOnlyImage(R.mipmap.ic_btn_online);
            }
        }
    }

    private void refreshDutyState() {
        updateDutyButton();
    }

    /**
     * Sets the right button to the filter icon on the talk tab, or to Edit text on the calls tab.
     * The calls-tab case also resets editMode, so every call leaves edit mode. The duty button is
     * then rebuilt. It returns early until the switcher has a current child.
     */
    private void updateToolbarButtons() {
        if (fragmentSwitcher == null || fragmentSwitcher.getCurrentFragment() == null)
            return;
        if (fragmentSwitcher.getCurrentFragment() instanceof TalkFragment) {
            rightButton.setOnlyImage(R.mipmap.ic_filter);
        } else {
            rightButton.setOnlyText(R.string.pixy_common_edit);
            editMode = false;
        }
        refreshDutyState();
    }

    private void showOfflineDialog() {
        // Only one sheet at a time; a second tap while it is showing is ignored.
        if (actionSheet != null && actionSheet.isShowing()) {
            return;
        }

        Resources res = getActivity().getResources();
        String[] otherTitles = new String[]{//
                res.getString(R.string.nearby_hour, "1"), //
                res.getString(R.string.nearby_hours, "3"), //
                res.getString(R.string.nearby_hours, "8") //
        };

        String closeText = null;
        final boolean mDutyState = SessionStorage.getInstance().getPreferences().getBoolean("key_duty_state", true);

        // Offline users with a stored end time get an extra first entry. If the end time has
        // passed, duty is switched on at once and the entry reads plain "Turn Off". Otherwise it
        // shows the time left: an end time 90,000 ms after server time gives (int) 90,000 / 1000 =
        // 90 seconds passed to formatDuration.
        if (!mDutyState) {
            long serverTime = SessionManager.getInstance().getServerTime();
            long unActiveStopTime = SessionStorage.getInstance().getPreferences().getLong("key_unactive_stop_time", -1L);
            if (-1L != unActiveStopTime) {
                if (serverTime > unActiveStopTime) {
                    closeText = "Turn Off";
                    ServiceManager.getInstance().getLocationService().updateDutyState(true, 0L);
                } else {
                    int remainingSeconds = (int) (unActiveStopTime - serverTime) / 1000;
                    closeText = "Turn Off(" + VoipManager2.formatDuration(remainingSeconds) + ")";
                }
            }
        }

        // Captured as final for the listener, which must know whether index 0 is the Turn Off
        // entry.
        final boolean hasCloseEntry = closeText != null;
        actionSheet = new ActionSheetDialog(getString(R.string.pixy_offline_set_title), null,
            getString(R.string.pixy_common_cancel),
            closeText != null ? new String[]{closeText}
                : null, otherTitles,
            getActivity(), ActionSheetDialog.ActionSheetStyle.ActionSheet, new ActionSheetListener() {
            @Override
            public void onItemClick(Object sender, int idxInArray) {
                // Negative indices are ignored. When the Turn Off entry is shown, index 0 turns duty
                // back on and the rest shift down by one to match hourOptions.
                if (idxInArray >= 0) {
                    if (hasCloseEntry) {
                        if (idxInArray == 0) {
                            ServiceManager.getInstance().getLocationService().updateDutyState(true, 0L);
                            return;
                        } else {
                            idxInArray--;
                        }
                    }

                    // The offline end time is server time plus minutes × 60000 ms; for example, 180
                    // minutes adds 10,800,000 ms.
                    ServiceManager.getInstance().getLocationService().updateDutyState(false, SessionManager.getInstance().getServerTime() + hourOptions[idxInArray] * 1000 * 60);
                }

            }
        }).show();

        // Cancelable is set after show, on the dialog already shown.
        actionSheet.setCancelable(true);
    }

    /**
     * Confirming deletes every call log, leaves edit mode and resets the toolbar. Cancel takes no
     * action.
     */
    private void showDeleteAllDialog() {
        AlertDialogBuilder.createBuilder(getContext())
            .setTitle(R.string.pixy_common_notice)
            .setMessage(R.string.baba_calls_dltalllog_alert)
            .setPositiveButton(R.string.pixy_common_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CallLogHelper.deleteAllCallLogs();
                    editMode = false;
                    updateToolbarButtons();
                }
            })
            .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            })
            .create()
            .show();
    }

    /**
     * If it is leaving edit mode, the current child gets onLoad after editMode is cleared and
     * before the switch. Nothing happens until the switcher exists.
     */
    private void showLeftTab() {
        if (fragmentSwitcher != null) {
            if (editMode) {
                editMode = false;
                if (fragmentSwitcher.getCurrentFragment() != null) {
                    fragmentSwitcher.getCurrentFragment().onLoad();
                }
            }
            fragmentSwitcher.switchTo(TalkFragment.class);
            updateToolbarButtons();
        }
    }

    /**
     * Opening the calls tab marks every call log read and clears missed-call notifications and the
     * launcher badge. These run even when the switcher is null.
     */
    private void showRightTab() {
        if (fragmentSwitcher != null) {
            fragmentSwitcher.switchTo(CallRecentFragment.class);
            updateToolbarButtons();
        }
        CallLogHelper.markAllRead();
        NotificationHelper.getInstance().clearMissedCallNotifications();
        ShortcutBadgeHelper.clearBadge();
    }

    /**
     * Counts above 99 show as "99+", so 150 shows "99+" and 5 shows "5". A count of zero or less
     * hides the badge.
     */
    private void updateUnreadBadge() {
        int unreadCount = CallLogHelper.getTotalUnread();
        if (unreadCount > 0) {
            unreadBadge.setText(unreadCount > 99 ? "99+" : "" + unreadCount);
            unreadBadge.setVisibility(View.VISIBLE);
        } else {
            unreadBadge.setVisibility(View.GONE);
        }
    }

    private void onApplyTalker() {

    }


    // --------------------------- guide --------------------------------------------
    private void dismissApplyGuide() {
        removeApplyGuide();
        if (!currentUser.isTalker() && leftButton != null && leftButton.getRealTextView() != null) {
            leftButton.getRealTextView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works only while the guide is attached. It stores false under "prefrece_first_apply_guide"
     * plus the user id in the device info store, so showApplyGuide will not show it again to that
     * user.
     */
    public void removeApplyGuide() {
        View undarkenView;
        if ((undarkenView = rootView.findViewById(com.braranor.pixy.R.id.apply_guide_layout)) != null) {
            rootView.removeView(undarkenView);
            CurrentUser mLoginUser = UserSession.getCurrentUser();
            SessionStorage
                .getInstance()
                .getDeviceInfo()
                .putBoolean("prefrece_first_apply_guide" + mLoginUser.getUserId(),
                    false);
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();
        if (action.equals("action_update_duty_status")) {
            if (!UserSession.getCurrentUser().isTalker()) {
                return;
            }
            boolean mDutyState = SessionStorage.getInstance().getPreferences().getBoolean("key_duty_state", true);
            if (!mDutyState) {
                leftButton.setOnlyImage(R.mipmap.ic_btn_offline);
            } else {
                leftButton.setOnlyImage(R.mipmap.ic_btn_online);
            }
        } else if ("action_apply_talker".equals(action)) {
            onApplyTalker();
        } else if ("action_system_applysuccess".equals(action)) {
            updateDutyButton();
        } else if ("kDAOAction_CallLogTable".equals(intent.getAction())) {
            updateUnreadBadge();
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);

        intentFilter.addAction("action_update_duty_status");// 值班
        intentFilter.addAction("action_apply_talker");
        intentFilter.addAction("action_system_applysuccess");
        intentFilter.addAction("action_system_applysuccess");
        intentFilter.addAction("kDAOAction_CallLogTable");
        // An intent matches a filter only if the filter lists each of its categories. These let
        // call-log row insert, replace and remove broadcasts through.
        intentFilter.addCategory("kDAOCategory_RowRemove");
        intentFilter.addCategory("kDAOCategory_RowReplace");
        intentFilter.addCategory("kDAOCategory_RowInsert");
    }

    /**
     * Visibility is passed on only when the current child is a TalkFragment.
     */
    public void refreshFilterList(boolean isVisibleToUser) {
        if (fragmentSwitcher == null || fragmentSwitcher.getCurrentFragment() == null || !(fragmentSwitcher.getCurrentFragment() instanceof TalkFragment))
            return;
        ((TalkFragment) fragmentSwitcher.getCurrentFragment()).dispatchUserVisible(isVisibleToUser);
    }

    /**
     * Shown once per user, while the stored flag is still true, and only to non-talkers. The left
     * button text is hidden while the guide is up.
     */
    public void showApplyGuide() {
        CurrentUser currentUser = UserSession.getCurrentUser();
        // 申请引导
        {
            boolean isFirstApplyGuide = SessionStorage.getInstance().getDeviceInfo()
                .getBoolean("prefrece_first_apply_guide" + currentUser.getUserId(), true);
            if (!isFirstApplyGuide) {
                return;
            }
            if (currentUser.isTalker()) {
                return;
            }

            if (leftButton != null && leftButton.getRealTextView() != null) {
                leftButton.getRealTextView().setVisibility(View.GONE);
            }
            // Inflating with rootView as parent but not attached gives layout params of rootView's
            // type. The FrameLayout.LayoutParams cast below relies on rootView being a
            // FrameLayout.
            ViewGroup guideLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.pop_apply_guide, rootView, false);
            guideLayout.setBackgroundResource(HelperFunc.isRtlLayout() ? R.drawable.bg_apply_guide_right : R.drawable.bg_apply_guide_left);
            FrameLayout.LayoutParams guideRlp = (FrameLayout.LayoutParams) guideLayout.getLayoutParams();
            rootView.removeView(guideLayout);
            rootView.addView(guideLayout);

            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissApplyGuide();
                }
            });

            int[] location = new int[2];
            ViewGroup rootLayout = (ViewGroup) rootView.findViewById(R.id.tool_bar);
            rootLayout.getLocationOnScreen(location);
            // A 47 dp top margin converted to pixels; at density 3.0 that is 141 px.
            guideRlp.topMargin = (int) (ScreenUtil.getDensity() * 47.0F);
            guideLayout.setLayoutParams(guideRlp);
        }
    }

    //=====================================override lifeCycle=================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the switcher must exist before bindListeners and the tab choice run. A pending
        // openCallsTab request takes priority over saved tab state. The guide and badge are set up
        // last, once a tab is showing.
        super.onCreateView(inflater, container, savedInstanceState);

        currentUser = UserSession.getCurrentUser();

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_talkandrecent, container, false);
        toolbarHelper = new ToolbarManager((Toolbar) rootView
            .findViewById(R.id.tool_bar));

        leftButton = (ImageButtonWithText) rootView.findViewById(R.id.toolbar_lefttext);
        rightButton = (ImageButtonWithText) rootView.findViewById(R.id.toolbar_righttext);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.title_radio);
        unreadBadge = (TextView) rootView.findViewById(R.id.calllog_unread);
        toolbarHelper.setNavigationIcon(R.drawable.back_selector);
        toolbarHelper.toolbar.setNavigationIcon(null);

        fragmentSwitcher = new ChildFragmentSwitcher(this, R.id.subcontainer);

        bindListeners();
        updateToolbarButtons();

        if (initRightTab) {
            initRightTab = false;
            currentTab = RIGHT_TABBAR;
            tabGroup.check(R.id.title_radio_right);
            showRightTab();
        } else {
            restoreTabState(savedInstanceState);
        }
        showApplyGuide();
        updateUnreadBadge();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back by restoreTabState. This needs a current child fragment,
        // because its tag is read directly.
        outState.putInt("CurrentTabItem", currentTab);
        outState.putString("CurrentFragmentName", fragmentSwitcher
            .getCurrentFragment().getTag());
        super.onSaveInstanceState(outState);
    }
}
