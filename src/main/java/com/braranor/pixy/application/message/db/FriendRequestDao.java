package com.braranor.pixy.application.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.braranor.pixy.application.message.model.MessageRecord;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求，与用户聊天消息分开存储
 */
public class FriendRequestDao {
	private Context context;

	public FriendRequestDao(Context context) {
		this.context = context;
	}

	private MessageRecord readRequest(Cursor cursor) {
		MessageRecord r = new MessageRecord();

		r.sequence = cursor.getInt(0);
		r.timestamp = cursor.getLong(2);
		r.senderUid = cursor.getLong(3);
		r.senderName = cursor.getString(4);
		r.senderAvatar = cursor.getString(5);
		r.content = cursor.getString(6);

		return r;
	}
	
	public static String getPrefsName() {
		return "friend_message_"+HelperFunc.getCurrentUserId();
	}

	public void deleteRequest(int requestId) {
		context.getContentResolver().delete(
				MessageContracts.FriendRequestColumns.CONTENT_URI,
				"_id=?",
				new String[]{String.valueOf(requestId)}
			);
	}

	public void insertRequest(MessageRecord msg) {
		ContentValues values = new ContentValues();
		values.put(MessageContracts.FriendRequestColumns.FROMUID, msg.senderUid);
		values.put(MessageContracts.FriendRequestColumns.FROMNAME, msg.senderName);
		values.put(MessageContracts.FriendRequestColumns.AVATAR, msg.senderAvatar);
		values.put(MessageContracts.FriendRequestColumns.TIME, msg.timestamp);
		values.put(MessageContracts.FriendRequestColumns.UUID, msg.uuid);
		values.put(MessageContracts.FriendRequestColumns.CONTENT, msg.content);

		if(context.getContentResolver().insert(MessageContracts.FriendRequestColumns.CONTENT_URI, values)!=null) {
            incrementCounter();
        }
	}


	public List<MessageRecord> getRequests() {
		Cursor cur = context.getContentResolver().query(
				MessageContracts.FriendRequestColumns.CONTENT_URI,
				null,
				null,
				null,
				null
			);

		List<MessageRecord> list = new ArrayList<MessageRecord>();
		while(cur.moveToNext()) {
			list.add(readRequest(cur));
		}

		cur.close();
		return list;
	}

    public void incrementCounter() {
        final SharedPreferences preferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        final int counter = preferences.getInt("friend_request", 0);

        preferences.edit().putInt("friend_request", counter+1).commit();
    }

    public void resetCounter() {
        final SharedPreferences preferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);

        preferences.edit().putInt("friend_request", 0).commit();
    }

    public int getCounter() {
        final SharedPreferences preferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        final int counter = preferences.getInt("friend_request", 0);

        return counter;
    }
}
