package com.obrilia.android.database;

/**
 * Told on the main thread when a delete has run, with the number of rows it removed.
 */
public interface DBOperateDeleteListener {
	<T extends BaseModel> void onDeleteCallback(Class<T> classz, int deleteNum);
}
