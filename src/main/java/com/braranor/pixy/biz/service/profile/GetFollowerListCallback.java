/*
 * Handles one page of a follower-list reply. The user id, load-more flag and page index given at
 * construction all ride on the broadcast intent. On a zero return code each follower is converted
 * to a user model, given type 7 and cached, and its profile uid is collected into an item. The
 * items go out as a parcelable list with 0, and any failure passes -1.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.FollowUserPB;
import com.braranor.pixy.app.account.proto.GetFollowerListResponse;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class GetFollowerListCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_get_list_follower");
	private String tag = "retCode";

	public GetFollowerListCallback(long uid, boolean loadMore, int pageIndex) {
		intent.putExtra("uid", uid);
		intent.putExtra("key_load_more", loadMore);
		intent.putExtra("key_page_index", pageIndex);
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
			GetFollowerListResponse response = wire.parseFrom(responseParam, GetFollowerListResponse.class);
			if (response == null) {
				intent.putExtra("", 2);
				sendLocalBroadcastWithData(intent, tag, -1);
				return;
			}

			int retCode = response.ret;
			intent.putExtra("", retCode);
			if (retCode == 0) {

				ArrayList<ContributionItem> items = new ArrayList<ContributionItem>();
				List<FollowUserPB> followerList = response.user_list;
				if (followerList != null) {
					for (FollowUserPB follower : followerList) {
						UserModel u = UserModel.getUserModelByPb(follower);
						// Each cached follower model is tagged with type 7 before saving; the
						// following-list handler saves its models without setting a type.
						u.setType(7);
						UserLevels.saveUser(u);

						// The uid is read from the nested user_profile. An entry without one
						// throws, and the catch then reports the whole page as -1.
						ContributionItem item = new ContributionItem(follower.user_profile.uid);
						items.add(item);
					}
				}

				intent.putParcelableArrayListExtra("key_data_follow_list", items);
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
