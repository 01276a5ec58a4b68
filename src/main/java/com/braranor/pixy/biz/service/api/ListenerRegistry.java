/*
 * Adds and removes ResendWork entries, and each method takes the work object itself.
 */
package com.braranor.pixy.biz.service.api;

public interface ListenerRegistry {

    void removePendingMessage(ResendWork work);

    void addResendListener(ResendWork work);
}
