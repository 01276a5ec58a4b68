package com.braranor.pixy.application.person;

import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.BackendSettings.await;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.braranor.pixy.R;
import com.braranor.pixy.application.talk.TalkTabFragment;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another user's profile page (H2) as a user goes through it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class PersonJobsTest {

    @Test
    public void h2_anotherUsersProfileFollowsAndBlocks() throws Exception {
        long tia = Calls.peer("Tia");
        Calls.talkerOnDuty(tia);
        long me = loggedInUser();
        Calls.awaitRow(Calls.show(new TalkTabFragment()).getView(), R.id.newlive_list, "Tia");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDetailsPageActivity.class);
        intent.putExtra("uid", tia);
        PersonalDetailsPageActivity page = Robolectric.buildActivity(PersonalDetailsPageActivity.class, intent).setup().get();
        page.findViewById(R.id.person_details_follow).performClick();
        await(() -> Calls.account(me, tia).user_relationship.is_following);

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
    }
}
