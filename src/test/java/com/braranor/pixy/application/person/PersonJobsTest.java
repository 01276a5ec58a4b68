package com.braranor.pixy.application.person;

import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.Profiles.follows;
import static com.braranor.pixy.testing.Profiles.reward;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.BlockRequest;
import com.braranor.pixy.app.account.proto.UpdateAvatarRequest;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.talk.TalkTabFragment;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile page (H2) as a user goes through it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class PersonJobsTest {

    @Test
    public void h2_anotherUsersProfileListsGiversFollowsAndBlocks() throws Exception {
        long tia = Calls.peer("Tia");
        Calls.talkerOnDuty(tia);
        long me = loggedInUser();
        Calls.awaitRow(Calls.show(new TalkTabFragment()).getView(), R.id.newlive_list, "Tia");
        // Two others gave Tia diamonds; the page's strip shows her givers' avatars, the larger giver first.
        String bobAvatar = giver("Bob", tia, 2);
        String cidAvatar = giver("Cid", tia, 5);
        long dan = Calls.peer("Dan");
        follows(tia, dan);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDetailsPageActivity.class);
        intent.putExtra("uid", tia);
        PersonalDetailsPageActivity page = Robolectric.buildActivity(PersonalDetailsPageActivity.class, intent).setup().get();
        RecyclerView givers = (RecyclerView) page.findViewById(R.id.personal_contri_list);
        await(() -> givers.getChildCount() == 2);
        assertTrue(shows(givers.getChildAt(0), cidAvatar));
        assertTrue(shows(givers.getChildAt(1), bobAvatar));
        // The header's actions, the tabs and the pager they switch all fit on the screen.
        for (int id : new int[]{R.id.person_details_follow, R.id.person_details_message, R.id.person_details_gift,
                R.id.tab_stars, R.id.tab_following, R.id.tab_followers, R.id.indicator, R.id.viewpager}) {
            assertTrue(page.getResources().getResourceEntryName(id), onScreen(page.findViewById(id)));
        }
        // Each tab names the page it opens under its count: her videos, whom she follows, her followers.
        assertEquals(page.getString(R.string.prince_homepage_video), ((TextView) page.findViewById(R.id.tv_tab_star)).getText().toString());
        assertEquals(page.getString(R.string.pixy_common_following), ((TextView) page.findViewById(R.id.tv_tab_following)).getText().toString());
        assertEquals(page.getString(R.string.pixy_live_Follower), ((TextView) page.findViewById(R.id.tv_tab_follower)).getText().toString());
        // A row of her Following tab opens that user's profile, as the Following screen's rows do.
        page.findViewById(R.id.tab_following).performClick();
        Calls.awaitRow(((ViewGroup) page.findViewById(R.id.viewpager)).getChildAt(1), R.id.list, "Dan").performClick();
        assertEquals(dan, awaitStarted(PersonalDetailsPageActivity.class).getLongExtra("uid", -1));
        TextView followers = (TextView) page.findViewById(R.id.followers_num);
        assertEquals("0", followers.getText().toString());
        page.findViewById(R.id.person_details_follow).performClick();
        await(() -> Calls.account(me, tia).user_relationship.is_following);
        // Her followers count takes the new follower in.
        await(() -> "1".equals(followers.getText().toString()));
        // A VIP level above the three badged ones, as her account may bring, hides the badge.
        UserLevels.findUser(tia).setVipLevel(4);
        page.prepare();
        assertEquals(View.GONE, page.findViewById(R.id.personal_details_vip).getVisibility());
        // A VIP with diamonds rewards her from the gift button: amount, Send, then Confirm.
        backend().fund(me, 3);
        UserSession.getCurrentUser().setVipLevel(1);
        UserSession.getCurrentUser().setDiamons(3);
        page.findViewById(R.id.person_details_gift).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.recharge_dialog_edit)).setText("3");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onScreen(amount.findViewById(R.id.recharge_dialog_send)));
        amount.findViewById(R.id.recharge_dialog_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_reward_confirm).performClick();
        await(() -> Long.valueOf(100).equals(Calls.account(me, tia).user_stat.star_amount));

        page.findViewById(R.id.toolbar_right_icon).performClick();
        Calls.clickDialogButton(page.getString(R.string.pixy_common_block));
        Calls.clickDialogButton(page.getString(R.string.pixy_common_block));
        await(() -> Calls.account(me, tia).user_relationship.is_block);
        await(page::isFinishing);
        assertFalse(Calls.account(me, tia).user_relationship.is_following);

        page = Robolectric.buildActivity(PersonalDetailsPageActivity.class, intent).setup().get();
        page.findViewById(R.id.toolbar_right_icon).performClick();
        Calls.clickDialogButton(page.getString(R.string.pixy_common_unblock));
        Calls.clickDialogButton(page.getString(R.string.pixy_common_unblock));
        await(() -> !Calls.account(me, tia).user_relationship.is_block);

        // Dan has blocked the user: following him from his page is refused with the blocked notice.
        backend().send(dan, "account.block", new BlockRequest.Builder().uid(dan).target_uid(me).build());
        intent.putExtra("uid", dan);
        PersonalDetailsPageActivity danPage = Robolectric.buildActivity(PersonalDetailsPageActivity.class, intent).setup().get();
        ShadowToast.reset();
        danPage.findViewById(R.id.person_details_follow).performClick();
        String refused = danPage.getString(R.string.pixy_blocked_follow_toast, "Dan");
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Calls.account(me, dan).user_relationship.is_following);
    }

    /** Another user with an avatar, who gives the user diamonds; returns the avatar's address. */
    private static String giver(String name, long to, long diamonds) throws Exception {
        long uid = Calls.peer(name);
        String avatar = backend().httpBase() + "media/" + name + ".jpg";
        backend().send(uid, "account.updateAvatar", new UpdateAvatarRequest.Builder().uid(uid).avatar_url(avatar).build());
        reward(uid, to, diamonds);
        return avatar;
    }

    /** Whether the view is shown and has some part of it on the screen. */

    /** Whether a contributor's view loads the given avatar. */
    private static boolean shows(View contributor, String avatar) {
        SimpleDraweeView image = (SimpleDraweeView) contributor.findViewById(R.id.pixyavatar_iv);
        return image.getController() != null
                && image.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(avatar).build());
    }
}
