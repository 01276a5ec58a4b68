/*
 * Lists the upload method codes, with each constant carrying the fixed integer that Wire writes
 * for it through getValue.
 */
package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.ProtoEnum;

public enum UPLOAD_METHOD_TYPE implements ProtoEnum {

    UM_UPLOAD(1),
    UM_GETPOS(2),
    UM_GETKEY(3),
    UM_ACQUIRE(4);

    private final int value;

    UPLOAD_METHOD_TYPE(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
