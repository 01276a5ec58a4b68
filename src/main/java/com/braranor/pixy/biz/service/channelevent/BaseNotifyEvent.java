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
}
