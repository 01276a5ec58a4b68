/*
 * Stores call logs as CallLogModel rows in the shared database from DaoManager. Writes call
 * encodeBlob on each model before queuing an asynchronous replace or delete, and their listeners
 * post DaoNotifier events. Reads run select synchronously and call decodeBlob on each row they
 * return. getLog delegates to the protected getLogByRowId, which CallLogCache calls to reach the
 * database without going through its own getLog. Each method returns early when no database
 * manager exists, with null, nothing or an immediate callback.
 */
package com.braranor.pixy.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.pixy.dao.CallLogDao;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.DaoNotifier;
import com.braranor.pixy.dao.model.CallLogModel;

import java.util.ArrayList;
import java.util.List;

public class CallLogDbStore implements CallLogDao {
	@Override
	public void removeAll() {
		final DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr == null) {
			return;
		}
		// A null selection and null arguments delete every row of the table; listeners get a reset
		// rather than a per-row event.
		dbmgr.delete(CallLogModel.class, null, null, new DBOperateDeleteListener() {

			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> classz, int deleteNum) {
				DaoNotifier.notifyReset();
			}
		});
	}

	@Override
	public void removeLog(long msgRowId) {
		final DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr == null) {
			return;
		}
		// Removes the rows whose msgrowid equals the given id as text, then sends a reset
		// notification.
		dbmgr.delete(CallLogModel.class, "msgrowid=?", new String[] { "" + msgRowId }, new DBOperateDeleteListener() {

			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> classz, int deleteNum) {
				DaoNotifier.notifyReset();
			}
		});
	}

	@Override
	public void saveLog(final CallLogModel model) {
		final DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr == null || model == null) {
			return;
		}
		// encodeBlob runs before each write here and decodeBlob after each read, so the two calls
		// pair up across this class.
		model.encodeBlob();
		dbmgr.replace(CallLogModel.class, model, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> classz, List<T> preModelList,
					List<T> newModelList) {
				// Listeners get the single model under CATEGORY_REPLACE once the row is written.
				DaoNotifier.notifyCategory(DaoNotifier.CATEGORY_REPLACE, model);
			}
		});
	}

	@Override
	public void saveLogs(final List<CallLogModel> modelList, final CallLogDao.CallLogCallback callback) {
		final DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		// As in the cache subclass, the callback runs when nothing is written, and else once the
		// write is done.
		if (dbmgr == null || modelList == null) {
			if (callback != null) {
				callback.onComplete();
			}
			return;
		}
		for (CallLogModel model : modelList) {
			model.encodeBlob();
		}
		// The whole list is written in one replace call; listeners receive the same list through
		// notifyModelChanged before the callback runs.
		dbmgr.replace(CallLogModel.class, modelList, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> classz, List<T> preModelList,
					List<T> newModelList) {
				DaoNotifier.notifyModelChanged(modelList);
				if (callback != null) {
					callback.onComplete();
				}
			}
		});
	}

	@Override
	public CallLogModel getLog(long msgRowId) {
		return getLogByRowId(msgRowId);
	}

	@Override
	public List<CallLogModel> getAllLogs() {
		final DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr == null) {
			return null;
		}
		// Only rows whose msgtype is 8 are returned; the literal is joined into the selection
		// string rather than passed as an argument.
		List<CallLogModel> all = dbmgr.select(CallLogModel.class, null, "msgtype = " + 8, null, null, null, null, null);
		// Copying into a new list turns a null select result into an empty list; null comes back
		// only when the database manager is missing.
		List<CallLogModel> temp = new ArrayList<CallLogModel>();
		if (all != null) {
			temp.addAll(all);
		}
		for (CallLogModel log : temp) {
			log.decodeBlob();
		}
		return temp;
	}

	@Override
	public CallLogModel getLogByUid(long uid) {
		DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr == null) {
			return null;
		}
		// The uid is matched against the callid column as text, so uid 42 selects rows whose
		// callid is "42"; only the first match is decoded and returned.
		List<CallLogModel> result = dbmgr.select(CallLogModel.class, null, "callid=?", new String[] { "" + uid }, null, null, null, null);
		if (result == null || result.isEmpty()) {
			return null;
		}
		result.get(0).decodeBlob();
		return result.get(0);
	}

	@Override
	public void reset() {

	}

	protected CallLogModel getLogByRowId(long msgRowId) {
		final DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr == null) {
			return null;
		}
		// Only the first matching row is decoded and returned; a null or empty result gives null.
		List<CallLogModel> history = dbmgr.select(CallLogModel.class, null, "msgrowid=?", new String[] { "" + msgRowId }, null, null, null, null);
		if (history == null || history.isEmpty()) {
			return null;
		}
		history.get(0).decodeBlob();
		return history.get(0);
	}

}
