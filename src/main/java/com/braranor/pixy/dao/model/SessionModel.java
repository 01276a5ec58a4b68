/*
 * Maps one row of the conversation list table through DatabaseField annotations, one column per
 * field, and exposes the column names as constants for queries. The rowid column is required,
 * unique and indexed. sessionId and sessionType are required and indexed, and updateTime is also
 * indexed. The type constants mark built-in sessions, and each of the two fixed ids is the negated
 * code of its type, such as "-101" for type 101.
 */
package com.braranor.pixy.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

import java.util.Arrays;

public class SessionModel extends BaseModel {
	/**
	 * Types 101 to 104 tag special sessions; only 101 and 102 have a fixed sessionId below.
	 */
	public static final int kSessionType_System_Notification = 101;
	public static final int kSessionType_Custom_Service = 102;
	public static final int kSessionType_Friend_request = 103;
	public static final int kSessionType_Recent_Call = 104;
	public static final String kColumnName_RowId = "rowid";
	public static final String kColumnName_SessionId = "sessionId";
	public static final String kColumnName_SessionType = "sessionType";
	public static final String kColumnName_Session_UnReadCount = "unReadCount";
	public static final String kColumnName_Session_UpdateTime = "updateTime";
	public static final String kColumnName_Session_Content = "content";
	public static final String kColumnName_Session_MsgTime = "msgTime";
	public static final String kColumnName_Session_BlobData = "blobData";
	public static final String kColumnName_SessionName = "sessionName";
	/**
	 * 系统通知 sessionid
	 */
	public static final String kSessionId_System_Notification = "-101";
	/**
	 * 客服 sessionid
	 */
	public static final String kSessionId_Custom_Service = "-102";

	@DatabaseField(canBeNull = false, columnName = kColumnName_RowId, index = true, unique = true)
	private long rowid;
	@DatabaseField(columnName = kColumnName_SessionId, canBeNull = false, index = true)
	private String sessionId;
	@DatabaseField(columnName = kColumnName_SessionType, canBeNull = false, index = true)
	private int sessionType;
	@DatabaseField(columnName = kColumnName_Session_UnReadCount)
	private int unReadCount;
	@DatabaseField(columnName = kColumnName_SessionName)
	private String sessionName;
	@DatabaseField(columnName = kColumnName_Session_UpdateTime, index = true)
	private long updateTime;
	@DatabaseField(columnName = kColumnName_Session_Content)
	private String content;
	@DatabaseField(columnName = kColumnName_Session_MsgTime)
	private long msgTime;
	/**
	 * Raw bytes stored as given; this class never reads their contents.
	 */
	@DatabaseField(columnName = kColumnName_Session_BlobData)
	private byte[] blobdata;

	public byte[] getBlobdata() {
		return blobdata;
	}

	public void setBlobdata(byte[] blobdata) {
		this.blobdata = blobdata;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public long getRowid() {
		return rowid;
	}

	public void setRowid(long rowid) {
		this.rowid = rowid;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSessionType() {
		return sessionType;
	}

	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Prints every field, with blobdata expanded byte by byte through Arrays.toString. A large
	 * blob makes a long string, and a null blob prints as null.
	 */
	@Override
	public String toString() {
		return "SessionModel{rowid=" + rowid + ", sessionId='" + sessionId + "', sessionType=" + sessionType + ", unReadCount=" + unReadCount + ", sessionName='" + sessionName + "', updateTime=" + updateTime + ", content='"
				+ content + "', msgTime=" + msgTime + ", blobdata=" + Arrays.toString(blobdata) + "}";
	}

}
