/*
 * Base persisted chat message. Annotated public fields map to database columns, while
 * processBytes, startSendTime, retryCount and the push ids exist only in memory. Subclasses
 * override decodeBlob, encodeBlob, canCopy and getImgUrl to give blobdata and content a meaning
 * per message type. The base versions do nothing, return the raw blob, refuse copying and return
 * null. As ResendWork it gives a fixed resend delay, and each doResendWork raises the retry count
 * and passes the message to the banner service to save.
 */
package com.braranor.pixy.dao.model;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.RtcChatCallback;
import com.braranor.pixy.biz.service.api.ResendWork;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.Arrays;

public class MessageModel extends BaseModel implements ResendWork, Cloneable {

    private static final long serialVersionUID = 1L;
    
    @DatabaseField(canBeNull = false, columnName = COLUMN_ROWID, unique = true, index = true)
    public long rowid;
    
    @DatabaseField(canBeNull = false, columnName = COLUMN_SESSIONID, index = true)
    public String sessionid;
    
    /**
     * New messages start as plain text, type 0.
     */
    @DatabaseField(columnName = COLUMN_TYPE, index = true)
    public int msgtype = kChatMsgType_Text;

    @DatabaseField(canBeNull = false, columnName = COLUMN_FROMUID, index = true)
    public long fromuid;
    
    @DatabaseField(canBeNull = false, columnName = COLUMN_TIME, index = true)
    public long msgtime;
    
    @DatabaseField(canBeNull = false, columnName = COLUMN_TOUID, index = true)
    public long touid;
    
    @DatabaseField(columnName = COLUMN_BLOBDATA)
    public byte[] blobdata;
    
    /**
     * Holds one of the kMsgStatus codes 0 to 4 below and starts at unsent.
     */
    @DatabaseField(columnName = COLUMN_STATUS, index = true)
    public int status = kMsgStatus_UnSended;
    
    @DatabaseField(columnName = COLUMN_CONTENT)
    public String content;
    
    @DatabaseField(columnName = COLUMN_DISPLAYTIME, index = true)
    public long displaytime;
    
    @DatabaseField(columnName = COLUMN_MSGSRVTIME, index = true)
    public long srvtime;
    
    @DatabaseField(columnName = COLUMN_MSGSRVID, index = true)
    public String srvmsgid;
    
    
    /**
     * Transfer progress and send start time carry no DatabaseField annotation, so they are not
     * stored with the row.
     */
    private long processBytes = 0;
    private long startSendTime = 0;

    /**
     * Boxed and not columns, so both stay null unless set directly.
     */
    public Long pushId;

    public Long pushServer;
    
    public static final String COLUMN_ROWID = "rowid";
    public static final String COLUMN_SESSIONID = "sessionid";
    public static final String COLUMN_TYPE = "msgtype";
    public static final String COLUMN_FROMUID = "fromuid";

    public static final String COLUMN_TIME = "msgtime";
    public static final String COLUMN_TOUID = "touid";
    public static final String COLUMN_BLOBDATA = "blobdata";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_DISPLAYTIME = "displaytime";
    public static final String COLUMN_MSGSRVTIME = "srvtime";
    public static final String COLUMN_MSGSRVID = "srvmsgid";
    /**
     * Delivery status codes in order: unsent 0, sending 1, sent 2, received 3, read 4.
     */
    public static final int kMsgStatus_UnSended = 0;
    public static final int kMsgStatus_Sending = 1;
    public static final int kMsgStatus_Sended = 2;
    public static final int kMsgStatus_Received = 3;
    public static final int kMsgStatus_Readed = 4;
    
    /**
     * Message type codes stored in msgtype. They are not contiguous: RTC is 8 between Webclip 5
     * and Richmedia 9, and 3, 6 and 7 are unused here.
     */
    public static final int kChatMsgType_TextDraft = -1;

    public static final int kChatMsgType_Text = 0;
    public static final int kChatMsgType_Image = 1;       //图片消息
    public static final int kChatMsgType_Audio = 2;       //声音消息
    
    public static final int kChatMsgType_OrigImage = 4; //原始图片
    public static final int kChatMsgType_Webclip = 5;

    public static final int kChatMsgType_Richmedia = 9;
    public static final int kChatMsgType_MutiRichmedia = 10;
    public static final int kChatMsgType_WrapText = 11;   //换行文本

    public static final int kChatMsgType_Location = 12;       //位置分享

    public static final int kChatMsgType_ContactCard = 13;       //名片
    
    public static final int kChatMsgType_ShortVideo = 14;
    
    public static final int kChatMsgType_OfficialCard = 15;
    
    /**
     * The type CallAvailMessageModel's constructor assigns.
     */
    public static final int kChatMsgType_TalkerAvail = 16;
    
    /**
     * CallLogModel.isP2pCall matches this code to recognise peer-to-peer calls.
     */
    public static final int kChatMsgType_RTC = 8;
    public static final int kChatMsgType_Input_Text = 110;
    public static final int kChatMsgType_Input_Voice = 111;
    public static final int kChatMsgType_Clear = 100;
    public static final int kChatMsgType_Empty = 101;
    
    public static final int kChatMsgType_Expire = 120;
    
