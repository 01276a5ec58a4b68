/*
 * Turns offline recommended-user protobuf messages into home list items tagged
 * TYPE_OFFLINE_RECOMMEND_USER. The list method walks the input, drops the entry whose user uid
 * matches the signed-in user from UserSession, and converts each remaining entry with the
 * single-item factory.
 */
package com.braranor.pixy.biz.service.channel.HomeItem;

import com.braranor.pixy.app.misc.proto.ChannelLogInfoPB;
import com.braranor.pixy.app.misc.proto.OfflineRecommendUserPB;
import com.braranor.pixy.app.misc.proto.RecommendUserPB;
import com.braranor.pixy.biz.service.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class OfflineRecommendUser extends HomeItemBean {

    public RecommendUserPB recommendUserPB;
    public ChannelLogInfoPB channelLogInfoPB;

    /**
     * Returns null for a null message; otherwise it copies the user_info and last_channel_info
     * references into a new item.
     */
    public static OfflineRecommendUser getOfflineRecommendUserByPb(OfflineRecommendUserPB pb) {
        OfflineRecommendUser offlineRecommendUser = null;
        if (pb != null) {
            offlineRecommendUser = new OfflineRecommendUser();
            offlineRecommendUser.itemType = TYPE_OFFLINE_RECOMMEND_USER;
            offlineRecommendUser.recommendUserPB = pb.user_info;
            offlineRecommendUser.channelLogInfoPB = pb.last_channel_info;
        }
        return offlineRecommendUser;
    }

    public static ArrayList<OfflineRecommendUser> getOfflineRecommendUsersByPbs(List<OfflineRecommendUserPB> pbs) {
        ArrayList<OfflineRecommendUser> anchors = new ArrayList<OfflineRecommendUser>();
        if (pbs != null) {
            for (OfflineRecommendUserPB pb : pbs) {
                // skip the current user
                if (pb.user_info.uid.equals(UserSession.getCurrentUser().getUserId())) {
                    continue;
                }

                // Input order is kept: from three messages where one belongs to the current user,
                // two items come back.
                anchors.add(getOfflineRecommendUserByPb(pb));
            }
        }
        return anchors;
    }

}
