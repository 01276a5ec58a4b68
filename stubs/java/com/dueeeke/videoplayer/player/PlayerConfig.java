/*
 * Stand-in for DKPlayer's PlayerConfig (com.dueeeke.videoplayer.player, 2.x): how the video
 * player plays (cache, codec, progress saving, audio focus, looping).
 */
package com.dueeeke.videoplayer.player;

/**
 * Only the five flags set here are kept; DKPlayer's builder also offers other settings, such as
 * choosing the media player.
 */
public class PlayerConfig {

    final boolean enableCache;
    final boolean enableMediaCodec;
    final boolean savingProgress;
    final boolean enableAudioFocus;
    final boolean looping;

    private PlayerConfig(Builder builder) {
        enableCache = builder.enableCache;
        enableMediaCodec = builder.enableMediaCodec;
        savingProgress = builder.savingProgress;
        enableAudioFocus = builder.enableAudioFocus;
        looping = builder.looping;
    }

    public static class Builder {
        private boolean enableCache;
        private boolean enableMediaCodec;
        private boolean savingProgress;
        private boolean enableAudioFocus = true;
        private boolean looping;

        public Builder enableCache() {
            enableCache = true;
            return this;
        }

        public Builder enableMediaCodec() {
            enableMediaCodec = true;
            return this;
        }

        public Builder savingProgress() {
            savingProgress = true;
            return this;
        }

        public Builder disableAudioFocus() {
            enableAudioFocus = false;
            return this;
        }

        public Builder setLooping() {
            looping = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
