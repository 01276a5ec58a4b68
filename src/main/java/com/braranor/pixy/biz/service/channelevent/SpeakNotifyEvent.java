/*
 * Notify event of type 200 that decodes its protobuf payload into the speaker id, user count and
 * current speaker list.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.app.channel.proto.SpeakNotifyEventPB;
import com.squareup.wire.Wire;

import java.util.List;

public class SpeakNotifyEvent extends BaseNotifyEvent {
	private long speakerId;
	private long userCount;
	private List<ChannelUserInfoPB> speakerList;

	public SpeakNotifyEvent() {
		super();
		setType(200);
	}

	@Override
	public void setPayload(byte[] payload) {
		super.setPayload(payload);
		Wire wire = new Wire();
		try {
			SpeakNotifyEventPB speakNotifyEventPB = wire.parseFrom(payload, SpeakNotifyEventPB.class);
			speakerId = speakNotifyEventPB.speaker_id;
			userCount = speakNotifyEventPB.user_count;
			speakerList = speakNotifyEventPB.speaker_list;
		} catch (Exception e) {

		}
	}

	public List<ChannelUserInfoPB> getSpeakerList() {
		return speakerList;
	}

	/**
	 * Returns the same list as getSpeakerList.
	 */
	public List<ChannelUserInfoPB> getSpeakers() {
		return speakerList;
	}
}
