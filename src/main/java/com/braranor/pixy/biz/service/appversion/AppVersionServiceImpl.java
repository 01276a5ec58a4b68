/*
 * Tracks the app-update lifecycle: it caches the server's version-check result in device prefs,
 * decides when to check again, downloads the newer APK, shows the update screen and notification,
 * and launches the installer. The constructor loads the cached bean and then removes stale APKs.
 * setVersionBean takes a fresh bean, caches it, broadcasts, shows the dialog and may start a
 * download. The field allowDownload is shared by checkVersion, dismissUpdateDialog and
 * downloadUpdate. A file existing at MediaPaths.getApkPath(latestversion) is the signal, used
 * throughout, that an update is downloaded and ready.
 */
package com.braranor.pixy.biz.service.appversion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileUtil;
import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.version.VersionAvailableActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.CheckVersionCallback;
import com.braranor.pixy.biz.service.download.DownloadManager;
import com.braranor.pixy.biz.service.download.MediaPaths;
import com.braranor.pixy.biz.service.login.models.ReqCheckVersionBean;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationHelper;
import com.braranor.pixy.common.service.NetworkBroadcastReceiver;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.SharedPrefs;
import com.braranor.pixy.dao.model.CurrentUser;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AppVersionServiceImpl implements CheckVersionCallback {
	/**
	 * Last known version-check result, from the cache or from setVersionBean. It stays null until
	 * one exists, and most methods return early while it is null.
	 */
	private CheckVersionBean versionInfo;
	/**
	 * Lets downloadUpdate run when Wi-Fi is not connected. It starts false, checkVersion sets it
	 * true and dismissUpdateDialog sets it false.
	 */
	private boolean allowDownload;

	public AppVersionServiceImpl() {
		// Must run before cleanOldFiles, which does nothing while versionInfo is null.
		versionInfo = loadCachedVersion();
		cleanOldFiles();
	}

	/**
	 * Opens the system installer for the APK. NEW_TASK is needed because isForceUpdate passes the
	 * application context rather than an activity, and the read-URI grant lets the installer open
	 * the content URI.
	 */
	public static void installApk(Context context, File mFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority string has to match a FileProvider declared for this app, or
			// getUriForFile throws.
			uri = FileProvider.getUriForFile(context, "com.cheng.zallar.provider", mFile); //这里Android 7.0以上的时候替换了之前的Uri.fromFile获得URI
		} else {
			uri = Uri.fromFile(mFile);
		}

		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		AZusLog.d("AppVersionServiceImpl", "filePath = " + mFile.getName());
		context.startActivity(intent);
	}

	/**
	 * Writes the bean as JSON to device-info prefs. A null bean is ignored, so the previous cache
	 * stays.
	 */
	private static void saveVersionCache(CheckVersionBean cashCashVersionbean) {
		if(cashCashVersionbean != null){
			SessionStorage storage = SessionStorage.getInstance();
			String jsonString = JSONUtils.toJson(cashCashVersionbean);
			storage.getDeviceInfo().putString("PREFENCE_CHECKVERSIONBEAN", jsonString);
		}
	}

	/**
	 * Returns null when the key is missing or empty, or when parsing throws. Every error is
	 * swallowed, so a corrupt cache cannot break the constructor.
	 */
	private static CheckVersionBean loadCachedVersion() {
		try {
			SessionStorage storage = SessionStorage.getInstance();
			String jsonString = storage.getDeviceInfo().getString("PREFENCE_CHECKVERSIONBEAN", "");
			if (!TextUtils.isEmpty(jsonString)) {
				return JSONUtils.fromJson(jsonString, CheckVersionBean.class);
			}
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public CheckVersionBean getVersionBean() {
		return versionInfo;
	}

	@Override
	public void setVersionBean(CheckVersionBean versionBean) {
		// A null bean is ignored, so the previous result stays in force. Order matters: the cache
		// is written before the broadcast, and the dialog reads versionInfo before any download
		// starts.
		if (versionBean != null) {
			versionInfo = versionBean;
			saveVersionCache(versionInfo);
			LocalBroadcast.send(new Intent("action_checkversion_end"));
			showUpdateDialog();
			if (versionBean.needUpdate()){
				downloadUpdate();
			}
		}

	}

	/**
	 * With no bean it always checks. Otherwise it checks once the stored check time plus the
	 * bean's cycle is behind server time.
	 */
	private boolean shouldCheckVersion() {
		if (versionInfo == null) {
			return true;
		} else {
			SessionStorage storage = SessionStorage.getInstance();
			long last = storage.getDeviceInfo().getLong("PREFENCE_CHECKVERSION_TIME", 0);
			// The cycle is multiplied by 1000 before the comparison. For example, last = 1,000,000
			// and checkcycle = 3600 give 4,600,000, so a check is due once server time passes
			// that.
			return (last + versionInfo.getCheckcycle()*1000) < SessionManager.getInstance().getServerTime();
		}
	}

	@Override
	public void setChecking(boolean isAutoTask) {
		// An automatic task skips the throttle in shouldCheckVersion.
		if (isAutoTask || shouldCheckVersion()) {
			ReqCheckVersionBean checkVersion = new ReqCheckVersionBean();
			CurrentUser user = UserSession.getCurrentUser();
			if (user != null) {
				checkVersion.uid = user.getUserId();
				checkVersion.regionCode = user.getRegion();
			}
			// Falls back to "US" when there is no logged-in user or the user has no region.
			if (TextUtils.isEmpty(checkVersion.regionCode)) {
				checkVersion.regionCode = "US";
			}
			new CheckVersionAction(checkVersion).send();
		}
	}
	@Override
	public void clearVersion() {

		// Despite its name, this only retries the download when the cached bean still needs an
		// update.
		if (versionInfo != null && versionInfo.needUpdate()) {
			downloadUpdate();
		}
	}

	private void downloadUpdate() {
		// Callers ensure versionInfo is non-null. Without Wi-Fi the download needs allowDownload,
		// and an APK already on disk for latestversion ends it early.
		if (HelperFunc.isWifiConnected() || allowDownload ) {
			String filename = MediaPaths.getApkPath(versionInfo.latestversion);
			File apkFile = new File(filename);
			if (apkFile.exists()) {
				return;
			}
            DownloadManager.downloadUpdate(versionInfo);
		}
	}

	@Override
	public void onDownloadFinished(CheckVersionBean versionBean) {
		// Only the null check uses versionBean. Whether to notify depends on versionInfo and the
		// file on disk.
		if (versionBean == null) {
			return;
		}
		if (isUpdateAvailable()) {
			LocalBroadcast.send(new Intent("ACTION_APK_DOWNLOADED_SUCCESS"));
			showNotification();
		}
	}


	@Override
	public void checkVersion() {
		if (versionInfo == null) {
			return;
		}
		// The flag is set before the call so that downloadUpdate also proceeds off Wi-Fi.
		allowDownload = true;
        downloadUpdate();
	}

	@Override
	public void dismissUpdateDialog() {
		if (versionInfo == null) {
			return;
		}
		allowDownload = false;
		// The request is cancelled, keyed by backupupgradeurl, only when the network type code is
		// anything other than 1.
		if (NetworkBroadcastReceiver.getNetworkTypeCode() != 1) {
			DownloadManager.cancelRequest(versionInfo.backupupgradeurl);
		}

	}
	@Override
	public boolean isForceUpdate() {
		// When a newer version's APK is already on disk, this starts the installer and returns
		// true. Otherwise it returns false and does nothing.
		if (versionInfo != null && isUpdateAvailable2() ) {
			String filename = MediaPaths.getApkPath(versionInfo.latestversion);
			if (!TextUtils.isEmpty(filename)) {
				File apkFile = new File(filename);
				if(apkFile.exists()) {
					Context context = PixyApplication.getAppContext();
					installApk(context, apkFile);
					return true;
				}
			}
		}

		return false;
	}
	@Override
	public boolean isUpdateAvailable() {
		// True only when an update is needed, the latest version is newer than the installed one,
		// and its APK exists.
		if (versionInfo != null && isUpdateAvailable2()) {
			String filename = MediaPaths.getApkPath(versionInfo.latestversion);
			if (!TextUtils.isEmpty(filename)) {
				File apkFile = new File(filename);
				return apkFile.exists();
			}
		}

		return false;
	}

	private boolean isUpdateAvailable2() {
		// Requires versionInfo to be non-null. Only a compareVersions result of exactly 1 counts
		// as newer.
		boolean needUpdate = versionInfo.needUpdate();
		if (needUpdate) {
			return 1 == HelperFunc.compareVersions(versionInfo.latestversion, PixyApplication.getVersionName());
		}else{
			return false;
		}
	}
    @Override
	public void showUpdateDialog() {
		// Needs a current activity to start from. If the update screen is already in front, it
		// returns without doing anything.
		Context activity = BaseActivity.currentActivity;

		if (activity == null) {
			return;
		}

		if (versionInfo == null) {
			return;
		}

		try {
			if (isUpdateAvailable2()) {
				if (activity != null && activity instanceof VersionAvailableActivity) {
					//已经弹出，直接返回
					return;
				}

				// A forced or already-downloaded update clears the task stack, so the update
				// screen is all that remains, and locks login.
				if (versionInfo.needForceUpdate() || isUpdateAvailable()) {
					//FORCE or The newest file are downloaded, show popup
					Intent updateIntent = new Intent(activity, VersionAvailableActivity.class);
					updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					updateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(updateIntent);
					ServiceManager.getInstance().getLoginService().lockLogin();
				} else {
					//one day only show once：
					if (shouldShowPopup()) {
						Intent updateIntent = new Intent(activity, VersionAvailableActivity.class);
						activity.startActivity(updateIntent);
					}
				}
			} else {
				// With no newer version, an update screen still in front unlocks login.
				if (BaseActivity.currentActivity != null && BaseActivity.currentActivity instanceof VersionAvailableActivity) {
					// unlock login
					ServiceManager.getInstance().getLoginService().startLogin();
				}
			}
		} catch (Throwable e) {
		}

	}

	@Override
	public void hideUpdateDialog() {
		// Records the dismissal time that shouldShowPopup compares against.
		SessionStorage storage = SessionStorage.getInstance();
		long currentTime = SessionManager.getInstance().getServerTime();
		storage.getDeviceInfo().putLong("PREFENCE_VERSION_POPUPTIME", currentTime);
	}

	public boolean shouldShowPopup() {
		SessionStorage storage = SessionStorage.getInstance();
		// -1 means the popup was never dismissed, so it shows.
		long data = storage.getDeviceInfo().getLong("PREFENCE_VERSION_POPUPTIME", -1);
		if (data == -1) {
			return true;
		} else {
			long currentTime = SessionManager.getInstance().getServerTime();
			GregorianCalendar gregorianCalendar = new GregorianCalendar(Locale.ENGLISH);
			gregorianCalendar.setTimeInMillis(data);
			GregorianCalendar currentCalendar = new GregorianCalendar(Locale.ENGLISH);
			currentCalendar.setTimeInMillis(currentTime);
			// Compares the calendar day, not elapsed time, in the device's default time zone. A
			// dismissal at 23:50 on day 100 allows a popup at 00:10 on day 101.
			return gregorianCalendar.get(GregorianCalendar.YEAR) != currentCalendar.get(GregorianCalendar.YEAR) || gregorianCalendar.get(GregorianCalendar.DAY_OF_YEAR) != currentCalendar.get(GregorianCalendar.DAY_OF_YEAR);
		}
	}

	@Override
	public void onVersionChecked() {
		// Notifies only when an update is needed and its APK is already downloaded.
		if (versionInfo == null|| !versionInfo.needUpdate() ) {
			return;
		}

		if (!isUpdateAvailable()) {
			return;
		}
		GregorianCalendar gregorianCalendar = new GregorianCalendar(Locale.ENGLISH);
		// The hour comes from the device clock, while the spacing below uses server time.
		int hour = gregorianCalendar.get(GregorianCalendar.HOUR_OF_DAY);
		long currentTime = SessionManager.getInstance().getServerTime();
		if (hour == 10 || hour == 11) {
			SharedPrefs deviceInfo = SessionStorage.getInstance().getDeviceInfo();
			long data = deviceInfo.getLong("PREFENCE_VERSION_SENDNOTIFYTIME", 0);
			//2小时弹
			if (currentTime - data > 7200000L) {
				deviceInfo.putLong("PREFENCE_VERSION_SENDNOTIFYTIME"
						, currentTime);
				AZusLog.d("AppVersionServiceImpl", " onHandleIntent TimClick fire");
				// The notification is posted to the main thread, as the caller may be on another
				// thread.
				PixyApplication.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showNotification();
					}
				});
			}
		}
	}

	public void showNotification() {
		// Notifies only between 10:00 and 21:59 device time, and only when no activity is resumed.
		GregorianCalendar gregorianCalendar = new GregorianCalendar(Locale.ENGLISH);
		int hour = gregorianCalendar.get(GregorianCalendar.HOUR_OF_DAY);
		// When APP started, hide notification.
		if (hour < 22 && hour >= 10 && BaseActivity.isNoActivityResumed()) {
			NotificationHelper.getInstance().showUpdateReadyNotification();
		}
	}

	public void cleanOldFiles() {
		// Returns with nothing to do when there is no bean. When no newer version is pending, it
		// deletes every file in the APK directory, and any error is swallowed.
		if (versionInfo == null) {
			return;
		}
		try {
			if (!isUpdateAvailable2()) {

				File dir = new File(MediaPaths.getApkDir());
				File[] arrayOfFile = FileUtil.listFilesSortByModify(dir);
				for(File file:arrayOfFile){
					FileUtil.deleteFile( file.getAbsolutePath());
				}
			}
		} catch (Throwable e) {

		}
	}

}
