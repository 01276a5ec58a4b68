/*
 * Plain text message type, code 0, whose content may be copied.
 */
package com.braranor.pixy.dao.model;

public class TextChatMessage extends MessageModel {
	public TextChatMessage() {
		msgtype = 0;
	}
	
	@Override
	public boolean canCopy() {
		return true;
	}
}
