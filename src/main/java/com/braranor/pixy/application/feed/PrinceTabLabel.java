/*
 * Serializable holder of one tab label string, exposed read-only.
 */
package com.braranor.pixy.application.feed;

import java.io.Serializable;

public class PrinceTabLabel implements Serializable {

    private String label;

    public String getLabel() {
        return label;
    }
}
