/*
 * Central table of server endpoints, read from string-array resources when the class initializes,
 * plus page URLs derived from the web base and getTcpHosts, which turns service-mapping results
 * for the socket address into bare host entries.
 */
package com.braranor.pixy.base;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.ServiceMappingManager;
import com.braranor.pixy.R;

import java.util.ArrayList;
import java.util.List;

public class ServerUrls {
    /**
     * Each URL is element 1 of its string array, read once on first use of the class; this needs
     * ApplicationHelper's context, which PixyApplication.onCreate sets through initEnv, and each
     * array needs at least two entries.
     */
    public static final String httpLoginUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_http_login)[1];
    public static final String webUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_web)[1];
    public static final String allotUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_allot)[1];
    public static final String socketUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_socket)[1];
    public static final String logTrackUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_logtrack)[1];
    public static final String somaConfigUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_soma_config)[1];
    public static final String voipConfigUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_voip_config)[1];
    public static final String tcpUploadUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_tcpupload)[1];
    public static final String avatarUploadUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_avatarupload)[1];
    public static final String h5Url = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_h5)[1];
    public static final String payPageUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_paypage)[1];
    public static final String httpProxyUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_httpproxy)[1];
    public static final String rtmpApiUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_rtmpapi)[1];
    public static final String rtmpPlayUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_rtmpplay)[1];
    public static final String httpVoiceCallUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_httpvoicecall)[1];
    public static final String httpVideoCallUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_httpvideocall)[1];
    public static final String mediaUploadUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_mediaupload)[1];

    /**
     * Paths are appended to webUrl as-is, with no separator added.
     */
    public static final String aboutUsUrl = webUrl + "public/aboutUs";
    public static final String userFaqUrl = webUrl + "public/userFaq";
    public static final String privacyPolicyUrl = webUrl + "public/privacyPolicy";
    public static final String termsServiceUrl = webUrl + "public/termsService";
    public static final String userLevelUrl = webUrl + "private/userLevel";
    public static final String broadcasterRecruitUrl = webUrl + "public/broadcasterRecruitFromPixy";

    // The names the navigator opens these pages by.
    public static final String PRIVACY_POLICY_URL = privacyPolicyUrl;
    public static final String TERMS_SERVICE_URL = termsServiceUrl;
    public static final String USER_LEVEL_URL = userLevelUrl;


    public static String[] getTcpHosts() {
        // I: resolve socket url
        String[] socketUrls = ServiceMappingManager.getSingleton().resolveServiceURL("tcp://" + socketUrl + "/");
        if (socketUrls == null || socketUrls.length == 0) {
            // make sure there's at least one available
            socketUrls = new String[] {socketUrl};
        } else {
            List<String> hosts = new ArrayList<>();
            // manually insert socketUrl
            int pos = "tcp://".length();
            for (String url : socketUrls) {
                if (url == null || !url.startsWith("tcp://")) {
                    continue;
                }
                String host = url.substring(pos);
                int p = host.indexOf('/');
                if (p != -1) {
                    host = host.substring(0, p);
                }
                hosts.add(host);
            }
            // socketUrl always goes last, so the configured address is still there even when every
            // resolved entry was skipped.
            hosts.add(socketUrl);
            socketUrls = hosts.toArray(new String[hosts.size()]);
        }
        return socketUrls;
    }
}
