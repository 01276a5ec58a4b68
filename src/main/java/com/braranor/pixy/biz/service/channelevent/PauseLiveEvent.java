/*
 * A pause notice for a live stream. Its text is a fixed resource string and it decodes no fields
 * from a payload.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;

public class PauseLiveEvent extends BaseNotifyEvent {

	public PauseLiveEvent() {
		super.setType(104);
	}

	@Override
	public String getContent() {
		return ApplicationHelper.getContext().getString(R.string.pixy_watch_livemsg_pause);
	}

}
