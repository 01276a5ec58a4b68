/*
 * Converts channel protobuf messages, optionally paired with a stats message, into the mutable
 * channel bean shown in home lists. getChannelInfosByPbs pairs each channel with the stats entry
 * at the same index and hands each pair to getChannelInfoByPb. getChannelInfoByPb copies the
 * fields and picks the viewer count according to the channel-views setting in AppConfigManager.
 */
package com.braranor.pixy.biz.service.channel;

import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.braranor.pixy.app.channel.proto.ChannelStatPB;
import com.braranor.pixy.base.AppConfigManager;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfo extends HomeItemBean {
	/**
	 * Total star count taken from the stats message; stays null when no stats message is passed
	 * in.
	 */
	public Long star_total_count;

	public Long owner_uid;
	public String owner_name;
	public String owner_avatar;
	public String owner_location;
	public Integer owner_level;
	public Integer user_count;
	public String channel_id;
	public String title;
	public Integer is_live_pause;
	public Integer owner_signed;
	/**
	 * These defaults (0, false, 0 and vipLevel 0) survive whenever the matching protobuf field is
	 * null, because the copier only overwrites non-null values.
	 */
	public Integer owner_cert = 0;
	public Boolean audioOnly = false;
	public Integer isChatRoom = 0;
	public String liveUrl;
	public int vipLevel;
    public Integer unlock_diamond;
    public String domain;

	/**
	 * Returns null for a null channel message. A null stats message is allowed: star_total_count
	 * stays null and user_count comes from the channel message.
	 */
	public static ChannelInfo getChannelInfoByPb(ChannelInfoPB pb, ChannelStatPB statPB) {
		if (pb != null) {
			ChannelInfo channelInfo = new ChannelInfo();
			channelInfo.user_count = pb.user_count;
			// The stats total replaces the channel's own user_count only when stats exist, carry a
			// total and the views setting is on; intValue keeps the low 32 bits of the Long.
			if(statPB != null && statPB.user_total_count != null && AppConfigManager.getInstance().isChannelViewsEnabled()) {
				channelInfo.user_count = statPB.user_total_count.intValue();
			}
			if(statPB != null) {
				channelInfo.star_total_count = statPB.star_total_count;
			}
			channelInfo.owner_level = pb.owner_level;
			channelInfo.channel_id = pb.channel_id;
			channelInfo.owner_avatar = pb.owner_avatar;
			channelInfo.owner_location = pb.owner_location;
			channelInfo.owner_name = pb.owner_name;
			channelInfo.title = pb.title;
			channelInfo.owner_uid = pb.owner_uid;
			channelInfo.is_live_pause = pb.is_live_pause;
			channelInfo.owner_signed = pb.owner_signed;
			if (pb.owner_cert != null) {
				channelInfo.owner_cert = pb.owner_cert;
			}
			if (pb.audio_only != null) {
				// Only the value 1 means audio only, so 0 and 2 both give false.
				channelInfo.audioOnly = pb.audio_only == 1;
			}
			if (pb.chatRoom != null) {
				channelInfo.isChatRoom = pb.chatRoom;
			}
			if (pb.liveUrl != null) {
				channelInfo.liveUrl = pb.liveUrl;
			}
			if (pb.vip_level != null) {
				channelInfo.vipLevel = pb.vip_level;
			}
            if(pb.domain != null) {
                channelInfo.domain = pb.domain;
            }

			return channelInfo;
		}
		return null;
	}

	public static ArrayList<ChannelInfo> getChannelInfosByPbs(List<ChannelInfoPB> pbs, List<ChannelStatPB> statPBList) {
		ArrayList<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
		if (pbs == null) {
			return channelInfos;
		}
		// Stats are used only with the setting on. Otherwise every element gets a null stats
		// message, so star_total_count stays null even when stats were supplied.
		boolean channelViewEnable = AppConfigManager.getInstance().isChannelViewsEnabled() && statPBList != null;
		for (int i = 0; i < pbs.size(); i++) {
			ChannelInfo channelInfo;
			// Pairs by index: with 3 channels and 2 stats, the third channel is converted without
			// stats. A null channel entry adds a null element to the result.
			if (channelViewEnable && statPBList.size() > i) {
				channelInfo = getChannelInfoByPb(pbs.get(i), statPBList.get(i));
			} else {
				channelInfo = getChannelInfoByPb(pbs.get(i), null);
			}
			channelInfos.add(channelInfo);
		}

		return channelInfos;
	}

	public boolean isLivePause() {
		// A null flag counts as not paused.
		return is_live_pause != null && is_live_pause == 1;
	}
}
