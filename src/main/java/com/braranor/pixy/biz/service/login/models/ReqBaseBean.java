/*
 * Common request fields set by field initializers when each bean is built: device type 1, the
 * device id, the current language code and the app version name.
 */
package com.braranor.pixy.biz.service.login.models;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.ConfigPlaceholder;
import com.braranor.pixy.common.util.DeviceIdentifier;
import com.braranor.pixy.common.util.LanguageHelper;

public class ReqBaseBean extends ConfigPlaceholder{

    public int devType = 1;
    public String devKey = DeviceIdentifier.getDeviceId();      //device id
    public String language = LanguageHelper.getInstance().getLanguageCode();    //language current
    public String version = PixyApplication.getVersionName();   //version name
}
