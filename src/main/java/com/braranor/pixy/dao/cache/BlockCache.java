/*
 * Mirrors the block table in an in-memory map keyed by userId. The map is filled once on a
 * background thread and then kept in step on every save and remove, before the call is passed down
 * to the database layer. Map writes and cached reads are guarded by the cache's own monitor.
 * isBlocked answers from the map alone, so until the background load finishes, users stored only
 * in the database read as not blocked.
 */
package com.braranor.pixy.dao.cache;

import com.obrilia.android.database.DatabaseManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.BlockModel;
import com.braranor.pixy.dao.model.UserModel;

import java.util.HashMap;
import java.util.List;

public class BlockCache extends BaseBlockDao {
	/**
	 * One model per userId; a later put for the same id replaces the earlier one.
	 */
	private HashMap<Long, BlockModel> blocks = new HashMap<Long, BlockModel>();

	@Override
	public void loadFromDatabase() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DatabaseManager dbMgr = DaoManager.getInstance().getDatabaseManager();
				if (dbMgr == null) {
					return;
				}
				List<BlockModel> result = dbMgr.select(BlockModel.class, null, null, null, null, null, null, null);
				if (result == null) {
					return;
				}
				// Inside the Runnable, "this" is the Runnable, so the lock is taken on the cache
				// to exclude the methods that lock on the cache.
				synchronized (BlockCache.this) {
					for (BlockModel blockModel : result) {
						blocks.put(blockModel.getUserId(), blockModel);
					}

				}
			}
		}).start();
	}

	@Override
	public void removeBlock(long userId) {
		synchronized (this) {
			blocks.remove(userId);
		}
		// The database delete runs outside the lock, after the map entry is gone.
		super.removeBlock(userId);
	}

	@Override
	public void saveBlock(BlockModel model) {
		// the current user can never be blocked
		if (model == null || model.getUserId() == HelperFunc.getCurrentUserId()) {
			return;
		}
		synchronized (this) {
			blocks.put(model.getUserId(), model);
			super.saveBlock(model);
		}

	}

	@Override
	public void blockUser(UserModel user) {
		BlockModel model = new BlockModel();
		model.setUserId(user.getUserId());
		// The new model is given only the user id before it goes through saveBlock's checks.
		saveBlock(model);
	}

	@Override
	public boolean isBlocked(long userId) {
		return blocks.containsKey(userId);
	}

	@Override
	public BlockModel queryBlock(long userId) {
		synchronized (this) {
			BlockModel model = blocks.get(userId);
			if (model != null) {
				return model;
			}
		}

		// On a map miss the database is asked outside the lock.
		BlockModel model = super.queryBlock(userId);

		// With no stored row, a fresh model holding only the userId is returned and not cached, so
		// queryBlock here never returns null; callers must use isBlocked to tell blocked from not
		// blocked.
		if (model == null) {
			model = new BlockModel();
			model.setUserId(userId);
			return model;
		}
		synchronized (this) {
			blocks.put(userId, model);
			return model;
		}
	}

	@Override
	public void clear() {
		// Only the map is emptied; database rows stay.
		if (blocks != null) {
			blocks.clear();
		}
	}

}
