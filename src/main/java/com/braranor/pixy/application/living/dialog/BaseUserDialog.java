/*
 * Bottom dialog base that, while shown, listens on the local broadcast bus for a user-account
 * reply and asks the message service for that user's info. show() registers the receiver before
 * sending the request, and dismiss() unregisters it. A successful reply for this userId calls the
 * subclass's onUserLoaded(), and a failure is shown as an error code on the hosting activity.
 */
package com.braranor.pixy.application.living.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;

public abstract class BaseUserDialog extends BottomDialog {
    protected long userId;
    private IntentFilter filter;
    protected UserStateCallback accountService;
    protected OnCloseListener closeListener;
    protected OnBackListener backListener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(context, intent);
        }
    };

    public BaseUserDialog(Context context, long userId) {
        super(context);
        this.userId = userId;
        filter = new IntentFilter();
        // registerActions can be overridden, but it runs from this constructor, so an override
        // executes before the subclass's own fields and constructor body are set.
        registerActions(filter);
    }

    protected abstract void onUserLoaded();

    protected void handleBroadcast(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;

        if (action.equals("action_get_useraccountpb_byuid")) {
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                long uid = intent.getLongExtra("uid", -1L);
                // Replies for other users are ignored, and so is a reply with no uid, which reads
                // as -1 unless userId is itself -1.
                if (uid != userId) return;
                onUserLoaded();
            } else if (context instanceof BaseActivity) {
                int errNo = intent.getIntExtra("retCode", 0);
                BaseActivity baseActivity = (BaseActivity) context;
                baseActivity.showErrorCode(errNo);
            }
        }
    }

    protected void registerActions(IntentFilter filter) {
        filter.addAction("action_get_useraccountpb_byuid");
    }

    public void setOnBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        LocalBroadcast.unregister(receiver);
    }

    @Override
    public void show() {
        super.show();

        LocalBroadcast.register(receiver, filter);
        accountService = ServiceManager.getInstance().getMessageService();
        accountService.requestUserInfo(userId);
    }


    public interface OnCloseListener {
        void onClose();
    }

    public interface OnBackListener {
        void onBack();
    }
}
