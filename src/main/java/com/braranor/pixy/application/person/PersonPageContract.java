/*
 * Declares the callbacks that PersonPagePresenter invokes on its profile-page host. It also
 * declares an empty Presenter type that only extends Refreshable.
 */
package com.braranor.pixy.application.person;

import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.follow.ContributionItem;

import java.util.ArrayList;

public class PersonPageContract {
    public interface View2 extends Attachable<Presenter> {
        void onUserUpdated();

        void onFollowResult(long uid, int retCode, boolean follow);

        void onFollowChanged(long uid, boolean follow);

        /**
         * Receives the channel extra of a successful account reply. It may be null when the intent
         * carries none.
         */
        void onChannelLoaded(String channelId);

        void onUserLoadError(int retCode);

        void onChannelLive(ChannelInfo channelInfo);

        void onContributionsLoaded(ArrayList<ContributionItem> contributions);

        void onRankError(int retCode);

        /**
         * The boolean named follow is true for a block result and false for an unblock result.
         */
        void onBlockResult(long uid, int retCode, boolean follow);

        void onBlockChanged(long uid, boolean follow);
    }

    public interface Presenter extends Refreshable {
    }
}
