/*
 * Keeps, for each request key, the list of requests waiting on one download, along with the single
 * lock callers hold while reading or changing that table. The HashMap is not synchronized, so
 * every access from ResourceAsyncHttpRequestBase takes getLock() first.
 */
package com.obrilia.android.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class ResourceAsyncHttpUrlManager {

	private static ResourceAsyncHttpUrlManager s_ins = null;
	
	class DownFileCacheNode {
		private String	url;
		private ResourceAsyncHttpRequestBase	callback;
		
		public ResourceAsyncHttpRequestBase	getCallback()
		{
			return callback;
		}
		public String getUrl() {
			return url;
		}
		public void	setCallback(ResourceAsyncHttpRequestBase callback) {
			this.callback = callback;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
	
	private HashMap<String, ArrayList<DownFileCacheNode>>	urlFileMap = new HashMap<String, ArrayList<DownFileCacheNode>>();
	private ReentrantLock	lock = new ReentrantLock();
	
	/**
	 * The synchronized block checks s_ins again, so concurrent first calls create only one
	 * instance.
	 */
	static ResourceAsyncHttpUrlManager	getInstance(){
		if (null != s_ins)
			return s_ins;
		synchronized(ResourceAsyncHttpUrlManager.class){
			if (null != s_ins)
				return s_ins;
			s_ins = new ResourceAsyncHttpUrlManager();
		}
		return s_ins;
	}
	
	ResourceAsyncHttpUrlManager(){
		
	}
	
	public ReentrantLock	getLock(){
		return lock;
	}
	
	ArrayList<DownFileCacheNode>	getUrlFileDownNodes(String httpUrl){
		return urlFileMap.get(httpUrl);
	}
	
	/**
	 * Creates the list on first use. There is no duplicate check, so registering the same request
	 * twice adds two nodes.
	 */
	void	putUrlFileDownNode(String httpUrl, ResourceAsyncHttpRequestBase callback){
		DownFileCacheNode	node = new DownFileCacheNode();
		node.setCallback(callback);
		node.setUrl(httpUrl);
		
		ArrayList<DownFileCacheNode>	list = urlFileMap.get(httpUrl);
		
		if (null == list){
			list = new ArrayList<DownFileCacheNode>();
			urlFileMap.put(httpUrl, list);
		}
		
		list.add(node);
	}
	
	/**
	 * Drops the key's whole list; callers iterate their own reference to it after removal.
	 */
	void	removeAllSameUrl(String httpUrl){
		urlFileMap.remove(httpUrl);
	}
	
}
