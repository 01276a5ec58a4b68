/*
 * Maps model classes to SQLite tables by reflection. table() builds one Table per class on first
 * use, collecting a Column for each annotated instance field up the class chain, and creates the
 * table and its indexes. A Column converts between its field and ContentValues or a Cursor, and a
 * Table assembles whole rows from its columns. select reads on the calling thread. replace and
 * delete queue tasks on the single writer, and close is queued behind them.
 */
package com.obrilia.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One SQLite database holding a table per BaseModel class, named after the class and made from
 * its @DatabaseField fields the first time the class is used. Queries run on the caller's thread;
 * replaces and deletes run in order on one background thread, and their listeners are told on the
 * main thread. Values always travel as bound parameters.
 */
public class DatabaseManager {
	private final SQLiteOpenHelper helper;
	/**
	 * Guarded by synchronizing on itself, because select uses it from callers' threads while
	 * replace and delete use it on the writer.
	 */
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();
	/**
	 * One thread, so writes run one at a time in the order they were queued.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	/**
	 * Listeners are posted here, so they run on the main thread after their write has finished.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public DatabaseManager(Context context, String dbName) {
		// onCreate and onUpgrade do nothing, because each table is created with IF NOT EXISTS on
		// its first use.
		helper = new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * SELECT from clazz's table, as SQLiteDatabase.query takes it (null columns: all).
	 */
	public <T extends BaseModel> List<T> select(Class<T> clazz, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		// Creates the table on first use, so a select on a class that was never written returns an
		// empty list instead of failing on a missing table.
		Table table = table(clazz);
		Cursor cursor = helper.getReadableDatabase().query(table.name, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit);
		try {
			// The finally block closes the cursor even when reading a row throws.
			List<T> result = new ArrayList<T>(cursor.getCount());
			while (cursor.moveToNext()) {
				result.add(table.read(clazz, cursor));
			}
			return result;
		} finally {
			cursor.close();
		}
	}

	public <T extends BaseModel> void replace(Class<T> clazz, T model) {
		// The single-model forms wrap the model in a one-element list and go through the list
		// form.
		replace(clazz, Collections.singletonList(model), null);
	}

	public <T extends BaseModel> void replace(Class<T> clazz, T model, DBOperateAsyncListener listener) {
		replace(clazz, Collections.singletonList(model), listener);
	}

