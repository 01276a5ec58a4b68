package com.braranor.pixy.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's part for the badge tests: a launcher that shows counts on app icons, with the badge
 * provider such launchers offer (content://com.sec.badge/apps, one row per package: package,
 * class, badgecount). Register it with
 * {@code Robolectric.buildContentProvider(LauncherBadges.class).create("com.sec.badge")}.
 */
public class LauncherBadges extends ContentProvider {

    /**
     * One row per package, keyed by package name; insertion order is kept, so query lists packages
     * in the order each was first inserted, and a later insert for the same package replaces its
     * row in place.
     */
    private final Map<String, ContentValues> rows = new LinkedHashMap<>();

    /** The count the launcher shows on the package's icon (0 without a row). */
    public synchronized int count(String packageName) {
        ContentValues row = rows.get(packageName);
        // 0 both when the package has no row and when its row has no badgecount.
        return row == null || row.getAsInteger("badgecount") == null ? 0 : row.getAsInteger("badgecount");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"package", "class", "badgecount"});
        for (ContentValues row : rows.values()) {
            // Only the first selection argument is used, as a package name; the selection string
            // is ignored. Without arguments every row is returned.
            if (selectionArgs == null || selectionArgs[0].equals(row.getAsString("package"))) {
                cursor.addRow(new Object[]{row.getAsString("package"), row.getAsString("class"), row.getAsInteger("badgecount")});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // A copy, so later changes to the caller's values leave the row as it was.
        rows.put(values.getAsString("package"), new ContentValues(values));
        return Uri.withAppendedPath(uri, values.getAsString("package"));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes by package; answers 1 if a row went, 0 if there was none.
        return rows.remove(selectionArgs[0]) == null ? 0 : 1;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(selectionArgs[0]);
        if (row == null) {
            return 0;
        }
        // Merges: keys missing from values keep what the row had.
        row.putAll(values);
        return 1;
    }
}
