package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.ProtoEnum;

/**
 * Notification kinds; the numbers are wire values, so existing ones must not change or be reused.
 */
public enum EChannelNotifyEventType implements ProtoEnum {
	SYSTEM_TEXT(0),//系统消息
	JOIN(1),//加入
	LEAVE(2),//离开
	CLOSE(3),//关闭
	PAUSE_LIVE(4),//暂停直播
	RESUME_LIVE(5),//恢复直播
	MUTE_USER(6),//禁言
	UNMUTE_USER(7),//解除禁言
	ADD_ADMIN(8),//设置房管
	DEL_ADMIN(9),//取消房管
	LIKE_NOTIFY(10),//点赞
	TAP_GIFT_NOTIFY(11),//送礼物
	USER_LIST_CHANGE(12),//用户列表改变
	HIGH_LEVEL_JOIN_NOTIFY(13),//高等级用户加入
	KICK_USER(14),//剔除用户
	FOLLOW_CHANNEL_OWNER_NOTIFY(15),//关注主播
	SHARE_CHANNEL_OWNER_NOTIFY(16),//分享主播
	FOLLOW_CHANNEL_OWNER_OPERATION(17),//关注主播(操作)
	SHARE_CHANNEL_OWNER_OPERATION(18),//分享主播(操作)
	SHARE_CHANNEL_OWNER_REWARD_PROMPT(19),//分享主播奖励提示
	/**
	 * SPEAK and UNSPEAK have no inline description.
	 */
	SPEAK(20),
	UNSPEAK(21),
	TRY_WATCH_TIME_OVER(22)//试看结束
	;
	
	private final int value;
	
	EChannelNotifyEventType(int value) {
		this.value = value;
	}
	
    public int getValue() {
        return value;
    }
}
