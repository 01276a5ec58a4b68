package com.braranor.pixy.application.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.braranor.pixy.application.message.model.ChatMessage;
import com.braranor.pixy.application.message.model.MessageSession;

import java.util.ArrayList;
import java.util.List;

public class ConversationDao {
	private Context context;

	public ConversationDao(Context context) {
		this.context = context;
	}

	/**
	* 读取一条会话记录
	*/
	private MessageSession readConversation(Cursor cursor) {
		MessageSession c = new MessageSession();
		ChatMessage r = new ChatMessage();

		c.sequence = cursor.getInt(0);
		r.msgType = cursor.getInt(1);
		r.createTime = cursor.getLong(2);
		r.senderUid = cursor.getLong(3);
		r.senderName = cursor.getString(4);
		r.senderAvatar = cursor.getString(5);
		r.content = cursor.getString(6);
		r.receiverUid=cursor.getLong(7);
		
		c.peerUid=cursor.getLong(8);
		c.peerName=cursor.getString(9);
		c.peerAvatar=cursor.getString(10);

		c.unreadCount=cursor.getInt(11);

		c.lastMessage = r;
		return c;
	}

	public List<MessageSession> getConversations() {
		Cursor cur = context.getContentResolver().query(
			MessageContracts.ConversationColumns.CONTENT_URI,
			null,
			null,
			null,
			null
			);

		List<MessageSession> list = new ArrayList<MessageSession>();

		while(cur.moveToNext()) {
			list.add(readConversation(cur));
		}

		cur.close();
		return list;
	}

	public void markAsRead(long peerUid) 
	{
		ContentValues values = new ContentValues();
		values.put(MessageContracts.ConversationColumns.UNREAD, 0);

		Uri uri = MessageContracts.ConversationColumns.CONTENT_URI;

		context.getContentResolver().update(uri, values, "TARGETID=?", new String[] { String.valueOf(peerUid) });
	}

	public void saveConversation(ChatMessage record, long peerUid, String peerName, String peerAvatar) 
	{
		Uri uri = MessageContracts.ConversationColumns.CONTENT_URI;

		String exesql = "UPDATE CONVERSATION SET "
						+ "CONTENT=?, "
						+ "FROMUID=?, "
						+ "FROMNAME=?, "
						+ "AVATAR=?, "
						+ "TYPE=?, "
						+ "GIFTID=?, "
						+ "TIME=?, "
						+ "TARGETID=?, "
						+ "TARGETNAME=?, "
						+ "TARGETAVATAR=?, "
						+ "UNREAD="
						+ "UNREAD+1" + " WHERE "
						+ "TARGETID=?";
		Bundle data=new Bundle();
		data.putSerializable("paramater", new String[]{
				record.content,
				String.valueOf(record.senderUid),
				record.senderName,
				record.senderAvatar,
				String.valueOf(record.msgType),
				String.valueOf(record.receiverUid),
				String.valueOf(record.createTime),
				String.valueOf(peerUid),
				peerName,
                peerAvatar,
				String.valueOf(peerUid)});
		Bundle ret = context.getContentResolver().call(uri,"exesql",exesql,data);

		if (ret.getInt("data", 0) != 1) {
			ContentValues values = new ContentValues();
			values.put(MessageContracts.ConversationColumns.CONTENT, record.content);
			values.put(MessageContracts.ConversationColumns.FROMUID, record.senderUid);
			values.put(MessageContracts.ConversationColumns.FROMNAME, record.senderName);
			values.put(MessageContracts.ConversationColumns.AVATAR, record.senderAvatar);
			values.put(MessageContracts.ConversationColumns.TYPE, record.msgType);
			values.put(MessageContracts.ConversationColumns.GIFTID, record.receiverUid);
			values.put(MessageContracts.ConversationColumns.TIME, record.createTime);
			values.put(MessageContracts.ConversationColumns.TARGETID, peerUid);
			values.put(MessageContracts.ConversationColumns.TARGETNAME, peerName);
			values.put(MessageContracts.ConversationColumns.TARGETAVATAR, peerAvatar);
			values.put(MessageContracts.ConversationColumns.UNREAD, 1);
            context.getContentResolver().insert(uri, values);
        }

		context.getContentResolver().notifyChange(uri, null);
	}

	public int getUnreadCount(){
		String exesql="select sum("+ MessageContracts.ConversationColumns.UNREAD + ")"
				+" from conversation";
		
		Uri uri = MessageContracts.ConversationColumns.CONTENT_URI;
		
		Bundle ret = context.getContentResolver().call(uri,"query_number", exesql,null);
		
		return (int) ret.getLong("data");
		
	}

}
