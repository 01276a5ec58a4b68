/*
 * Loads one feed tab's content and hands it to its PrinceListView host. showLoading resets paging
 * and sends the first request chosen by the tab's tag id, hideLoading asks for the next video page
 * and loadMore asks for banners. Each request carries requestId, and onEvent drops results from
 * any other source. Each response becomes a list of FeedItems pushed through showChannels or
 * showAnchors, while failures pick a state view through handleError. lastRefreshTime is stamped on
 * each successful list response so refreshIfExpired can skip fresh data.
 */
package com.braranor.pixy.application.feed;

import android.app.Activity;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.channel.proto.GetNewChannelListResponse;
import com.braranor.pixy.app.video.proto.GetTrendingResponse;
import com.braranor.pixy.app.video.proto.LiveRecommendPB;
import com.braranor.pixy.app.video.proto.VideoBannerByCategoryResponse;
import com.braranor.pixy.app.video.proto.VideoListByCategoryResponse;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.misc.BannerItem;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.ServiceResult;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// Item types: 1 header, 3 channel, 4 video, 5 chat room channel, 6 user, 7 channel
public class FeedPresenter extends BasePresenter<PrinceContracts.PrinceListView> implements PrinceContracts.PrinceView, EventDispatcher.OnEventListener {
    /**
     * List the host shows; video pages append to it after the first, while trending and channel
     * responses replace it.
     */
    private List<FeedItem> items = new ArrayList<>();
    private TagItem listType;
    /**
     * is_next from the last video page, reset to 0 by showLoading; only video page responses set
     * it.
     */
    private int hasNext;
    /**
     * Video pages received since the last showLoading; 0 makes the next page replace the list, and
     * hideLoading sends it as the page to fetch.
     */
    private int pageIndex;
    private int requestId;
    private int emptyIcon;
    private int emptyText;
    private long lastRefreshTime;

    public FeedPresenter(PrinceContracts.PrinceListView listView, TagItem tagItem) {
        super(listView);
        this.listType = tagItem;
        // A random id per presenter, so presenters sharing the feed service each act only on their
        // own responses.
        requestId = UUID.randomUUID().toString().hashCode();
        // Tag 1001 gets ic_nolive, 1002 ic_novideo, every other tag ic_nolist.
        emptyIcon = 1001 == listType.tagId ? R.mipmap.ic_nolive : 1002 == listType.tagId ? R.mipmap.ic_novideo : R.mipmap.ic_nolist;
        emptyText = R.string.prince_trending_nocontent;
        lastRefreshTime = SessionManager.getInstance().getServerTime();
    }

    /**
     * A negative code shows the network error only when no items are held, so a failed reload
     * keeps existing items visible; a positive code shows load failure; a zero code changes
     * nothing.
     */
    private void handleError(ServiceResult result) {
        if (result.getRet() < 0) {
            if (items.isEmpty()) {
                host.endLoading();
            }
        } else if (result.getRet() > 0) {
            host.refreshTabs();
        }
    }

    @Override
    protected EventDispatcher.OnEventListener getEventListener() {
        return this;
    }

