package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.app.notify.proto.SystemNotifyPB;

/**
 * Receives system notifications as parsed protobuf messages; refreshSettings starts a fresh
 * offline-message sync round (sync.syncMessage).
 */
public interface SystemNotifyCallback {

    /**
     * @param action SystemNotify
     */
    void handleSystemNotify(SystemNotifyPB action);

    void refreshSettings();

}