    public static final int kChatMsgType_Future = 1000;
    
    /**
     * @return true if the user can copy the message content.
     */
    public boolean canCopy() {
        return false;
    }

    /**
     * Returns null instead of throwing if super.clone fails.
     */
    @Override
    public MessageModel clone() {
        MessageModel ret = null;
        try {
            ret = (MessageModel) super.clone();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Copies the persisted fields except srvmsgid and gives this object its own blob array. A null
     * source blob leaves this object's blob unchanged. Progress, send time, retry count and push
     * ids are not copied.
     */
    public void clone(MessageModel model) {
        this.rowid = model.rowid;
        this.sessionid = model.sessionid;
        this.msgtype = model.msgtype;
        this.fromuid = model.fromuid;
        this.msgtime = model.msgtime;
        this.touid = model.touid;
        if (model.blobdata != null) {
            this.blobdata = model.blobdata.clone();
        }
        this.status = model.status;
        this.content = model.content;
        this.setRowid(model.getRowid());
        this.displaytime = model.getDisplaytime();
        this.srvtime = model.srvtime;
    }
    
    /**
     * Copy message content to ClipBoard if canCopy.
     */
    public void copyContentData() {
        // Does nothing unless a subclass enables canCopy, because the base canCopy returns false.
        if (canCopy()) {
            String contentStr = getContent();
            HelperFunc.copyToClipboard(contentStr);
        }
    }

    public void decodeBlob() {
        // Override me
    }

    /**
     * The retry count rises before the hand-off, so it includes the attempt in progress. If no
     * banner service is available, the message is not saved but the count still rises.
     */
    @Override
    public void doResendWork() {
        addRetryCount();
        RtcChatCallback service = ServiceManager.getInstance().getBannerService();
        if (service != null) {
            service.saveRtcMessage(this);
        }
    }

    /**
     * Returns blobdata unchanged. Subclasses that hold typed fields rebuild blobdata from them
     * here.
     */
    public byte[] encodeBlob() {
        return blobdata;
    }

    public byte[] getBlobdata() {
        return blobdata;
    }

    public String getContent() {
        return content;
    }

    public long getDisplaytime() {
        return displaytime;
    }

    public long getFromuid() {
        return fromuid;
    }

    /**
     * Image resource URL.
     * 
     * @return null if not an image.
     */
    public String getImgUrl() {
        return null;
    }

    public long getMsgtime() {
        return msgtime;
    }
    
    public int getMsgtype() {
        return msgtype;
    }

    public long getProcessBytes() {
        return processBytes;
    }

    /**
     * The same 5 * 1000 = 5000 for every message, whatever the retry count.
     */
    @Override
    public int getResendDelay() {
        return 5 * 1000;
    }

    @Override
    public long getRowid() {
        return rowid;
    }
    
    public String getSessionid() {
        return sessionid;
    }

    public String getSrvmsgid() {
        return srvmsgid;
    }

    public long getSrvtime() {
        return srvtime;
    }

    public long getStartSendTime() {
        return startSendTime;
    }

    public int getStatus() {
        return status;
    }

    public long getTouid() {
        return touid;
    }

    public void setBlobdata(byte[] blobdata) {
        this.blobdata = blobdata;
    }

    public void setContent(String content) {
        this.content = content;
    }
    
    public void setDisplaytime(long displaytime) {
        this.displaytime = displaytime;
    }
    public void setFromuid(long fromuid) {
        this.fromuid = fromuid;
    }

    public void setMsgtime(long msgTime) {
        this.msgtime = msgTime;
    }

    public void setMsgtype(int msgType) {
        this.msgtype = msgType;
    }

    public void setProcessBytes(long processBytes) {
        this.processBytes = processBytes;
    }

    public void setRowid(long rowId) {
        this.rowid = rowId;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setSrvmsgid(String srvmsgid) {
        this.srvmsgid = srvmsgid;
    }

    public void setSrvtime(long srvtime) {
        this.srvtime = srvtime;
    }


    public int getRetryCount() {
        return retryCount;
    }
    
    public void addRetryCount() {
        retryCount++;
    }
    
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setStartSendTime(long startSendTime) {
        this.startSendTime = startSendTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTouid(long touid) {
        this.touid = touid;
    }

    /**
     * Declared here but used by the retry methods above. It starts at 0 and is not a column, so it
     * lives only in memory.
     */
    private int retryCount = 0;
    
    /**
     * blobdata is printed as its full byte list, so a large blob makes a long string.
     */
    @Override
    public String toString() {
        return "MessageModel{" +
                "rowid=" + rowid +
                ", sessionid='" + sessionid + '\'' +
                ", msgtype=" + msgtype +
                ", fromuid=" + fromuid +
                ", msgtime=" + msgtime +
                ", touid=" + touid +
                ", blobdata=" + Arrays.toString(blobdata) +
                ", status=" + status +
                ", content='" + content + '\'' +
                ", displaytime=" + displaytime +
                ", srvtime=" + srvtime +
                ", srvmsgid='" + srvmsgid + '\'' +
                ", processBytes=" + processBytes +
                ", startSendTime=" + startSendTime +
                '}';
    }
}
