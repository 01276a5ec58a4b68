/*
 * Counts HTTP requests per URL and socket logins while enabled, keeping the totals in a
 * RequestCountObject restored as JSON from the secure preferences key "req_obj" when the singleton
 * is first built. start() turns counting on and schedules periodicSaveTask on the log-watch
 * handler; the task calls saveIfDue and reposts itself every SAVE_DELAY while enabled. stop()
 * turns counting off, cancels the task and wipes both the stored and in-memory counts.
 * getRequestCounts hands out a copy of the totals.
 */
package com.braranor.pixy.biz.notify;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.SessionStorage;

import java.util.HashMap;
import java.util.Map;

public final class RequestCountManager {

    private static RequestCountManager sInstance;

    private RequestCountObject requestCounts;
    private long lastSaveTime = 0L;
    /**
     * 5 * 60 * 1000 = 300000 ms, used both as the repost interval of the save task and as the
     * minimum gap between writes.
     */
    private static final long SAVE_DELAY = 5 * 60 * 1000;

    private boolean enabled = false;

    private RequestCountManager() {

        String objJson = getPreferences().getString("req_obj", "");
        if (TextUtils.isEmpty(objJson)) {
            requestCounts = new RequestCountObject();
        } else {

            // If the stored JSON cannot be parsed, the counts start from an empty object instead
            // of failing construction.
            try {
                AZusLog.e("RequestCountManager", "init from sp");
                requestCounts = JSONUtils.fromJson(objJson, RequestCountObject.class);
            } catch (Throwable e) {
                requestCounts = new RequestCountObject();
                AZusLog.e("RequestCountManager", "init from sp error");
            }
        }

        if (enabled) {

            HandlerPool.getLogWatchHandler().postDelayed(periodicSaveTask, SAVE_DELAY);
        }

    }

    public static synchronized RequestCountManager getInstance() {

        if (sInstance == null) {
            sInstance = new RequestCountManager();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return SessionStorage.getInstance().getSecurePreferences();
    }

    /**
     * The first call only stamps lastSaveTime, so nothing is written until a later call finds more
     * than 300000 ms of elapsedRealtime have passed; e.g. stamped at 1000 ms, a call at 301001 ms
     * writes but one at 301000 ms does not. Write failures are logged and swallowed.
     */
    private void saveIfDue() {
        if (lastSaveTime == 0) {
            lastSaveTime = SystemClock.elapsedRealtime();
        }
        long currTime = SystemClock.elapsedRealtime();
        if (currTime - lastSaveTime > SAVE_DELAY) {

            lastSaveTime = SystemClock.elapsedRealtime();
            try {

                SharedPreferences.Editor editor = getPreferences().edit();
                editor.putString("req_obj", JSONUtils.toJson(requestCounts));
                editor.commit();
                AZusLog.e("RequestCountManager", "write reqobject to sp");

            } catch (Throwable e) {
                AZusLog.e("RequestCountManager", "save preference exception");
            }

        }
    }

    private Runnable periodicSaveTask = new Runnable() {
        @Override
        public void run() {
            saveIfDue();
            if (enabled) {
                HandlerPool.getLogWatchHandler().postDelayed(periodicSaveTask, SAVE_DELAY);
            }
        }
    };

    public void countHttpRequest(String url) {
        if (requestCounts != null && enabled
                && !TextUtils.isEmpty(url)) {

            // All log uploads are counted under one key
            if (url.startsWith("https://log.app.example")) {
                url = "https://log.app.example";
            }

            // A URL not yet in the map starts at 1, otherwise its stored count plus one, so three
            // calls for the same URL leave 3.
            long now = 1;

            Long num = requestCounts.httpRequestMap.get(url);

            if (num != null) {
                now = num + 1;
            }

            requestCounts.httpRequestMap.put(url, now);
        }
    }

    public void start() {
        enabled = true;
        HandlerPool.getLogWatchHandler().postDelayed(periodicSaveTask, SAVE_DELAY);

    }

    public void stop() {
        enabled = false;
        HandlerPool.getLogWatchHandler().removeCallbacks(periodicSaveTask);
        reset();
    }

    /**
     * Builds a fresh HashMap on each call, so callers may change it freely; socketLoginCount is
     * added under that key and replaces any URL entry with the same name.
     */
    public Map<String, Long> getRequestCounts() {
        Map<String, Long> map = new HashMap<>();
        if (requestCounts != null) {
            map.putAll(requestCounts.httpRequestMap);
            map.put("socketLoginCount", requestCounts.socketLoginCount);
        }
        return map;
    }

    public void countSocketLogin() {
        if (requestCounts != null && enabled) {
            long cnt = requestCounts.socketLoginCount;
            cnt = cnt + 1;
            requestCounts.socketLoginCount = cnt;
        }
    }

    /**
     * clear() removes every key in the secure preferences, not only "req_obj"; lastSaveTime goes
     * back to 0 so the next saveIfDue starts a new interval.
     */
    public void reset() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        editor.commit();
        if (requestCounts != null) {
            requestCounts.reset();
        }

        lastSaveTime = 0;
    }
}
