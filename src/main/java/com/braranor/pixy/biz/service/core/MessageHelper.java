/*
 * A process-wide singleton that holds no state and forwards row-id and server-time requests to the
 * SessionManager singleton, so every caller sees SessionManager's values.
 */
package com.braranor.pixy.biz.service.core;

import com.braranor.pixy.biz.service.session.SessionManager;

/**
 * Row ids and the server clock for messages made on this device; both are kept by SessionManager.
 */
public class MessageHelper {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final MessageHelper instance = new MessageHelper();

    public static MessageHelper getInstance() {
        return instance;
    }

    /** The next free message row id (SessionManager.nextRowId hands out the reserved row ids). */
    public long nextRowId() {
        return SessionManager.getInstance().nextRowId();
    }

    /** The server's clock now (SessionManager.getServerTime runs on from the last server time). */
    public long getServerTime() {
        return SessionManager.getInstance().getServerTime();
    }
}
