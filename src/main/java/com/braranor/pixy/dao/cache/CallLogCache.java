/*
 * Puts an in-memory map of call logs, keyed by msgRowid, in front of the database-backed
 * CallLogDbStore. Writes update the map under the cache's monitor and then go to the database.
 * Single reads fill the map on a miss. Once getAllLogs has loaded the table, the loaded flag lets
 * getAllLogs and getLogByUid answer from the map without touching the database, until reset clears
 * both the map and the flag.
 */
package com.braranor.pixy.dao.cache;

import android.text.TextUtils;

import com.braranor.pixy.dao.CallLogDao;
import com.braranor.pixy.dao.model.CallLogModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallLogCache extends CallLogDbStore {

	/**
	 * Keyed by msgRowid; the public methods guard it with synchronized(this).
	 */
	private HashMap<Long, CallLogModel> logs;
	/**
	 * Set by getAllLogs after a full load; only then is the map treated as complete.
	 */
	private AtomicBoolean loaded = new AtomicBoolean(false);

	public CallLogCache() {
		logs = new HashMap<Long, CallLogModel>();
	}

	/**
	 * A model whose row id is already present replaces the older one.
	 */
	private void cacheLog(CallLogModel model) {
		logs.put(model.getMsgRowid(), model);
	}

	private void evictLog(long msgRowId) {
		if (logs.containsKey(msgRowId)) {
			logs.remove(msgRowId);
		}
	}

	@Override
	public void removeAll() {
		synchronized (this) {
			logs.clear();
		}
		// The database delete runs after the lock is released; its completion sends a reset
		// notification.
		super.removeAll();
	}

	@Override
	public void removeLog(long msgRowId) {
		synchronized (this) {
			evictLog(msgRowId);
		}
		super.removeLog(msgRowId);
	}

	@Override
	public void saveLog(CallLogModel model) {
		synchronized (this) {
			cacheLog(model);
		}
		super.saveLog(model);
	}

	@Override
	public void saveLogs(List<CallLogModel> modelList, CallLogDao.CallLogCallback callback) {
		if (modelList == null) {
			if (callback != null) {
				callback.onComplete();
			}
			return;
		}
		synchronized (this) {
			for (CallLogModel model : modelList) {
				cacheLog(model);
			}
			// The database write starts while the lock is held; the callback runs once it is done.
			super.saveLogs(modelList, callback);
		}
	}

	@Override
	public CallLogModel getLog(long msgRowId) {
		synchronized (this) {
			CallLogModel callLogModel = logs.get(msgRowId);
			if (callLogModel != null) {
				return callLogModel;
			}
		}

		// The database read is done outside the lock.
		CallLogModel model = super.getLogByRowId(msgRowId);

		synchronized (this) {
			if (model == null) {
				return null;
			}
			// A found row is cached, so the next call for this id is served from the map.
			cacheLog(model);
		}

		return model;
	}

	@Override
	public List<CallLogModel> getAllLogs() {
		synchronized (this) {
			if (loaded.get()) {
				// A new list is returned, so callers can change it without touching the map.
				List<CallLogModel> result = new ArrayList<CallLogModel>();
				Collection<CallLogModel> logValues = logs.values();
				result.addAll(logValues);
				return result;
			}
		}

		// super.getAllLogs returns null only when there is no database manager; that case still
		// marks the cache loaded and returns an empty list without clearing the map.
		List<CallLogModel> result = super.getAllLogs();

		synchronized (this) {
			if (result == null) {
				loaded.set(true);
				return new ArrayList<CallLogModel>();
			} else {
				// The map is rebuilt from the full result, which drops entries no longer in the
				// database.
				logs.clear();
			}
			for (CallLogModel model : result) {
				cacheLog(model);
			}
			loaded.set(true);
		}
		// The list returned is the database result itself, not a copy of the map.
		return result;
	}

	@Override
	public CallLogModel getLogByUid(long uid) {
		// The loaded check is made before taking the lock; before a full load, every lookup goes
		// to the database.
		if (loaded.get()) {
			synchronized (this) {
				Set<Map.Entry<Long, CallLogModel>> entries = logs.entrySet();
				Iterator<Map.Entry<Long, CallLogModel>> iterator = entries.iterator();
				while (iterator.hasNext()) {
					CallLogModel model = iterator.next().getValue();
					// A log without a call id matches nothing, as in the database query, and getUid
					// would throw on it.
					if (!TextUtils.isEmpty(model.getCallId()) && model.getUid() == uid) {
						return model;
					}
				}
			}
			// After a full load, a miss in the map is final and the database is not asked.
			return null;
		}
		return super.getLogByUid(uid);
	}

	@Override
	public void reset() {
		// Clearing both the map and the flag makes the next getAllLogs reload from the database.
		if (logs != null) {
			logs.clear();
		}
		loaded.set(false);
	}

}
