package com.braranor.pixy.application.talk;

import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.person.PersonalPageActivity;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The talker jobs (E1-E8) as users go through them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class TalkJobsTest {

    @Test
    public void e1_theTalkTabListsTheTalkersOnDutyAndOpensTheirPage() throws Exception {
        long talker = Calls.peer("Tia");
        Calls.talkerOnDuty(talker);
        Calls.peer("Off");
        loggedInUser();

        TalkTabFragment tab = Calls.show(new TalkTabFragment());
        View row = Calls.awaitRow(tab.getView(), R.id.newlive_list, "Tia");
        assertEquals(1, Calls.rowsWith((RecyclerView) tab.getView().findViewById(R.id.newlive_list), R.id.item_name));
        row.performClick();
        assertEquals(talker, awaitStarted(PersonalPageActivity.class).getLongExtra("uid", -1));
    }
}
