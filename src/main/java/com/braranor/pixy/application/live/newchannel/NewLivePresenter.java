/*
 * Fetches the new-channel list through the channel service and passes the answer back to its host
 * view. setLoading sends the request with the primary count and language from LocaleSettings. The
 * answer arrives later as an action_get_newchannel broadcast. The inherited receiver delivers it
 * to onBroadcastReceived because hasFilter returns true and addFilterActions registers that
 * action.
 */
package com.braranor.pixy.application.live.newchannel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.live.LiveListPresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.ChatActionCallback;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.LocaleSettings;

import java.util.ArrayList;

public class NewLivePresenter extends LiveListPresenter<NewLiveContract.ViewContract>
		implements NewLiveContract.PresenterContract {

	public NewLivePresenter(NewLiveContract.ViewContract host) {
		super(host);
	}

	/**
	 * Instance initializer: fetched once per presenter from the ServiceManager singleton, after
	 * the super constructor returns.
	 */
	ChatActionCallback channelService = ServiceManager.getInstance().getChannelService();

	@Override protected boolean hasFilter() {
		return true;
	}

	@Override protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}

		if (action.equals("action_get_newchannel")) {
			host.hideLoading();

			// A missing retCode reads as -1 and counts as a failure; on 0 the serialized list is
			// appended. A failed load shows an error only when the broadcast marks it manual, so
			// other failures pass silently.
			int retCode = intent.getIntExtra("retCode", -1);
			if (retCode == 0) {
				ArrayList<ChannelInfo>
						list = (ArrayList<ChannelInfo>) intent.getSerializableExtra("key_getlist_newchannel");
				host.appendItems(list);
			} else if (intent.getBooleanExtra("manual", false)) {
				int errorCode = intent.getIntExtra("retCode", 0);
				host.showNetworkError(errorCode);
			}
		}
	}

	@Override protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		filter.addAction("action_get_newchannel");
		filter.addAction("action_fresh_by_change_filter");
	}

	@Override public void setLoading(boolean show) {
		channelService
				.resendMessage(LocaleSettings.getInstance().getPrimaryCount(), LocaleSettings.getInstance().getPrimaryLanguage(),
						show);
	}

	@Override public void onPageChanged(int selected) {

	}
}
