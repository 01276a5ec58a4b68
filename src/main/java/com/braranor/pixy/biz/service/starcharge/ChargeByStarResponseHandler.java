/*
 * Handles the reply to a star-charge RPC. It decodes the response from the misc bytes, and on ret
 * 0 deducts the product's star price from the current user and adds its diamonds. It then
 * broadcasts "action_chargebystar" with retCode and, on success, the product. A transport failure
 * broadcasts the failure code as retCode.
 */
package com.braranor.pixy.biz.service.starcharge;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.charge.proto.ChargeByStarResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.charge.StarChargeProduct;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class ChargeByStarResponseHandler  extends RpcCallbackBase{
	private static final String TAG = "a";
    /**
     * One intent per handler instance, so extras set by one call remain on any later broadcast.
     */
    final Intent resultIntent = new Intent("action_chargebystar");
    private StarChargeProduct chargeItem;

    public ChargeByStarResponseHandler(StarChargeProduct mChargeItem){
        this.chargeItem = mChargeItem;
    }

    @Override
	public void ResponseFail(int wid, String method, String message,byte[] misc) {
        resultIntent.putExtra("retCode", wid);
        sendLocalBroadcast(resultIntent);
        AZusLog.e(TAG,"updateName  ResponseFail");
	}

	@Override
	public void ResponseSuccess(String method, byte[] data, byte[] misc) {
		try {
			// The response is read from misc; data is not used.
			ChargeByStarResponse res = new Wire().parseFrom(misc, ChargeByStarResponse.class);
			if(res == null){
                resultIntent.putExtra("retCode", -1);
                sendLocalBroadcast(resultIntent);
			   return ;
            }
			int retCode = res.ret;
            if(retCode == 0){
                UserModel currentuser = UserSession.getCurrentUser();
                // For example, 500 stars with a product price of 100 leave 400, and 20 diamonds
                // plus a product amount of 50 become 70.
                currentuser.setRemain(currentuser.getRemianStars() - chargeItem.getPrice());
                currentuser.setDiamons(chargeItem.getDiamondAmount() + currentuser.getDiamons());
                resultIntent.putExtra("data",chargeItem);
                resultIntent.putExtra("retCode", 0);
            }else{
                resultIntent.putExtra("retCode", retCode);
			}
			AZusLog.e(TAG, "returnCode = " + retCode);
            AZusLog.e(TAG, "res = " + res.toString());
		} catch (Exception e) {
            // A parse or update error reports -1, and the broadcast after the catch still fires.
            resultIntent.putExtra("retCode", -1);
			AZusLog.e(TAG,"exception = "+e);
		}
        sendLocalBroadcast(resultIntent);
	}
}
