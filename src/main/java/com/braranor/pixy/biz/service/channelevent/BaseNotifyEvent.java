package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.biz.service.chat.ChannelMessage;

/**
 * Common parent of the system notices; notices keep the raw payload through the parent setter
 * before decoding it.
 */
public class BaseNotifyEvent extends ChannelMessage{


	public BaseNotifyEvent() {
		super();
	}


	@Override
	public String getTitle() {
		return ApplicationHelper.getContext().getString(R.string.pixy_sysmsg_title);
	}

	/** The event's time is kept as its send time. */
	public void setEventTime(Long eventTime) {
		if (eventTime != null) {
			setSendTime(eventTime);
		}
	}

	/**
	 * The event's uuid is kept as the display name, as a message's uuid is; the rooms drop events
	 * whose display name they have seen.
	 */
	public void setEventUuid(String eventUuid) {
		setDisplayName(eventUuid);
	}
}
