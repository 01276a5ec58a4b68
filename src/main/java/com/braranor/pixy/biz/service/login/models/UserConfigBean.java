package com.braranor.pixy.biz.service.login.models;

import com.braranor.pixy.base.ConfigPlaceholder;

import java.util.List;

/**
 * User preferences from the reply: vibrate, preview and mute flags, a list of muted user ids and a
 * sound key.
 */
public class UserConfigBean extends ConfigPlaceholder {

    public boolean vibrate;
    public boolean preview;
    public List<Long> muteUids;
    public boolean mute;
    public String soundKey;
}
