/*
 * Keeps a map from localized resource keys to download URLs and resolves them to files already in
 * the local cache. fetchConfig downloads a properties file from a fixed URL, and VoipConfigRequest
 * stores the returned local path and reloads. loadConfig keeps only entries for the current
 * language or default, preloading each URL. getCachedFilePath turns a base key into a cached file
 * path, preferring the language-specific entry. Cancel, failure and a non-empty result each
 * reschedule the voip sync job.
 */
package com.braranor.pixy.base;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.service.download.BaseDownloadRequest;
import com.braranor.pixy.biz.service.download.DownloadManager;
import com.braranor.pixy.biz.service.jobs.SyncJobManager;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.common.util.LanguageHelper;
import com.braranor.pixy.common.util.SharedPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class VoipConfigManager {
	/**
	 * Package-visible; loadConfig replaces it as a whole only when a new file has at least three
	 * kept entries.
	 */
	HashMap<String, String> configMap = new HashMap<String, String>();
	private static VoipConfigManager instance;
	/**
	 * Loads the saved file on construction, so first use reads from disk on the calling thread.
	 */
	private VoipConfigManager() {
		loadConfig();
	}
	/**
	 * Lazy single instance, with a second check under the class lock.
	 */
	public static VoipConfigManager getInstance() {
		if (instance == null) {
			synchronized (VoipConfigManager.class) {
				if (instance == null) {
					instance = new VoipConfigManager();
				}
			}
		}
		return instance;
	}
	private void downloadConfig(String directUrl) {
		BaseDownloadRequest request = new VoipConfigRequest(PixyApplication.getAppContext(), directUrl);
		DownloadManager.startRequest(directUrl, request, true);
	}
	/**
	 * Stores the downloaded file's path and the success time; an empty path is ignored.
	 */
	private void saveConfigUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		SharedPrefs sharepref = SessionStorage.getInstance().getDeviceInfo();
		sharepref.putString("prefernce_voip_config_file_url", url);
		long time = System.currentTimeMillis();
		sharepref.putLong("prefernce_voip_config_check_successtime", time);
	}
	/**
	 * Tries key.<language> and then key.default, and returns the first whose URL maps to an
	 * existing cache file. E.g. key ring with language en checks ring.en, then ring.default, else
	 * returns null; a URL that is present but not yet cached falls through to the next candidate.
	 */
	public String getCachedFilePath(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		String keyByLang = key + "." + LanguageHelper.getInstance().getLanguageCode();
		String keyByDefault = key + "." + "default";
		String url = getConfigMap().get(keyByLang);
		if (!TextUtils.isEmpty(url)) {
			String filePath = FileCacheStore.getCacheFilePathByUrl(url);
			File file = new File(filePath);
			if (file.exists()) {
				return filePath;
			}
		}
		url = getConfigMap().get(keyByDefault);
		if (!TextUtils.isEmpty(url)) {
			String filePath = FileCacheStore.getCacheFilePathByUrl(url);
			File file = new File(filePath);
			if (file.exists()) {
				return filePath;
			}
		}
		return null;
	}
	/**
	 * Unlike the main config fetch, no query parameters are added.
	 */
	public void fetchConfig() {
		String VoipConfigUrl = ServerUrls.voipConfigUrl;
		AZusLog.d("VoipConfigMgr", "server url = " + VoipConfigUrl);
		downloadConfig(VoipConfigUrl);
	}
	public void loadConfig() {
		SharedPrefs sharepref = PixyApplication.getSettings();
		String fileUrl = sharepref.getString("prefernce_voip_config_file_url", "");
		try {
			// Same load-and-swap pattern as the main config: parse into tmpMap, swap it in at
			// three or more entries, and post a retry when the file is missing.
			synchronized (VoipConfigManager.class) {
				HashMap<String, String> tmpMap = new HashMap<String, String>();
				File file = new File(fileUrl);
				if (file.exists()) {
					FileInputStream in = null;
					try {
						in = new FileInputStream(file);
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					}
					Properties prop = new Properties();
					try {
						// Properties.load(InputStream) reads the bytes as ISO 8859-1, unlike the
						// UTF-8 reader used for the main config.
						prop.load(in);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// The filter is a substring test: with language en, a key containing .en
					// anywhere, or containing default, is kept, e.g. ring.en and ring.default but
					// not ring.fr.
					String langCode = "." + LanguageHelper.getInstance().getLanguageCode();
					for (Enumeration keys = prop.propertyNames(); keys.hasMoreElements();) {
						String key = (String) keys.nextElement();
						// 获取属性值
						String value = prop.getProperty(key);
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							if (key.contains(langCode) || key.contains("default")) {
								tmpMap.put(key, value);
								AZusLog.d("VoipConfigMgr", "VoipMap add key = " + key + " , url = " + value);
								// Each kept URL is handed to DownloadManager.preloadUrl as soon as
								// it is read, before the size check decides whether the map is
								// used.
								DownloadManager.preloadUrl(value);
							}
						}
					}
				} else {
					// No saved file: the retry runs on the work handler's thread.
					HandlerPool.getWorkHandler().post(new Runnable() {
						@Override
						public void run() {
							SyncJobManager.getInstance().retryVoipConfigOnFileError();
						}
					});
				}
				// Fewer than three kept entries, e.g. a language with only two files and no
				// defaults, leaves the previous map in place.
				if (tmpMap.size() >= 3) {
					configMap = tmpMap;
				}
			}
		} catch (Exception e) {
			// Any exception deletes the saved file and posts the retry; errors during this cleanup
			// are swallowed.
			try {
				File file = new File(fileUrl);
				if (file.exists()) {
					file.delete();
				}
				HandlerPool.getWorkHandler().post(new Runnable() {
					@Override
					public void run() {
						SyncJobManager.getInstance().retryVoipConfigOnFileError();
					}
				});
			} catch (Exception e1) {
			}
		}
	}
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, String> getConfigMap() {
		if (configMap == null) {
			loadConfig();
		}
		return configMap;
	}
	/**
	 * Treats the download result as the local path of the saved file.
	 */
	private class VoipConfigRequest extends BaseDownloadRequest {
		private String url;
		public VoipConfigRequest(Context context, String url) {
			super(context);
			this.url = url;
		}
		@Override
		public String getUrl() {
			return url;
		}
		@Override
		public void processCanceled() {
			// Cancel and failure only reschedule, and the current map is kept.
			super.processCanceled();
			SyncJobManager.getInstance().scheduleVoipConfig();
		}
		@Override
		public void processFailed(AsyncHttpRequestBase.EFailType failType, int statusCode, String errorMessage) {
			super.processFailed(failType, statusCode, errorMessage);
			SyncJobManager.getInstance().scheduleVoipConfig();
		}
		@Override
		public void processResult(String result) {
			super.processResult(result);
			// An empty result returns without reloading or rescheduling; otherwise the path is
			// saved, the map is reloaded, and the job is rescheduled.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			// 1.保存文件路径
			saveConfigUrl(result);
			// 2.读取配置
			loadConfig();
			// 3.RESET sync job
			SyncJobManager.getInstance().scheduleVoipConfig();
		}
	}
}
