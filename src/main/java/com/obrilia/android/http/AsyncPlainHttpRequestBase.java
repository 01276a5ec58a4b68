/*
 * Raw-bytes counterpart of the JSON request base. It builds the URL through the shared base,
 * queues an HttpRequestGet or HttpRequestPost on the shared pool with its
 * HttpProgressCallbackImpl, and hands the response bytes unparsed to processResult on the
 * main-thread handler. Failures go through the three-argument processFailed, and posted callbacks
 * consult checkSessionTag, so results that arrive after cancel are dropped. processFinish is
 * overridden as a no-op here, so no waiting thread is notified unless a subclass overrides it
 * again.
 */
package com.obrilia.android.http;

import android.content.Context;

import com.obrilia.android.util.AZusLog;

import java.util.List;
import java.util.Map;

public abstract class AsyncPlainHttpRequestBase extends AsyncHttpRequestBase {
	public AsyncPlainHttpRequestBase(Context yContext) {
		super(yContext);
		// Each request from this instance gets this same callback object, so its canceled flag
		// covers all of them.
		mCallback = new HttpProgressCallbackImpl();
	}
	
	public abstract void processResult(byte[] rspData);
	
	public void launchProgress() {	
	}
	
	public void publishProgress(long progress, long max) {
	}
	
	public void processFinish() {	
	}
	
	@Override
	public void processCanceled() {
	}
	
	@Override
	public void cancel() {
		// Sets the flag the running request reads through isCanceled. The base cancel then changes
		// the session tag and calls processCanceled and processFinish on the caller's thread.
		mCallback.setCanceled(true);
		super.cancel();
	}
	
	public void aGet(RequestParams params) {
		try {
			// GET puts params in the query string, after any extra URL parameters.
			String absUrl = buildUrl(params);
			mThreadPool.execute(
					new HttpRequestGet(
							getUrl(),
							absUrl,
							mCallback,
							gExtraHeader));
		} catch (Exception e) {
			// A null getUrl() or a refused task lands here, and the failure is reported at once on
			// the caller's thread as FAILTYPE_CLIENT_CREATETHREAD (-101).
			e.printStackTrace();
			try {
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误");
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
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误");
				processFinish();
			} catch (Exception ef) {
				ef.printStackTrace();
			} catch (Throwable et) {
				et.printStackTrace();
			}
		}
	}
	
	public void aPostFile(String fileName, String fullFileName, Map<String, String> extraParam) {
		try {
			String absUrl = buildUrl(null);
			RequestParams params = new RequestParams(extraParam);
			// The file always goes under the field name uploadfile, alongside the extra fields in
			// the same POST body.
			params.put("uploadfile", fileName, fullFileName);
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
				processFailed(EFailType.EFAILTYPE_SYS,FAILTYPE_CLIENT_CREATETHREAD, "系统错误");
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
		public void interpret(final byte[] rspData) {
			// Only a null body counts as failure here; any non-null bytes, even an empty array, go
			// to processResult.
			if (rspData == null) {
				mHandler.post(new Runnable() {
					public void run() {
						try {
							if (!checkSessionTag()) {
								return;
							}
														
							// A null body is reported as FAILTYPE_NETFAIL (-150).
							processFailed(EFailType.EFAILTYPE_SYS, FAILTYPE_NETFAIL, "系统错误");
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
				mHandler.post(new Runnable() {
					public void run() {
						if (!checkSessionTag()) {
							return;
						}
						
						try {
							// The array is passed as received, without decoding.
							processResult(rspData);
						} catch (Throwable e) {
							AZusLog.w("AZusHttp", e);
						}
						
						try {
							// Runs even if processResult threw.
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
			// Response headers are ignored.
			interpret(rspData);
		}
		
		@Override
		public void progressPublish(final long downSize, final long fileSize) {	
			mHandler.post(new Runnable() {
				public void run() {
					try {
						if (!checkSessionTag()) {
							return;
						}
						
						publishProgress(downSize, fileSize);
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
					// The tag check also covers the server-failure path, so a canceled request
					// reports nothing from it.
					if (!checkSessionTag()) {
						return;
					}
					
					try {
						// The HTTP response code becomes resultCode with EFAILTYPE_APP.
						processFailed(EFailType.EFAILTYPE_APP, rspCode, "系统错误");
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
			bCanceled = canceled;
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
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
