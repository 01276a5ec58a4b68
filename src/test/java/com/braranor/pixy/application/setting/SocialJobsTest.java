/*
 * Drives the social screens, meaning the follow lists, the block list, the contribution ranking
 * and the live-notification settings, under Robolectric with BackendSettings as a shadow. Each
 * test starts logged out, creates users, sets up follows, blocks or rewards, then works the
 * screens and checks the backend's view through seenBy and following. List rows come from
 * RecyclerViews bound asynchronously, so row waits until the adapter has bound the wanted
 * position. Backend lookups that throw IOException are wrapped by unchecked so they can run inside
 * await conditions.
 */
package com.braranor.pixy.application.setting;

import static com.braranor.pixy.testing.AppUsers.account;
import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.loginByEmail;
import static com.braranor.pixy.testing.AppUsers.newEmail;
import static com.braranor.pixy.testing.AppUsers.open;
import static com.braranor.pixy.testing.AppUsers.post;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.Messages.connectedUser;
import static com.braranor.pixy.testing.Profiles.following;
import static com.braranor.pixy.testing.Profiles.follows;
import static com.braranor.pixy.testing.Profiles.meTab;
import static com.braranor.pixy.testing.Profiles.otherUser;
import static com.braranor.pixy.testing.Profiles.reward;
import static com.braranor.pixy.testing.Profiles.seenBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.person.PersonalDetailsPageActivity;
import com.braranor.pixy.application.setting.blocklist.BlockListActivity;
import com.braranor.pixy.application.setting.contribution.ContributionActivity;
import com.braranor.pixy.application.setting.follow.FollowActivity;
import com.braranor.pixy.application.setting.livenotify.LiveNotificationActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Messages;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * The social jobs (H5-H8): follow lists, the block list, the contribution ranking and the
 * live-notification settings, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class SocialJobsTest {

    /**
     * Runs before every test, so each test connects or logs in its own user.
     */
    @Before
    public void startLoggedOut() {
        Messages.loggedOut();
    }

    /**
     * Builds the same uid and INTENT_KEY_ISFOLLOWERS extras that the Me tab's followers row sends;
     * true lists followers and false lists followings.
     */
    private static Intent followList(long uid, boolean followers) {
        return new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class)
                .putExtra("uid", uid).putExtra("INTENT_KEY_ISFOLLOWERS", followers);
    }

    /** The row the list shows at an adapter position, once the list has it. */
    private static View row(RecyclerView list, int position) {
        // Waits until the adapter holds more than position items and a view holder is bound there;
        // otherwise the lookup below returns null.
        await(() -> list.getAdapter().getItemCount() > position && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        // Checks only the view's own visibility, not whether its parents are shown.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Runs an IoCheck, rethrowing any IOException as IllegalStateException with its cause, so
     * checks that throw IOException can be used as await conditions.
     */
    private static boolean unchecked(IoCheck check) {
        try {
            return check.holds();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A boolean check that may throw IOException.
     */
    private interface IoCheck {
        boolean holds() throws IOException;
    }

    @Test
    public void h5_aFollowerIsFollowedBackFromTheListThenUnfollowedFromTheFollowingList() throws Exception {
        long me = connectedUser();
        long bob = otherUser("Bob");
        follows(bob, me);

        FollowActivity followers = open(FollowActivity.class, followList(me, true));
        View bobRow = row((RecyclerView) followers.findViewById(R.id.list), 0);
        assertEquals("Bob", text(bobRow, R.id.item_name));
        assertTrue(shown(bobRow, R.id.iv_do_follow));
        bobRow.findViewById(R.id.follow_layout).performClick();
        // The row swaps from the follow icon to the already-followed icon once the follow has gone
        // through.
        await(() -> shown(bobRow, R.id.iv_already_follow) && !shown(bobRow, R.id.iv_do_follow));
        assertTrue(seenBy(me, bob).user_relationship.is_following);
        bobRow.performClick();
        // Tapping the row itself, outside the follow button, opens Bob's details page with his
        // uid.
        assertEquals(bob, awaitStarted(PersonalDetailsPageActivity.class).getLongExtra("uid", -1));

        FollowActivity followings = open(FollowActivity.class, followList(me, false));
        View followed = row((RecyclerView) followings.findViewById(R.id.list), 0);
        assertEquals("Bob", text(followed, R.id.item_name));
        followed.findViewById(R.id.follow_layout).performClick();
        await(() -> shown(followed, R.id.iv_do_follow));
        // The unfollow must also reach the backend: my following list ends up empty.
        await(() -> unchecked(() -> following(me).isEmpty()));
    }

    @Test
    public void h5_anEmptyFollowingListShowsItsNoResultView() throws Exception {
        long me = connectedUser();
        FollowActivity followings = open(FollowActivity.class, followList(me, false));
        await(() -> followings.findViewById(R.id.id_noresult_view).getVisibility() == View.VISIBLE);
        // The list is hidden, not just left empty, when the no-result view shows.
        assertEquals(View.GONE, followings.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void h6_aBlockedUserIsListedAndUnblockedAfterConfirming() throws Exception {
        long me = connectedUser();
        long bob = otherUser("Bob");
        ServiceManager.getInstance().getMessageService().blockUser(bob);
        // Waits until the backend records the block before the list is opened, so the list's first
        // load includes Bob.
        await(() -> unchecked(() -> seenBy(me, bob).user_relationship.is_block));

        // The block list needs no extras, so a bare intent is enough.
        BlockListActivity blocked = open(BlockListActivity.class, new Intent());
        // Row 0 is the list's header.
        View bobRow = row((RecyclerView) blocked.findViewById(R.id.list), 1);
        assertEquals("Bob", text(bobRow, R.id.item_name));
        // With rows listed, the header's divider shows below it.
        assertTrue(shown(row((RecyclerView) blocked.findViewById(R.id.list), 0), R.id.divider));
        bobRow.findViewById(R.id.tv_unblock).performClick();
        // Unblocking asks first; button1 confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();

        // With Bob unblocked the list has no rows left, so its no-result view shows.
        await(() -> blocked.findViewById(R.id.id_noresult_view).getVisibility() == View.VISIBLE);
        assertFalse(seenBy(me, bob).user_relationship.is_block);
    }

    @Test
    public void h7_whoSentDiamondsIsRankedOnTheContributionPage() throws Exception {
        long me = connectedUser();
        long bob = otherUser("Bob");
        long cid = otherUser("Cid");
        reward(bob, me, 2);
        // Cid sends more than Bob, so Cid is expected to rank first.
        reward(cid, me, 5);

        MaintabActivity main = meTab();
        main.findViewById(R.id.profile_contribution).performClick();
        ContributionActivity ranking = open(ContributionActivity.class, awaitStarted(ContributionActivity.class));
        RecyclerView list = (RecyclerView) ranking.findViewById(R.id.list);
        // Row 0 is the header with the stars received.
        View first = row(list, 1);
        View second = row(list, 2);
        assertEquals("Cid", text(first, R.id.item_name));
        // Cid's reward of 5 is expected to read 50 here, and the header's total for 2 and 5 to
        // read 70.
        assertTrue(text(first, R.id.contribute_star_number).contains("50"));
        assertEquals("Bob", text(second, R.id.item_name));
        assertTrue(shown(row(list, 0), R.id.divider));
        await(() -> "70".equals(((TextView) ranking.findViewById(R.id.star_received)).getText().toString()));
    }

    @Test
    public void h8_liveNoticesAreTurnedOffForOneFolloweeThenForAll() throws Exception {
        String email = newEmail();
        account(email, "secret");
        // Logs in by email rather than through connectedUser, so that the same email and password
        // can log in again at the end to read the account's settings.
        loginByEmail(email, "secret");
        long me = UserSession.getCurrentUser().getUserId();
        Messages.awaitConnected(me);
        long bob = otherUser("Bob");
        ServiceManager.getInstance().getMessageService().followUser(bob);
        // Waits until the backend lists Bob as followed, so the settings screen's list has his
        // row.
        await(() -> unchecked(() -> following(me).size() == 1));

        // The controller is kept so that the screen can be taken through pause and resume later.
        ActivityController<LiveNotificationActivity> screen = Robolectric.buildActivity(LiveNotificationActivity.class, new Intent()).setup();
        LiveNotificationActivity settings = screen.get();
        SwitchCompat all = (SwitchCompat) settings.findViewById(R.id.checkbox_mute_all);
        // Live notices start on, both for everyone and for Bob.
        assertTrue(all.isChecked());
        // Row 0 is the header with the switch for everyone.
        View bobRow = row((RecyclerView) settings.findViewById(R.id.list), 1);
        assertEquals("Bob", text(bobRow, R.id.item_name));
        SwitchCompat bobSwitch = (SwitchCompat) bobRow.findViewById(R.id.checkbox_mute);
        assertTrue(bobSwitch.isChecked());
        bobSwitch.performClick();
        // Turning Bob's switch off sets live_notify to 0 on my only followee at the backend.
        await(() -> unchecked(() -> following(me).get(0).live_notify == 0));
        // The user leaves the screen and comes back, having unfollowed Bob meanwhile: the refused
        // switch goes back off.
        screen.pause().stop().restart().start().resume();
        ServiceManager.getInstance().getMessageService().unfollow(bob);
        // Waits for the unfollow to reach the backend, so the next click on Bob's switch meets a
        // followee that is already gone.
        await(() -> unchecked(() -> following(me).isEmpty()));
        bobSwitch.performClick();
        await(() -> !bobSwitch.isChecked());

        all.performClick();
        // Turning notices off for everyone hides the per-followee rows.
        await(() -> bobRow.getVisibility() == View.GONE);
        await(() -> {
            try {
                // Logs in again with the same credentials; the reply's setting object carries
                // liveNotify, and 0 there means notices are off for the account.
                return new JSONObject(post("user/signup/loginbyemail?", new JSONObject().put("email", email)
                        .put("password", "secret").toString())).getJSONObject("setting").getInt("liveNotify") == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