    @Override
    public void onEvent(int event, ServiceResult result) {
        List<FeedItem> items;
        List<ChannelInfo> channels;
        // Only responses to this presenter's own requests are handled
        if (requestId != result.getSource()) {
            return;
        }


        // Event 12 carries a video page; showError runs first so the spinner stops whether the
        // page succeeds or fails.
        if (12 == event) {
            host.showError();
            VideoListByCategoryResponse response = (VideoListByCategoryResponse) result.getResponse();

            if (response == null || response.ret != 0) {
                handleError(result);
                return;
            }

            lastRefreshTime = SessionManager.getInstance().getServerTime();
            hasNext = response.is_next;


            List<VideoSimplePB> videos = response.videoSimplePB;
            // A missing or empty video list changes nothing: the list isn't redrawn and pageIndex
            // doesn't advance.
            if (videos != null && videos.size() > 0) {
                items = new ArrayList<FeedItem>();
                int index = 0;

                for (VideoSimplePB video : videos) {
                    FeedItem item = new FeedItem(4);
                    item.setVideo(video);
                    item.setIndex(index);
                    items.add(item);
                    index++;
                }

                // Example: after showLoading a page of 10 replaces items and pageIndex becomes 1;
                // the next page of 10 is appended for 20 items and pageIndex becomes 2.
                if (pageIndex == 0) {
                    this.items = items;
                } else {
                    this.items.addAll(items);
                }

                pageIndex++;
                host.showChannels(this.items);

                if (this.items.isEmpty()) {
                    host.beginLoading();
                }
            }

            return;
        }

        // Event 19 carries banners; a failed response is ignored, leaving any banners already
        // shown.
        if (19 == event) {
            VideoBannerByCategoryResponse response = (VideoBannerByCategoryResponse) result.getResponse();
            if (response == null || response.ret != 0) {
                return;
            }

            ArrayList<BannerItem> anchors = BannerItem.fromBannerNewPBList(response.bannerNewPBList);
            host.showAnchors(anchors);
            return;
        }

        if (20 == event) {
            host.showError();
            GetTrendingResponse response = (GetTrendingResponse) result.getResponse();

            if (response == null || response.ret != 0) {
                handleError(result);
                return;
            }

            lastRefreshTime = SessionManager.getInstance().getServerTime();
            List<LiveRecommendPB> channelList = response.trendingLivePB;
            // Built in order: header (1), regular channels (3), users (6), chat-room channels (5),
            // videos (4), with index running across all. Example: 2 channels, 1 user, 1 chat room
            // and 1 video give header then indexes 0 to 4. The header keeps this list from ever
            // being empty.
            items = new ArrayList<>();
            FeedItem liveItem = new FeedItem(1);
            items.add(liveItem);

            int i = 0;
            if (channelList != null && channelList.size() > 0) {
                for (LiveRecommendPB item : channelList) {
                    // Chat-room channels are held back for the third pass.
                    if (item.channel_info.chatRoom == 1) {
                        continue;
                    }

                    FeedItem channelItem = new FeedItem(3);
                    channelItem.setIndex(i);
                    channelItem.setChannel(ChannelInfo.getChannelInfoByPb(item.channel_info, item.channel_stat));
                    items.add(channelItem);
                    i++;
                }
            }

            List<UserAccountPB> anchors = response.trendingTalkerPB;
            if (anchors != null && anchors.size() > 0) {
                for (UserAccountPB user : anchors) {
                    FeedItem item = new FeedItem(6);
                    item.setIndex(i);
                    item.setUser(user);
                    // Each user is also stored through UserLevels.saveUser.
                    UserLevels.saveUser(UserModel.getUserModelByPb(user));
                    items.add(item);
                    i++;
                }
            }

            if (channelList != null && channelList.size() > 0) {
                for (LiveRecommendPB item : channelList) {
                    if (item.channel_info.chatRoom != 1) {
                        continue;
                    }

                    FeedItem channelItem = new FeedItem(5);
                    channelItem.setIndex(i);
                    channelItem.setChannel(ChannelInfo.getChannelInfoByPb(item.channel_info, item.channel_stat));
                    items.add(channelItem);
                    i++;
                }
            }

            List<VideoSimplePB> videos = response.videoSimplePB;
            if (videos != null && videos.size() > 0) {
                for (VideoSimplePB video : videos) {
                    FeedItem item = new FeedItem(4);
                    item.setIndex(i);
                    item.setVideo(video);
                    items.add(item);
                    i++;
                }
            }

            this.items = items;
            host.showChannels(this.items);

            if (this.items.isEmpty()) {
                host.beginLoading();
            }

            return;
        }

        // Event 22 carries the new-channel list; it replaces items, and an empty result shows the
        // no-result view through beginLoading.
        if (22 == event) {
            host.showError();
            GetNewChannelListResponse response = (GetNewChannelListResponse) result.getResponse();
            if (response == null || response.ret != 0) {
                handleError(result);
                return;
            }

            lastRefreshTime = SessionManager.getInstance().getServerTime();
            channels = ChannelInfo.getChannelInfosByPbs(response.channel_list, response.stat_list);
            items = new ArrayList<>();

            if (channels != null && !channels.isEmpty()) {
                int i = 0;
                for (ChannelInfo channel : channels) {
                    FeedItem channelItem = new FeedItem(3);
                    channelItem.setChannel(channel);
                    channelItem.setIndex(i);
                    items.add(channelItem);
                    i++;
                }
            }

            this.items = items;
            host.showChannels(this.items);

            if (this.items.isEmpty()) {
                host.beginLoading();
            }

            return;
        }
    }

    @Override
    protected int[] getEventTypes() {
        return new int[]{12, 19, 20, 22};
    }