	/**
	 * Writes the models, each taking the place of any row that has one of its unique values.
	 */
	public <T extends BaseModel> void replace(final Class<T> clazz, List<T> models, final DBOperateAsyncListener listener) {
		// The list is copied on the caller's thread, so later changes to the caller's list don't
		// change what is written. The models themselves are shared, and their fields are read only
		// when the task runs.
		final List<T> newModels = new ArrayList<T>(models);
		writer.execute(new Runnable() {
			@Override
			public void run() {
				final Table table = table(clazz);
				final List<T> preModels = new ArrayList<T>();
				SQLiteDatabase db = helper.getWritableDatabase();
				// One transaction covers the whole list. If any row throws, endTransaction runs
				// without setTransactionSuccessful, so all the rows roll back and the listener is
				// not told.
				db.beginTransaction();
				try {
					for (T model : newModels) {
						// Rows about to be displaced are read before each replace. For example,
						// replacing a BlockModel with userId 7 when a stored row has userId 7 puts
						// that old row in preModels.
						preModels.addAll(table.rowsSharingUniqueValues(db, clazz, model));
						db.replaceOrThrow(table.name, null, table.values(model));
					}
					db.setTransactionSuccessful();
				} catch (RuntimeException e) {
					// On a failure the stack trace is printed and the task returns before anything
					// is posted to the listener.
					e.printStackTrace();
					return;
				} finally {
					db.endTransaction();
				}
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// INSERT when no stored row was displaced, otherwise UPDATE. For a
							// list, a single displaced row anywhere makes the whole call UPDATE.
							listener.onPostExecute(preModels.isEmpty() ? DatabaseOptionType.INSERT : DatabaseOptionType.UPDATE,
									clazz, preModels, newModels);
						}
					});
				}
			}
		});
	}

	/**
	 * DELETE from clazz's table where whereClause holds (every row when null).
	 */
	public <T extends BaseModel> void delete(final Class<T> clazz, final String whereClause, final String[] whereArgs,
			final DBOperateDeleteListener listener) {
		// Queued on the writer, so it runs after every replace queued before it.
		writer.execute(new Runnable() {
			@Override
			public void run() {
				final int deleted;
				try {
					// SQLiteDatabase.delete returns the number of rows removed. table() also
					// creates the table here if this class was never used before.
					deleted = helper.getWritableDatabase().delete(table(clazz).name, whereClause, whereArgs);
				} catch (RuntimeException e) {
					e.printStackTrace();
					return;
				}
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onDeleteCallback(clazz, deleted);
						}
					});
				}
			}
		});
	}

	/**
	 * Closes the database once the writes already asked for are done.
	 */
	public void close() {
		// The close is its own task, so it runs after the writes already queued. shutdown then
		// lets those tasks finish while refusing new ones.
		writer.execute(new Runnable() {
			@Override
			public void run() {
				helper.close();
			}
		});
		writer.shutdown();
	}

	private Table table(Class<?> clazz) {
		// select calls this from callers' threads and the writer calls it too; without the lock,
		// two threads could both build a Table for the same class.
		synchronized (tables) {
			Table table = tables.get(clazz);
			if (table == null) {
				table = new Table(clazz);
				// The writable database is used even when select calls this, because creating a
				// table changes the schema.
				table.create(helper.getWritableDatabase());
				tables.put(clazz, table);
			}
			return table;
		}
	}

	private static class Column {
		final Field field;
		final String name;
		final DatabaseField spec;

		Column(Field field, DatabaseField spec) {
			this.field = field;
			this.spec = spec;
			this.name = spec.columnName().length() > 0 ? spec.columnName() : field.getName();
			// Lets private fields, such as BlockModel.userId, be read and set by reflection.
			field.setAccessible(true);
		}

		String sqlType() {
			Class<?> t = field.getType();
			if (t == String.class) return "TEXT";
			if (t == byte[].class) return "BLOB";
			if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
			if (t == long.class || t == Long.class || t == int.class || t == Integer.class || t == short.class
					|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
				return "INTEGER";
			}
			// Only the listed scalar types, String and byte[] have a column type; any other field
			// type makes table creation throw.
			throw new IllegalArgumentException("no column type for " + field);
		}

		Object get(Object model) {
			try {
				return field.get(model);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		void put(ContentValues values, Object model) {
			Object v = get(model);
			// Booleans are stored as 1 or 0, float and double as a REAL double, and every other
			// number as a long, which matches sqlType's INTEGER.
			if (v == null) values.putNull(name);
			else if (v instanceof String) values.put(name, (String) v);
			else if (v instanceof byte[]) values.put(name, (byte[]) v);
			else if (v instanceof Boolean) values.put(name, ((Boolean) v) ? 1 : 0);
			else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
			else values.put(name, ((Number) v).longValue());
		}

		void read(Object model, Cursor cursor) throws IllegalAccessException {
			int idx = cursor.getColumnIndex(name);
			// If the cursor lacks this column, for example because select was given a narrower
			// column list, the field keeps its constructor value.
			if (idx < 0) return;
			Class<?> t = field.getType();
			if (cursor.isNull(idx)) {
				// SQL NULL sets a reference field to null but leaves a primitive field unchanged,
				// since a primitive cannot hold null.
				if (!t.isPrimitive()) field.set(model, null);
				return;
			}
			// Each type is read with the cursor getter that matches how put stored it; a boolean
			// reads as true for any non-zero integer.
			if (t == String.class) field.set(model, cursor.getString(idx));
			else if (t == byte[].class) field.set(model, cursor.getBlob(idx));
			else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(idx));
			else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(idx));
			else if (t == short.class || t == Short.class) field.set(model, cursor.getShort(idx));
			else if (t == byte.class || t == Byte.class) field.set(model, (byte) cursor.getInt(idx));
			else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(idx) != 0);
			else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(idx));
			else field.set(model, cursor.getDouble(idx));
		}
	}

	private static class Table {
		final String name;
		final List<Column> columns = new ArrayList<Column>();

		Table(Class<?> clazz) {
			// The class's simple name, without its package, names the table.
			name = clazz.getSimpleName();
			// Walks from the class up to BaseModel, so inherited annotated fields also become
			// columns, with the subclass's fields first.
			for (Class<?> c = clazz; c != null && c != BaseModel.class && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					DatabaseField spec = field.getAnnotation(DatabaseField.class);
					// Static fields are skipped even when annotated, so constants never become
					// columns.
					if (spec != null && !Modifier.isStatic(field.getModifiers())) {
						columns.add(new Column(field, spec));
					}
				}
			}
			if (columns.isEmpty()) {
				throw new IllegalArgumentException(clazz + " has no @DatabaseField");
			}
		}

		void create(SQLiteDatabase db) {
			// Table and column names come from the class and its annotations, never from row
			// values. For BlockModel this builds CREATE TABLE IF NOT EXISTS BlockModel (userId
			// INTEGER NOT NULL UNIQUE).
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			for (int i = 0; i < columns.size(); i++) {
				Column col = columns.get(i);
				if (i > 0) sql.append(", ");
				sql.append(col.name).append(' ').append(col.sqlType());
				if (!col.spec.canBeNull()) sql.append(" NOT NULL");
				if (col.spec.unique()) sql.append(" UNIQUE");
			}
			db.execSQL(sql.append(')').toString());
			for (Column col : columns) {
				if (col.spec.index()) {
					// The index is named table_column, for example BlockModel_userId; IF NOT
					// EXISTS makes it harmless to run again on an existing database.
					db.execSQL("CREATE INDEX IF NOT EXISTS " + name + "_" + col.name + " ON " + name + " (" + col.name + ")");
				}
			}
		}

		ContentValues values(Object model) {
			ContentValues values = new ContentValues();
			for (Column col : columns) {
				col.put(values, model);
			}
			return values;
		}

		<T> T read(Class<T> clazz, Cursor cursor) {
			try {
				// Needs a no-argument constructor, which may be private because setAccessible is
				// called. Any reflection failure becomes an IllegalStateException naming the
				// class.
				Constructor<T> ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				T model = ctor.newInstance();
				for (Column col : columns) {
					col.read(model, cursor);
				}
				return model;
			} catch (Exception e) {
				throw new IllegalStateException("can't read a " + clazz.getName(), e);
			}
		}

		/**
		 * The stored rows that have one of model's unique values.
		 */
		<T> List<T> rowsSharingUniqueValues(SQLiteDatabase db, Class<T> clazz, Object model) {
			StringBuilder where = new StringBuilder();
			List<String> args = new ArrayList<String>();
			for (Column col : columns) {
				// Only unique columns take part. Null and byte[] values are left out, so a model
				// whose unique fields are all null finds no displaced rows.
				Object v = col.spec.unique() ? col.get(model) : null;
				if (v == null || v instanceof byte[]) continue;
				if (where.length() > 0) where.append(" OR ");
				where.append(col.name).append("=?");
				// Values are bound as strings, with booleans as 1 or 0 to match how put stores
				// them. For example, userId 7 gives userId=? with the argument "7".
				args.add(v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v));
			}
			List<T> rows = new ArrayList<T>();
			// With no usable unique value nothing can be displaced, so no query is run.
			if (args.isEmpty()) return rows;
			Cursor cursor = db.query(name, null, where.toString(), args.toArray(new String[args.size()]), null, null, null);
			try {
				while (cursor.moveToNext()) {
					rows.add(read(clazz, cursor));
				}
			} finally {
				cursor.close();
			}
			return rows;
		}
	}
}
