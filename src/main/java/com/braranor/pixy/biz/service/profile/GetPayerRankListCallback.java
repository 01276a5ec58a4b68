/*
 * Handles the reply to a payer-rank request for a channel, whose id is put on the intent under the
 * uid key. On a zero return code each payer is converted to a user model and cached. An item
 * pairing the payer's uid with its star sum is then collected, and the items go out with the
 * load-more flag. The relationship info on each payer is only logged and never changes the result.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.account.proto.GetPayerRankListResponse;
import com.braranor.pixy.app.account.proto.PayerPB;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class GetPayerRankListCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_get_list_payerrank");
	/**
	 * Kept in a field and put on the intent only in the success path, so failure broadcasts carry
	 * no load-more flag.
	 */
	private boolean loadMore;
	private String tag = "retCode";

	public GetPayerRankListCallback(long channelId, boolean loadMore) {
		this.loadMore = loadMore;
		intent.putExtra("uid", channelId);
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
			GetPayerRankListResponse response = wire.parseFrom(responseParam, GetPayerRankListResponse.class);
			if (response == null) {
				intent.putExtra("", 2);
				sendLocalBroadcastWithData(intent, tag, -1);
				return;
			}

			int retCode = response.ret;
			intent.putExtra("", retCode);
			if (retCode == 0) {

				ArrayList<ContributionItem> items = new ArrayList<ContributionItem>();
				List<PayerPB> followingList = response.payerList;
				if (followingList != null) {
					for (PayerPB following : followingList) {
						UserModel u = UserModel.getUserModelByPb(following);
						UserLevels.saveUser(u);
						// Unlike the other list handlers, these items carry the payer's star_sum
						// alongside the uid.
						ContributionItem item = new ContributionItem(following.userAccount.uid, following.star_sum);
						// Both branches log at error level, and a missing relationship is only
						// noted, never treated as a failure.
						if (following.userAccount.user_relationship == null) {
							AZusLog.e("getPayerList", "relation is null");
						} else {
							AZusLog.e("getPayerList", "isfollowing user: " + following.userAccount.user_relationship.is_following);
						}

						items.add(item);
					}
				}

				intent.putParcelableArrayListExtra("key_data_contribution_list", items);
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
