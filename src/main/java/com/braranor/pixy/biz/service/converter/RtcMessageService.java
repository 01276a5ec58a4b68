/*
 * Static pass-throughs that send the loading and saving of a call message, together with a server
 * time, to the banner service obtained from ServiceManager's singleton.
 */
package com.braranor.pixy.biz.service.converter;

import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.RtcChatMessage;

public final class RtcMessageService {
    public static MessageModel loadMessage(RtcChatMessage model, long srvtime) {
        return ServiceManager.getInstance().getBannerService().loadMessage(model, srvtime);
    }

    public static void saveMessage(RtcChatMessage model, long srvtime) {
        ServiceManager.getInstance().getBannerService().saveMessage(model, srvtime);
    }
}
