/*
 * One row of the feed list: a type code plus that type's payload (channel, video or user) and its
 * position in the batch it was built from.
 */
package com.braranor.pixy.application.feed;

import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.biz.service.channel.ChannelInfo;

public class FeedItem {
    private TagItem tag;
    private ChannelInfo channel;
    private VideoSimplePB video;
    private UserAccountPB user;
    /**
     * Fixed at construction; FeedPresenter uses 1 for the header, 3 and 5 for channels, 4 for
     * videos and 6 for users.
     */
    private int type;
    /**
     * Counted within the response that built the item, so each video page restarts at 0.
     */
    private int index;

    public FeedItem(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public void setUser(UserAccountPB user) {
        this.user = user;
    }

    public void setVideo(VideoSimplePB videoSimplePB) {
        this.video = videoSimplePB;
    }

    public void setChannel(ChannelInfo channelInfo) {
        this.channel = channelInfo;
    }

    public VideoSimplePB getVideo() {
        return this.video;
    }

    public TagItem getTag() {
        return this.tag;
    }

    public ChannelInfo getChannel() {
        return this.channel;
    }

    public int getIndex() {
        return this.index;
    }

    public UserAccountPB getUser() {
        return this.user;
    }
}
