/*
 * Wire response to a chat-room change, carrying a required INT32 return code and optional updated
 * chat-room info. build() insists on ret before the private constructor copies both values.
 * Equality and hashing use ret, then chat_room.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 修改聊天室信息返回
 */

public final class ModifyChatRoomResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
    * 返回码
    */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
    * 新的聊天室信息
    */
    @ProtoField(tag = 2)
    public final ChatRoomPB chat_room;

    /**
     * This public constructor bypasses the builder and its required-field check, so it accepts a
     * null ret.
     */
    public ModifyChatRoomResponse(Integer ret, ChatRoomPB chat_room) {
        this.ret = ret;
        this.chat_room = chat_room;
    }

    private ModifyChatRoomResponse(Builder builder) {
        this(builder.ret, builder.chat_room);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ModifyChatRoomResponse)) return false;
        ModifyChatRoomResponse other = (ModifyChatRoomResponse) o;
        return equals(ret, other.ret)
                && equals(chat_room, other.chat_room);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With ret 0 and no chat_room the fold gives 0*37+0 = 0. That equals the
            // not-yet-computed marker, so this hash is recalculated on every call.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (chat_room != null ? chat_room.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ModifyChatRoomResponse> {

        public Integer ret;
        public ChatRoomPB chat_room;

        public Builder() {
        }

        /**
         * Copies ret and the same chat_room reference. A null message leaves both fields unset.
         */
        public Builder(ModifyChatRoomResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.chat_room = message.chat_room;
        }

        /**
        * 返回码
        */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
        * 新的聊天室信息
        */
        public Builder chat_room(ChatRoomPB chat_room) {
            this.chat_room = chat_room;
            return this;
        }

        @Override
        public ModifyChatRoomResponse build() {
            // Fails when ret is unset. chat_room may still be null, so a missing room is a valid
            // outcome for readers of the message.
            checkRequiredFields();
            return new ModifyChatRoomResponse(this);
        }
    }

}
