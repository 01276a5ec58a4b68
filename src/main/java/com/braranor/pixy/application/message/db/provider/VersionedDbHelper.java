/*
 * Upgrades a SQLite schema by running registered migrations in ascending key order. If any
 * migration returns false, the rest are skipped, the subclass drops all tables and onCreate builds
 * the schema again.
 */
package com.braranor.pixy.application.message.db.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;

public abstract class VersionedDbHelper extends SQLiteOpenHelper
{
	public interface Migration
	{
		boolean migrate(SQLiteDatabase db);
	}

	protected HashMap<Integer, Migration> migrations = new HashMap<Integer, Migration>();

	public VersionedDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Integer[] keys = new Integer[migrations.size()];
		migrations.keySet().toArray(keys);
		Arrays.sort(keys);
		boolean drop_all = false;
		for (Integer key : keys) {
			// Only keys above oldVersion run. With oldVersion 2 and keys 1, 3 and 5, migrations 3
			// and then 5 run.
			if (oldVersion < key) {
				drop_all |= !migrations.get(key).migrate(db);
				if (drop_all) break;
			}
		}
		if (drop_all) {
			dropAllTables();
			onCreate(db);
		}
	}

	public abstract void dropAllTables();
}
