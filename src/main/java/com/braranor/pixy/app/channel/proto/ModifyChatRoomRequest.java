/*
 * Wire request to change chat-room settings, with optional mobile base info, a required user ID
 * and a repeated list of key-value pairs to modify. The Builder gathers the values and build()
 * enforces the required uid. The constructor freezes the list with immutableCopyOf, so the message
 * cannot change after creation. equals and hashCode cover all three fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 修改聊天室信息请求
 */

public final class ModifyChatRoomRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final List<KVPair> DEFAULT_KVS = Collections.emptyList();

    /**
    * 移动端的基本信息
    */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
    * 用户uid
    */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
    * 需要修改的key-val list
    */
    @ProtoField(tag = 3, messageType = KVPair.class, label = Label.REPEATED)
    public final List<KVPair> kvs;

    public ModifyChatRoomRequest(MobRequestBase baseinfo, Long uid, List<KVPair> kvs) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        // Passes kvs through immutableCopyOf, so the stored list is read-only and the message
        // stays immutable.
        this.kvs = immutableCopyOf(kvs);
    }

    private ModifyChatRoomRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.kvs);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ModifyChatRoomRequest)) return false;
        ModifyChatRoomRequest other = (ModifyChatRoomRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(kvs, other.kvs);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Unlike the other fields, a null list contributes 1, the same as the hash of an empty
            // list. With baseinfo null, uid 7 and kvs null, the result is (0*37+7)*37+1 = 260.
            result = result * 37 + (kvs != null ? kvs.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ModifyChatRoomRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public List<KVPair> kvs;

        public Builder() {
        }

        public Builder(ModifyChatRoomRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            // copyOf gives the builder its own list, so editing it does not touch the message's
            // read-only list.
            this.kvs = copyOf(message.kvs);
        }

        /**
        * 移动端的基本信息
        */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
        * 用户uid
        */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
        * 需要修改的key-val list
        */
        public Builder kvs(List<KVPair> kvs) {
            // checkForNulls rejects a list holding null elements, so a bad entry fails here rather
            // than later when the message is encoded.
            this.kvs = checkForNulls(kvs);
            return this;
        }

        @Override
        public ModifyChatRoomRequest build() {
            checkRequiredFields();
            return new ModifyChatRoomRequest(this);
        }
    }

}
