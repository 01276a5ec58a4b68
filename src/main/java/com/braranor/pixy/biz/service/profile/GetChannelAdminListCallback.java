/*
 * Handles the reply to a channel-admin-list request. Each returned account becomes an item holding
 * its uid, and the items are broadcast as a parcelable list with 0. The whole admin list then goes
 * to the user model's bulk save. Transport failures, parse errors, a null reply and non-zero codes
 * all broadcast -1 with no list.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.GetChannelAdminListResponse;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no constructor, so its broadcasts carry no uid, paging or load-more extras.
 */
public class GetChannelAdminListCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_get_list_channeladmin");
	private String tag = "retCode";

	@Override
	public void ResponseFail(int errorCode, String errorMsg, String ip, byte[] srv) {
		intent.putExtra("", errorCode);
		sendLocalBroadcastWithData(intent, tag, -1);
	}



	@Override
	public void ResponseSuccess(String respName, byte[] requestParam, byte[] responseParam) {
		try {
			Wire wire = new Wire();
			GetChannelAdminListResponse response = wire.parseFrom(responseParam, GetChannelAdminListResponse.class);
			if (response == null) {
				intent.putExtra("", 2);
				sendLocalBroadcastWithData(intent, tag, -1);
				return;
			}

			int retCode = response.ret;
			intent.putExtra("", retCode);
			if (retCode == 0) {
				ArrayList<ContributionItem> items = new ArrayList<ContributionItem>();
				List<UserAccountPB> adminList = response.admin_list;
				if (adminList != null) {
					for (UserAccountPB user : adminList) {
						ContributionItem item = new ContributionItem(user.uid);
						items.add(item);

					}
				}
				// The bulk save runs before the list is attached, so an exception here skips the
				// list and is reported as -1 by the catch.
				UserModel.saveUsersFromUserAccountPb(adminList);
				intent.putParcelableArrayListExtra("key_data_admin_list", items);

				sendLocalBroadcastWithData(intent, tag, 0);
			} else {
				sendLocalBroadcastWithData(intent, tag, -1);
			}

			return;

		} catch (Exception ec) {
			intent.putExtra("", 2);
			sendLocalBroadcastWithData(intent, tag, -1);
		}

	}

}
