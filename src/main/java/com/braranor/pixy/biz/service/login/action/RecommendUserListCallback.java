/*
 * Handles the binary reply to a recommended-user request. It decodes the reply with Wire, converts
 * each entry to a UserModel and passes a non-empty list to RecommendManager; failures are only
 * logged.
 */
package com.braranor.pixy.biz.service.login.action;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.misc.proto.GetRecommendUserListResponse;
import com.braranor.pixy.app.misc.proto.RecommendUserPB;
import com.braranor.pixy.application.login.recommend.RecommendManager;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;

public class RecommendUserListCallback extends RpcCallbackBase {
	 /**
	  * Log tag shared by both callbacks.
	  */
	 String tag="GetRecommendUserList";
	@Override
	public void ResponseFail(int statuCode, String msg, String contry,
			byte[] headers) {
		AZusLog.d(tag, "ResponseFail "+statuCode+" "+msg+" "+contry);
	}

	@Override
	public void ResponseSuccess(String url, byte[] headers, byte[] data) {
		
		try {
			// Parse errors are caught below and logged; they do not reach the caller.
			GetRecommendUserListResponse response=new Wire().parseFrom(data, GetRecommendUserListResponse.class);
			if(response==null){
				return;
			}
			// Replies with any other ret are ignored without logging.
			if(response.ret==0){
				// Sized to the reply list, since every entry is converted.
				ArrayList<UserModel> us=new ArrayList<UserModel>(response.user_list.size());
				for (RecommendUserPB userPB : response.user_list) {
					us.add(UserModel.getUserModelByPb(userPB));
				}
				AZusLog.d(tag, "ResponseSuccess "+us.size());
				// updateUsers is never called with an empty list, so zero users leave
				// RecommendManager untouched.
				if(us.size()==0){
					return ;
				}
				RecommendManager.getInstance().updateUsers(us);
				
			}
			
			
		} catch (Exception e) {
			AZusLog.e( tag,e.toString());
			
		}
		
	}


}
