package com.braranor.pixy.common.util;

import android.content.Context;

public class UIHelper {

    /** Opens the user's page with their videos. */
    public static void openVideoListByUser(Context context, long uid) {
        Navigator.openVideoListByUser(context, uid);
    }
}
