/*
 * Chat message whose blob carries a caller id and a caller name as JSON. The constructor fixes the
 * type to the talker-available code. decodeBlob fills the two fields from blobdata, and encodeBlob
 * writes them back into blobdata.
 */
package com.braranor.pixy.dao.model;

import org.json.JSONObject;

public class CallAvailMessageModel extends MessageModel {

	
    private long callerId;

    private String callerName;
    
    public CallAvailMessageModel() {
        super();
        msgtype = MessageModel.kChatMsgType_TalkerAvail;
    }

    @Override
    public void decodeBlob() {
        // A null or malformed blob is caught and printed, and the earlier field values are kept.
        // Missing keys give 0 and an empty string.
        try {
            JSONObject obj = new JSONObject(new String(blobdata));
            callerId = obj.optLong("callerId");
            callerName = obj.optString("callerName");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public byte[] encodeBlob() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("callerId", callerId);
            obj.put("callerName", callerName);
            // If building the JSON fails, blobdata keeps its old value and that value is returned.
            blobdata = obj.toString().getBytes();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return blobdata;
    }

	public long getCallerId() {
		return callerId;
	}


	public String getCallerName() {
		return callerName;
	}
    

	public void setCallerId(long callerId) {
		this.callerId = callerId;
	}

	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}
    
}
