/*
 * Reads the closing statistics of a channel from a protobuf event body: like, user and star totals
 * plus a total-time string. Each total has two getters that return the same field.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.channel.proto.CloseChannelNotifyEventPB;
import com.squareup.wire.Wire;

public class CloseChannelNotifyEvent extends BaseNotifyEvent {

	private long likeTotal;
	private long userTotal;
	private long starTotal;
	private String totalTime;

	public CloseChannelNotifyEvent() {
		super.setType(103);
	}

	@Override
	public void setPayload(byte[] buf) {
		// Stored first, so the raw bytes stay available through getPayload even when decoding
		// fails.
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			CloseChannelNotifyEventPB pb = wire.parseFrom(buf,CloseChannelNotifyEventPB.class);
			// Without channel_stat the totals stay 0 and totalTime stays null. A decode error is
			// logged, not thrown.
			if(pb.channel_stat != null){
				likeTotal = pb.channel_stat.like_total_count;
				userTotal = pb.channel_stat.user_total_count;
				starTotal = pb.channel_stat.star_total_count;
				totalTime = pb.channel_stat.total_time;
			}
		} catch (Exception e) {
			AZusLog.e("CloseChannelEventModel", e);
		}
	}

	public long getLikeTotal() {
		return likeTotal;
	}

	public long getUserTotal() {
		return userTotal;
	}

	public long getStarTotal() {
		return starTotal;
	}

	public long getLikeTotalCount() {
		return likeTotal;
	}

	public long getUserTotalCount() {
		return userTotal;
	}

	public long getStarTotalCount() {
		return starTotal;
	}

	public String getTotalTime() {
		return totalTime;
	}
}
