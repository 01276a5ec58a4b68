/*
 * Describes a resend job by its action, an int delay and a long row id.
 */
package com.braranor.pixy.biz.service.api;

public interface ResendWork {

    void doResendWork();

    int getResendDelay();

    long getRowid();
}
