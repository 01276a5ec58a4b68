/*
 * Keeps one unfinished live channel's CreateChannelInfo as JSON in the session preferences. save
 * stamps it with the server time and stores it, clear deletes it, and load returns it only while
 * it is recent.
 */
package com.braranor.pixy.biz.network;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.biz.service.channel.CreateChannelInfo;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;

/**
 * Unfinished live store
 */
public class UnfinishedLiveStore {

    public static CreateChannelInfo load() {
        SharedPreferences preferences = SessionStorage.getInstance().getPreferences();
        String json = preferences.getString("prefence_unfinished_live_info", "");

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        CreateChannelInfo info = JSONUtils.fromJson(json, CreateChannelInfo.class);

        if (info == null) {
            return null;
        }

        // The gap is measured in both directions with abs. For example, info saved at 100000 with
        // a server time of 185000 gives 85000, so the info is returned, while 190000 gives 90000
        // and returns null. A stale entry is not removed here; only clear deletes it.
        long interval = Math.abs(info.getLastTime() - SessionManager.getInstance().getServerTime());
        if (interval < 90000L) {
            return info;
        }

        return null;
    }

    public static void save(CreateChannelInfo info) {
        // Stamps the save with the server time, the clock load compares it against.
        info.setLastTime(SessionManager.getInstance().getServerTime());

        SharedPreferences preferences = SessionStorage.getInstance().getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("prefence_unfinished_live_info", JSONUtils.toJson(info));
        editor.commit();
    }

    public static void clear() {
        SharedPreferences preferences = SessionStorage.getInstance().getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("prefence_unfinished_live_info");
        editor.commit();
    }
}
