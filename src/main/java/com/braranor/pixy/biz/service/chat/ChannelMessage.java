/*
 * Base model for a message in a channel room: sender, id, send time, type code, text, raw payload,
 * channel and display state. Subclasses override setPayload to decode their protobuf body. The
 * chat subclasses also override getPayload to re-encode from their decoded fields, while the event
 * subclasses keep the base getPayload and return the stored bytes. Callers may cache rendered text
 * in the two spanned fields.
 */
package com.braranor.pixy.biz.service.chat;

import android.text.SpannableString;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.dao.model.UserModel;

import java.io.Serializable;

public class ChannelMessage implements Serializable, Cloneable{
	private static final long serialVersionUID = 1L;

	private long senderId;
	/**
	 * Protected so that subclasses can write it directly. The received event subclasses put the
	 * acting user's id here.
	 */
	protected long messageId;
	protected long sendTime;
	/**
	 * Defaults to 1, the same code TextMessage sets. The event and chat subclasses set their own
	 * codes in their constructors.
	 */
	protected int type = 1;
	protected String content;
	protected byte[] payload;
	protected String displayName;
	protected int extraFlag = 0;
	protected String extraText;
	protected long seqNo = 0;
	private SpannableString spannedContent = null;
	private SpannableString spannedSummary = null;
	private UserModel sender;
	protected int status = 0;
	private boolean visible = true;
	public long getSenderId() {
		return senderId;
	}
	public void setType(int type) {
		this.type = type;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public void setSpannedContent(SpannableString spannedContent) {
		this.spannedContent = spannedContent;
	}

	public void setSender(UserModel sender) {
		this.sender = sender;
	}
	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public UserModel getSender() {
		return sender;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public void setSpannedSummary(SpannableString spannedSummary) {
		this.spannedSummary = spannedSummary;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return this.type;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public long getMessageId() {
		return messageId;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getExtraText() {
		return extraText;
	}
	/**
	 * Returns the stored bytes as they are. The chat subclasses override this to re-encode
	 * instead.
	 */
	public byte[] getPayload() {
		return payload;
	}
	public String getContent() {
		return content;
	}
	public String getDisplayName() {
		return displayName;
	}
	public SpannableString getSpannedContent() {
		return spannedContent;
	}
	public SpannableString getSpannedSummary() {
		return spannedSummary;
	}
	/**
	 * BaseNotifyEvent returns the same system-message title.
	 */
	public String getTitle() {
		return ApplicationHelper.getContext().getString(R.string.pixy_sysmsg_title);
	}

	/**
	 * The channel is kept in extraText, which sendChannelMessage sends as channel_id and the rooms
	 * compare with their own channel.
	 */
	public String getChannelId() {
		return extraText;
	}

	public void setChannelId(String channelId) {
		this.extraText = channelId;
	}

	public boolean isVisible() {
		return visible;
	}
	/**
	 * Returns -1 unless a subclass overrides it, as FollowMessage and ShareMessage do with their
	 * own mipmaps.
	 */
	public int getIconRes() {
		return -1;
	}

}
