/*
 * Stand-in for PLDroidPlayer's PLOnVideoSizeChangedListener (com.pili.pldroid.player, 2.x): the
 * live video player's report of the stream's picture size.
 */
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {

    void onVideoSizeChanged(int width, int height);
}
