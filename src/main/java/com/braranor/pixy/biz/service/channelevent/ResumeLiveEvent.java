/*
 * A resume notice for a live stream. Its text is a fixed resource string and it decodes no fields
 * from a payload.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;

public class ResumeLiveEvent extends BaseNotifyEvent {

	public ResumeLiveEvent() {
		super.setType(105);
	}

	@Override
	public String getContent() {
		return ApplicationHelper.getContext().getString(R.string.pixy_watch_livemsg_resume);
	}

}
