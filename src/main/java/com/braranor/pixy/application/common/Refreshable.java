/*
 * One-method contract for asking an object to load its content again.
 */
package com.braranor.pixy.application.common;

public interface Refreshable {
    void refresh();
}
