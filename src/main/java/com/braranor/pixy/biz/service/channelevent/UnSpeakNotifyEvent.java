/*
 * Notify event of type 201, parsed like the speak event: the payload gives the speaker id, user
 * count and the speaker list after the change.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.app.channel.proto.UnSpeakNotifyEventPB;
import com.squareup.wire.Wire;

import java.util.List;

public class UnSpeakNotifyEvent extends BaseNotifyEvent {
	private long speakerId;
	private long userCount;
	private List<ChannelUserInfoPB> speakerList;

	public UnSpeakNotifyEvent() {
		super();
		setType(201);
	}

	@Override
	public void setPayload(byte[] payload) {
		// Errors are swallowed, so a failed decode leaves the speaker list null.
		super.setPayload(payload);
		Wire wire = new Wire();
		try {
			UnSpeakNotifyEventPB unSpeakNotifyEventPB = wire.parseFrom(payload, UnSpeakNotifyEventPB.class);
			speakerId = unSpeakNotifyEventPB.speaker_id;
			userCount = unSpeakNotifyEventPB.user_count;
			speakerList = unSpeakNotifyEventPB.speaker_list;
		} catch (Exception e) {

		}
	}

    public List<ChannelUserInfoPB> getSpeakerList() {
        return speakerList;
    }

    /**
     * Same list object as getSpeakerList.
     */
    public List<ChannelUserInfoPB> getSpeakers() {
		return speakerList;
	}
}
