package com.braranor.pixy.application.living.stream;

import android.view.SurfaceView;

import com.braranor.pixy.application.living.LivingActivity;

/**
 * Plays a room while it is live: the stream is named by the room's channel id.
 */
public class LivePullPlayer extends LivePlayer {
    private final String streamName;

    public LivePullPlayer(LivingActivity activity, SurfaceView surfaceView, String streamName) {
        super(activity, surfaceView);
        this.streamName = streamName;
    }

    @Override
    protected String getPlayUrl() {
        // The channel id is handed to the media player as the stream address, unchanged.
        return streamName;
    }
}
