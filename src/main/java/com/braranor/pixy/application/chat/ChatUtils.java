/*
 * Static helpers for chat screens: day labels for time splits, opening ChatActivity, reading the
 * system 12/24-hour setting, deciding whether another user sent a message, and picking a locale.
 * formatDayLabel counts days from midnight of the server time that SessionManager reports, not
 * from the device clock, and formats older dates in the getLocale locale.
 */
package com.braranor.pixy.application.chat;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.MessageModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final public class ChatUtils {

    /**
     * 生成日期标签 (今天, 昨天或日期)
     */
    public static String formatDayLabel(long messageTime) {
        Date d = new Date(messageTime);
        // "Today" is measured from the midnight of the server time.
        Date today = HelperFunc.stripTime(new Date(SessionManager.getInstance().getServerTime()));

        // Example: a message at 22:00 on the evening before today's midnight gives diff =
        // -7,200,000; adding 86,400,000 leaves a positive value, so it is labelled yesterday. One
        // 25 hours before midnight gives -90,000,000 and falls to the dated format. Any time after
        // today's midnight, future times included, is labelled today.
        long diff = d.getTime() - today.getTime();

        //如日期比今天大, 1 天内
        if (diff >= 0) {
            return HelperFunc.getString(R.string.baba_today);
        }
        //如日期等于昨天, 1 - 2 天内
        else if (diff + 86400000 >= 0) {
            return HelperFunc.getString(R.string.pixy_common_yesterday);
        }
        //其它日期
        else {
            // Produces the full month name, the day and the four-digit year in the current locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", getLocale());
            return sdf.format(d);
        }
    }

    public static void openChat(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * 检查系統時間是否為24小時制
     */
    public static boolean is24HourFormat() {
        String timeFormat = Settings.System.getString(
                PixyApplication.getAppContext().getContentResolver(),
                Settings.System.TIME_12_24);
        // Only the exact string "24" counts; a null value, as when the setting was never written,
        // or "12" gives false.
        if (("24").equals(timeFormat)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFromOthers(MessageModel message) {
        if (message == null)
            return false;
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) return false;
        // Compares the sender uid with the current user's id; with no current user the method has
        // already returned false.
        if (message.getFromuid() != currentUser.getUserId()) {
            return true;
        } else {
            return false;
        }
    }

    public static Locale getLocale() {
        Locale locale = Locale.getDefault();
        // Falls back to English only if no default locale is returned.
        if (locale != null) {
            return locale;
        } else {
            return Locale.ENGLISH;
        }
    }

}
