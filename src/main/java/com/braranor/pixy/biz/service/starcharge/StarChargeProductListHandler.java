/*
 * Handles the reply to the star-charge product-list RPC. It decodes the response from misc and, on
 * ret 0, converts each proto entry with StarChargeProduct.fromProto into a list. It then
 * broadcasts "action_startchargeproductlist" with retCode and, on success, the list as "data". A
 * transport failure broadcasts the failure code.
 */
package com.braranor.pixy.biz.service.starcharge;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.charge.proto.GetStarChargeProductListResponse;
import com.braranor.pixy.app.charge.proto.StarChargeProductPB;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.charge.StarChargeProduct;
import com.squareup.wire.Wire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StarChargeProductListHandler  extends RpcCallbackBase {
	private static final String TAG = "b";
    /**
     * Reused for every call on this instance, so a "data" extra from an earlier success stays on
     * later broadcasts.
     */
    final Intent resultIntent = new Intent("action_startchargeproductlist");

    @Override
	public void ResponseFail(int code, String method, String message,byte[] misc) {
	      AZusLog.e(TAG,"updateName  ResponseFail");
		  resultIntent.putExtra("retCode", code);
		  sendLocalBroadcast(resultIntent);
	}

	@Override
	public void ResponseSuccess(String method, byte[] data, byte[] misc) {
		try {
			GetStarChargeProductListResponse res = new Wire().parseFrom(misc, GetStarChargeProductListResponse.class);
			if(res == null){
				resultIntent.putExtra("retCode", -1);
			    sendLocalBroadcast(resultIntent);
				return ;
			}
            int returnCode = res.ret;
            if(returnCode == 0){
                List<StarChargeProduct> retList = new ArrayList<StarChargeProduct>();
                // A missing product list yields an empty list rather than no extra.
                if(res.product_list != null){
                    for(StarChargeProductPB item:res.product_list){
                    	retList.add(StarChargeProduct.fromProto(item));
                    }
                }
                // The cast works because the list is an ArrayList, which is Serializable.
                resultIntent.putExtra("data", (Serializable) retList);
            }
			resultIntent.putExtra("retCode", returnCode);
            AZusLog.e(TAG, "returnCode = " + returnCode);
            AZusLog.e(TAG, "res = " + res.toString());
		} catch (Exception e) {
            // A parse error reports -1, and the broadcast below still fires.
            resultIntent.putExtra("retCode", -1);
			AZusLog.e(TAG,"exception = "+e);
		}
	    sendLocalBroadcast(resultIntent);
	}
}
