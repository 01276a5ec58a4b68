package com.braranor.pixy.biz.service.login.models;

import com.braranor.pixy.base.ConfigPlaceholder;

/**
 * Profile of the logged-in user: id, token, creation time, region, level, avatar, email, name,
 * gender, ban and cert data and register type.
 */
public class UserProfileBean extends ConfigPlaceholder {

    public long uid;
    public String token;
    public long created;
    public String region;
    public int level;
    public String avatar;
    public String email;
    public String name;
    public int gender;
    public String profession;
    public long banEnd;
    public int cert;
    public int banLevel;
    public boolean isTalker;
    public int registerType;
}
