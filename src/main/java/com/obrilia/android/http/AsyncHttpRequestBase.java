/*
 * Shared base for asynchronous HTTP requests: it holds the static thread pool, the static extra
 * headers and the main-thread handler that subclass callbacks post to. buildUrl combines getUrl
 * with extra URL parameters and query parameters. The session tag lets cancel silence results that
 * arrive later: cancel replaces the instance tag with a random UUID, and checkSessionTag passes
 * only an empty tag or one equal to the global valid tag.
 */
package com.obrilia.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncHttpRequestBase {
	public static final int FAILTYPE_NETFAIL = -150;
	public static final int FAILTYPE_DISKFAIL = -151;
	
	public static final int FAILTYPE_JSON_EXCEPTION = -200;
	
	public static final int FAILTYPE_CLIENT_REQPARAM = -100;
	public static final int FAILTYPE_CLIENT_CREATETHREAD = -101;

	public static final int FAILTYPE_SERVER_UNREACHABLE = -190;
	public static final int FAILTYPE_SERVER_FAIL = -180;
	
	/**
	 * One cached pool is shared by every request of every subclass, and idle threads are reused.
	 */
	protected static ExecutorService mThreadPool = Executors.newCachedThreadPool();
	
	protected Context mContext;
	protected Handler mHandler = null;
	protected HttpProgressCallback mCallback = null;
	
	private String sessionTag = null;
	
	public static String getGlobalSessionValidTag() {
		return gSessionValidTag;
	}
	
	public String getSessionTag() {
		return sessionTag;
	}
	
	public static void setExtraHeader(Map<String, String> extraHeader) {
		gExtraHeader = extraHeader;
	}
	
	public static void setGlobalSessionValidTag(String sessionValid) {
		gSessionValidTag = sessionValid;
	}
	/**
	 * Static, so headers set here are passed to every request started afterwards.
	 */
	public static Map<String, String> gExtraHeader = null;
	
	private static String gSessionValidTag = null;
	
	AsyncHttpRequestBase(Context context) {
		mContext = context;
		if (mContext != null) {
			// Either branch gives a handler on the main thread, so all posted callbacks reach
			// subclasses there.
			mHandler = new Handler(mContext.getMainLooper());
		}
		else {
			mHandler = new Handler(Looper.getMainLooper());
		}
	}
	
	protected String buildUrl(RequestParams params) throws Exception {
		String url = getUrl();
		if (url == null) {
			throw new Exception("not sepcified url");
		}
		
		url = url.trim();
		
		StringBuffer urlBuf = new StringBuffer(url);
		String addStr;
		if (-1 == url.indexOf('?')) {
			addStr = "?";
			urlBuf.append(addStr);
		} else {
			if (!url.endsWith("&")) {
				addStr = "&";
				urlBuf.append(addStr);
			}
		}
		
		Map<String, String> svrParam = getExtraUrlParam();
		
		if (svrParam == null) {
			if (params != null) {
				urlBuf.append(params.toString());
			}
		} else {
			// Extra URL parameters come first, then "&" and the caller's params. With neither set,
			// the URL ends in the separator.
			RequestParams selfParam = new RequestParams(svrParam);
			urlBuf.append(selfParam.toString());
			if (params != null) {
				urlBuf.append("&");
				urlBuf.append(params.toString());
			}
		}
		
		return urlBuf.toString();
	}
	
	public Map<String, String> getExtraHeader() {
		return null;
	}
	
	public Map<String, String> getExtraUrlParam() {
		return null;
	}
	
	public abstract String getUrl();
	
	public void cancel() {
		// A fresh random tag will not equal the global tag, so checkSessionTag fails for callbacks
		// already queued.
		setSessionTag(UUID.randomUUID().toString());
		
		try {
			processCanceled();
		} catch (Throwable e) {
			AZusLog.w("AZusHttp", e);
		}
		try {
			processFinish();
		} catch (Throwable e) {
			AZusLog.w("AZusHttp", e);
		}
	}
	
	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}
	
	public boolean checkSessionTag() {
		// A tag that was never set lets every callback through.
		if (TextUtils.isEmpty(getSessionTag())) {
			return true;
		}
		
		if (getGlobalSessionValidTag() == null) {
			return false;
		}
		
		if (getGlobalSessionValidTag().equals(getSessionTag())) {
			return true;
		}
		
		return false;
	}
	
	public abstract void launchProgress();
	
	public abstract void publishProgress(long progress, long max);
	
	public abstract void processCanceled();
	
	public enum EFailType {
		EFAILTYPE_SYS(0),
		EFAILTYPE_APP(1);
		
		int val;
		
		EFailType(int tmp) {
			val = tmp;
		}
	}
	
	public void processFailed(EFailType failType, int resultCode, String errMsg) {
		String errInfoMsg = "";
		errInfoMsg = "url=" + getUrl() + " , resultCode=" + resultCode;
		errInfoMsg += ",errMsg=" + errMsg;
	}
	
	public void processFinish() {
		// notify must be called while holding the monitor, so it sits inside synchronized on this
		// instance.
		synchronized(this) {
			notify();
		}
	}
}
