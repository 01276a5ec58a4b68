/*
 * Serializable tag id plus label string resource, so a tag can travel inside a Bundle.
 */
package com.braranor.pixy.base;

import java.io.Serializable;

public class TagItem implements Serializable {
    public int tagId;
    public int labelResId;
}
