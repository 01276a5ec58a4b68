/*
 * Writes the app's launcher badge count into a badge content provider at a fixed content URI,
 * where each row is keyed by package name. One lazily created instance holds the application
 * context. updateBadgeCount either updates this package's row or inserts a new one that names the
 * start page class. clearBadge sets the count to zero through an update only, and dumpBadges logs
 * every row.
 */
package com.braranor.pixy.common.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.application.PixyStartPage;

public class BadgeManager {
	
	private static final String LOG_TAG = "c";

	private static BadgeManager instance=null;

	private Uri badgeUri = null;
	
	Context context=PixyApplication.getAppContext();

	private BadgeManager() {
		getBadgeUri();
	}
	
	/**
	 * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
	 * second check inside the lock stops two racing threads from each building one.
	 */
	public static BadgeManager getInstance() {
		if (instance == null) {
			synchronized (BadgeManager.class) {
				if (instance == null) {
					instance = new BadgeManager();
				}
			}
		}
		return instance;
	}
	
	private Uri getBadgeUri() {
		if(badgeUri == null) {
			badgeUri = Uri.parse("content://com.sec.badge/apps");
		}
		return badgeUri;
	}
	
	public void updateBadgeCount(int count) {
		Cursor cursor = context.getContentResolver().query(
				getBadgeUri(), 
				null, 
				"package=?", 
				new String[] {
					context.getPackageName() 
				}, 
		        null);
		// A null cursor (no provider answered the query) ends the call without writing anything.
		if(cursor == null) {
			return;
		}
		ContentValues values = new ContentValues();
		// If this package already has a row, only its count is updated; otherwise a new row is
		// inserted carrying the package name, the start page class and the count.
		if(cursor.getCount() > 0) {
			values.put("badgecount", count);
			context.getContentResolver().update(
					Uri.parse("content://com.sec.badge/apps"), 
					values, 
					"package=?", 
					new String[] {
						context.getPackageName()
					});
			AZusLog.d(LOG_TAG,"update count: " + String.valueOf(count));
			AZusLog.d(LOG_TAG,"ctx.getPackageName() ＝  " + context.getPackageName());
		} else {
			values.put("package", context.getPackageName());
			values.put("class", PixyStartPage.class.getName());
			values.put("badgecount", count);
			context.getContentResolver().insert(getBadgeUri(), values);
			AZusLog.d(LOG_TAG,"insert count: " + String.valueOf(count));
			AZusLog.d(LOG_TAG,"insert class: " + PixyStartPage.class.getName());
		}
		cursor.close();
	}
	
	public void dumpBadges() {
		Cursor cursor = context.getContentResolver().query(getBadgeUri(), null, null, null, null);
		if(cursor == null) {
			return;
		}
		try {
			// An empty result returns early; otherwise the cursor is rewound to -1 so the
			// moveToNext loop also visits the first row.
			if (!cursor.moveToFirst()) {
				return;
			}
			cursor.moveToPosition(-1);
			String sep = ", ";
			while (cursor.moveToNext()) {
				String rc = "";
				for (String col : cursor.getColumnNames()) {
					rc += col + ":" + cursor.getString(cursor.getColumnIndex(col)) + sep;
				}
				AZusLog.d(LOG_TAG,rc);
			}
		} finally {
			cursor.close();
		}
	}
	
	public void clearBadge() {
		AZusLog.d(LOG_TAG,"delete");
		ContentValues values = new ContentValues();
		values.put("badgecount", 0);
		// Unlike updateBadgeCount this never inserts, so a package that has no row still has none
		// afterwards.
		context.getContentResolver().update(Uri.parse("content://com.sec.badge/apps"), values, "package=?", new String[] {
				context.getPackageName() });
	}
}
