package com.braranor.pixy.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.text.TextUtils;

import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in user survives a restart (the start page routes a stored user to the main tabs and
 * restores the login with its token), and logging out forgets it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @After
    public void logOut() {
        // Runs even when a test fails, so no stored user is left behind for the next test.
        UserSession.clearCurrentUser();
    }

    @Test
    public void storedUserIsRestoredWithItsLoginUntilTheSessionIsCleared() {
        CurrentUser user = new CurrentUser();
        user.setUserId(5001L);
        user.setNickName("Ana");
        user.setLoginId("5001");
        user.setLoginToken("token-1");
        UserSession.saveCurrentUser(user);
        // The tag is read back from the object after saving, so saveCurrentUser is where it gets
        // set.
        String tag = user.getSessionTag();
        assertFalse(TextUtils.isEmpty(tag));

        // what a new start of the app reads
        CurrentUser restored = DaoManager.getInstance().getCurrentUserRepo().getCurrentUser();
        assertEquals(5001L, restored.getUserId());
        assertEquals("Ana", restored.getNickName());
        assertEquals("token-1", restored.getLoginToken());
        // The tag must survive the round trip through storage unchanged.
        assertEquals(tag, restored.getSessionTag());

        UserSession.clearCurrentUser();
        // Clearing must forget both the stored user and the one held by the session.
        assertNull(DaoManager.getInstance().getCurrentUserRepo().getCurrentUser());
        assertNull(UserSession.getCurrentUser());
    }
}
