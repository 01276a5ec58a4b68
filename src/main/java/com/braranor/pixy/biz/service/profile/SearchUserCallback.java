/*
 * Handles one page of user search results for the keyword given at construction, which rides on
 * the intent. On a zero return code each matched user is converted to a user model, cached and
 * collected as a uid item. The items and the load-more flag are broadcast together with 0. Any
 * failure passes -1 and sends no list.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.FollowUserPB;
import com.braranor.pixy.app.account.proto.SearchUserResponse;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class SearchUserCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_searchuser");
	private String tag = "retCode";

	/**
	 * Put on the intent only in the success path, so failure broadcasts lack the load-more flag.
	 */
	private boolean loadMore;

	public SearchUserCallback(String key, boolean loadMore) {
		intent.putExtra("key_search_keyword", key);
		this.loadMore = loadMore;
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
			SearchUserResponse response = wire.parseFrom(responseParam, SearchUserResponse.class);
			if (response == null) {
				intent.putExtra("", 2);
				sendLocalBroadcastWithData(intent, tag, -1);
				return;
			}

			int retCode = response.ret;
			intent.putExtra("", retCode);
			if (retCode == 0) {

				ArrayList<ContributionItem> items = new ArrayList<ContributionItem>();
				List<FollowUserPB> followingList = response.user_list;
				if (followingList != null) {
					for (FollowUserPB following : followingList) {
						UserModel u = UserModel.getUserModelByPb(following);
						UserLevels.saveUser(u);
						// The uid comes from the nested user_profile. A result without it throws,
						// and the catch reports the whole page as -1.
						ContributionItem item = new ContributionItem(following.user_profile.uid);
						items.add(item);
					}
				}

				// Uses the same list key as the follower and following handlers; the search action
				// keeps the broadcasts apart.
				intent.putParcelableArrayListExtra("key_data_follow_list", items);
				intent.putExtra("key_load_more", loadMore);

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
