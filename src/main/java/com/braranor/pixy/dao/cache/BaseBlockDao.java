/*
 * Keeps block entries as BlockModel rows keyed by userId in the shared database from DaoManager,
 * and reports changes through DaoNotifier. Removal and saving queue asynchronous database work and
 * notify twice: once right after the request is queued, without a model, then again with the model
 * from the completion listener. Lookups query the database directly, and isBlocked here is true
 * whenever queryBlock returns a non-null model. With no database manager, each method does nothing
 * or returns null or false.
 */
package com.braranor.pixy.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.pixy.dao.BlockDao;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.DaoNotifier;
import com.braranor.pixy.dao.model.BlockModel;

import java.util.List;

public abstract class BaseBlockDao implements BlockDao {

	@Override
	public void loadFromDatabase() {

	}

	@Override
	public void removeBlock(long userId) {
		DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr != null) {
			String[] selectionArgs = new String[] { "" + userId };
			// The model carries only the userId; it is what listeners receive once the row is
			// gone.
			final BlockModel block = new BlockModel();
			block.setUserId(userId);
			// The "userId=?" selection removes every row for that user; deleteNum is not checked,
			// so listeners hear of the removal even when no row matched.
			dbmgr.delete(BlockModel.class, "userId=?", selectionArgs, new DBOperateDeleteListener() {

				@Override
				public <T extends BaseModel> void onDeleteCallback(Class<T> classz, int deleteNum) {
					DaoNotifier.notifyCategory("kDAOCategory_RowRemove", block);
				}
			});

			// This notification fires as soon as the delete is requested, before the callback, and
			// carries no row.
			DaoNotifier.notifyCategory("kDAOCategory_RowRemove");
		}
	}

	public void saveBlock(final BlockModel model) {
		DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr != null) {
			// replace inserts or overwrites the row for this model, then the listener posts the
			// model under the replace category.
			dbmgr.replace(BlockModel.class, model, new DBOperateAsyncListener() {

				@Override
				public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> classz, List<T> preModelList,
						List<T> newModelList) {
					DaoNotifier.notifyCategory("kDAOCategory_RowReplace", model);
				}

			});
			DaoNotifier.notifyCategory("kDAOCategory_RowReplace");
		}
	}

	@Override
	public boolean isBlocked(long userId) {
		return queryBlock(userId) != null;
	}

	public BlockModel queryBlock(long userId) {
		DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
		if (dbmgr != null) {
			// Only the first match is returned; a null or empty result gives null.
			List<BlockModel> blockList = dbmgr.select(BlockModel.class, null, "userId=?", new String[] { "" + userId }, null, null, null, null);
			if (blockList != null && blockList.size() > 0) {
				return blockList.get(0);
			}
		}
		return null;
	}

	@Override
	public void clear() {

	}

}
