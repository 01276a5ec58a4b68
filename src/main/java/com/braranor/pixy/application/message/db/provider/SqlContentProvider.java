package com.braranor.pixy.application.message.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

/**
 * ContentProvider for relational SQL databases. The first path segment of a
 * URI names the table, an optional second one the row ID.
 */
public abstract class SqlContentProvider extends ContentProvider {

	/**
	 * Return a reference to the database helper instance. This will be used to
	 * get the database for common operations.
	 */
	public abstract SQLiteOpenHelper getDbHelper();

	/**
	 * Hook for subclasses to refuse an operation on a table; returning false makes insert and
	 * query return null, and update and delete return -1.
	 */
	protected boolean checkPermission(String tableName, String method) {
		return true;
	}

	/**
	 * Parsed query arguments to be resolved against the differing forms of
	 * supported URIs.
	 */
	public static class UriArgs {
		public final String table;

		public final String where;
		public final String[] whereArgs;

		/**
		 * Parse a query URI to a {@link UriArgs}.
		 *
		 * @param uri
		 *            the URI to parse
		 * @param where
		 *            where clause to use
		 * @throws IllegalArgumentException
		 *             if the URI does not have one or two path segments
		 * @throws UnsupportedOperationException
		 *             if WHERE constraints are supplied when the URI also
		 *             specify an ID
		 */
		public UriArgs(Uri uri, String where, String[] whereArgs)
				throws IllegalArgumentException, UnsupportedOperationException {

			// One segment addresses a whole table with the caller's WHERE; two segments address a
			// single row by _ID.
			if (uri.getPathSegments().size() == 1) {
				// If this is the generic table type, then start with the table
				// name and incorporate any extra WHERE clause arguments
				// provided by the caller.
				table = uri.getPathSegments().get(0);
				this.where = where;
				this.whereArgs = whereArgs;
			} else if (uri.getPathSegments().size() == 2) {
				// If this is an SQL-normalized item, go with the given table
				// name and record ID. It is not valid to supply any WHERE
				// constraints in this instance.
				if (!TextUtils.isEmpty(where)) {
					throw new UnsupportedOperationException(
							"WHERE clause not supported: " + uri);
				} else {
					table = uri.getPathSegments().get(0);
					// The ID is parsed from the last segment as a number, so the clause is built
					// without arguments, e.g. "msgs/42" gives "_id=42".
					this.where = BaseColumns._ID + "=" + ContentUris.parseId(uri);
					this.whereArgs = null;
				}
			} else {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}

		}

		/**
		 * Parse a URI that names only a table.
		 *
		 * @param uri
		 *            the URI to parse
		 * @throws IllegalArgumentException
		 *             if the URI does not have exactly one path segment
		 */
		public UriArgs(Uri uri) throws IllegalArgumentException {

			// Used by insert, where the new row's ID is appended afterwards, so a URI that already
			// carries an ID is rejected here.
			if (uri.getPathSegments().size() == 1) {
				table = uri.getPathSegments().get(0);
				this.where = null;
				this.whereArgs = null;
			} else {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}

		}

	}

	@Override
	public boolean onCreate() {
		getDbHelper();
		return true;
	}

	/**
	 * Guards every operation so an unknown table or view name yields null or 0 rather than an
	 * SQLite error; the name is bound as an argument.
	 */
	private boolean isExistingTable(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery(
				"SELECT 1 FROM sqlite_master WHERE type IN ('table','view') AND name=?",
				new String[] { table });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private void notifyUriChanged(Uri uri) {
		String notify = uri.getQueryParameter("notify");
		// Notification is on by default; only an explicit notify parameter other than "true"
		// suppresses it.
		if (notify == null || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.e("qmv", "====insert===");
		UriArgs args = new UriArgs(uri);
		if (!checkPermission(args.table, "insert"))
			return null;

		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		// The existence check runs outside any try block here, so an SQLiteException from it
		// propagates to the caller.
		if (!isExistingTable(db, args.table)) {
			return null;
		}
		long newRowId = db.insert(args.table, null, values);
		// SQLiteDatabase.insert returns -1 on failure; 0 is also treated as failure, so no URI is
		// built for it.
		if (newRowId <= 0) {
			return null;
		}
		Uri newUri = ContentUris.withAppendedId(uri, newRowId);
		notifyUriChanged(newUri);
		return newUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, final String sortOrder) {
		UriArgs args = new UriArgs(uri, selection, selectionArgs);
		if (!checkPermission(args.table, "query"))
			return null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(args.table);
		// Strict mode makes the builder reject a selection that could escape its own WHERE clause.
		qb.setStrict(true);

		SQLiteDatabase db = getDbHelper().getWritableDatabase();

		try {
			if (!isExistingTable(db, args.table)) {
				return null;
			}
			Cursor ret = qb.query(db, projection, args.where, args.whereArgs, null, null, sortOrder);

			// Watches the queried URI so the cursor's observers are told when notifyUriChanged
			// fires on it or a descendant.
			ret.setNotificationUri(getContext().getContentResolver(), uri);
			return ret;
		}catch (SQLiteException e){
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		UriArgs args = new UriArgs(uri, selection, selectionArgs);
		if (!checkPermission(args.table, "update"))
			return -1;

		SQLiteDatabase db;
		try {
			db = getDbHelper().getWritableDatabase();
			if (!isExistingTable(db, args.table)) {
				return 0;
			}

			int count = db.update(args.table, values, args.where, args.whereArgs);
			// Observers are only notified when rows actually changed.
			if (count > 0) {
				notifyUriChanged(uri);
			}
			return count;
		}catch (SQLiteException e){
			e.printStackTrace();
			return 0;
		}

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		UriArgs args = new UriArgs(uri, selection, selectionArgs);
		if (!checkPermission(args.table, "delete"))
			return -1;

		SQLiteDatabase db = getDbHelper().getWritableDatabase();
		try {
			if (!isExistingTable(db, args.table)) {
				return 0;
			}
			int count = db.delete(args.table, args.where, args.whereArgs);

			if (count > 0) {
				notifyUriChanged(uri);
			}
			return count;
		}catch (SQLiteException e){
			e.printStackTrace();
			return 0;
		}
	}
}
