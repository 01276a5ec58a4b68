/*
 * Keeps a process-wide map of remote client settings and turns its entries into typed flags,
 * limits, URLs and texts. fetchConfig builds a request URL and hands a ConfigFetchRequest to
 * DownloadManager. On success, the returned local file path is stored in device preferences,
 * loadConfig parses that file as UTF-8 properties and swaps in the new map, and the sync job is
 * rescheduled; cancel and failure only reschedule. Each getter reads the current map and falls
 * back to its own default when a key is missing or unparseable, so it works before any download
 * has finished.
 */
package com.braranor.pixy.base;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.HttpRequest;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.biz.service.download.BaseDownloadRequest;
import com.braranor.pixy.biz.service.download.DownloadManager;
import com.braranor.pixy.biz.service.jobs.SyncJobManager;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.CountryUtil;
import com.braranor.pixy.common.util.LanguageHelper;
import com.braranor.pixy.common.util.LocaleSettings;
import com.braranor.pixy.common.util.SharedPrefs;
import com.braranor.pixy.dao.model.CurrentUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class SomaConfigManager {
    /**
     * loadConfig replaces this whole map rather than editing it, so it changes only when a file
     * yields at least three usable entries.
     */
    private HashMap<String, String> configMap = new HashMap();
    /**
     * Cached answer of isChannelViewsEnabled; once channelViewsLoaded is true, later map reloads
     * do not change it.
     */
    private boolean channelViews;
    private boolean channelViewsLoaded;
	private static	SomaConfigManager instance;

	/**
	 * Reads the last saved file right away, so the first getInstance call does disk I/O on the
	 * calling thread.
	 */
	private SomaConfigManager() {
		loadConfig();
	}
	
	/**
	 * Creates the single instance lazily, checking again under the class lock so two threads
	 * racing on first use build only one.
	 */
	public static SomaConfigManager getInstance() {
		if(instance == null) {
			synchronized (SomaConfigManager.class) {
				if (instance == null) {
					instance = new SomaConfigManager();
				}
			}
		}
		return instance;
	}
	
	private void downloadConfig(String directUrl) {
		BaseDownloadRequest request = new ConfigFetchRequest(PixyApplication.getAppContext(), directUrl);
        DownloadManager.startRequest(directUrl, request, true);
	}
	
	/**
	 * Records the path that loadConfig later opens, plus the time of this success; an empty path
	 * leaves both stored values as they were.
	 */
	private void saveConfigUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		SharedPrefs sharepref = SessionStorage.getInstance().getDeviceInfo();
		sharepref.putString("prefernce_pixy_config_file_url", url);
		long time = System.currentTimeMillis();
		sharepref.putLong("prefernce_coco_config_check_successtime", time);
	}

    /**
     * Accepts only true or false in any letter case; e.g. TRUE gives true, while yes, 1 or a
     * missing key return defaultValue.
     */
    public boolean getBoolean(String key, boolean defaultValue){
        String v = getConfigMap().get(key);
        if(!TextUtils.isEmpty(v)){
            if("true".equalsIgnoreCase(v)){
                return true;
            }else if("false".equalsIgnoreCase(v)){
                return false;
            }
        }
        return defaultValue;
    }
	
	/**
	 * Builds the query from language code, country, login id and client version; with no logged-in
	 * user, loginid=10000 is sent.
	 */
	public void fetchConfig() {
		String cocoConfigUrl = ServerUrls.somaConfigUrl ;
		cocoConfigUrl += "?language=" + LanguageHelper.getInstance().getLanguageCode();
		CurrentUser curUser = UserSession.getCurrentUser();
        String region = ( curUser == null) ? CountryUtil.getSimCountry(ApplicationHelper.getContext()) : curUser.getRegion();
        // The country parameter is added only when a region was found.
        if (region != null) {
            cocoConfigUrl += "&country=" + CountryUtil.getSimCountry(ApplicationHelper.getContext());
        } 
		long userId = (curUser == null) ? 10000 :curUser.getUserId();
		cocoConfigUrl += "&loginid=" + userId ;
		
		String Preversion = ApplicationHelper.getStrLocalversion();
		cocoConfigUrl += "&cliver=" +Preversion;
		AZusLog.d("SomaConfigMgr", "server url = " + cocoConfigUrl);
		downloadConfig(cocoConfigUrl);
	}
	
	/**
	 * Entries go into a fresh tmpMap that becomes configMap only after the whole file is
	 * processed, so readers see either the old map or the new one.
	 */
	public void loadConfig() {
		
		SharedPrefs sharepref = SessionStorage.getInstance().getDeviceInfo();
		String fileUrl = sharepref.getString("prefernce_pixy_config_file_url", "");
		try {
			synchronized (SomaConfigManager.class) {
				HashMap<String, String> tmpMap = new HashMap();
				final File file = new File(fileUrl) ;
				if (file.exists()) {
					InputStreamReader in = null;
					try {
						in = new InputStreamReader(new FileInputStream(file), "UTF-8");
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					}
					Properties prop = new Properties();  
					// A read error is only printed, and the loop below still copies whatever prop
					// holds.
					try {
						prop.load(in);
					} catch(IOException e1) {
						e1.printStackTrace();
					}

					for (Enumeration keys = prop.propertyNames(); keys.hasMoreElements();) { 
						String key = (String) keys.nextElement();
						String value = prop.getProperty(key);
						// Pairs with an empty key or value are dropped, so they neither become
						// settings nor count toward the size check.
						if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)) {
							tmpMap.put(key, value);
							AZusLog.d("SomaConfigMgr", "CocoConfigMap add key = " + key + " , value = " + value);
						}
					}
					// The reader is closed only after all properties are copied; errors on close
					// are ignored.
					if(in!=null) {
						try {
							in.close();
						} catch (Exception e) {
						}
					}
				}
				else {
					// No saved file exists yet, or it is gone: the retry is posted so it runs on
					// the work handler's thread rather than inside this lock.
					HandlerPool.getWorkHandler().post(new Runnable() {
						@Override
						public void run() {
							SyncJobManager.getInstance().retrySomaConfigOnFileError();
						}
					});
				}

	        	// Fewer than three usable entries keeps the previous map; e.g. a file with two
	        	// valid lines changes nothing, and trust domains are not reapplied.
	        	if (tmpMap.size() >= 3) {
	        		configMap = tmpMap;
                    applyTrustDomains();
	        	}	
			}

		} catch (Exception e) {
			// Any other exception deletes the saved file and posts the same retry, so a later
			// download can replace it; failures in this cleanup are ignored.
			try {
                final File file = new File(fileUrl) ;
                if (file.exists()) {
                    file.delete();
                }
                HandlerPool.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SyncJobManager.getInstance().retrySomaConfigOnFileError();
                    }
                });
			} catch(Exception e1) {

			}
		}
	}

    /**
     * Each comma-separated part is registered exactly as written, without trimming, so "a.com,
     * b.com" passes " b.com" with its space; this runs after every accepted load.
     */
    public void applyTrustDomains() {
        final String domains = getConfigMap().get("trust.domains");
        if(TextUtils.isEmpty(domains)){
            return;
        }
        String[] domainArray = domains.split(",");
        for (String d: domainArray){
            HttpRequest.addTrustDomainForIP(d);
        }
    }
	
	/**
	 * Returns the live map rather than a copy; after the next accepted load, a different map
	 * object is returned.
	 */
	public HashMap<String, String> getConfigMap() {
		if(configMap == null) {
			loadConfig();
		}
		return configMap;
	}
	
	/**
	 * Download callbacks for fetchConfig; the result string is taken as the path of the downloaded
	 * file.
	 */
	private class ConfigFetchRequest extends BaseDownloadRequest {

		private String url;
		
		public ConfigFetchRequest(Context context, String url) {
			super(context);
			this.url = url;
		}

		@Override
		public String getUrl() {
			return url;
		}
		
		@Override
		public void processCanceled() {
			// Cancel and failure only reschedule the sync job, and the current map stays in use.
			super.processCanceled();
			SyncJobManager.getInstance().scheduleSomaConfig();
		}

		@Override
		public void processFailed(AsyncHttpRequestBase.EFailType failType, int statusCode, String errorMessage) {
			super.processFailed(failType, statusCode, errorMessage);
			SyncJobManager.getInstance().scheduleSomaConfig();
		}
		@Override
		public void processResult(String result) {
			super.processResult(result);
			// An empty result returns before rescheduling. Otherwise the steps store the path,
			// reload, reset LocaleSettings defaults once the new map is in place, and reschedule.
			if(TextUtils.isEmpty(result)) {
				return;
			}
			//1.保存文件路径
			saveConfigUrl(result);
			//2.读取配置
			loadConfig();
            //3.更新默认值
            LocaleSettings.getInstance().resetDefaults();
            //4.RESET sync job
			SyncJobManager.getInstance().scheduleSomaConfig();
		}

	}

    /**
     * Missing or unparseable values give 120, and anything lower is raised to 120; e.g. 60 becomes
     * 120, 300 stays 300, abc becomes 120.
     */
    public int getHealthCheckFrequency(){
        int v = 120;
        try {
            final String sv = getConfigMap().get("healthcheck.frequncy");
            if(sv!=null){
                v = Integer.parseInt(sv);
            }
        }catch (Exception e){}
        if(v<120){
            v = 120;
        }
        return v;
    }
	
	/**
	 * Only the exact lowercase string true enables it; True or a missing key returns false.
	 */
	public boolean isConnectCostReportEnabled(){
		final String v = getConfigMap().get("report.live.connectCost");
		if(v==null) return false;
		return "true".equals(v);
	}

    /**
     * Same exact-match rule as isConnectCostReportEnabled.
     */
    public boolean isLiveTabNewEnabled(){
        final String v = getConfigMap().get("client.display.liveTab.new");
        if(v==null) return false;
        return "true".equals(v);
    }
    /**
     * Unlike the flags around it, a missing key means true; any present value other than all means
     * false.
     */
    public boolean isDefaultLangStrategyAll(){
        final String v = getConfigMap().get("client.feature.filter.defaultLangStrategy");
        if(v==null) return true;
        return "all".equals(v);
    }

    public boolean isLiveTabFollowingEnabled(){
        final String v = getConfigMap().get("client.display.liveTab.following");
        if(v==null) return false;
        return "true".equals(v);
    }

    public boolean isBroadcastEnabled(){
        final String v = getConfigMap().get("client.feature.broadcast");
        if(v==null) return false;
        return "true".equals(v);
    }
	
	/**
	 * Splits the configured list, or the built-in default when empty, on commas and shuffles it,
	 * so each call returns the entries in random order; errors are logged and whatever was added
	 * is returned.
	 */
	public List<String> getConnectCostServerList(){
		List<String> result = new ArrayList<String>();
		try {
			String v = getConfigMap().get("report.live.connectCost.ServerList");

			if (TextUtils.isEmpty(v)) {
				v="203.0.113.10:443,203.0.113.11:443";
			}
			for(String one : v.split(",") ) {
				result.add(one);
			} 
			
			Collections.shuffle(result);
		} catch (Exception ex) {
			AZusLog.e("SomaConfigMgr", ex);
		}
		return result;
	}
	
	/**
	 * Defaults to 86400; a value that fails to parse is logged and the default is kept.
	 */
	public long getConnectCostFrequency(){
		String v = getConfigMap().get("report.live.connectCost.frequency");
		long result = 86400;
		try {
			if(!TextUtils.isEmpty(v)) {
				result = Long.parseLong(v);
			}
		} catch(Exception ex) {
			AZusLog.e("SomaConfigMgr", ex);
		} 
		return result;
	}
	
	/**
	 * Defaults to 10, with the same parse handling as getConnectCostFrequency.
	 */
	public int getConnectCostRepeat(){
		String v = getConfigMap().get("report.live.connectCost.repeat");
		int result = 10;
		try {
			if(!TextUtils.isEmpty(v)) {
				result = Integer.parseInt(v);
			}
		} catch(Exception ex) {
			AZusLog.e("SomaConfigMgr", ex);
		} 
		return result;
	}

	/**
	 * Falls back to the fixed URL in ServerUrls when the key is missing or empty.
	 */
	public String getBroadcasterRecruitUrl(){
		String v = getConfigMap().get("url.broadcasterRecruit");
		if(TextUtils.isEmpty(v)){
			return ServerUrls.broadcasterRecruitUrl;
		}
		return v;
	}

	/**
	 * The first call reads the key and caches the answer; later calls return the cache even if
	 * loadConfig has since replaced the map.
	 */
	public boolean isChannelViewsEnabled(){
		if(channelViewsLoaded){
			return channelViews;
		}
		final String v = getConfigMap().get("client.display.channel.views");
		if(v==null){
			channelViews = false;
			channelViewsLoaded = true;
			return channelViews;
		}
		channelViews = "true".equals(v);
		channelViewsLoaded = true;
		return channelViews;
}

	/**
	 * Empty means false; any value except the exact string false is true, so 0 or False both give
	 * true.
	 */
	public boolean isOfflineBroadcasterStarsEnabled(){
		final String v = getConfigMap().get("client.display.offlineBroadcaster.stars");
		if(TextUtils.isEmpty(v)){
			return false;
		}
		return !(v.equals("false"));
	}


	/**
	 * Picks between two string resources by the channel-views flag, computing the flag first if no
	 * call has cached it yet.
	 */
	public String getWatchingText() {
		if(!channelViewsLoaded){
			channelViews = isChannelViewsEnabled();
			channelViewsLoaded = true;
		}
		return ApplicationHelper.getContext().getString(channelViews ? R.string.pixy_live_ended_view : R.string.pixy_home_watching);
	}

	/**
	 * Boolean.parseBoolean returns true only for true in any case, so yes or a missing key gives
	 * false.
	 */
	public boolean isVoipUseHttp(){
        final String v = getConfigMap().get("voip.usehttp");
        try {
            if (!TextUtils.isEmpty(v)) {
                return Boolean.parseBoolean(v);
            }
        }catch (Exception e){}
        return false;
	}

    /**
     * Returns video when the key is missing or empty.
     */
    public String getDefaultTab(){
        final String v = getConfigMap().get("client.display.defaultTab");
        if(TextUtils.isEmpty(v)){
            return "video";
        }
        return v;
    }

	/**
	 * A missing key enables the tab, but any present value other than true, in any case, disables
	 * it.
	 */
	public boolean isTalkTabEnabled(){
		final String v = getConfigMap().get("client.display.talkTab");
		try {
			if (!TextUtils.isEmpty(v)) {
				return Boolean.parseBoolean(v);
			}
		}catch (Exception e){}
		return true;
	}

	/**
	 * Returns an empty string, not null, when the key is unset.
	 */
	public String getPaypalVersionSwitches(){
		final String v = getConfigMap().get("paypal_version_switchs");
		if(TextUtils.isEmpty(v)){
			return "";
		}
		return v;
	}
	/**
	 * Same rule as isTalkTabEnabled: a missing key means enabled.
	 */
	public boolean isLiveTabEnabled(){
		final String v = getConfigMap().get("client.display.liveTab");
		try {
			if (!TextUtils.isEmpty(v)) {
				return Boolean.parseBoolean(v);
			}
		}catch (Exception e){}
		return true;
	}

}
