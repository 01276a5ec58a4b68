/*
 * Builds an RtcEngine2 by constructing an RtcManager with the given context, listener and optional
 * video containers.
 */
package com.braranor.pixy.biz.rtc;

import android.content.Context;
import android.view.ViewGroup;

public class RtcEngineFactory {

    public static RtcEngine2 create(final Context context, RtcEngine2.RtcEngineListener listener) {
        // Passes null for both video containers.
        return createWithViews(context, listener, null, null);
    }

    public static RtcEngine2 createWithViews(final Context context, RtcEngine2.RtcEngineListener listener, ViewGroup localVideo, ViewGroup remoteVideo) {
        RtcManager manager = new RtcManager(context, listener, localVideo, remoteVideo);
        return manager;
    }
}
