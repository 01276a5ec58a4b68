/*
 * Keeps a process-wide record of the current network type. init registers a NetBroadCastReceiver
 * for connectivity-change broadcasts with this object as its listener and reads the initial type
 * on the main thread; the receiver then reports changes through commuTypeChange. recycle
 * unregisters the receiver and clears the singleton, so the next getInstance builds a fresh one.
 */
package com.obrilia.android.http;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpManager implements NetBroadCastReceiver.NetworkStateListener {

	private static HttpManager httpManager;
	private Map<String, String> mExtraHeader = new ConcurrentHashMap<String, String>();
	private static final String INTENT_NETSTATE = "android.net.conn.CONNECTIVITY_CHANGE";// 检测网络变化的广播
	private Context context;
	private int netType;
	private Handler handler = new Handler(Looper.getMainLooper());
	protected NetBroadCastReceiver netBroadCastReceiver;

	private HttpManager() {

	}

	public static HttpManager getInstance() {
		if (httpManager == null) {
			// Created lazily on the first call.
			httpManager = new HttpManager();
		}
		return httpManager;
	}

	@Override
	public void commuTypeChange(int netType) {
		setCommuType(netType);
	}

	/**
	 * 获取当前网络状态
	 */
	public synchronized int getCommuType() {
		return netType;
	}

	/**
	 * 监听网络状况 应同时在程序退出时处理广播的取消注册
	 */
	public void init(final ContextWrapper context) {
		this.context = context;
		if (context != null) {
			// 监听网络
			if (netBroadCastReceiver == null) {
				netBroadCastReceiver = new NetBroadCastReceiver(this);
			}

			IntentFilter intentFilter = new IntentFilter(INTENT_NETSTATE);
			context.registerReceiver(netBroadCastReceiver, intentFilter);

			handler.post(new Runnable() {

				@Override
				public void run() {
					// This runs later on the main thread, so getCommuType can return the previous
					// value until it has run.
					setCommuType(netBroadCastReceiver.searchCommuType(context));
				}
			});

		}

	}

	/**
	 * 在退出程序时应调用处理广播的取消注册
	 */
	public void recycle() {
		// 取消注册
		if (context != null) {
			context.unregisterReceiver(netBroadCastReceiver);
		}

		if (httpManager != null) {
			httpManager = null;
		}
	}
	
	/**
	 * Synchronized with getCommuType because the receiver callback and the posted initial read can
	 * write while other threads read.
	 */
	public synchronized void setCommuType(int commuType) {
		 this.netType = commuType;
	}
	
}
