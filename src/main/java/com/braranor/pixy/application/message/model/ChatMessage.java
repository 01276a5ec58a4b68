/*
 * Holds one conversation row: sender details, receiver id, content, createTime and msgType, where
 * 2 marks a time separator and sent messages are saved with 0.
 */
package com.braranor.pixy.application.message.model;

public class ChatMessage extends MessageBase {
    public Long senderUid;
    public Long receiverUid;
    public String senderName;
    public String senderAvatar;
    public String content;
    public long createTime;
    public int msgType;
}
