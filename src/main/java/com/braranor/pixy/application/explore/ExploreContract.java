/*
 * Defines the interfaces between the explore screen and its presenter. The view shows channel,
 * broadcaster and hot video lists, a network state and follow outcomes; the presenter adds nothing
 * to Refreshable. FollowListener lets a list row report a follow toggle for a user together with
 * its position.
 */
package com.braranor.pixy.application.explore;

import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class ExploreContract {

    public interface View2 extends Attachable<Presenter> {

        void hideRefresh();

        void showNetworkState(int state);

        void showChannels(List<ChannelInfo> channelInfos);

        void showBroadcasters(List<UserModel> broadcasters);

        void showHotVideos(List<VideoSimplePB> videosPBList);

		void onFollowError(long userId, int errcode, boolean isFollow);

		void onFollowSuccess(long userId, boolean isFollow);
    }

    public interface Presenter extends Refreshable {

    }

    /**
     * ExploreFragment implements this and registers itself on BroadcasterAdapter.
     */
    public interface FollowListener {

        void onFollowChanged(final int position, UserModel user);
    }
  
  

}
