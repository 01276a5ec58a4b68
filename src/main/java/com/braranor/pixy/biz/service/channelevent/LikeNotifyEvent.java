/*
 * Decodes a like event. The liking user is saved through the account service, its id becomes both
 * userId and the message id, and the heart colour code is kept. getHeartIcon turns that code into
 * a sized drawable.
 */
package com.braranor.pixy.biz.service.channelevent;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.LikeNotifyChannelNotifyEventPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class LikeNotifyEvent extends BaseNotifyEvent {

	private long userId;
	private int colorId;

	public LikeNotifyEvent() {
		super();
		super.setType(109);
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			LikeNotifyChannelNotifyEventPB pb = wire.parseFrom(buf,LikeNotifyChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			userId = user.getUserId();
			// The message id names the acting user, as it does for received channel messages.
			super.messageId = userId;
			// Stays 0 if decoding fails, and getHeartIcon then shows the blue heart.
			colorId = pb.color_id;
		} catch (Exception e) {
		}
	}

	@Override
	public String getContent() {
		return ApplicationHelper.getContext().getString(R.string.pixy_msg_likedbu);
	}

	public Drawable getHeartIcon() {
		// default value is blue heart
		int drawableRes = R.mipmap.ic_blueheart_small;

		Resources resource = null;
		// Codes 1 to 5 pick pink, green, orange, purple and yellow. A code of 0, a negative code
		// or anything above 5 keeps blue. Every branch sets resource, so it is never null below.
		switch (colorId) {
			case 1:
				resource = ApplicationHelper.getContext().getResources();
				drawableRes = R.mipmap.ic_pinkheart_small;
				break;
			case 2:
				resource = ApplicationHelper.getContext().getResources();
				drawableRes = R.mipmap.ic_greenheart_small;
				break;
			case 3:
				resource = ApplicationHelper.getContext().getResources();
				drawableRes = R.mipmap.ic_orangeheart_small;
				break;
			case 4:
				resource = ApplicationHelper.getContext().getResources();
				drawableRes = R.mipmap.ic_purpleheart_small;
				break;
			case 5:
				resource = ApplicationHelper.getContext().getResources();
				drawableRes = R.mipmap.ic_yellowheart_small;
				break;
			default:
				resource = ApplicationHelper.getContext().getResources();

		}
		Drawable drawable=resource.getDrawable(drawableRes);
		// A drawable loaded from resources has no bounds until they are set. Sizing it to its
		// minimum width and height lets callers draw it without sizing it themselves.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}


}
