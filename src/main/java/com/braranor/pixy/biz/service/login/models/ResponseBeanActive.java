/*
 * Reply to a login or activation call: result code, token and server time, nested profile, stats,
 * config, version-check and setting beans, plus maxCount, alreadyCount and freez.
 */
package com.braranor.pixy.biz.service.login.models;

import com.braranor.pixy.base.ConfigPlaceholder;
import com.braranor.pixy.biz.service.appversion.CheckVersionBean;

public class ResponseBeanActive extends ConfigPlaceholder {

    public int ret;
    public String token;
    public long servertime;
    public UserProfileBean profile;
    public UserStateBean stat;
    public UserConfigBean config;
    public CheckVersionBean checkVersion;
    public int maxCount;
    public int alreadyCount;
    public long freez;
    public SettingBean setting;
}
