/*
 * Handles the reply to a fetch-block-list request. On a zero return code each returned account is
 * converted to a user model and cached, then added to the contact service's blocked set. Each
 * account also becomes an item holding its uid, and the items go out in server order as a
 * parcelable list. The load-more flag from the constructor travels on the same intent. Any failure
 * passes -1 and sends no list.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.GetBlockListResponse;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class GetBlockListCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_get_list_block");
	private String tag = "retCode";

	public GetBlockListCallback(boolean loadMore) {
		intent.putExtra("key_load_more", loadMore);
	}

	@Override
	public void ResponseFail(int errorCode, String errorMsg, String ip, byte[] srv) {
		intent.putExtra("", errorCode);
		sendLocalBroadcastWithData(intent, tag, -1);
	}



	@Override
	public void ResponseSuccess(String respName, byte[] requestParam, byte[] responseParam) {
		try {
			Wire wire = new Wire();
			GetBlockListResponse response = wire.parseFrom(responseParam, GetBlockListResponse.class);
			if (response == null) {
				intent.putExtra("", 2);
				sendLocalBroadcastWithData(intent, tag, -1);
				return;
			}

			int retCode = response.ret;
			intent.putExtra("", retCode);
			if (retCode == 0) {
				// Stays empty when the server sends no list, so a successful reply without users
				// still broadcasts an empty list with 0.
				ArrayList<ContributionItem> items = new ArrayList<ContributionItem>();
				List<UserAccountPB> blockList = response.user_profile_list;
				if(blockList != null)
				{
					for(UserAccountPB user : blockList)
					{
						UserModel u = UserModel.getUserModelByPb(user);
						// The full profile is cached here, while the broadcast items carry only
						// uids.
						UserLevels.saveUser(u);

						ContributionItem item = new ContributionItem(user.uid);
						items.add(item);

						// Each listed user is marked blocked locally as well, so the local set
						// picks up blocks made elsewhere.
						ServiceManager.getInstance().getContactService().addBlockedUser(user.uid);
					}
				}

				intent.putParcelableArrayListExtra("key_data_block_list", items);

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
