/*
 * Drives DatabaseManager against a Robolectric database file through one scenario: an insert, a
 * replace on the same unique rowid, a two-row batch, and a delete by session. Writes finish
 * asynchronously and answer through listeners that append to the replaced and deleted lists.
 * waitFor pumps the main looper until the expected count arrives, so each check on those lists
 * must follow its waitFor. Selects return their rows directly and are checked at once.
 */
package com.obrilia.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * One model row through the ORM the dao stores use: written, replaced by its unique column,
 * queried with bound values and deleted, each write reported on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

	/** A row as the dao models declare theirs. */
	public static class NoteModel extends BaseModel {
		/**
		 * rowid is unique, so a second replace with the same value swaps the stored row out, and
		 * the listener reports an UPDATE instead of an INSERT.
		 */
		@DatabaseField(canBeNull = false, columnName = "rowid", unique = true, index = true)
		private long rowid;
		@DatabaseField(columnName = "sessionid", index = true)
		private String sessionId;
		@DatabaseField(columnName = "unread")
		private Integer unread;
		@DatabaseField(columnName = "pinned")
		private boolean pinned;
		@DatabaseField(columnName = "blobdata")
		private byte[] blob;
		/**
		 * This field has no DatabaseField annotation, so it is not a column, and a row read back
		 * has it as null.
		 */
		private String notStored;
	}

	private DatabaseManager db;
	/**
	 * Each entry holds the operation type, the rows before the write and the rows written, in the
	 * order the listener was called.
	 */
	private final List<Object[]> replaced = new ArrayList<Object[]>();
	private final List<Integer> deleted = new ArrayList<Integer>();

	@Before
	public void open() {
		db = new DatabaseManager(RuntimeEnvironment.getApplication(), "orm_test.db");
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void storesUpdatesQueriesAndDeletesOneRow() throws Exception {
		NoteModel note = note(5, "s1", 2);
		note.pinned = true;
		note.blob = new byte[] { 1, 2, 3 };
		note.notStored = "kept in memory only";
		db.replace(NoteModel.class, note, listener());
		waitFor(1, replaced);
		assertEquals(DatabaseOptionType.INSERT, replaced.get(0)[0]);

		// The value is bound to the ? placeholder. The last two arguments are order and limit, as
		// the later call with "rowid desc" and "1" shows.
		List<NoteModel> rows = db.select(NoteModel.class, null, "sessionid=?", new String[] { "s1" }, null, null, null, null);
		assertEquals(1, rows.size());
		NoteModel read = rows.get(0);
		assertEquals(5, read.rowid);
		assertEquals(Integer.valueOf(2), read.unread);
		assertTrue(read.pinned);
		assertEquals(3, read.blob.length);
		assertEquals(null, read.notStored);

		// same unique rowid: the row is replaced, and the listener sees the old one
		db.replace(NoteModel.class, note(5, "s1' OR '1'='1", 9), listener());
		waitFor(2, replaced);
		assertEquals(DatabaseOptionType.UPDATE, replaced.get(1)[0]);
		// Element 1 is the list of rows before the write. Its unread of 2 belongs to the first
		// note, which proves that the listener is given the replaced row.
		assertEquals(Integer.valueOf(2), ((NoteModel) ((List<?>) replaced.get(1)[1]).get(0)).unread);
		assertEquals(0, db.select(NoteModel.class, null, "sessionid=?", new String[] { "s1" }, null, null, null, null).size());
		rows = db.select(NoteModel.class, null, "rowid=?", new String[] { "5" }, null, null, null, null);
		assertEquals(1, rows.size());
		assertEquals(Integer.valueOf(9), rows.get(0).unread);
		// The second note set no blob, so the replace writes the whole new row rather than merging
		// it with the old values.
		assertEquals(null, rows.get(0).blob);

		List<NoteModel> more = new ArrayList<NoteModel>();
		more.add(note(6, "s2", 0));
		more.add(note(7, "s2", 1));
		db.replace(NoteModel.class, more, listener());
		waitFor(3, replaced);
		// Ordering by rowid descending with a limit of 1 means that, of rows 6 and 7, only 7 comes
		// back.
		rows = db.select(NoteModel.class, null, "sessionid=?", new String[] { "s2" }, null, null, "rowid desc", "1");
		assertEquals(7, rows.get(0).rowid);

		db.delete(NoteModel.class, "sessionid=?", new String[] { "s2" }, new DBOperateDeleteListener() {
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> classz, int deleteNum) {
				// Like the replace listener, the delete callback must arrive on the main thread,
				// not on the worker thread.
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				deleted.add(deleteNum);
			}
		});
		waitFor(1, deleted);
		// Both s2 rows, 6 and 7, are gone, which leaves only rowid 5; that is why the unfiltered
		// select below counts 1.
		assertEquals(Integer.valueOf(2), deleted.get(0));
		assertEquals(1, db.select(NoteModel.class, null, null, null, null, null, null, null).size());
	}

	private static NoteModel note(long rowid, String session, int unread) {
		NoteModel note = new NoteModel();
		note.rowid = rowid;
		note.sessionId = session;
		note.unread = unread;
		return note;
	}

	private DBOperateAsyncListener listener() {
		return new DBOperateAsyncListener() {
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> classz, List<T> preModelList,
					List<T> newModelList) {
				// Write results must come back on the main thread, not on the worker thread that
				// ran the write.
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				replaced.add(new Object[] { optionType, preModelList, newModelList });
			}
		};
	}

	/** Runs the main looper until the listener has been told count times. */
	private static void waitFor(int count, List<?> calls) throws InterruptedException {
		// Waits at most 500 rounds of 10 ms, about five seconds. Each sleep gives the worker time
		// to finish, and each idle runs the callback it posted. The assert fails on too few calls
		// and also on too many.
		for (int i = 0; i < 500 && calls.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, calls.size());
	}
}
