/*
 * A locally built share prompt with a fixed resource text and its own icon in place of the base
 * -1.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;

public class ShareMessage  extends BaseNotifyEvent {
	public ShareMessage() {
		super();
		super.type = 118;
	}

	@Override
	public String getContent() {
		return ApplicationHelper.getContext().getString(R.string.pixy_share_title);
	}

	@Override
	public int getIconRes() {
		return R.mipmap.ic_share_message;
	}

}
