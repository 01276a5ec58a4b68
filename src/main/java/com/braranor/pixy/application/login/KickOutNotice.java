/*
 * Reads the kick-out flag and situation from the device preferences and clears the flag. It
 * cancels the kick-out notification before building the dialog, then maps the situation to one
 * message.
 */
package com.braranor.pixy.application.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.braranor.pixy.R;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.common.notification.NotificationHelper;
import com.braranor.pixy.common.util.SharedPrefs;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;

/**
 * Tells the user why the session ended when the TCP login was refused (ConnectionServiceImpl
 * .loginFail leaves "kick_out_info" and "kick_out_situation" behind): shown once, on the login
 * screen the start page opens next, which also takes down the kick-out notification.
 */
final class KickOutNotice {

    private KickOutNotice() {
    }

    static void showIfAny(Activity activity) {
        SharedPrefs prefs = SessionStorage.getInstance().getDeviceInfo();
        if (!prefs.getBoolean("kick_out_info", false)) {
            return;
        }
        int situation = prefs.getInt("kick_out_situation", 0);
        // Cleared before the dialog shows, so a later resume does not show it again even if this
        // dialog never gets a tap.
        prefs.putBoolean("kick_out_info", false);
        NotificationHelper.getInstance().cancelKickOutNotification();

        int message;
        // Situations 1 to 4 each pick their own message. Both 0, the default when none was stored,
        // and any other value fall back to the expired sign-in text.
        switch (situation) {
            case 1:
                message = R.string.pixy_start_kickout_tempban;
                break;
            case 2:
                message = R.string.pixy_start_kickout_nouser;
                break;
            case 3:
                message = R.string.pixy_start_kickout_otherdevice;
                break;
            case 4:
                message = R.string.pixy_start_kickout_ban;
                break;
            default:
                message = R.string.pixy_signin_expired;
                break;
        }
        new AlertDialogBuilder.Builder(activity)
                .setTitle(R.string.pixy_app)
                .setMessage(message)
                .setNeutralButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
    }
}
