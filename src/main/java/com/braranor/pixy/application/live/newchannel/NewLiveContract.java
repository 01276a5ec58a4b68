/*
 * Groups the interfaces of the new-channel list: NewLiveFragment implements ViewContract and
 * ItemClickListener, and NewLivePresenter implements PresenterContract. None adds members of its
 * own.
 */
package com.braranor.pixy.application.live.newchannel;

import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.live.LiveContract;
import com.braranor.pixy.biz.service.channel.ChannelInfo;

public class NewLiveContract {
	interface ViewContract extends LiveContract.LivePresenter<ChannelInfo> {

	}

	interface PresenterContract extends LiveContract.LiveView {

	}
	interface ItemClickListener extends RefreshContracts.ItemPositionCallback<ChannelInfo> {

	}
}
