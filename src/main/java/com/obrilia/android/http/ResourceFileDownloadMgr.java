/*
 * Merges concurrent download requests for the same URL into one background task. The first request
 * for a URL stores its callback in a per-URL list and starts an AsyncTask. Later requests made
 * while that list is non-empty only add their callback. The task returns the FileCacheStore path
 * when one exists; otherwise it downloads through HttpUtil and moves the file into the cache. When
 * the task finishes, it calls onCompleted on every queued callback and then drops the URL's list,
 * so the next request starts a new task.
 */
package com.obrilia.android.http;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.obrilia.android.util.FileCacheStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ResourceFileDownloadMgr {

	/**
	 * Maps each URL to the callbacks waiting on its download; a non-empty list means a task for
	 * that URL has been started and has not yet finished.
	 */
	private HashMap<String, ArrayList<DownImageCacheNode>> urlImgViewMap = new HashMap<String, ArrayList<DownImageCacheNode>>();
	class DownImageCacheNode{
		private ResourceFileDownloadCallback callback;
		private String url;
		public ResourceFileDownloadCallback getCallback() {
			return callback;
		}
		public String getUrl() {
			return url;
		}
		public void setCallback(ResourceFileDownloadCallback callback) {
			this.callback = callback;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
	/**
	 * The bounded queue of 1000 controls how the pool grows: ThreadPoolExecutor adds threads past
	 * the 5 core ones only when the queue is full, up to 128, and rejects any further task.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(1000);
	private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;
	/**
	 * The counter is shared by every thread the pool creates, so threads are named "File AsyncTask
	 * #1", "#2" and so on in creation order.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "File AsyncTask #" + mCount.getAndIncrement());
        }
    };
    public static  Executor THREAD_POOL_EXECUTOR
    = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    
    private static ResourceFileDownloadMgr s_ins = null;
    ResourceFileDownloadMgr(){}
    
    public static ResourceFileDownloadMgr getInstance() {
    	if (s_ins != null) {
    		return s_ins;
    	}
    	
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        synchronized (ResourceFileDownloadMgr.class) {
        	if (s_ins != null) {
        		return s_ins;
        	}
        	s_ins = new ResourceFileDownloadMgr();
			return s_ins;
		}
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void asyncDownloadResource(final String url, ResourceFileDownloadCallback callback) {
    	// A null URL or callback is dropped silently, and nothing is ever notified for it.
    	if (url == null || callback == null) {
    		return;
    	}
    	ArrayList<DownImageCacheNode> cachedNodeList = getUrlImageDownNodes(url);
    	// A download for this URL is already pending, so this callback simply joins the list that
    	// task will notify.
    	if (cachedNodeList != null && cachedNodeList.size() > 0) {
    		putUrlImageDownNode(url, callback);
    		return;
    	}
    	
    	// Registering before the task starts ensures that onResultBitmap finds this callback.
    	putUrlImageDownNode(url, callback);
    	
		AsyncTask<String, Integer, Object> bitmapFetchTask = new AsyncTask<String, Integer, Object>() {
				private String loadImage() {
				// Returns the path HttpUtil reports, or null, and migrates only when that path is
				// non-null.
				String fullPath = HttpUtil.syncRequestResource2File(url, this);
				if (null != fullPath) {
					FileCacheStore.migrateFile(fullPath, url);
				}
				return fullPath;
			}
			
			@Override
			protected Object doInBackground(String... params) {
				// A cache hit returns its path without touching the network.
				String cacheFile = FileCacheStore.getCacheFilePathByUrl(url);
				if (!TextUtils.isEmpty(cacheFile)) {
					return cacheFile;
				}
				if (isCancelled()) {
	                return null;
	            }
				// An empty URL, or any Throwable from the download, makes the result null.
				if (!TextUtils.isEmpty(url)) {
					try {
						return loadImage();
					}catch (Throwable e) {
						e.printStackTrace();
					}
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				try {
					onResultBitmap();

				}catch (Exception e) {
					e.printStackTrace();
				}catch (Throwable e) {
					e.printStackTrace();
				}
				removeAllSameUrl(url);
	        }
			
			// The download result is not passed on, so callbacks are told of completion the same
			// way whether a file path was obtained or not.
			void onResultBitmap(){
				ArrayList<DownImageCacheNode> cachedNodeList = getUrlImageDownNodes(url);
				if(cachedNodeList==null){
					return;
				}
				for(int i=0;i<cachedNodeList.size();i++){
					DownImageCacheNode node = cachedNodeList.get(i);
					if(node.getCallback()!=null){
						node.getCallback().onCompleted();
					}
				}
			}
		};
		
		// executeOnExecutor exists only from Honeycomb onward; older versions fall back to
		// AsyncTask's default execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			bitmapFetchTask.executeOnExecutor(THREAD_POOL_EXECUTOR, url);
        } else {
        	bitmapFetchTask.execute(url);
        }
    }
    
    ArrayList<DownImageCacheNode> getUrlImageDownNodes(String url){
    	return urlImgViewMap.get(url);
    }
    
    void putUrlImageDownNode(String url, ResourceFileDownloadCallback callback){
    	DownImageCacheNode node = new DownImageCacheNode();
    	node.setCallback(callback);
    	node.setUrl(url);
    	
    	ArrayList<DownImageCacheNode> cachedNodeList = urlImgViewMap.get(url);
    	if (cachedNodeList == null) {
    		cachedNodeList = new ArrayList<DownImageCacheNode>();
    		urlImgViewMap.put(url, cachedNodeList);
    	}
    	cachedNodeList.add(node);
    }
    
    void removeAllSameUrl(String url){
    	urlImgViewMap.remove(url);
    }
}
