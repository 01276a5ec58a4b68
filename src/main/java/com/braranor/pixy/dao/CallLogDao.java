/*
 * Storage contract for call-log entries: single and bulk saves, lookups by message row id or peer
 * uid, and removal of one entry or of all of them.
 */
package com.braranor.pixy.dao;

import com.braranor.pixy.dao.model.CallLogModel;

import java.util.List;

/**
 * Call-log entries (CallLogModel rows in the per-user database), keyed by the row id of the call's
 * chat message.
 */
public interface CallLogDao {

    interface CallLogCallback {
        void onComplete();
    }

    void removeAll();

    void removeLog(long msgRowId);

    void saveLog(CallLogModel model);

    /**
     * The callback's onComplete is the only completion signal offered here; saveLog has none.
     */
    void saveLogs(List<CallLogModel> modelList, CallLogCallback callback);

    CallLogModel getLog(long msgRowId);

    List<CallLogModel> getAllLogs();

    /** The entry of the call with the given peer uid (stored as its call id). */
    CallLogModel getLogByUid(long uid);

    void reset();
}
