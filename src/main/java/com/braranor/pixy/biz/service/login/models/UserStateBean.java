package com.braranor.pixy.biz.service.login.models;

import com.braranor.pixy.base.ConfigPlaceholder;

/**
 * Account counters: following, follower and video counts as int; stars and the diamond and
 * transfer sums as long.
 */
public class UserStateBean extends ConfigPlaceholder {

    public int following_count;
    public int follower_count;
    public int video_count;
    public long stars;
    public long diamond_out;
    public long transfer_in_star_sum;
    public long transfer_out_diamond_sum;

}
