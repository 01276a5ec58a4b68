/*
 * Keeps process-wide Android environment state in static fields: display metrics, app version,
 * device id, a cached user-agent string, the market channel and the current network type. initEnv
 * must run first, from the main thread, because most getters only return what it stored and
 * several methods dereference mContext. initEnv also registers a connectivity receiver and
 * initialises the file caches; uninitEnv unregisters the receiver. The single instance exists only
 * to act as that receiver's listener, so each network change flows into commuTypeChange, which
 * stores the type and rebroadcasts it locally. The update fields (server version, download URL,
 * description, flag) are plain slots filled by callers.
 */
package com.obrilia.android.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obrilia.android.http.NetBroadCastReceiver;
import com.obrilia.android.util.AZusIntentConstant;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileStore;
import com.braranor.pixy.common.util.DeviceIdentifier;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ApplicationHelper implements
		NetBroadCastReceiver.NetworkStateListener {
	/**
	 * Created lazily by getInstance and handed to the network receiver in initEnv.
	 */
	private static ApplicationHelper instance = null;

	private static Context mContext;
	private static Handler mHandler;
	/**
	 * Placeholder until initEnv stores the real metrics density, so dipToPx and pxToDip called
	 * before initEnv scale by 180.
	 */
	private static float density = 180;
	private static boolean isHighDisplay = true;
	private static long mainUiThreadId;

	private static int width;
	private static int height;
	private static String strDeviceId;
	private static String strMarketType = "";
	private static String strLocalversion = "";
	private static String strServerversion;
	private static String strUserAgent;
	private static int versionCode;
	private static String updateDesc;
	private static boolean shouldUpdate;
	private static boolean backgroundStat;
	private static int commType;
	private static NetBroadCastReceiver receiver;

	private static final int ScreenType_480_850 = 0;
	private static final int ScreenType_480_800 = 1;
	private static final int ScreenType_455_320 = 2;
	private static String downloadUrl;

	ApplicationHelper() {
	}

	public static ApplicationHelper getInstance() {
		if (instance == null) {
			instance = new ApplicationHelper();
		}
		return instance;
	}

	public static int getScreenWidth() {
		return width;
	}

	public static int getScreenHeight() {
		return height;
	}

	public static boolean getBackgroundState() {
		return backgroundStat;
	}

	public static void setBackgroundState(boolean state) {
		backgroundStat = state;
	}

	/**
	 * Example: 720x1280 gives type 0, exactly 480x800 gives 1, 320x240 gives 2, and 600x400
	 * matches nothing and also falls back to 0.
	 */
	public static int getScreenSizeType() {
		int screenType = ScreenType_480_850;
		int width = getScreenWidth();
		int height = getScreenHeight();
		if (width >= 480 && height >= 850) {
			screenType = ScreenType_480_850;
		} else if (width == 480 && height == 800) {
			screenType = ScreenType_480_800;
		} else if (width <= 480 && height <= 320) {
			screenType = ScreenType_455_320;
		} else {
			screenType = ScreenType_480_850;
		}
		return screenType;
	}

	/**
	 * getRunningTasks(1) yields at most the foreground task; the short class name is taken from
	 * its top activity, and null is returned when the list is empty.
	 */
	public static String getTopActivityName() {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (!list.isEmpty()) {
			return list.get(0).topActivity.getShortClassName();
		}
		return null;
	}

	public static void initEnv(Context context) {
		mContext = context;
		// Bound to the main looper, so work posted here runs on the UI thread whichever thread
		// posts it.
		mHandler = new Handler(mContext.getMainLooper());
		// Records the calling thread as the UI thread, which is only correct when initEnv is
		// called on the main thread.
		mainUiThreadId = Thread.currentThread().getId();
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		density = metrics.density;
		width = mContext.getResources().getDisplayMetrics().widthPixels;
		height = mContext.getResources().getDisplayMetrics().heightPixels;
		// Device id and version are read before getUserAgent below, because that call builds and
		// caches the agent from strLocalversion; reading them later would freeze an empty version
		// into the cached string.
		strDeviceId = getDeviceId();
		try {
			strLocalversion = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
			versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;

		} catch (NameNotFoundException e) {
			// versionCode keeps its previous value here, 0 on first start.
			strLocalversion = "";
			e.printStackTrace();
		}
		strUserAgent = getUserAgent();
		if (width >= 480 && height >= 800) {
			isHighDisplay = true;
		} else {
			isHighDisplay = false;
		}
		// The type is seeded before registering, so getCommType is meaningful before the first
		// connectivity broadcast arrives.
		receiver = new NetBroadCastReceiver(ApplicationHelper.getInstance());
		commType = receiver.searchCommuType(mContext);
		mContext.registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		try {
			// Limits are 256 MiB and 2 GiB; the L suffix keeps 2 GiB (2147483648) from overflowing
			// int. Each store is caught separately so one failing still lets the other initialise.
			FileCacheStore.Init(context, 256 * 1024 * 1024,
					2 * 1024 * 1024 * 1024L);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			FileStore.Init(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must follow initEnv; clearing receiver lets a later initEnv register a fresh one.
	 */
	public static void uninitEnv(Context context) {
		FileCacheStore.UnInit(context);
		mContext.unregisterReceiver(receiver);
		receiver = null;
	}

    /**
     * True only when the foreground task's top activity belongs to another package; an empty task
     * list counts as foreground.
     */
    public static boolean isApplicationBroughtToBackground() {

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningTaskInfo> tasks = am.getRunningTasks(1);

        if (!tasks.isEmpty()) {

            ComponentName topActivity = tasks.get(0).topActivity;

            if (!topActivity.getPackageName().equals(mContext.getPackageName())) {

                return true;

            }

        }

        return false;

    } 
    
	public static Context getContext() {
		return mContext;
	}

	public static boolean isHighDisplay() {
		return isHighDisplay;
	}

	public static float getDensity() {
		return density;
	}

	/**
	 * Adding 0.5 before truncating rounds: 11 dip at density 1.5 gives 16.5 + 0.5 = 17 px.
	 */
	public static int dipToPx(float dip) {
		return (int) (dip * getDensity() + 0.5f);
	}

	/**
	 * Same rounding in reverse: 25 px at density 1.5 gives 16.67 + 0.5, truncated to 17 dip.
	 */
	public static int pxToDip(float px) {
		return (int) (px / getDensity() + 0.5f);
	}

	public static Handler getMainHandler() {
		return mHandler;
	}

	public static long getMainUiThreadId() {
		return mainUiThreadId;
	}

	public static String getStrLocalversion() {
		return strLocalversion;
	}

	public static void setStrLocalversion(String strLocalversion) {
		ApplicationHelper.strLocalversion = strLocalversion;
	}

	public static String getStrServerversion() {
		return strServerversion;
	}

	public static void setStrServerversion(String strServerversion) {
		ApplicationHelper.strServerversion = strServerversion;
	}

	public static String getStrDeviceId() {
		return strDeviceId;
	}

	public static void setStrDeviceId(String strDeviceId) {
		ApplicationHelper.strDeviceId = strDeviceId;
	}

	public static boolean isShouldUpdate() {
		return shouldUpdate;
	}

	public static void setShouldUpdate(boolean shouldUpdate) {
		ApplicationHelper.shouldUpdate = shouldUpdate;
	}

	public static String getDownloadUrl() {
		return downloadUrl;
	}

	public static void setDownloadUrl(String downUrl) {
		ApplicationHelper.downloadUrl = downUrl;
	}

	public static String getUpdateDesc() {
		return updateDesc;
	}

	public static void setUpdateDesc(String desc) {
		ApplicationHelper.updateDesc = desc;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	public static void setVersionCode(int versionCode) {
		ApplicationHelper.versionCode = versionCode;
	}

	public static String getStrMarketType() {
		return strMarketType;
	}

	public static void setStrMarketType(String strMarketType) {
		ApplicationHelper.strMarketType = strMarketType;
	}

	// Reads the market channel from assets, falling back to "play".
	public static String getTTID() {
		// The asset is read only while strMarketType is empty, after which the value is cached;
		// with no context the empty string is returned. An empty file makes readLine return null,
		// and the resulting exception also takes the fallback.
		if (TextUtils.isEmpty(strMarketType) && mContext != null) {
			InputStream is = null;
			BufferedReader in = null;
			try {
				 is = mContext.getAssets().open("ttid.dat");
				in = new BufferedReader(new InputStreamReader(is));
				strMarketType = in.readLine().trim();
			} catch (Throwable t) {
				strMarketType = "play";
			} finally {
				// Each stream is closed only if it was opened; close failures are just printed.
				try {
					if(in != null)
						in.close();
					if(is != null)
						is.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return strMarketType;
	}

	public static String getUserAgent() {
		// Built once and cached, shaped like (pkg_1.2)(Android;DEV;9)(play); carriage returns and
		// line feeds are stripped so the value stays on a single line.
		if (TextUtils.isEmpty(strUserAgent)) {
			StringBuilder userAgent = new StringBuilder();
			userAgent.append('(').append(
					mContext.getPackageName() + '_' + strLocalversion).append(
					')');
			userAgent.append("(Android;").append(android.os.Build.DEVICE)
					.append(';').append(android.os.Build.VERSION.RELEASE)
					.append(')');
			userAgent.append('(').append(getTTID()).append(')');
			strUserAgent = userAgent.toString().trim();
			strUserAgent = strUserAgent.replace("\r", "");
			strUserAgent = strUserAgent.replace("\n", "");
		}

		return strUserAgent;
	}

	/**
	 * Normalises like getUserAgent, so a null argument throws on trim; setStrUserAgent below
	 * stores the value raw, and passing it null or empty makes the next getUserAgent rebuild the
	 * string.
	 */
	public static void setUserAgent(String strUserAgent) {
		ApplicationHelper.strUserAgent = strUserAgent;
		ApplicationHelper.strUserAgent = ApplicationHelper.strUserAgent.trim();
		ApplicationHelper.strUserAgent = ApplicationHelper.strUserAgent
				.replace("\r", "");
		ApplicationHelper.strUserAgent = ApplicationHelper.strUserAgent
				.replace("\n", "");
	}

	public static String getStrUserAgent() {
		return strUserAgent;
	}

	public static void setStrUserAgent(String strUserAgent) {
		ApplicationHelper.strUserAgent = strUserAgent;
	}

	public static String getDeviceId() {

		return DeviceIdentifier.getDeviceId();
	}

	public static int getCommType() {
		return commType;
	}

	public static void setCommType(int comm) {
		commType = comm;
	}

	/**
	 * Called by the receiver on each change; the broadcast carries the type under the extra
	 * "nettype" and needs getContext to be set by initEnv.
	 */
	@Override
	public void commuTypeChange(int type) {
		commType = type;
		Intent intent = new Intent(AZusIntentConstant.ACTION_NETWORK_CHANGE);
		intent.putExtra("nettype", commType);
		LocalBroadcastManager.getInstance(ApplicationHelper.getContext())
				.sendBroadcast(intent);
	}

	/**
	 * Package-private accessor returning the same value as getCommType.
	 */
	int commType() {
		return commType;
	}
}
