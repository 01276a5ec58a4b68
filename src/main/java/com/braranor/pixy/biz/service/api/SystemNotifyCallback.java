package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.app.notify.proto.SystemNotifyPB;

/**
 * Receives system notifications as parsed protobuf messages.
 */
public interface SystemNotifyCallback {

    /**
     * @param action SystemNotify
     */
    void onSystemNotify(SystemNotifyPB action);

    void clearNotify();

}
