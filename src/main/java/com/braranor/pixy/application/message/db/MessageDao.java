package com.braranor.pixy.application.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braranor.pixy.application.message.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	private Context context;

	public MessageDao(Context context) {
		this.context = context;

	}

	/**
	 * 读取一条聊天记录
	 */
	private ChatMessage readMessage(Cursor cursor) {
		ChatMessage m = new ChatMessage();

		m.sequence = cursor.getInt(0);
		m.uuid = cursor.getString(1);
		m.msgType = cursor.getInt(2);
		m.createTime = cursor.getLong(3);
		m.senderUid = cursor.getLong(4);
		m.senderName = cursor.getString(5);
		m.senderAvatar = cursor.getString(6);
		m.content = cursor.getString(7);
        m.receiverUid=cursor.getLong(8);


		return m;
	}

	public List<ChatMessage> getMessages(long peerUid) {
		Cursor cur = context.getContentResolver().query(MessageContracts.MessageColumns.getMessageUri(peerUid), null,
				null, null, null);
		if (cur == null) {
			return null;
		}

		List<ChatMessage> result = new ArrayList<ChatMessage>();
		while (cur.moveToNext()) {
			result.add(readMessage(cur));
		}

		cur.close();
		return result;
	}

	public List<ChatMessage> getMessagesAfter(long peerUid, int sequence) {
		Cursor cur = context.getContentResolver().query(MessageContracts.MessageColumns.getMessageUri(peerUid), null,
				"_id>? ", new String[] { String.valueOf(sequence) }, null);
		if (cur == null) {
			return null;
		}

		List<ChatMessage> result = new ArrayList<ChatMessage>();
		while (cur.moveToNext()) {
			result.add(readMessage(cur));
		}

		cur.close();
		return result;
	}

	/**
	 * 保存一条消息，成功后更新对应的会话
	 */
	public void insertMessage(ChatMessage msg, long peerUid, String peerName, String peerAvatar) {
		ContentValues values = new ContentValues();
		values.put(MessageContracts.MessageColumns.CONTENT, msg.content);
		values.put(MessageContracts.MessageColumns.FROMUID, msg.senderUid);
		values.put(MessageContracts.MessageColumns.FROMNAME, msg.senderName);
		values.put(MessageContracts.MessageColumns.AVATAR, msg.senderAvatar);
		values.put(MessageContracts.MessageColumns.TYPE, msg.msgType);
		values.put(MessageContracts.MessageColumns.GIFTID, msg.receiverUid);
		values.put(MessageContracts.MessageColumns.TIME, msg.createTime);
		values.put(MessageContracts.MessageColumns.UUID, msg.uuid);

		if (context.getContentResolver().insert(MessageContracts.MessageColumns.getMessageUri(peerUid), values) != null) {
			ConversationDao conversationDAO = new ConversationDao(context);
			conversationDAO.saveConversation(msg, peerUid, peerName, peerAvatar);
		}
	}

}
