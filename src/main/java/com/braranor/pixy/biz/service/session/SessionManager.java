/*
 * Manages the logged-in user's session. Activation saves the user, syncs the server clock and
 * connects services. setCurrentUser binds per-user storage and session tags once per session, and
 * logout tears this down. Row ids are handed out from blocks of ids reserved in device
 * preferences. Server time is estimated as the last known server time plus the realtime elapsed
 * since it was recorded.
 */
package com.braranor.pixy.biz.service.session;

import android.os.SystemClock;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.login.InstagramAuth;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.application.webview.WebUrlHelper;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.biz.network.BaseHttpRequest;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserSessionCallback;
import com.braranor.pixy.biz.service.jobs.SyncJobManager;
import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.biz.service.push.PushHelper;
import com.braranor.pixy.biz.tcpupload.TcpUploadManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.SharedPrefs;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.CurrentUser;

public class SessionManager implements UserSessionCallback {

    /**
     * Next row id to hand out. It stays below rowIdRangeEnd, which is the value persisted in
     * preferences.
     */
    private long nextRowId;
    private long rowIdRangeEnd;
    private long clientLocalTime = 0;
    private long serverTime = 0;
    /**
     * Set by setCurrentUser and cleared by logout, so the binding work in setCurrentUser runs once
     * per session.
     */
    private boolean sessionActive = false;

    private static UserSessionCallback instance;

    public synchronized static UserSessionCallback getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public SessionManager() {
        // Both initialisers read device preferences, so SessionStorage must be usable before the
        // first getInstance call.
        initRowIdRange();
        initServerTime();
    }

    // Reserves a block of 10000 row ids and persists the end of the block.
    private void initRowIdRange() {
        SharedPrefs preferences = SessionStorage.getInstance().getDeviceInfo();
        // Example: a stored 20000 gives nextRowId 20001 and end 30000, and 30000 is stored. The
        // next process start begins at 30001, skipping unused ids rather than reusing them.
        rowIdRangeEnd = preferences.getLong("kNEXT_ROWID_RANGEBEGIN", 0);
        nextRowId = rowIdRangeEnd + 1;
        rowIdRangeEnd = rowIdRangeEnd + 10000;
        preferences.putLong("kNEXT_ROWID_RANGEBEGIN", rowIdRangeEnd);
    }

    private void initServerTime() {
        // A nonzero serverTime means the clock was already set, so stored values must not
        // overwrite it.
        if (0 != serverTime) return;

        SharedPrefs preferences = SessionStorage.getInstance().getDeviceInfo();
        serverTime = preferences.getLong(".kServerTime", 0);
        clientLocalTime = preferences.getLong(".kClientLocalTime", 0);
        // elapsedRealtime restarts at boot. A current value below the saved one means a reboot
        // since saving, so the saved pair is discarded and the wall clock is used instead.
        if (0 == serverTime || SystemClock.elapsedRealtime() < clientLocalTime) {
            serverTime = System.currentTimeMillis();
            clientLocalTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void setServerTime(long servertime) {
        // Both values are captured together so getServerTime can extrapolate from this moment.
        clientLocalTime = SystemClock.elapsedRealtime();
        serverTime = servertime;
        SharedPrefs preferences = SessionStorage.getInstance().getDeviceInfo();
        preferences.putLong(".kServerTime", serverTime);
        preferences.putLong(".kClientLocalTime", clientLocalTime);
    }

    @Override
    public void onActivated(ResponseBeanActive responseBean) {
        CurrentUser currentUser = new CurrentUser();
        currentUser.setConfigBean(responseBean.config);
        currentUser.setProfileBean(responseBean.profile);
        currentUser.setUserStateBean(responseBean.stat);
        currentUser.setSettingBean(responseBean.setting);
        UserSession.saveCurrentUser(currentUser);

        // A server time of zero or less is ignored, keeping the previous estimate.
        if (responseBean.servertime > 0) {
            setServerTime(responseBean.servertime);
        }

        // Resets the message sync and ack timestamps to 0 so the new account syncs from the start.
        ServiceManager.getInstance().getMessageService().setSyncTimestamp( 0);
        ServiceManager.getInstance().getMessageService().setAckTimestamp(0);

        PushHelper.removeStoredValue(currentUser.getUserId());
        // Runs before connect and the requests below, so the per-user DAO and session tags are
        // already in place.
        setCurrentUser(currentUser);

        ServiceManager.getInstance().getConnectionService().connect(currentUser.getLoginId(), currentUser.getLoginToken(),0);
        ServiceManager.getInstance().getAppVersionService().setVersionBean(responseBean.checkVersion);
        ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
        // The full chat sync is posted to the work thread with a 5000 ms delay.
        HandlerPool.getWorkHandler().postDelayed(new Runnable(){
            @Override
            public void run() {
                ServiceManager.getInstance().getChatService()
                    .requestSync(0);
            }
        }, 5000);

    }

    @Override
    public void setCurrentUser(CurrentUser currentUser) {
        // Repeat calls are ignored until logout clears the flag.
        if (sessionActive) {
            return;
        }
        DaoManager.getInstance().initForUser(currentUser.getUserId());
        BaseHttpRequest.setGlobalSessionValidTag(currentUser.getSessionTag());
        TcpUploadManager.setSessionTag(currentUser.getSessionTag());
        sessionActive = true;

        if (currentUser.isFacebookLogin()) {
            FacebookSdk.sdkInitialize(PixyApplication.getAppContext());
        }

        if (AppSettings.isReportLiveConnectCost()) {
            ServiceManager.getInstance().getFileService().start();
        }

        SyncJobManager.getInstance().scheduleUpload(false);

    }

    @Override
    public long nextRowId() {
        long id;
        synchronized (this) {
            SharedPrefs preferences = SessionStorage.getInstance().getDeviceInfo();
            synchronized (this) {
                id = nextRowId;
                nextRowId = nextRowId + 1;
                // Example: after id 29999 is handed out, nextRowId becomes 30000 and reaches the
                // end. The end moves to 40000 and is persisted, so the stored value always stays
                // ahead of every id already returned.
                if (nextRowId >= rowIdRangeEnd) {
                    rowIdRangeEnd = rowIdRangeEnd + 10000;
                    preferences.putLong("kNEXT_ROWID_RANGEBEGIN", rowIdRangeEnd);
                }
            }
        }
        return id;
    }

    @Override
    public synchronized long getServerTime() {
        // Example: serverTime 1,000,000 recorded at elapsed 50,000; with elapsed now 53,000, the
        // result is 1,003,000.
        return (serverTime + (SystemClock.elapsedRealtime() - clientLocalTime));
    }

    @Override
    public void logout() {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
           if (currentUser.isFacebookLogin()) {
                LoginManager.getInstance().logOut();
            } else if (currentUser.isTwitterLogin()) {
            } else if (currentUser.isInstragramLogin()) {
                InstagramAuth.clearSession(PixyApplication.getAppContext());
            }
        }

        // Clearing the session tags comes before the user and DAO are released.
        BaseHttpRequest.setGlobalSessionValidTag(null);
        TcpUploadManager.setSessionTag((String) null);
        UserSession.clearCurrentUser();
        DaoManager.getInstance().release();

        WebUrlHelper.clearCache();
        LivingActivity.setLivingVisible(false);
        VoipManager2.switchToVoice();
        ServiceManager.getInstance().getWithdrawService().setWithdrawableMoney("");
        ServiceManager.getInstance().getChargeService().reset();
        // Cleared last, so the next setCurrentUser performs its full setup again.
        sessionActive = false;
    }
}
