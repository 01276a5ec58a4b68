package com.braranor.pixy.biz.service.login.models;

import com.braranor.pixy.base.ConfigPlaceholder;

/**
 * Two integer settings, liveNotify and genderSetTimes, read from the reply's setting field.
 */
public class SettingBean extends ConfigPlaceholder {

    public  int liveNotify;
    public int genderSetTimes;
}
