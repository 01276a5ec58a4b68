/*
 * Summarizes a conversation with one peer: the peer's id, name and avatar, an unread count and the
 * latest ChatMessage.
 */
package com.braranor.pixy.application.message.model;

public class MessageSession extends MessageBase {
    public Long peerUid;
    public String peerName;
    public String peerAvatar;
    public int unreadCount;
    public ChatMessage lastMessage;

}
