/*
 * Hosts the live notification settings screen. It builds the list view, attaches a header holding
 * a "mute all" switch, and hands loading to a presenter. The header switch mirrors the current
 * user's live notify flag: 0 means the switch is checked and the rows are shown. Toggling the
 * switch sends the new state to the message service and shows or hides the rows at once. An
 * action_set_livenotify broadcast re-reads the flag and resyncs the switch.
 */
package com.braranor.pixy.application.setting.livenotify;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.PushHelper;
import com.braranor.pixy.dao.model.CurrentUser;

public class LiveNotificationActivity extends ToolbarActivity {

    LiveNotifyContract.LiveNotifyView view;
    LiveNotifyContract.LiveNotifyPresenter presenter;

    private SwitchCompat muteAllSwitch;
    private View headerView;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // After a set result arrives, the switch is resynced from the session user's model,
        // whatever the broadcast carried.
        if (action.equals("action_set_livenotify")) {
            intent.getIntExtra("retCode", -1);
            showLiveNotifySetting();
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        filter.addAction("action_set_livenotify");
    }

    // Syncs the "mute all" switch and the list visibility with the current user's setting.
    void showLiveNotifySetting(){
        CurrentUser user = UserSession.getCurrentUser();
        if (user == null) {
            return;
        }
        int liveNotifyFlag = user.getLiveNotify();
        boolean liveNotifyBool = false;
        // Flag 0 gives a checked switch and visible rows; every other value gives an unchecked
        // switch and hidden rows.
        if(liveNotifyFlag == 0){
            liveNotifyBool = true;
            view.setItemsVisible(true);
        }else{
            liveNotifyBool = false;
            view.setItemsVisible(false);
        }
        muteAllSwitch.setChecked(liveNotifyBool);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pixy_settings_notification);

        view = new LiveNotifyViewImpl(this);

        headerView = LayoutInflater.from(this).inflate(R.layout.list_item_pushnotification_head, null);
        view.setHeaderView(headerView);
        muteAllSwitch = (SwitchCompat) headerView.findViewById(R.id.checkbox_mute_all);
        muteAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserStateCallback service = null;
                boolean liveNotifyBool = true;
                if (isChecked) {
                    liveNotifyBool = true;
                    // Checking the switch while push is off still saves the setting; the toast
                    // only warns.
                    if (!PushHelper.isPushEnabled()) {
                        showShortToastResource(R.string.pixy_common_pushdesc);
                    }
                    service = ServiceManager.getInstance().getMessageService();
                } else {
                    liveNotifyBool = false;
                    service = ServiceManager.getInstance().getMessageService();
                }
                // The rows follow the new state immediately, without waiting for a broadcast.
                service.setUserEnabled(liveNotifyBool);
                view.setItemsVisible(liveNotifyBool);
            }
        });

        // The listener is already attached, so if setChecked changes the switch state here, it
        // runs and sends setUserEnabled with that state.
        showLiveNotifySetting();

        addContentView(view.getRootView());
        // The presenter is created after the content view is added; onLoadEmpty shows the refresh
        // spinner and requests the first page.
        presenter = new LiveNotifyPresenterImpl(view);
        presenter.onLoadEmpty();
    }


    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // On teardown the presenter's onLoadEnd runs, which calls refresh() in the base presenter.
        presenter.onLoadEnd();

    }

}
