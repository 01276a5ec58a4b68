/*
 * Mutable holder pairing a sound file with its duration; the fields stay null and zero until their
 * setters are called.
 */
package com.braranor.cocovoice.audio;

import java.io.File;

public final class SoundFile {
    private File file;
    private long duration;

    public File getFile() {
        return file;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getDuration() {
        return duration;
    }
}
