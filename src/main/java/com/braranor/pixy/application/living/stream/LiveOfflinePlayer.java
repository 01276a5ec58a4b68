package com.braranor.pixy.application.living.stream;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.braranor.pixy.application.living.LivingActivity;

/**
 * Plays a room's recorded stream (rooms whose channel info names a domain): the channel's live url
 * on that domain, unless the url is already complete.
 */
public class LiveOfflinePlayer extends LivePlayer {
    /**
     * The url as given, or its path part.
     */
    private final String liveUrl;
    private final String domain;

    public LiveOfflinePlayer(LivingActivity activity, SurfaceView surfaceView, String liveUrl, String domain) {
        super(activity, surfaceView);
        this.liveUrl = liveUrl;
        this.domain = domain;
    }

    @Override
    protected String getPlayUrl() {
        // An empty url or domain, or a url that already contains "://", is played unchanged.
        if (TextUtils.isEmpty(liveUrl) || liveUrl.contains("://") || TextUtils.isEmpty(domain)) {
            return liveUrl;
        }
        // A slash is added only when neither side has one: "h" + "v" and "h/" + "v" both give
        // "h/v".
        return domain.endsWith("/") || liveUrl.startsWith("/") ? domain + liveUrl : domain + "/" + liveUrl;
    }
}
