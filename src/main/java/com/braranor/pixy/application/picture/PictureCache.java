package com.braranor.pixy.application.picture;

import java.util.ArrayList;

/**
 * The pictures the picker's grid has chosen, kept while the picker is open: the grid puts the
 * picked path here before it answers, the video folder list clears it when it closes.
 */
public class PictureCache {

    /**
     * Static, so it lives as long as the process and is shared by every screen; it stays filled
     * until clear is called.
     */
    public static final ArrayList<String> paths = new ArrayList<String>();

    public static void clear() {
        paths.clear();
    }
}
