package com.braranor.pixy.biz.helper;

import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.CallLogDao;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.CallLogModel;
import com.braranor.pixy.dao.model.RtcChatMessage;

import java.util.List;

/**
 * Thin wrappers around the call-log DAO; each one quietly does nothing, or returns null, when no
 * DAO is available.
 */
public class CallLogHelper {
    private static final String TAG = "a";

    public static CallLogModel getCallLog(long rowid) {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return null;
        }
        return dao.getLog(rowid);
    }

    public static List<CallLogModel> getAllCallLogs() {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return null;
        }
        return dao.getAllLogs();
    }

    public static void saveCallLog(CallLogModel msg) {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return;
        }
        dao.saveLog(msg);
    }

    /**
     * Creates the entry on first sight of a row id and updates it after; a null log or DAO is
     * ignored.
     */
    public static void saveRtcMessage(RtcChatMessage log) {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return;
        }
        if (log == null) {
            return;
        }

        long localSrvTime = SessionManager.getInstance().getServerTime();

        CallLogModel msg = dao.getLog(log.getRowid());
        if (null == msg) {
            msg = new CallLogModel();
            // A new entry takes the next row id.
            msg.setRowId(SessionManager.getInstance().nextRowId());
            msg.setMsgtype(8);
            msg.setCallId(log.getSessionid());
        }
        msg.setMsgTime(log.getMsgtime());
        msg.setFromUid(log.fromuid);
        msg.setMsgRowid(log.rowid);
        msg.setUpdateTime(localSrvTime);
        msg.setBlobdata(log.blobdata);
        msg.setSrvTime(log.srvtime);
        msg.decodeBlob();
        // Only calls from other users raise the unread count; each save of such a message adds 1
        // more.
        if (msg.getFromUid() != HelperFunc.getCurrentUserId()) {
            msg.setUnreadCount(msg.getUnreadCount() + 1);
        }
        dao.saveLog(msg);
        // Saves the user level of the call's peer along with the call log.
        UserLevels.saveUser(UserLevels.findUser(msg.getUid()));
    }

    public static void deleteAllCallLogs() {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return;
        }
        dao.removeAll();
    }

    public static void deleteCallLog(long callLogID) {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return;
        }
        dao.removeLog(callLogID);
    }

    public static void updateCallLog(RtcChatMessage log) {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return;
        }
        if (log == null) {
            return;
        }

        // Only entries that already exist are updated; an unknown row id is ignored.
        CallLogModel msg = dao.getLog(log.getRowid());
        if (msg != null) {
            msg.setBlobdata(log.getBlobdata());
            msg.decodeBlob();
            msg.setFromUid(log.fromuid);
            saveCallLog(msg);
        }
    }

    public static void markAllRead() {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return;
        }
        List<CallLogModel> callLogs = dao.getAllLogs();
        if (callLogs == null) {
            return;
        }
        for (CallLogModel msg : callLogs) {
            msg.setUnreadCount(0);
        }
        // All entries are written back in one batch after being zeroed.
        dao.saveLogs(callLogs, null);
    }

    public static void markRead(long callLogID) {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return;
        }
        CallLogModel callLog = getCallLog(callLogID);

        if (null != callLog) {
            callLog.setUnreadCount(0);
            dao.saveLog(callLog);
        }
    }

    /**
     * Sums unread counts across all entries; 0 when none exist or no DAO is available.
     */
    public static int getTotalUnread() {
        List<CallLogModel> callLogs = getAllCallLogs();
        if (callLogs == null) {
            return 0;
        }
        int ret = 0;
        for (CallLogModel msg : callLogs) {
            ret += msg.getUnreadCount();
        }
        return ret;
    }

    public static CallLogModel getCallLogByUid(long uid) {
        CallLogDao dao = DaoManager.getInstance().getCallLogDao();
        if (dao == null) {
            return null;
        }
        return dao.getLogByUid(uid);
    }

}
