/*
 * A single no-argument start entry point, implemented by PingNotifier.
 */
package com.braranor.pixy.biz.service.api;

public interface TaskListener {

    void start();

}
