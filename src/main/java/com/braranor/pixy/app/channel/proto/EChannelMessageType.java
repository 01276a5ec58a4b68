/*
 * Names the four kinds of channel message, each with the fixed protobuf number, 1 to 4, that
 * getValue returns.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.ProtoEnum;

public enum EChannelMessageType implements ProtoEnum {
	TEXT(1), // 文本消息
    LIKE(2), // 点赞
    DANMAKU(3), //弹幕
    GIFT(4); //送礼物

    EChannelMessageType(int value) {
        this.value = value;
    }

    private final int value;

    @Override
    public int getValue() {
        return value;
    }
}
