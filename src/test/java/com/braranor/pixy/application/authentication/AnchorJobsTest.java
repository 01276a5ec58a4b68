package com.braranor.pixy.application.authentication;

import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.braranor.pixy.R;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Broadcaster verification (E7) as a user goes through it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class AnchorJobsTest {

    @Test
    public void e7_aVerificationIsSubmittedAndTheBackendSignsTheBroadcaster() throws Exception {
        long me = loggedInUser();
        // A profile already filled in on the verification's sub-screens (uploaded avatar, tags, salary).
        CurrentUser user = UserSession.getCurrentUser();
        user.setNickName("Ann");
        user.setWhatsAppId("5550100");
        user.setAvatarUrl("http://media.example/a.jpg");
        user.setTagList(Arrays.asList(11, 12));
        user.setBasicSalary(300L);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorAuthenticationActivity.class);
        intent.putExtra("uid", me);
        AnchorAuthenticationActivity screen = Robolectric.buildActivity(AnchorAuthenticationActivity.class, intent).setup().get();
        screen.findViewById(R.id.toolbar_righttext).performClick();
        await(screen::isFinishing);

        backend().reviewApplication(me, true);
        await(() -> Calls.account(me, me).signed == 1);
        assertEquals("5550100", Calls.account(me, me).whats_app_id);
    }
}
