/*
 * Runs an HTTP request on the shared background pool, turns the raw response into JSON and
 * delivers the outcome on the main-thread handler. A subclass supplies getUrl, processResult and
 * processFailed. aGet, aPostFile or one of the aPost overloads builds the URL and queues an
 * HttpRequestGet, HttpRequestPost or HttpRequestJsonPost that carries the shared
 * HttpProgressCallbackImpl. That callback parses the bytes and posts either processResult or
 * processFailed, each followed by processFinish; checkSessionTag makes results that arrive after
 * cancel return early. cancel marks the callback canceled before the base class replaces the
 * session tag.
 */
package com.obrilia.android.http;

import android.content.Context;

import com.obrilia.android.util.AZusLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class ActivityASyncJsonHttpRequestBase extends AsyncHttpRequestBase {
	public ActivityASyncJsonHttpRequestBase(Context yContext) {
		super(yContext);
		// Each request started from this instance gets this same callback object, so its canceled
		// flag applies to all of them.
		mCallback = new HttpProgressCallbackImpl();
	}
	
	public abstract void processResult(JSONObject rspData);
	
	public void launchProgress() {
	}
	
	public void publishProgress(long progress, long max) {
	}
	
	@Override
	public void processCanceled() {
	}
	
	public abstract void processFailed(EFailType failType, int resultCode, String errMsg, JSONObject rspData);
	
	/**
	 * The base version notifies one thread waiting on this instance's monitor, if any.
	 */
	public void processFinish() {
		super.processFinish();
	}
	
	@Override
	public void cancel() {
		// The flag is set first so the running request can see it through isCanceled. The base
		// cancel then changes the session tag, so callbacks already posted to the handler return
		// early, and it calls processCanceled and processFinish on the caller's thread.
		mCallback.setCanceled(true);
		super.cancel();
	}
	
	public void aGet(RequestParams params) {
		try {
			String absUrl = buildUrl(params);
			mThreadPool.execute(
					new HttpRequestGet(
							getUrl(),
							absUrl,
							mCallback,
							gExtraHeader));	
		} catch (Exception e) {
			// Reached when buildUrl throws for a null getUrl() or when the pool refuses the task.
			// The failure is reported at once on the calling thread as
			// FAILTYPE_CLIENT_CREATETHREAD (-101), with no response data.
			e.printStackTrace();
			try {
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误",null);
				processFinish();
			} catch (Exception ef) {
				ef.printStackTrace();
			} catch (Throwable et) {
				et.printStackTrace();
			}
		}
	}
	
	public void aPost(RequestParams params) {
		try {
			// POST keeps params out of the URL; only extra URL parameters are appended, and params
			// travel as the request body.
			String absUrl = buildUrl(null);
			mThreadPool.execute(
					new HttpRequestPost(
							getUrl(),
							absUrl,
							mCallback, 
							gExtraHeader, 
							params));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误",null);
				processFinish();
			} catch (Exception ef) {
				ef.printStackTrace();
			} catch (Throwable et) {
				et.printStackTrace();
			}
		}
	}
	
	public void aPostFile(String strFileKey, String strFileName, String fullFileName, Map<String, String> extraParam) {
		try {
			String absUrl = buildUrl(null);
			// The extra fields and the file entry under strFileKey share one RequestParams, which
			// is sent as the POST body.
			RequestParams params = new RequestParams(extraParam);
			params.put(strFileKey, strFileName, fullFileName);
			mThreadPool.execute(
					new HttpRequestPost(
							getUrl(),
							absUrl,
							mCallback, 
							gExtraHeader, 
							params));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误",null);
				processFinish();
			} catch (Exception ef) {
				ef.printStackTrace();
			} catch (Throwable et) {
				et.printStackTrace();
			}
		}
	}
	
	public void aPost(JSONObject jsonData) {
		try {
			String absUrl = buildUrl(null);
			// Sends the JSON object itself as the body instead of form parameters.
			mThreadPool.execute(
					new HttpRequestJsonPost(
							getUrl(),
							absUrl,
							mCallback, 
							gExtraHeader, 
							jsonData));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误",null);
				processFinish();
			} catch (Exception ef) {
				ef.printStackTrace();
			} catch (Throwable et) {
				et.printStackTrace();
			}
		}
	}
	
	class HttpProgressCallbackImpl implements HttpProgressCallback {
		private boolean bCanceled = false;
		@Override
		public boolean isCanceled() {
			return bCanceled;
		}
		
		@Override
		public void interpret(byte[] rspData) {
			
			JSONObject resultJsonObj = null;
			
			// These defaults describe a missing body, so null bytes are reported as
			// FAILTYPE_NETFAIL (-150).
			String errMsg = "connect fail";
			int errCode = FAILTYPE_NETFAIL;
			if (rspData != null) {
				try {
					// Example: a body of abc fails to parse, so the code becomes
					// FAILTYPE_JSON_EXCEPTION (-200) and the failure branch is taken.
					resultJsonObj = new JSONObject(new String(rspData, "UTF-8"));
				} catch (Exception e) {
					AZusLog.w("AZusHttp", e);
					resultJsonObj = null;
					errMsg = "not validate json";
					errCode = FAILTYPE_JSON_EXCEPTION;
					// invalid json is reported through the failure path below
					rspData = null;
				}
			}
			
			if (rspData == null) {
				// These are copied into finals so the posted Runnable can capture them.
				final int tmpErrCode = errCode;
				final String tmpErrMsg = errMsg;
				mHandler.post(new Runnable() {
					public void run() {
						try {
							// Skips both processFailed and processFinish when the session tag no
							// longer passes, as after cancel.
							if (!checkSessionTag()) {
								return;
							}
							
							processFailed(EFailType.EFAILTYPE_SYS, tmpErrCode, tmpErrMsg, null);
						} catch (Throwable e) {
							AZusLog.w("AZusHttp", e);
						}
						
						try {
							processFinish();
						} catch (Throwable e) {
							AZusLog.w("AZusHttp", e);
						}
					}
					});
			} else {
				final JSONObject jsonObj = resultJsonObj;
				mHandler.post(
						new Runnable() {
							public void run() {
								if (!checkSessionTag()) {
									return;
								}
								
								try {
									processResult(jsonObj);
								} catch (Throwable e) {
									AZusLog.w("AZusHttp", e);
								}
								
								try {
									// processFinish runs even if processResult threw, because each
									// call has its own catch.
									processFinish();
								} catch (Throwable e) {
									AZusLog.w("AZusHttp", e);
								}
							}
						});
			}
		}
		
		@Override
		public void interpret(byte rspData[], Map<String, List<String>> headerMaps) {
			// Response headers are ignored, and handling is the same as the body-only overload.
			interpret(rspData);
		}
		
		@Override
		public void progressPublish(final long progress, final long max) {	
			mHandler.post(new Runnable() {
				public void run() {
					try {
						if (!checkSessionTag()) {
							return;
						}
						
						publishProgress(progress, max);
					} catch (Throwable e) {
						AZusLog.w("AZusHttp", e);
					}
				}
			});
		}
		
		@Override
		public void serverFail(final int rspCode) {	
			mHandler.post(new Runnable() {
				public void run() {
					try {
						// The server's response code is passed as resultCode with EFAILTYPE_APP,
						// which separates it from client-side EFAILTYPE_SYS failures.
						processFailed(EFailType.EFAILTYPE_APP, rspCode, "系统错误", null);
					} catch (Throwable e) {
						AZusLog.w("AZusHttp", e);
					}
					
					try {
						processFinish();
					} catch (Throwable e) {
						AZusLog.w("AZusHttp", e);
					}
				}
			});
		}
		
		@Override
		public void setCanceled(boolean canceled) {
			this.bCanceled = canceled;
		}
		
		@Override
		public void startProgress() {	
			mHandler.post(new Runnable() {
				public void run() {
					try {
						if (!checkSessionTag()) {
							return;
						}
						
						launchProgress();
					} catch (Throwable e) {
						AZusLog.w("AZusHttp", e);
					}
				}
			});
		}
	}
}
