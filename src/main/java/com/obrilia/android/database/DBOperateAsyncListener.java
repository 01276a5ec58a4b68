package com.obrilia.android.database;

import java.util.List;

/**
 * Told on the main thread when a replace has been written: the rows it took the place of and the
 * rows written.
 */
public interface DBOperateAsyncListener {
	<T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> classz, List<T> preModelList,
			List<T> newModelList);
}
