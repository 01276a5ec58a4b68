/*
 * Home list divider holding a title and a pendingType; the empty constructor leaves title null and
 * pendingType zero.
 */
package com.braranor.pixy.biz.service.channel.HomeItem;

public class ItemDivider extends HomeItemBean {

    public String title;
    public int pendingType;

    public ItemDivider(String title, int pendingType) {
        super();
        this.title = title;
        this.pendingType = pendingType;
    }

    public ItemDivider() {
        super();
    }
}
