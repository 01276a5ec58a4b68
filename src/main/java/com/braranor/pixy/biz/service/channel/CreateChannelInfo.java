/*
 * Holds the channel id and live parameters returned when a channel is created, plus a time value
 * the caller sets. getInfo builds it directly from the create response.
 */
package com.braranor.pixy.biz.service.channel;

import com.braranor.pixy.app.channel.proto.CreateChannelResponse;
import com.braranor.pixy.app.channel.proto.LiveParamPB;
import com.braranor.pixy.base.ConfigPlaceholder;

import java.io.Serializable;

public class CreateChannelInfo extends ConfigPlaceholder implements Serializable {

	private String channelId;
	/**
	 * Zero until setLastTime is called; the class itself never reads it.
	 */
	private long lastTime;
	private LiveParamPB liveParamPB;

	public CreateChannelInfo(String channelId, LiveParamPB liveParamPB) {
		this.channelId = channelId;
		this.liveParamPB = liveParamPB;
	}

	/**
	 * The response must not be null; its channel id and live parameters are stored as references.
	 */
	public static CreateChannelInfo getInfo(CreateChannelResponse response) {
		CreateChannelInfo info = new CreateChannelInfo(response.channel_id, response.live_param);
		return info;
	}

	public String getChannelId() {
		return channelId;
	}

	public long getLastTime() {
		return lastTime;
	}

	public LiveParamPB getLiveParamPB() {
		return liveParamPB;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

}
