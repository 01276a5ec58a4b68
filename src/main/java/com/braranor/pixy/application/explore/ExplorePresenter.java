/*
 * Connects the explore screen to the feed and message services and pushes their results to the
 * host view. requestDiscover starts a discovery request. BasePresenter delivers the reply to
 * onEvent, because getEventListener and getEventTypes register this presenter for event id 21.
 * onEvent turns the reply into channels, broadcasters and hot videos for the host, and keeps the
 * broadcaster list in users. Follow and unfollow results arrive as broadcasts for the actions
 * added in addFilterActions. onBroadcastReceived updates the matching user in that same list and
 * shows it again.
 */
package com.braranor.pixy.application.explore;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.video.proto.DiscoverNewChannelListPb;
import com.braranor.pixy.app.video.proto.DiscoverNewUser;
import com.braranor.pixy.app.video.proto.DiscoverResponse;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.ServiceResult;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class ExplorePresenter extends BasePresenter<ExploreContract.View2> implements ExploreContract.Presenter, EventDispatcher.OnEventListener {

    /**
     * Holds the last broadcaster list built from a discovery reply. It starts empty, so follow
     * broadcasts that arrive before any reply change nothing.
     */
    private List<UserModel> users;

    public ExplorePresenter(ExploreContract.View2 host) {
        super(host);
        users = new ArrayList<>();
    }

    @Override
    protected EventDispatcher.OnEventListener getEventListener() {
        return this;
    }

    @Override
    protected int[] getEventTypes() {
        // Only this id is registered, so onEvent is called for discovery replies only.
        return new int[]{21};
    }

    public void requestDiscover() {
        // Returns at once. The reply comes back later through onEvent.
        ServiceManager.getInstance().getFeedService().requestDiscover();
    }

    @Override
    public void onEvent(int eventId, ServiceResult result) {

        // A null result is reported to the host as code 500, with no attempt to read an event id
        // or response.
        if (result == null) {
            host.showNetworkState(500);
            return;
        }
        AZusLog.i("ExplorePresenter", "---didReceivedNotification--》" + result.getRet() + "《---id---》" + eventId);

        // 21: discovery response
        if (21 == eventId) {
            // The refresh indicator is hidden for every reply, success or failure.
            host.hideRefresh();
            if (result.getRet() == 0) {
                DiscoverResponse response = (DiscoverResponse) result.getResponse();
                if (response != null) {

                    DiscoverNewChannelListPb newChannel = response.new_channel;
                    // A missing new_channel section passes null for both lists, so the host still
                    // gets a call to showChannels.
                    ArrayList<ChannelInfo> channelInfos = ChannelInfo.getChannelInfosByPbs(
                            newChannel == null ? null : response.new_channel.channel_list,
                            response.new_channel == null ? null : response.new_channel.stat_list);
                    host.showChannels(channelInfos);

                    // When the reply has no user section, the host is shown null. The users field
                    // keeps its earlier list, so later follow broadcasts still update that older
                    // list.
                    if (response.discoverNewUser == null) {
                        host.showBroadcasters(null);
                    } else {
                        List<UserModel> newUsers = new ArrayList<UserModel>();
                        UserModel user;
                        // Each profile is converted and given its is_followed flag, and is also
                        // stored through UserLevels.saveUser. The new list replaces users whole,
                        // not merged with it.
                        for (DiscoverNewUser broadcaster : response.discoverNewUser) {
                            user = UserModel.getUserModelByPb(broadcaster.user_profile);
                            user.setIsFollow(broadcaster.is_followed);
                            newUsers.add(user);
                            UserLevels.saveUser(user);
                        }
                        users = newUsers;
                        host.showBroadcasters(users);
                    }

                    host.showHotVideos(response.videoSimplePB != null ? response.videoSimplePB : null);

                }
            } else {
                // A non-zero ret is passed on to the host as the network state code.
                host.showNetworkState(result.getRet());
            }
        }
    }


    /**
     * 关注、取关用户
     */
    public void followUser(long uid, boolean isFollow) {
        // true sends a follow request and false sends an unfollow. The result is not returned here
        // but handled in onBroadcastReceived.
        if (isFollow) {
            ServiceManager.getInstance().getMessageService().followUser(uid);
        } else {
            ServiceManager.getInstance().getMessageService().unfollow(uid);
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // The base class handles its own actions first, and then the follow actions below are
        // checked.
        super.onBroadcastReceived(context, intent);

        final String action = intent.getAction();

        if ("action_follow".equals(action)) {
            // A missing uid reads as -1, and any uid of zero or below is ignored with no host
            // callback.
            long uid = intent.getLongExtra("uid", -1L);
            if (uid <= 0) {
                return;
            }

            // A missing retCode defaults to -1, so it counts as an error. The final true marks the
            // error as belonging to a follow, not an unfollow.
            int retCode = intent.getIntExtra("retCode", -1);

            if (retCode != 0) {
                host.onFollowError(uid, retCode, true);
                return;
            }

            // Only the first user with a matching id is changed. If no user matches, the list is
            // still pushed to the host unchanged before onFollowSuccess.
            for (UserModel user : users) {
                if (user.getUserId() == uid) {
                    user.setIsFollow(true);
                    break;
                }
            }

            host.showBroadcasters(users);

            host.onFollowSuccess(uid, true);

        } else if ("action_unfollow".equals(action)) {
            long uid = intent.getLongExtra("uid", -1L);
            if (uid <= 0) {
                return;
            }
            // Same checks as the follow case, but the error and success callbacks get false to
            // mark an unfollow.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode != 0) {
                host.onFollowError(uid, retCode, false);
                return;
            }
            for (UserModel user : users){
                if (user.getUserId() == uid) {
                    user.setIsFollow(false);
                    break;
                }
            }
            host.showBroadcasters(users);

            host.onFollowSuccess(uid, false);
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        // Keeps the base class actions and adds both follow actions, so that onBroadcastReceived
        // receives them.
        super.addFilterActions(intentFilter);
        intentFilter.addAction("action_follow");
        intentFilter.addAction("action_unfollow");
    }
}
