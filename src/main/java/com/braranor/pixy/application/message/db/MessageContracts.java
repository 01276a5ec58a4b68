package com.braranor.pixy.application.message.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class MessageContracts {
	public MessageContracts() {
		
	}
	
	public static final class MessageColumns implements BaseColumns{
		public static final String TYPE="type";
		public static final String CONTENT="content";
		public static final String TIME="time";
		public static final String GIFTID="giftid";
		
		
		public static final String FROMUID="fromuid";
		public static final String FROMNAME="fromname";
		public static final String AVATAR="avatar";
		public static final String UUID="uuid";

        //每个聊天对象的消息存放在单独的表 message_[uid] 中
        public static Uri getMessageUri(Long uid) {
            return Uri.parse("content://chatdata.example/message"+"_"+uid+"?notify=true");
        }
        
	}

	public static final class ConversationColumns implements BaseColumns{
		public static final String TYPE="type";
		public static final String UNREAD="unread";
		/**内容*/
		public static final String CONTENT="content";
		public static final String TIME="time";
		public static final String GIFTID="giftid";
		
		public static final String FROMUID="fromuid";
		public static final String FROMNAME="fromname";
		public static final String AVATAR="avatar";

        /**会话的另外一方id*/
        public static final String TARGETID="targetid";
        public static final String TARGETNAME = "targetname";
        public static final String TARGETAVATAR = "targetavatar";
		
		 public static final String TABLE_NAME = "CONVERSATION";

	        public static final String SQL_CREATE_ENTRIES =
	                "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (" +
						_ID+" INTEGER, "+
						TYPE+" INTEGER, "+
						TIME+" INTEGER, "+
						FROMUID+" INTEGER, "+
						FROMNAME+" TEXT, "+
						AVATAR+" TEXT, "+
						CONTENT+" TEXT, "+
						GIFTID+" INTEGER, "+
						TARGETID+" INTEGER PRIMARY KEY, "+
						TARGETNAME+" TEXT, "+
						TARGETAVATAR+" TEXT, "+
						UNREAD+" INTEGER )"
	                	;

	        public static final Uri CONTENT_URI = Uri.parse("content://chatdata.example/"+TABLE_NAME+"?notify=true");
            public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://chatdata.example/"+TABLE_NAME+"?notify=false");
	}
	/**
	 * COLUMNS:
	 *      _id  唯一序号（自增）
	 *      content 内容
	 *      fromuid  来自用户
	 *      avatar   用户头像
	 *      fromname 用户名称
	 *      time    消息时间
	 *      uuid    消息唯一标识
	 */
	
	public static final class FriendRequestColumns implements BaseColumns{
		/**内容*/
		public static final String CONTENT="content";
		public static final String TIME="time";
		
		public static final String FROMUID="fromuid";
		public static final String FROMNAME="fromname";
		public static final String AVATAR="avatar";
		public static final String UUID="uuid";
		
		 public static final String TABLE_NAME = "friend_request";

	        public static final String SQL_CREATE_ENTRIES =
	                "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (" +
						_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                        UUID+" TEXT NOT NULL, "+
                        TIME+" INTEGER,"+
                        FROMUID+" INTEGER, "+
                        FROMNAME+" TEXT, "+
                        AVATAR+" TEXT, "+
                        CONTENT+" TEXT, "+
                        "constraint un_uuid_time " + "unique ("+UUID+","+TIME+")" +
	                ")";

        public static final Uri CONTENT_URI = Uri.parse("content://chatdata.example/"+TABLE_NAME+"?notify=true");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://chatdata.example/"+TABLE_NAME+"?notify=false");
	}
	
}
