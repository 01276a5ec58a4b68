/*
 * Adds a sender's id, name and avatar, the content and a timestamp to the shared uuid and
 * sequence.
 */
package com.braranor.pixy.application.message.model;

public class MessageRecord extends MessageBase{
    public Long senderUid;
    public String senderName;
    public String senderAvatar;
    public String content;
    public long timestamp;
}
