/*
 * Sets up the client's persistent socket login and reacts to its outcome. The constructor
 * configures the shared MobRpcJNet instance (allot server list, RSA key, device and version
 * fields, heartbeat period) and registers itself and six notify handlers, after which the network
 * layer drives the class through the overridden callbacks. connect and startLogin2 push
 * credentials and start a login. doLogining, loginSuccess, reconnLoginSuccess, loginFail and
 * forceDisConnected track each attempt, and the failure paths either reconnect with the stored
 * token or log the user out. loginSucceeded holds the connection state that isConnected reports,
 * and the static BlockReporter.blockReported flag links the success and retry callbacks.
 */
package com.braranor.pixy.biz.service.connection;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.ServiceMappingListener;
import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.http.ServiceNode;
import com.obrilia.android.tcplogin.IMCallbackServiceImplBase;
import com.obrilia.android.tcplogin.LoginResultInfo;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.base.ConfigManager;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.biz.notify.CallEndNotifyImpl;
import com.braranor.pixy.biz.notify.ChannelEventNotifyImpl;
import com.braranor.pixy.biz.notify.ChannelMessageNotifyImpl;
import com.braranor.pixy.biz.notify.ChatMessageNotifyImpl;
import com.braranor.pixy.biz.notify.DebugNotifyImpl;
import com.braranor.pixy.biz.notify.RequestCountManager;
import com.braranor.pixy.biz.notify.SystemNotifyImpl;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.NetworkCallback;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationHelper;
import com.braranor.pixy.common.util.BlockReporter;
import com.braranor.pixy.common.util.CountryUtil;
import com.braranor.pixy.common.util.DeviceIdentifier;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.SharedPrefs;
import com.braranor.pixy.dao.model.CurrentUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class ConnectionServiceImpl extends IMCallbackServiceImplBase implements NetworkCallback {

    /**
     * The notify handlers from here through callEndNotify are all passed to registerNotifyCallback
     * at the end of the constructor, so pushes of each kind reach its handler.
     */
    private DebugNotifyImpl debugNotify = new DebugNotifyImpl();
    private ChannelEventNotifyImpl channelEventNotify = new ChannelEventNotifyImpl();
    private ChannelMessageNotifyImpl channelMessageNotify = new ChannelMessageNotifyImpl();
    private ChatMessageNotifyImpl chatMessageNotify = ChatMessageNotifyImpl.getInstance();
    private SystemNotifyImpl systemNotify = new SystemNotifyImpl();
    private CallEndNotifyImpl callEndNotify = new CallEndNotifyImpl();
    /**
     * Set true in onLoginSuccess and reset in doLogining, so it is false for as long as an attempt
     * is in progress; isConnected returns it.
     */
    private boolean loginSucceeded = false;
    /**
     * Only the first loginSuccess of this instance sees true here; reconnLoginSuccess never reads
     * or clears it.
     */
    private boolean firstLogin = true;
    private long lastActivityTime = 0L;

    /**
     * HandlerPool is initialised first so the notify handlers and callbacks have handlers once the
     * network layer starts.
     */
    public ConnectionServiceImpl() {
        HandlerPool.initHandlers();
        final String allotUrl = buildAllotUrl();
        ServiceMappingManager.getSingleton().addMappingListener(new ServiceMappingListener() {

            // The listener remembers the list it last pushed, so onListChanged calls setAlloturl
            // only when a rebuilt list differs from it.
            private String lastUrl = allotUrl;

            @Override
            public void onAllotFatal(Map<String, ServiceNode[]> serviceNodeMap) {

            }

            @Override
            public void onListChanged(Map<String, ServiceNode[]> serviceNodeMap) {
                String newAllotUrl = buildAllotUrl();
                if (newAllotUrl != null && !newAllotUrl.equals(lastUrl)) {
                    MobRpcJNet.sharedInstance().setAlloturl(newAllotUrl);
                    lastUrl = newAllotUrl;
                }
            }

            @Override
            public void onPropertyUpdated(Map<String, ServiceNode[]> serviceNodeMap) {

            }
        });
        // Every setting here is stored on the shared MobRpcJNet before initNet(this) hands it this
        // object for callbacks; startLogin2 sets most of them again before each explicit login.
        MobRpcJNet.sharedInstance().setAlloturl(allotUrl);
        MobRpcJNet.sharedInstance().setRsaPublicKeyData(loadPublicKey());
        MobRpcJNet.sharedInstance().setSupportQuickAuth(true);
        MobRpcJNet.sharedInstance().initNet(this);
        MobRpcJNet.sharedInstance().setDevtype(1);
        String version = ApplicationHelper.getStrLocalversion();
        MobRpcJNet.sharedInstance().setCliver(version);
        MobRpcJNet.sharedInstance().setOsver(String.valueOf(Build.VERSION.SDK_INT));
        MobRpcJNet.sharedInstance().setConnectTimeout(20);
        int healthPeriod = ConfigManager.getInstance().getHealthCheckFrequency(); // Send hearbeat
        MobRpcJNet.sharedInstance().setHealthPeriod(healthPeriod);
        // With no current user, no login id is set at this point; connect supplies one later.
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            MobRpcJNet.sharedInstance().setLoginId(currentUser.getLoginId());
        }
        MobRpcJNet.sharedInstance().setLastLoginSrvs(ServerUrls.getTcpHosts());
        registerNotifyCallback(debugNotify);
        registerNotifyCallback(channelEventNotify);
        registerNotifyCallback(channelMessageNotify);
        registerNotifyCallback(systemNotify);
        registerNotifyCallback(chatMessageNotify);
        registerNotifyCallback(callEndNotify);
    }

    /**
     * Every field the login handshake reads is set before startLogin. The extra login data is
     * rebuilt on each call, so values such as network type are current for this attempt.
     */
    private void startLogin2(String loginid, String passwd, int pwtype, String[] lastLoginSrvs) {
        String version = ApplicationHelper.getStrLocalversion();
        int healthPeriod = ConfigManager.getInstance().getHealthCheckFrequency(); // Send hearbeat
        MobRpcJNet.sharedInstance().setDevUuid(DeviceIdentifier.getDeviceId());
        AZusLog.d("CocoSocketConnectionServiceImpl", "startLogin--"
                + " devicekey" + DeviceIdentifier.getDeviceId());
        MobRpcJNet.sharedInstance().setLoginId(loginid);
        MobRpcJNet.sharedInstance().setDevtype(1);
        MobRpcJNet.sharedInstance().setOsver(String.valueOf(Build.VERSION.SDK_INT));
        MobRpcJNet.sharedInstance().setPasswd(passwd);
        MobRpcJNet.sharedInstance().setPwtype(pwtype);
        MobRpcJNet.sharedInstance().setLastLoginSrvs(lastLoginSrvs);
        MobRpcJNet.sharedInstance().setHealthPeriod(healthPeriod);
        MobRpcJNet.sharedInstance().setCliver(version);
        MobRpcJNet.sharedInstance().setExtraLoginData(buildExtraLoginData());
        MobRpcJNet.sharedInstance().startLogin();
    }

    /**
     * Builds a JSON object of device details and returns its UTF-8 bytes. If anything throws, it
     * returns null. imsi and deviceuniqkey are left out when empty.
     */
    public static byte[] buildExtraLoginData() {
        JSONObject jb = new JSONObject();
        String userAgent = HelperFunc.buildUserAgent();
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        // The offset in whole hours plus 24, so negative offsets stay positive. A zone at UTC+8
        // with no DST gives 28800000 / 3600000 + 24 = 32. Because integer division truncates,
        // UTC+5:30 gives 5 + 24 = 29.
        int timeZoneId = (timeZone.getRawOffset() + timeZone.getDSTSavings()) / (60 * 60 * 1000) + 24;
        try {
            jb.put("machinemodel", Build.MODEL);
            jb.put("useragent", userAgent);
            jb.put("timezone", timeZoneId);
            jb.put("nettype", HelperFunc.getNetworkType(PixyApplication.getAppContext()));
            jb.put("cpucorenum", HelperFunc.getCpuCount());
            String imsi = HelperFunc.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                jb.put("imsi", imsi);
            }
            String uniqkey = DeviceIdentifier.getUniqueKey();
            if (!TextUtils.isEmpty(uniqkey)) {
                jb.put("deviceuniqkey", uniqkey);
            }
            return jb.toString().getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the SIM country and then the login id as query parameters. Each is inserted right after
     * the '?', so the login id ends up first. For example, "h/a?x=1" with country us and id 5
     * becomes "h/a?loginid=5&country=us&x=1". The URLs resolved for it are joined ahead of it with
     * commas, and the built URL is always the last entry.
     */
    protected String buildAllotUrl() {

        String url = ServerUrls.allotUrl;
        if (url != null) {
            String simCountry = CountryUtil.getSimCountry(getContext());
            if (simCountry != null && simCountry.length() > 0) {
                int idx = url.indexOf('?');
                if (idx != -1) {
                    url = url.substring(0, idx + 1) + "country=" + simCountry + "&" + url.substring(idx + 1);
                } else {
                    url += "?country=" + simCountry;
                }
            }
            String loginId = ServiceMappingManager.getSingleton().getUserID();
            // An empty id or the exact id "10000" adds no loginid parameter.
            if (loginId != null && loginId.length() > 0 && !"10000".equals(loginId)) {
                int idx = url.indexOf('?');
                if (idx != -1) {
                    url = url.substring(0, idx + 1) + "loginid=" + loginId + "&" + url.substring(idx + 1);
                } else {
                    url += "?loginid=" + loginId;
                }
            }
        }
        String[] urlList = ServiceMappingManager.getSingleton().resolveServiceURL(url);
        StringBuilder strBuilder = new StringBuilder();
        if (urlList != null) {
            for (int i = 0; i < urlList.length; i++) {
                String u2 = urlList[i];
                // skip https entries whose host starts with a digit
                if (u2 != null && u2.startsWith("https://") && u2.length() > "https://".length() + 1) {
                    // The length check guarantees at least two characters after the scheme, so
                    // reading the first host character is in range.
                    char c = u2.charAt("https://".length());
                    if (c >= '0' && c <= '9') continue;
                }
                strBuilder.append(u2);
                strBuilder.append(",");
            }
        }
        strBuilder.append(url);
        url = strBuilder.toString();
        AZusLog.d("CocoSocketConnectionServiceImpl", "Allot list = " + url);
        return url;
    }

    /**
     * Shared by the first-login and reconnect callbacks. It cancels any pending block check and
     * marks the session connected before doing anything else, so the state is already set if it
     * returns early.
     */
    void onLoginSuccess(final LoginResultInfo result, final String[] versionInfo) {
        BlockReporter.cancelBlockCheck();
        MobRpcJNet.sharedInstance().getPwtype();
        // Once a login succeeds, later logins use pwtype 1. That is the type used to log in again
        // with the stored login token in connect, loginFail and forceDisConnected.
        MobRpcJNet.sharedInstance().setPwtype(1);

        SessionStorage.getInstance().getDeviceInfo().putString("kLastLoginServerVersion", ApplicationHelper.getStrLocalversion());
        // This is set before the current-user check below, so isConnected reports true even when
        // the method returns early.
        loginSucceeded = true;
        String extraData = new String(result.getExtradata());
        CurrentUser currentUser = UserSession.getCurrentUser();
        // Without a current user, the server time, session user, settings refresh, device-token
        // update and the action_tcpconnected broadcast are all skipped.
        if (currentUser == null) {
            return;
        }
        try {
            UserLoginExtraData userLoginExtraData = JSONUtils.fromJson(extraData, UserLoginExtraData.class);
            AZusLog.e("CocoSocketConnectionServiceImpl", "doLoginSuccessResult-" + "extraData");
        } catch (Exception e) {
            AZusLog.e("CocoSocketConnectionServiceImpl", e);
        }

        SessionManager.getInstance().setServerTime(result.getSrvTime());
        SessionManager.getInstance().setCurrentUser(currentUser);
        result.isNeedsyncmsg();

        ServiceManager.getInstance().getSettingService().refreshSettings();
        try {
            // Any failure while getting the Firebase token is swallowed, so the connected
            // broadcast below is still sent.
            String fcmToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
            if (!TextUtils.isEmpty(fcmToken)) {
                ServiceManager.getInstance().getMessageService().updateDeviceToken(fcmToken);
            }
        } catch (Throwable e) {
        }

        LocalBroadcast.send(new Intent("action_tcpconnected"));
    }

    /**
     * Writes each field of the result to the debug log under the given tag. A null result logs one
     * error line instead.
     */
    public void logLoginResult(String tag, LoginResultInfo result) {

        if (result == null) {
            AZusLog.e("CocoSocketConnectionServiceImpl", "printLogcat error result is null");
            return;
        }

        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getLoginId = " + result.getLoginId());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getAuthurl = " + result.getAuthurl());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getClientIp= " + result.getClientIp());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getFankuiurl = " + result.getFankuiurl());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getMobileno = " + result.getMobileno());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getNewestver = " + result.getNewestver());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getNewestverdesc = " + result.getNewestverdesc());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getNewverurl = " + result.getNewverurl());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getNickname = " + result.getNickname());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getExtradata = " + result.getExtradata());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getLoginUserId = " + result.getLoginUserId());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getPwtype = " + result.getPwtype());
        AZusLog.d("CocoSocketConnectionServiceImpl", tag + " result getSrvTime = " + result.getSrvTime());
    }

    @Override
    public void connect(String loginid, String passwd, int pwtype) {
        AZusLog.d("CocoSocketConnectionServiceImpl", "asyncConnect username = " + loginid + ",pwtype=" + pwtype);
        // Setting the flag lets the next doLogining schedule a block check for this attempt.
        BlockReporter.blockReported = true;
        // The configured TCP hosts are passed as the last login servers on each connect.
        startLogin2(loginid, passwd, pwtype, ServerUrls.getTcpHosts());
    }

    @Override
    public void setConnectionEnabled(boolean tag) {
        AZusLog.d("CocoSocketConnectionServiceImpl", "disConnectFromServer bmanual:" + tag);
        SessionManager.getInstance().logout();
        if (tag) {
            MobRpcJNet.sharedInstance().manualLogout();
        } else {
            MobRpcJNet.sharedInstance().logout();
        }
    }

    /**
     * Reads the whole PEM asset into a buffer sized by available(). Returns null if the asset
     * can't be opened or read, and that value is then passed to setRsaPublicKeyData.
     */
    byte[] loadPublicKey() {
        AssetManager assetMgr = ApplicationHelper.getContext().getAssets();
        try {
            byte[] keyData;
            InputStream in = assetMgr.open("pixytv_public_key.pem");
            keyData = new byte[in.available()];
            in.read(keyData);
            in.close();
            return keyData;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isConnected() {
        return loginSucceeded;
    }

    @Override
    public void doLogining() {
        AZusLog.d("CocoSocketConnectionServiceImpl", "do logining");
        // Cleared on every attempt, so isConnected is false until a success callback runs.
        loginSucceeded = false;
        // The device data is rebuilt before each attempt the network layer makes, including
        // retries it starts on its own.
        MobRpcJNet.sharedInstance().setExtraLoginData(buildExtraLoginData());
        Intent i0 = new Intent("action_loginserver_loging");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i0);
        // A block check is scheduled only when a login callback has set blockReported since the
        // last attempt, and the flag is cleared here. A run of retries therefore schedules at most
        // one check until the next connect or success sets it again. onLoginSuccess cancels it.
        if (BlockReporter.blockReported) {
            BlockReporter.blockReported = false;
            BlockReporter.scheduleBlockCheck();
        }
        RequestCountManager.getInstance().countSocketLogin();
    }

    @Override
    public void forceDisConnected(int errCode, String errMsg, String extraData, int bizType) {

        // Reconnects with the stored login id and token using password type 1. With no current
        // user, it reconnects with empty strings.
        CurrentUser currentUser = UserSession.getCurrentUser();
        String username = "";
        String password = "";
        if (currentUser != null) {
            username = currentUser.getLoginId();
            password = currentUser.getLoginToken();
        }
        connect(username, password, 1);
    }

    @Override
    public Context getContext() {
        return ApplicationHelper.getContext();
    }

    @Override
    public void loginFail(int errCode, LoginResultInfo result) {
        AZusLog.e("CocoSocketConnectionServiceImpl", "loginFail-" + "errcode" + errCode);
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        String mLoginId = currentUser.getLoginId();
        String token = currentUser.getLoginToken();

        // These four codes end the session rather than retrying. Any other code reconnects at once
        // with the stored token.
        if (EErrorcode.USER_TEMP_FORBIDDEN.getValue() == errCode
                || EErrorcode.USER_LOGIN_OTHER_DEVICE.getValue() == errCode
                || EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue() == errCode
                || EErrorcode.USER_FORBIDDEN.getValue() == errCode) {
            SessionManager.getInstance().logout();
            MobRpcJNet.sharedInstance().logout();
            AZusLog.d("CocoSocketConnectionServiceImpl", "ErrorCode = " + errCode);
            logLoginResult("LoginFail", result);

            // kick_out_info is set, and kick_out_situation records which code ended the session: 1
            // temp forbidden, 3 other device, 2 no such account, 4 forbidden.
            SharedPrefs pro = SessionStorage.getInstance().getDeviceInfo();
            pro.putBoolean("kick_out_info", true);
            if (EErrorcode.USER_TEMP_FORBIDDEN.getValue() == errCode) {
                pro.putInt("kick_out_situation", 1);
                NotificationHelper.getInstance().showKickOutNotification();
            } else if (EErrorcode.USER_LOGIN_OTHER_DEVICE.getValue() == errCode) {

                pro.putInt("kick_out_situation", 3);
                NotificationHelper.getInstance().showKickOutNotification();
                // Only the other-device case clears the cached last login servers.
                MobRpcJNet.sharedInstance().clearLastLoginServerCache();
            } else if (EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue() == errCode) {
                pro.putInt("kick_out_situation", 2);
                NotificationHelper.getInstance().showKickOutNotification();
            } else if (EErrorcode.USER_FORBIDDEN.getValue() == errCode) {
                pro.putInt("kick_out_situation", 4);
                NotificationHelper.getInstance().showKickOutNotification();
            }
            // After the kick-out is recorded, control goes back to the login service's own login
            // flow.
            ServiceManager.getInstance().getLoginService().startLogin();

        } else {
            connect(mLoginId, token, 1);
        }
    }

    @Override
    public void loginSuccess(LoginResultInfo result, String[] versionInfo) {
        AZusLog.d("CocoSocketConnectionServiceImpl", "Login Success");
        BlockReporter.blockReported = true;
        // 第一次登陆，保存登陆时间
        if (MobRpcJNet.sharedInstance().getPwtype() == 0) {
            SharedPrefs pro = SessionStorage.getInstance().getDeviceInfo();
            long install_time = pro.getLong("firstInstalledTime", -1);
            if (install_time == -1) {
                pro.putLong("firstInstalledTime", result.getSrvTime());
            }
            AZusLog.d("CocoSocketConnectionServiceImpl", " loginsuccess");
        }

        logLoginResult("CocoSocketConnectionServiceImpl", result);

        AZusLog.d("CocoSocketConnectionServiceImpl", " MobRpcJNet.sharedInstance().getPwtype() = " + MobRpcJNet.sharedInstance().getPwtype());

        // Forces a message sync on the first success of this instance; later successes keep
        // whatever the server sent.
        if (firstLogin) {
            result.setNeedsyncmsg(true);
            firstLogin = false;
        }
        // onLoginSuccess runs before the broadcast, so listeners see the session already marked
        // connected.
        onLoginSuccess(result, versionInfo);

        Intent i0 = new Intent("action_loginserver_success");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i0);
    }

    @Override
    public void reconnLoginSuccess(LoginResultInfo result, String[] versionInfo) {
        // Same path as loginSuccess, but without the first-login handling and with its own
        // broadcast action, so listeners can tell a reconnect from a first login.
        BlockReporter.blockReported = true;
        onLoginSuccess(result, versionInfo);
        Intent i0 = new Intent("action_loginserver_resuccess");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i0);
    }
}
