/*
 * Notify event of type 100 whose protobuf payload carries plain text, which becomes the event
 * content.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.SystemTextChannelNotifyEventPB;
import com.squareup.wire.Wire;

public class SystemTextNotifyEvent extends BaseNotifyEvent {

	public SystemTextNotifyEvent() {
		super();
		setType(100);
	}

	@Override
	public void setPayload(byte[] payload) {
		super.setPayload(payload);
		Wire wire = new Wire();
		// On a decode error setContent is not called and the error is swallowed.
		try {
            SystemTextChannelNotifyEventPB systemTextChannelNotifyEventPB =  wire.parseFrom(payload, SystemTextChannelNotifyEventPB.class);
            setContent(systemTextChannelNotifyEventPB.content);

		} catch (Exception e) {

		}
	}

}
