/*
 * Enumerates relationship states for Wire, binding each constant to a fixed protobuf number from 1
 * to 9 that getValue() returns.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.ProtoEnum;

/**
 * 关系状态
 *
 */
public enum RELATION_STATUS implements ProtoEnum {
    /**
     * 单身
     */
    single(1),
    /**
     * Ordinal 1 but wire number 2; every constant's ordinal is one less than its value, so
     * serialization must go through getValue(), not ordinal().
     */
    in(2),
    /**
     * 订婚
     */
    engaged(3),
    /**
     * 已婚
     */
    married(4),
    /**
     * 复杂
     */
    complicated(5),
    /**
     * 开放式
     */
    open(6),
    /**
     * 丧偶
     */
    widowed(7),
    /**
     * 分居
     */
    separated(8),
    /**
     * 离婚
     */
    divorced(9);

    private final int value;

    private RELATION_STATUS(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
