package com.braranor.pixy.common.utils;

import android.content.Context;

import com.braranor.pixy.common.util.Navigator;

/**
 * The gift dialog's screens, opened through Navigator.
 */
public class PageRouter {

    /** The diamond store. */
    public static void openRecharge(Context context) {
        Navigator.openDiamonds(context);
    }

    public static void openVipPage(Context context, long uid) {
        // The uid is passed on unchanged, and which page opens for it is left to Navigator.
        Navigator.openVipPage(context, uid);
    }
}
