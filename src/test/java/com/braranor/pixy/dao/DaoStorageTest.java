/*
 * Runs the data layer in a Robolectric Android environment with user ME's stores opened before
 * each test and released after it. Each test writes through DaoManager's DAOs or CallLogHelper and
 * polls with await until the write can be read back. It then calls reopen, which drops the caches,
 * and checks what the database still returns. initForUser is always followed by blocksLoaded, so
 * no block-loading thread is left running when release comes next.
 */
package com.braranor.pixy.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.braranor.pixy.biz.helper.CallLogHelper;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.cache.BlockCache;
import com.braranor.pixy.dao.model.CallLogModel;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.UserModel;
import com.braranor.pixy.testing.BackendSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The stores behind DaoManager keep users, blocks, call logs and messages in the signed-in user's
 * database: what is written comes back after the stores are opened again (a new session of the
 * same user), and the screens hear of changes.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoStorageTest {

    /**
     * ME is the user whose database every test opens. PEER and OTHER are distinct uids, so lookups
     * by user can be told apart.
     */
    private static final long ME = 5001L;
    private static final long PEER = 7001L;
    private static final long OTHER = 7002L;

    private DaoManager dao;

    @Before
    public void openStores() throws InterruptedException {
        dao = DaoManager.getInstance();
        dao.initForUser(ME);
        // Waiting here means the first release in a test never closes the database while the block
        // loader is still reading it.
        blocksLoaded();
    }

    @After
    public void closeStores() {
        // This runs even when a test fails, so the next test's initForUser starts from released
        // stores.
        dao.release();
    }

    /** A new session of the same user: the caches are gone, the database stays. */
    private void reopen() throws InterruptedException {
        // The order is release, then initForUser, then the wait, as in openStores.
        dao.release();
        dao.initForUser(ME);
        blocksLoaded();
    }

    /**
     * Waits for the block cache's loading thread: closing the database under it fails that thread,
     * and the app's crash handler then ends the process.
     */
    private static void blocksLoaded() throws InterruptedException {
        await(() -> BackendSettings.noThreadRuns(BlockCache.class.getName() + "$"));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round drains the main looper so that posted broadcasts and callbacks run, then
        // sleeps 20 ms. A condition that turns true after 60 ms takes about three rounds; one
        // still false after 5000 ms fails the test with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static CallLogModel callLog(long msgRowId, long peer, int unread) {
        // Row id and message row id are both msgRowId, and the call id is the peer's uid as text.
        // For example, callLog(11L, PEER, 2) gives row 11 from 7001 with 2 unread.
        CallLogModel log = new CallLogModel();
        log.setRowId(msgRowId);
        log.setMsgRowid(msgRowId);
        log.setCallId(String.valueOf(peer));
        log.setMsgtype(8);
        log.setFromUid(peer);
        log.setUnreadCount(unread);
        log.setBlobdata("{\"duration\":30,\"caller\":false}".getBytes());
        return log;
    }

    private static UserModel user(long uid, String name) {
        UserModel user = new UserModel();
        user.setUserId(uid);
        user.setNickName(name);
        return user;
    }

    @Test
    public void callPeersAreStoredButOtherUsersOnlyCached() throws Exception {
        CallLogHelper.saveCallLog(callLog(11L, PEER, 0));
        // A successful lookup by uid shows that the log has been written.
        await(() -> CallLogHelper.getCallLogByUid(PEER) != null);

        dao.getUserDao().saveUser(user(OTHER, "Bo"));
        dao.getUserDao().saveUser(user(PEER, "Ana"));
        // Before the reopen, the user with no call log can still be read.
        assertEquals("Bo", dao.getUserDao().getUser(OTHER).getNickName());

        reopen();
        await(() -> dao.getUserDao().getUser(PEER) != null);
        // After the reopen, only the user who has a stored call log is read back.
        assertEquals("Ana", dao.getUserDao().getUser(PEER).getNickName());
        // written before PEER on the same writer, so it would be there by now
        assertNull(dao.getUserDao().getUser(OTHER));
    }

    @Test
    public void blocksComeBackAfterReopenAndUnblockingRemovesThem() throws Exception {
        dao.getBlockDao().blockUser(user(PEER, "Ana"));
        // The block is visible at once, before any reopen.
        assertTrue(dao.getBlockDao().isBlocked(PEER));
        assertFalse(dao.getBlockDao().isBlocked(OTHER));

        reopen();
        // After the reopen, the block cache refills on its own thread, so the check polls.
        await(() -> dao.getBlockDao().isBlocked(PEER));

        dao.getBlockDao().removeBlock(PEER);
        // Unblocking takes effect at once in the cache.
        assertFalse(dao.getBlockDao().isBlocked(PEER));
        dao.getBlockDao().blockUser(user(OTHER, "Bo"));

        reopen();
        await(() -> dao.getBlockDao().isBlocked(OTHER));
        // After the second reopen, OTHER's block is back and PEER's stays gone, so removeBlock
        // reached the database.
        assertFalse(dao.getBlockDao().isBlocked(PEER));
    }

    @Test
    public void callLogsKeepTheirUnreadCountsUntilMarkedRead() throws Exception {
        final List<Intent> heard = new ArrayList<Intent>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        // Only broadcasts with this action and the row-replace category reach the receiver.
        IntentFilter filter = new IntentFilter("kDAOAction_CallLogTable");
        filter.addCategory("kDAOCategory_RowReplace");
        LocalBroadcast.register(receiver, filter);
        try {
            CallLogHelper.saveCallLog(callLog(11L, PEER, 2));
            CallLogHelper.saveCallLog(callLog(12L, OTHER, 1));
            // the call list and the unread badge are told once each entry is written
            await(() -> heard.size() >= 2);
            // The total is 2 from PEER's log plus 1 from OTHER's, which makes 3.
            assertEquals(3, CallLogHelper.getTotalUnread());

            reopen();
            await(() -> CallLogHelper.getAllCallLogs().size() == 2);
            // The same 3 now comes from the database, because reopen cleared the caches.
            assertEquals(3, CallLogHelper.getTotalUnread());

            CallLogHelper.markAllRead();
            assertEquals(0, CallLogHelper.getTotalUnread());
            // Row 12 is OTHER's log, so only PEER's row 11 remains.
            CallLogHelper.deleteCallLog(12L);
            // the batch of read entries, then the reset after the delete
            await(() -> heard.size() >= 4);

            reopen();
            await(() -> CallLogHelper.getAllCallLogs().size() == 1);
            assertEquals(0, CallLogHelper.getTotalUnread());
            // The remaining row maps back to PEER through getUid.
            assertEquals(PEER, CallLogHelper.getCallLog(11L).getUid());
        } finally {
            LocalBroadcast.unregister(receiver);
        }
    }

    @Test
    public void aBatchOfCallLogsTellsItsCallerOnceWritten() throws Exception {
        final boolean[] done = new boolean[1];
        // The one-element array lets the callback lambda set a flag that await can poll.
        dao.getCallLogDao().saveLogs(Collections.singletonList(callLog(11L, PEER, 1)), () -> done[0] = true);
        await(() -> done[0]);
        reopen();
        // There is no await after this reopen: once the callback has fired, the unread count of 1
        // is already stored.
        assertEquals(1, CallLogHelper.getTotalUnread());
    }

    @Test
    public void callLogsWithoutACallIdStayListedAfterTheFirstLoad() throws Exception {
        CallLogModel noCallId = callLog(13L, PEER, 1);
        // An empty call id is the case under test. The log's other fields are unchanged.
        noCallId.setCallId("");
        CallLogHelper.saveCallLog(noCallId);
        CallLogHelper.saveCallLog(callLog(11L, PEER, 0));
        // written after the one without a call id on the same writer
        await(() -> CallLogHelper.getCallLogByUid(PEER) != null);

        reopen();
        // Both logs are listed after the reopen, the one with the empty call id included.
        assertEquals(2, CallLogHelper.getAllCallLogs().size());
        // the second listing comes from the cache filled by the first
        assertEquals(2, CallLogHelper.getAllCallLogs().size());
        // a user lookup scans the cache past the log without a call id
        assertNull(CallLogHelper.getCallLogByUid(OTHER));

        CallLogModel later = callLog(14L, OTHER, 1);
        later.setCallId("");
        CallLogHelper.saveCallLog(later);
        // The new log is listed at once. Unread is 1 from row 13, plus 0 from row 11, plus 1 from
        // row 14, which makes 2.
        assertEquals(3, CallLogHelper.getAllCallLogs().size());
        assertEquals(2, CallLogHelper.getTotalUnread());
    }

    private static MessageModel message(long rowid, String session, String srvId) {
        MessageModel msg = new MessageModel();
        msg.setRowid(rowid);
        msg.setSessionid(session);
        msg.setMsgtype(0);
        msg.setFromuid(1000L);
        msg.setTouid(ME);
        // A message's time is its rowid times 1000, so row 1 is at 1000 and row 3 is at 3000.
        msg.setMsgtime(rowid * 1000L);
        msg.setContent("text " + rowid);
        msg.setSrvmsgid(srvId);
        return msg;
    }

    @Test
    public void messagesPageNewestFirstPerSessionAndAreFoundByServerId() throws Exception {
        final MessageDao messages = dao.getMessageDao();
        messages.saveMessage(message(1L, "1000", "m1"));
        messages.saveMessage(message(2L, "1000", "m2"));
        messages.saveMessage(message(3L, "2000", "m3"));
        messages.saveMessage(message(4L, "1000", "m4"));
        // m4 is the last of the four writes, so once it can be found the earlier three are in too.
        await(() -> messages.getMessageBySrvId("m4") != null);

        List<MessageModel> page = new ArrayList<MessageModel>();
        // Session "1000" holds rows 1, 2 and 4. With room for 2, the newest are rows 4 then 2, and
        // the call returns true with row 1 left over.
        assertTrue(messages.loadLatestMessages("1000", 2, page));
        assertEquals(2, page.size());
        assertEquals(4L, page.get(0).getRowid());
        assertEquals(2L, page.get(1).getRowid());

        List<MessageModel> older = new ArrayList<MessageModel>();
        // Paging before row 2 with room for 2 finds only row 1, and the call returns false.
        assertFalse(messages.loadMessages(2L, "1000", 2, older));
        assertEquals(1, older.size());
        assertEquals("text 1", older.get(0).getContent());

        // The window from 1000 to 3000 covers the times of rows 1 to 3.
        assertNotNull(messages.getMessageByTime(1000L, 3000L));
        assertNull(messages.getMessageBySrvId("unknown"));
    }
}
