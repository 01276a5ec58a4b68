/*
 * Lets an object be given the Refreshable of type T it works with.
 */
package com.braranor.pixy.application.common;

public interface Attachable<T extends Refreshable> {

    void attach(T refresher);

}
