/*
 * Base type for home list entries: subclasses set itemType to one of the TYPE_ constants so a list
 * can tell the entry kinds apart.
 */
package com.braranor.pixy.biz.service.channel.HomeItem;

import com.braranor.pixy.base.ConfigPlaceholder;

import java.io.Serializable;

public class HomeItemBean extends ConfigPlaceholder implements Serializable {

    public static final int TYPE_CHANNEL_INFO = 0;
    public static final int TYPE_OFFLINE_RECOMMEND_USER = 1;
    public static final int TYPE_ITEM_DIVIDER = 2;
    public static final int TYPE_CHANNEL_INFO_EMPTY_LIST = 3;
    public static final int TYPE_OFFLINE_RECOMMEND_USER_EMPTY_LIST = 4;

    public int itemType;
}