    // Reloads only when the list is empty or older than two minutes
    @Override
    public void refreshIfExpired() {
        // Example: with items loaded at server time T, a call at T + 90000 returns early, while at
        // T + 150000 the spinner starts and a reload goes out; an empty list reloads without
        // starting the spinner here.
        if (items != null && !items.isEmpty()) {
            long currentTime = SessionManager.getInstance().getServerTime();
            if (currentTime - lastRefreshTime <= 2 * 60 * 1000L) {
                return;
            }

            host.showEmpty();
        }

        showLoading();
    }

    @Override
    public void showLoading() {
        if (listType == null) {
            return;
        }

        // Resetting paging makes the next video page replace the list rather than append.
        hasNext = 0;
        pageIndex = 0;

        // Tags 1002 and 1003 send the same video list request; tags other than 1000 to 1003 send
        // nothing.
        if (1000 == listType.tagId) {
            ServiceManager.getInstance().getFeedService().requestTrending(requestId);
        } else if (1001 == listType.tagId) {
            ServiceManager.getInstance().getFeedService().requestNewChannels(requestId);
        } else if (1002 == listType.tagId) {
            ServiceManager.getInstance().getFeedService().requestVideoList(0, 0, requestId);
        } else if (1003 == listType.tagId) {
            ServiceManager.getInstance().getFeedService().requestVideoList(0, 0, requestId);
        }
    }

    @Override
    public void hideLoading() {
        // Requests only on tag 1002 while the last page reported more; since pageIndex counts
        // pages received, after one page it asks with 1.
        if (hasNext == 0) {
            return;
        }

        if (1002 == listType.tagId) {
            ServiceManager.getInstance().getFeedService().requestVideoList(0, pageIndex, requestId);
        }
    }

    @Override
    public boolean hasMore() {
        // Trending never shows a footer; other tags show it only when hasNext is 1, which only
        // video pages set.
        if (1000 == listType.tagId) {
            return false;
        }

        return hasNext == 1;
    }

    @Override
    public void loadMore() {
        // Only requests banners, and only on tag 1000; it never pages the list.
        if (1000 == listType.tagId) {
            ServiceManager.getInstance().getFeedService().requestBanners(0, requestId);
        }
    }

    @Override
    public PrinceContracts.PrinceItemClickListener getItemClickListener() {
        // Types 3 and 5 open the channel and log a tap only on tags 1000 and 1001; type 4 opens
        // the video with refType 2 on tag 1002, 3 on tag 1000, else 0; type 6 opens the profile by
        // uid; type 7 opens the channel with no event.
        return new PrinceContracts.PrinceItemClickListener() {
            @Override
            public void onItemClick(FeedItem data) {
                Activity activity = host.getHostActivity();
                String eventName;

                // Navigation happens before the tag check, so the else branch's return only skips
                // the event.
                if (3 == data.getType()) {
                    Navigator.openLiveChannel(activity, data.getChannel());

                    if (1000 == listType.tagId) {
                        eventName = TrackingEvents.trendingTapLive;
                    } else if (1001 == listType.tagId) {
                        eventName = TrackingEvents.liveTabTapLive;
                    } else {
                        return;
                    }

                    TrackingEvents.sendEvent(eventName);
                    return;
                } else if (4 == data.getType()) {
                    int refType = 0;

                    if (1002 == listType.tagId) {
                        refType = 2;
                        eventName = TrackingEvents.videoTabTapVideo;
                        TrackingEvents.sendEvent(eventName);
                    } else if (1000 == listType.tagId) {
                        refType = 3;
                        eventName = TrackingEvents.trendingTapVideo;
                        TrackingEvents.sendEvent(eventName);
                    }

                    Navigator.openVideoPb(activity, data.getVideo(), refType);
                    return;
                } else if (6 == data.getType()) {
                    Navigator.openPersonalDetails(activity, data.getUser().uid);
                    return;
                } else if (5 == data.getType()) {
                    Navigator.openLiveChannel(activity, data.getChannel());

                    if (1000 == listType.tagId) {
                        eventName = TrackingEvents.trendingTapLive;
                    } else if (1001 == listType.tagId) {
                        eventName = TrackingEvents.liveTabTapLive;
                    } else {
                        return;
                    }

                    TrackingEvents.sendEvent(eventName);
                    return;
                } else if (7 == data.getType()) {
                    Navigator.openLiveChannel(activity, data.getChannel());
                    return;
                }
            }
        };
    }

    /**
     * Supplies the empty-list icon chosen in the constructor for the host's no-result view.
     */
    @Override
    public int getTabCount() {
        return emptyIcon;
    }

    /**
     * Supplies the empty-list text id for the same view.
     */
    @Override
    public int getCurrentTab() {
        return emptyText;
    }
}
