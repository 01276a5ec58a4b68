/*
 * Builds and sends page-view tracking requests. Each entry point first asks shouldTrackPage, then
 * gathers shared device, app and user parameters from createCommonParams. It then adds any extra
 * pairs and the page name, and sends the result through the nested request type, whose URL targets
 * the log server. Exceptions are caught and printed, so a tracking failure never reaches the
 * caller.
 */
package com.braranor.pixy.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.biz.network.BaseHttpRequest;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageTracker {

    /**
     * Collects language, app version, device model, OS details, network type, device key and a
     * sequence value into a new parameter set. userId is added only while a user is logged in.
     */
    public static RequestParams createCommonParams() {
        RequestParams params = new RequestParams();
        params.put("language", LanguageHelper.getInstance().getLanguageCode());
        params.put("vercode", HelperFunc.getAppVersionCode());
        params.put("model", android.os.Build.MODEL);
        params.put("sdk", android.os.Build.VERSION.SDK_INT);
        params.put("osver", android.os.Build.VERSION.RELEASE);
        params.put("devicetype", "1");
        params.put("nettype", HelperFunc.getNetworkType(PixyApplication.getAppContext()));
        params.put("version", ApplicationHelper.getStrLocalversion());
        params.put("devicekey", DeviceIdentifier.getDeviceId());

        // The "timeseq" field carries the next row id, not a time value.
        params.put("timeseq", String.valueOf(SessionManager.getInstance().nextRowId()));
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            params.put("userId", currentUser.getUserId());
        }
        return params;
    }

    public static void trackPage(String page, Map<String, String> extra) {
        trackPage(page, extra, false);
    }

    public static void trackPage(String page, Map<String, String> extra, boolean isPost) {
        try {
            if (!shouldTrackPage(page)) {
                return;
            }
            PageTrackRequest request = new PageTrackRequest(PixyApplication.getAppContext());
            RequestParams params = createCommonParams();

            // Extras are put after the common values, so an extra key such as "language" replaces
            // the common one. "page" is put last and always wins.
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }

            params.put("page", page);
            // isPost only selects the HTTP method; both branches send the same params to the same
            // URL.
            if (isPost) {
                request.aPost(params);
            } else {
                request.aGet(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first-login page is always tracked; any other page only while the server time is within
     * seven days (604800000 ms) of the first install, or when no install time is stored.
     */
    public static boolean shouldTrackPage(String page) {
        // The emptiness check also covers null, which compareToIgnoreCase would reject with a
        // NullPointerException. The match ignores case, so "kfirstloginpage" also counts.
        if (!TextUtils.isEmpty(page)
                && "kFirstLoginPage".compareToIgnoreCase(page) == 0) {
            return true;
        }
        // -1 is the default when no install time is stored, and that case makes every page
        // trackable.
        long firstInstallTime = SessionStorage.getInstance().getDeviceInfo().getLong("firstInstalledTime", -1);
        // Math.abs makes the window two-sided, so a server time before the stored install time
        // also counts. For example, with install at 0, a server time of 604799999 is tracked and
        // one of 604800000 is not.
        return -1 == firstInstallTime ? true : Math.abs(SessionManager
                .getInstance().getServerTime()
                - firstInstallTime) < 7 * 24 * 60 * 60 * 1000;
    }

    /**
     * Follows the same flow as trackPage without extras and always as GET, and logs the page name
     * before the check.
     */
    public static void logPageView(String page) {
        try {
            AZusLog.d("RegisterLoginLogTrackUtil", "trackPage--" + page);
            if (!shouldTrackPage(page)) {
                return;
            }
            PageTrackRequest httpRequest = new PageTrackRequest(PixyApplication.getAppContext());
            RequestParams params = createCommonParams();
            params.put("page", page);
            httpRequest.aGet(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request bound to the page-track endpoint; getUrl appends a path ending in "?" to the log
     * server base URL.
     */
    static class PageTrackRequest extends BaseHttpRequest {
        public PageTrackRequest(Context cntxt) {
            super(cntxt);
        }
        @Override
        public Map<String, String> getExtraUrlParam() {
            // Always returns an empty map. Its only effect is to tag the request's global session
            // with the current user's id, once, when a user exists and no tag is set yet.
            Map<String, String> map = new ConcurrentHashMap<String, String>();
            CurrentUser user = UserSession.getCurrentUser();
            if (user != null && this.getGlobalSessionValidTag() == null) {
                setGlobalSessionValidTag(Long.toString(user.getUserId()));
            }
            return map;
        }
        @Override
        public String getUrl() {
            return ServerUrls.logTrackUrl + "log/pagetrack.json?";
        }
    }

}
