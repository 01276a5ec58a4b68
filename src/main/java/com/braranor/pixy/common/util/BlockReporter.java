/*
 * Sends block reports as plain HTTP GET requests, either directly through the three report methods
 * or from a delayed check on the shared work handler. scheduleBlockCheck posts one fixed Runnable
 * 60 seconds ahead, and cancelBlockCheck removes every pending post of that same instance. When
 * the Runnable runs, it reports a socket block only while the public blockReported flag is false.
 * Each report builds one BlockRequest2 per URL and sends the common page parameters plus userId,
 * blockType and apptype; responses and failures are ignored.
 */
package com.braranor.pixy.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.AsyncPlainHttpRequestBase;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlockReporter {
	public static boolean blockReported= false;
	
	/**
	 * A single shared instance, so removeCallbacks in cancelBlockCheck can find it; calling
	 * scheduleBlockCheck twice without cancelling queues two runs.
	 */
	private static Runnable blockCheckTask = new Runnable (){

		@Override
		public void run() {
			if(!blockReported) {
				reportSocketBlock();
			}
		}
	};
	
	public static void scheduleBlockCheck() {
		HandlerPool.getWorkHandler().postDelayed(blockCheckTask, 60000);
	}
	
	public static void cancelBlockCheck(){
		HandlerPool.getWorkHandler().removeCallbacks(blockCheckTask);
	}
	
	public static void reportSocketBlock() {
		sendBlockReport("BLOCK_SOCKET");
	}
	
	public static void reportVoipBlock() {
		sendBlockReport("BLOCK_VOICEVOIP");
	}
	
	public static void reportVideoBlock() {
		sendBlockReport("BLOCK_VIDEOVOIP");
	}
	
	private static void sendBlockReport(String blockType) {
		String [] report_urls = {"https://log.report-host.example/block/req.json"};

		for(String url : report_urls) {
			BlockRequest2 request = new BlockRequest2(ApplicationHelper.getContext(), url, blockType);
			request.aGet(PageTracker.createCommonParams());
		}
	}
	
	static class BlockRequest2 extends AsyncPlainHttpRequestBase{
		String url;
		String blockType;

		public BlockRequest2(Context context, String url, String type) {
			super(context);
			this.url = url;
			this.blockType = type;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public void processResult(byte[] bytes) {
		}
		
		@Override
		public Map<String,String> getExtraUrlParam(){
			// ConcurrentHashMap rejects null values, so blockType is added only when it is
			// non-empty and userId only when a user is logged in; String.valueOf never yields null
			// here.
			ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
			
			CurrentUser user = UserSession.getCurrentUser();
			if(user != null) {
				params.put("userId", String.valueOf(user.getUserId()));
			}
			
			if(!TextUtils.isEmpty(blockType)){
				params.put("blockType", blockType);
			}
			
			params.put("apptype", "soma");
			
			return params;
		}


		@Override
		public void processFailed(AsyncHttpRequestBase.EFailType type, int iErrCode, String strMsg) {
		}
	}
}
