/*
 * Loads a resource by URL into a local file path, and lets concurrent requests for the same key
 * share one download. aGet registers each request under getUrl() in the shared
 * ResourceAsyncHttpUrlManager table while holding that table's lock. The first request to register
 * starts an HttpRequestGet on mThreadPool with an HttpProgressCallbackImpl2, and later requests
 * wait in the list. That shared callback posts to mHandler, takes the same lock, removes the key's
 * list and delivers the result, failure, progress or cancellation to every waiting request.
 * Received bytes are read as a path string and pass through doMigrateFile before processResult
 * sees them. HttpProgressCallbackImpl is the per-request callback held in mCallback, and it
 * reports to this instance only.
 */
package com.obrilia.android.http;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.http.ResourceAsyncHttpUrlManager.DownFileCacheNode;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ResourceAsyncHttpRequestBase extends AsyncHttpRequestBase{
	
	/**
	 * Receives the local file path of the resource. It is called from code posted to mHandler, or
	 * directly from aGet when the URL does not start with http.
	 */
	public abstract void	processResult(String resPath);

	public ResourceAsyncHttpRequestBase(Context context) {
		super(context);
		// This is the per-request default callback, and cancel() sets its flag. The shared
		// download is never given this object; it always gets a fresh HttpProgressCallbackImpl2.
		mCallback = new HttpProgressCallbackImpl();
	}
	
	public void aGet(final RequestParams params){
		// Same as aGet(params, false); the flag is passed unchanged to HttpRequestGet.
		aGet(params, false);
	}
	
	/**
	 * 异步get请求
	 * @param params
	 */
	public void aGet(final RequestParams params, final boolean bCanNone304){
		// True only when this request registered first for its key and so must start the download
		// itself; it also decides which failure path the catch block takes.
		boolean canedDownTask = false;
		try {
			// The shared table and the cache are keyed by getUrl(), not by this string, so
			// de-duplication depends on getUrl() rather than on the built URL.
			String httpUrl = buildUrl(params);
			
			HttpProgressCallbackImpl2	callbackImpl2 = new HttpProgressCallbackImpl2();
			
			//检查是否需要下载，如果同一url正在下载，直接返回
			// Only URLs starting with "http" are de-duplicated and downloaded. Anything else falls
			// to the else branch and is passed straight to processResult as a local path.
			if (!TextUtils.isEmpty(httpUrl) && httpUrl.startsWith("http")){
				// The lock covers both the check and the insert, so two threads cannot both see an
				// empty list and both start a download.
				ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
				try {
					ArrayList<DownFileCacheNode>	list = 
							ResourceAsyncHttpUrlManager.getInstance().getUrlFileDownNodes(getUrl());
					
					// Example: the first request for a key finds no list, registers itself and
					// downloads. A second request made while that runs finds one node, adds itself
					// as the second and returns; it is served when the first download's callback
					// walks the list.
					if (null == list || list.size() <= 0){
						canedDownTask = true;
						ResourceAsyncHttpUrlManager.getInstance().putUrlFileDownNode(getUrl(), this);
					}else{
						// A waiting request gets no processFinish here; that comes later from
						// HttpProgressCallbackImpl2, which serves all nodes at once.
						ResourceAsyncHttpUrlManager.getInstance().putUrlFileDownNode(getUrl(), this);
						return;
					}
				} finally {
					ResourceAsyncHttpUrlManager.getInstance().getLock().unlock();
				}
			}
			
			if (canedDownTask){
				// Runs on a pool thread. Every outcome returns through callbackImpl2, which serves
				// all nodes registered under getUrl() at that moment, including this one.
				mThreadPool.execute(new HttpRequestGet(getUrl(), httpUrl, callbackImpl2, gExtraHeader, true, bCanNone304));
			}else{
				// Runs synchronously on the caller's thread, unlike the posted callbacks.
				processResult(getUrl()); // 本地有文件了，直接显示图片，不需要到服务器下载
	                
				processFinish();
			}
		} catch(Exception ex){
			ex.printStackTrace();
			if (canedDownTask){
				// The shared download did not start, so every request queued under getUrl() is
				// removed and failed through the shared callback.
				new HttpProgressCallbackImpl2().interpret(null);
				return;
			}
			// A failure before registration, such as buildUrl throwing, fails only this request,
			// with code -101.
			try {
				processFailed(EFailType.EFAILTYPE_SYS, -101, "系统错误");
				processFinish();
			}catch (Exception ex2){
				ex2.printStackTrace();
			}catch (Throwable th2) {
				th2.printStackTrace();
			}
		}
	}
	
	/**
	 * 取消该请求
	 */
	@Override
	public void	cancel(){
		// HttpProgressCallbackImpl2.isCanceled reads Canceled through each node, so a shared
		// download counts as canceled only when every registered request has set it.
		Canceled = true;
		mCallback.setCanceled(true);
		
		super.cancel();
	}
	
	/**
	 * Turns the downloaded file path into the path handed to processResult, using the request key;
	 * a subclass may override it.
	 */
	protected String doMigrateFile(String strRepath, String strUrl){
		return FileCacheStore.migrateFile(strRepath, strUrl);
	}
	
	private boolean		Canceled = false;
	
	public boolean		isCanceled(){
		return Canceled;
	}
	
	/**
	 * Each step is posted to mHandler and wrapped separately, so an exception in processFailed or
	 * processResult still lets processFinish run.
	 */
	class HttpProgressCallbackImpl implements HttpProgressCallback {
		private boolean	bCanceled = false;
		

		@Override
		public void interpret(final byte[] buf) {
			try {
				// A null buffer means the download failed; it is reported as a system failure with
				// code -150.
				if (null == buf){
					mHandler.post(new Runnable(){
						public void run() {
						try {
							processFailed(EFailType.EFAILTYPE_SYS, -150, "系统错误");
						}catch (Exception ex2){
							ex2.printStackTrace();
						}catch (Throwable th2) {
							th2.printStackTrace();
						}
						try {
							processFinish();
						}catch (Exception ex2){
							ex2.printStackTrace();
						}catch (Throwable th2) {
							th2.printStackTrace();
						}
					}
					});
				}else{
					// The bytes are decoded as a path with the platform default charset, and the
					// migration runs on the calling thread before the post.
					String repath = new String(buf);
					final String respath = ResourceAsyncHttpRequestBase.this.doMigrateFile(repath, getUrl());
	
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								processResult(respath);
							} catch (Throwable th2) {
								AZusLog.w("AZusHttp", th2);
							}
							try {
								processFinish();
							} catch (Throwable th2) {
								AZusLog.w("AZusHttp", th2);
							}
						}
					});
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		/**
		 * Unlike HttpProgressCallbackImpl2, this reports only the local flag that cancel() sets.
		 */
		@Override
		public boolean isCanceled() {
			return bCanceled;
		}

		@Override
		public void setCanceled(boolean b) {
			bCanceled = b;
		}
		
		@Override
		public void progressPublish(final long lCurrentSize, final long lTotalSize) {
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						publishProgress(lCurrentSize, lTotalSize);
					}catch (Exception ex){
						ex.printStackTrace();
					}catch (Throwable th) {
						th.printStackTrace();
					}
					
				}
			});
		}

		@Override
		public void interpret(byte[] buf, Map<String, List<String>> headers) {
			
			interpret(buf);
			
		}	
		
		@Override
		public void startProgress(){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						launchProgress();
					}catch (Exception ex){
						ex.printStackTrace();
					}catch (Throwable th) {
						th.printStackTrace();
					}
					
				}
			});
		}
		
		@Override
		public void serverFail(final int nRespStatusCode) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						
					// A 304 status means the server copy is unchanged, so the cached file for
					// getUrl() is delivered as a result instead of a failure.
					if (304 == nRespStatusCode){
						String path = FileCacheStore.getCacheFilePath(getUrl());
						processResult(path); // 本地有文件，直接显示图片，不需要到服务器下载
					} else {
						processFailed(EFailType.EFAILTYPE_APP, nRespStatusCode, "系统错误");
					}
					} catch(Throwable th) {
						AZusLog.w("AZusHttp", th);
					}
					
					try {
						processFinish();
					} catch(Throwable th) {
						AZusLog.w("AZusHttp", th);
					}
				}
			});
		}
	}
	
	/**
	 * The shared callback for one download. It holds no state and looks up the waiting requests by
	 * the outer request's getUrl() on every call, so it also serves nodes added after the download
	 * started.
	 */
	class HttpProgressCallbackImpl2 implements HttpProgressCallback {
		
		/**
		 * No-op: isCanceled decides cancellation from the registered requests' own flags.
		 */
		@Override
		public void	setCanceled(boolean bCanceled){
			
		}


		@Override
		public void interpret(final byte[] buf) {
			try {
				if (null == buf){
					mHandler.post(new Runnable(){
						public void run() {
							ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
							try {
								
								ArrayList<DownFileCacheNode>	list = 
										ResourceAsyncHttpUrlManager.getInstance().getUrlFileDownNodes(getUrl());
								
								if (null != list && list.size() > 0){
									// The key is removed under the lock before notifying, so a
									// request arriving after this point starts a fresh download
									// rather than joining a finished one. The local list reference
									// still holds the nodes being notified.
									ResourceAsyncHttpUrlManager.getInstance().removeAllSameUrl(getUrl());
									
									Iterator<DownFileCacheNode>	it = list.iterator();
									while (it.hasNext()){
										DownFileCacheNode	node = it.next();
										
										try {
											// Each node's exceptions are caught so the remaining
											// nodes are still failed and finished.
											node.getCallback().processFailed(EFailType.EFAILTYPE_SYS, -150, "系统错误");
										}catch (Exception ex2){
											ex2.printStackTrace();
										}catch (Throwable th2) {
											th2.printStackTrace();
										}
										
										try {
											node.getCallback().processFinish();
										}catch (Exception ex2){
											ex2.printStackTrace();
										}catch (Throwable th2) {
											th2.printStackTrace();
										}
									}
								}
							}finally{
								ResourceAsyncHttpUrlManager.getInstance().getLock().unlock();
							}	
						}
					});
				}else{
					String repath = new String(buf);
					final String respath = ResourceAsyncHttpRequestBase.this.doMigrateFile(repath, getUrl());
	
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
							try {
								
								ArrayList<DownFileCacheNode>	list = 
										ResourceAsyncHttpUrlManager.getInstance().getUrlFileDownNodes(getUrl());
								
								if (null != list && list.size() > 0){
									ResourceAsyncHttpUrlManager.getInstance().removeAllSameUrl(getUrl());
									
									Iterator<DownFileCacheNode>	it = list.iterator();
									while (it.hasNext()){
										DownFileCacheNode	node = it.next();
										try {
											node.getCallback().processResult(respath);
										} catch (Throwable th2) {
											th2.printStackTrace();
										}
										try {
											node.getCallback().processFinish();
										} catch (Throwable th2) {
											AZusLog.w("AZusHttp", th2);
										}
										
									}
									
								}
							}finally{
								ResourceAsyncHttpUrlManager.getInstance().getLock().unlock();
							}
						}
					});
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
				// If decoding or migration throws, the call is repeated with null, so every
				// waiting request is failed instead of being left in the table.
				if (null != buf){
					interpret(null);
				}
			}
		}

		@Override
		public boolean isCanceled() {
			// Returns true only when every registered request is canceled, and then removes the
			// key and calls processCanceled on each. Example: with three nodes, two of them
			// canceled, 2 != 3 gives false and the download continues. A missing or empty list
			// also returns true, with no callbacks.
			ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
			try {
				boolean	bOk = true;
				ArrayList<DownFileCacheNode>	list = 
						ResourceAsyncHttpUrlManager.getInstance().getUrlFileDownNodes(getUrl());
				
				if (null != list && list.size() > 0){
					int	nCanceledCount = 0;
					Iterator<DownFileCacheNode>	it = list.iterator();
					while (it.hasNext()){
						DownFileCacheNode	node = it.next();
						if (node.getCallback().isCanceled()){
							nCanceledCount++;
							continue;
						}
					}
					if (nCanceledCount != list.size()){
						bOk = false;
					}
					if (bOk){
						ResourceAsyncHttpUrlManager.getInstance().removeAllSameUrl(getUrl());
						//都已经取消了，完成回调
						it = list.iterator();
						while (it.hasNext()){
							DownFileCacheNode	node = it.next();
							// processCanceled is called directly under the lock and is not posted
							// to mHandler, so it runs on whichever thread asked isCanceled.
							node.getCallback().processCanceled();
						}
					}
				}
				
				return bOk;
			}finally{
				ResourceAsyncHttpUrlManager.getInstance().getLock().unlock();
			}
		}
		
		@Override
		public void progressPublish(final long lCurrentSize, final long lTotalSize) {
			// Progress goes to all current nodes without removing the key, because the download is
			// still running.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					
					ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
					try {
						
						ArrayList<DownFileCacheNode>	list = 
								ResourceAsyncHttpUrlManager.getInstance().getUrlFileDownNodes(getUrl());
						
						if (null != list && list.size() > 0){
							Iterator<DownFileCacheNode>	it = list.iterator();
							while (it.hasNext()){
								DownFileCacheNode	node = it.next();
								try {
									node.getCallback().publishProgress(lCurrentSize, lTotalSize);
								}catch (Throwable th){
									th.printStackTrace();
								}
							}
						}
					}finally{
						ResourceAsyncHttpUrlManager.getInstance().getLock().unlock();
					}
				}
			});
		}

		@Override
		public void interpret(byte[] buf, Map<String, List<String>> headers) {
			interpret(buf);
		}	
		
		@Override
		public void startProgress(){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
					try {
						
						ArrayList<DownFileCacheNode>	list = 
								ResourceAsyncHttpUrlManager.getInstance().getUrlFileDownNodes(getUrl());
						
						if (null != list && list.size() > 0){
							Iterator<DownFileCacheNode>	it = list.iterator();
							while (it.hasNext()){
								DownFileCacheNode	node = it.next();
								try {
									node.getCallback().launchProgress();
								}catch (Throwable th){
									th.printStackTrace();
								}
							}
						}
					}finally{
						ResourceAsyncHttpUrlManager.getInstance().getLock().unlock();
					}
				}
			});
		}
		
		@Override
		public void serverFail(final int nRespStatusCode) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					
					// A 304 status serves the cached file to every waiter, and any other status
					// fails them all with that code. Both paths remove the key first.
					if (304 == nRespStatusCode){
						String path = FileCacheStore.getCacheFilePath(getUrl());
						
						ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
						try {
							
							ArrayList<DownFileCacheNode>	list = 
									ResourceAsyncHttpUrlManager.getInstance().getUrlFileDownNodes(getUrl());
							
							if (null != list && list.size() > 0){
								ResourceAsyncHttpUrlManager.getInstance().removeAllSameUrl(getUrl());
								
								Iterator<DownFileCacheNode>	it = list.iterator();
								while (it.hasNext()){
									DownFileCacheNode	node = it.next();
									try {
									node.getCallback().processResult(path);
									} catch (Throwable th2) {
										th2.printStackTrace();
									}
									try{
										node.getCallback().processFinish();
									} catch (Throwable th2) {
										AZusLog.w("AZusHttp", th2);
									}
								}
							}
						} finally{
							ResourceAsyncHttpUrlManager.getInstance().getLock().unlock();
						}
					}else{
						ResourceAsyncHttpUrlManager.getInstance().getLock().lock();
						try {
							
							ArrayList<DownFileCacheNode>	list = 
									ResourceAsyncHttpUrlManager.getInstance().getUrlFileDownNodes(getUrl());
							
							if (null != list && list.size() > 0){
								ResourceAsyncHttpUrlManager.getInstance().removeAllSameUrl(getUrl());
								
								Iterator<DownFileCacheNode>	it = list.iterator();
								while (it.hasNext()){
									DownFileCacheNode	node = it.next();
									try {
										node.getCallback().processFailed(EFailType.EFAILTYPE_APP, nRespStatusCode, "系统错误");
									} catch (Throwable th2) {
										th2.printStackTrace();
									}
									try{
										node.getCallback().processFinish();
									} catch (Throwable th2) {
										AZusLog.w("AZusHttp", th2);
									}
								}
							}
						} finally{
							ResourceAsyncHttpUrlManager.getInstance().getLock().unlock();
						}
					}
				}
			});
		}
	}
	
	/**
	 * 设置回调，为null时忽略
	 * @param cb 回调实例
	 */
	public void setCallback(final HttpProgressCallback cb){
		// Replacing mCallback changes what cancel() marks; it has no effect on the
		// HttpProgressCallbackImpl2 used for shared downloads.
		if (null != cb)
			mCallback = cb;
	}
}
