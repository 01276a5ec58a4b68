/*
 * Call-log row mapped to database columns by DatabaseField annotations. It holds the call id, the
 * type, the sender uid, the unread count, timestamps and a raw blob. The reject, duration and
 * caller values are not columns. Only decodeBlob fills them, by parsing blobdata as JSON, so
 * decode before reading getDuration, isReject or isMissCall. encodeBlob returns the stored blob
 * unchanged, so changing those decoded values in memory never alters what is saved.
 */
package com.braranor.pixy.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.common.util.HelperFunc;

import org.json.JSONObject;

public class CallLogModel extends BaseModel {


    @DatabaseField(canBeNull = false, columnName = COLUMN_ROWID, unique = true, index = true)
    protected long rowId;

    @DatabaseField(canBeNull = false, columnName = COLUMN_CALL_ID, index = true)
    protected String callId;

    @DatabaseField(canBeNull = false, columnName = COLUMN_MSG_TYPE)
    protected int msgtype;

    @DatabaseField(canBeNull = false, columnName = COLUMN_FROM_UID)
    protected long fromUid;

    @DatabaseField(columnName = COLUMN_UNREAD_COUNT)
    protected int unreadCount;
    
    @DatabaseField(columnName = COLUMN_MSG_ROWID)
    protected long msgRowid;

    @DatabaseField(columnName = COLUMN_MSG_TIME)
    protected long msgTime;

    @DatabaseField(columnName = COLUMN_MSG_SRVTIME)
    protected long srvTime;

    @DatabaseField(columnName = COLUMN_UPDATE_TIME, index = true)
    protected long updateTime;
    
    @DatabaseField(columnName = COLUMN_BLOBDATA)
    protected byte[] blobdata;


    /**
     * Column names used by the annotations above. COLUMN_REMIND equals the literal given for
     * canRemind.
     */
    public static final String COLUMN_ROWID = "rowid";
    public static final String COLUMN_CALL_ID = "callid";
    public static final String COLUMN_FROM_UID = "fromuid";

    public static final String COLUMN_MSG_ROWID = "msgrowid";
    public static final String COLUMN_MSG_TYPE = "msgtype";
    public static final String COLUMN_MSG_TIME = "msgtime";
    public static final String COLUMN_MSG_SRVTIME = "srvtime";

    public static final String COLUMN_UPDATE_TIME = "updatetime";

    public static final String COLUMN_BLOBDATA = "blobdata";
    
    public static final String COLUMN_UNREAD_COUNT = "unreadcount";
    
    public static final String COLUMN_REMIND = "canRemin";
    
    
    /**
     * A new object can remind by default. The value is stored in the canRemin column.
     */
    @DatabaseField(columnName = "canRemin")
    private boolean canRemind = true;
    
    /**
     * Defaults until decodeBlob runs: not rejected, and a duration of -1. With those defaults
     * isMissCall is true whenever the current user did not send the call.
     */
    private boolean reject =false;
    private int duration = -1;
    private boolean caller;
    
    /**
     * Returns null instead of throwing if super.clone fails.
     */
    @Override
	public CallLogModel clone() {
		CallLogModel ret = null;
		try {
			ret = (CallLogModel) super.clone();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return ret;
	}
    
    /**
     * Copies the persisted columns from model and gives this object its own copy of the blob
     * array. A null source blob leaves this object's blob as it was. canRemind and the decoded
     * reject, duration and caller values are not copied.
     */
    public void clone(CallLogModel model) {
        rowId = model.getRowId();
        callId = model.getCallId();
        msgtype = model.getMsgtype();
        fromUid = model.getFromUid();
        unreadCount = model.getUnreadCount();
        msgRowid = model.getMsgRowid();
        msgTime = model.getMsgTime();
        updateTime = model.getUpdateTime();
        srvTime = model.srvTime;
        if(model.blobdata != null) {
        	this.blobdata = model.blobdata.clone();
        }
    }

    /**
     * Absent keys give false and 0, so a blob without duration yields 0, which isMissCall counts
     * as answered. A null or malformed blob is caught and printed, and the earlier values are
     * kept.
     */
    public void decodeBlob() {
        try {
            JSONObject obj = new JSONObject(new String(blobdata));
            reject = obj.optBoolean("reject");
            duration = obj.optInt("duration");
            caller = obj.optBoolean("caller");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Logs, then returns the stored bytes as they are. Nothing is re-encoded from the decoded
     * fields.
     */
    public byte[] encodeBlob() {
        AZusLog.d("quinn", "encodeBlob CallLogModel");
        return blobdata;
    }
    
    
	public byte[] getBlobdata() {
		return blobdata;
	}

	public String getCallId() {
		return callId;
	}


	public String getDisplayName() {
		return "";
	}


	public int getDuration() {
		return duration;
	}

	public long getFromUid() {
		return fromUid;
	}

	public long getMsgRowid() {
		return msgRowid;
	}


	public long getMsgTime() {
		return msgTime;
	}


	public int getMsgtype() {
		return msgtype;
	}


	public long getRowId() {
		return rowId;
	}



	public long getSrvTime() {
		return srvTime;
	}


	/**
	 * Parses callId as a decimal long. A null or non-numeric callId throws NumberFormatException,
	 * for example "12a" or "".
	 */
	public long getUid() {
		return Long.parseLong(callId);
	}

	public int getUnreadCount() {
		return unreadCount;
	}


	public long getUpdateTime() {
		return updateTime;
	}


	/**
	 * Derived from fromUid and the current user id. The decoded caller field is not consulted.
	 */
	public boolean isCaller() {
		return getFromUid()==HelperFunc.getCurrentUserId();
	}

	public boolean isCanRemind() {
		return canRemind;
	}


	public boolean isInCalling() {
		return false;
	}

	public boolean isMissCall() {
		// Missed means a negative duration (never connected; 0 counts as answered) and the current
		// user did not place the call.
		return getDuration() < 0 && !isCaller();
	}

	/**
	 * True only when msgtype is the RTC code (8).
	 */
	public boolean isP2pCall() {
		return msgtype == MessageModel.kChatMsgType_RTC;
	}

	public boolean isReject() {
		return reject;
	}

	public void setBlobdata(byte[] blobdata) {
		this.blobdata = blobdata;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}


	public void setCanRemind(boolean canRemind) {
		this.canRemind = canRemind;
	}

	public void setFromUid(long fromUid) {
		this.fromUid = fromUid;
	}

	public void setMsgRowid(long msgRowid) {
		this.msgRowid = msgRowid;
	}


	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}


	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}


	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public void setSrvTime(long srvTime) {
		this.srvTime = srvTime;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
