/*
 * Holds one gift event's sender and gift details, set once by the constructor; only the attached
 * user can change afterwards.
 */
package com.braranor.pixy.common.widgets.gift.normal;

import com.braranor.pixy.dao.model.UserModel;

public class GiftModel {

    /**
     * Not set by the constructor; null until setUser is called.
     */
    private UserModel user;
    private long uid;
    private String name;
    private String desc;
    private int type;
    private int count;
    private int gender;
    private int vipLevel;
    private int level;
    private Long expireTime;
    private long timestamp;

    /**
     * Argument order differs from the fields: level comes before timestamp, and vipLevel and
     * expireTime come last.
     */
    public GiftModel(long uid, String name, String desc, long type, int count, int gender, int level, long timestamp,
                     int vipLevel, Long expireTime) {
        this.uid = uid;
        this.name = name;
        this.desc = desc;
        // Type arrives as a long and is narrowed to int, keeping only its low 32 bits.
        this.type = (int) type;
        this.count = count;
        this.level = level;
        this.gender = gender;
        this.timestamp = timestamp;
        this.vipLevel = vipLevel;
        this.expireTime = expireTime;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getGender() {
        return gender;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getLevel() {
        return level;
    }

}
