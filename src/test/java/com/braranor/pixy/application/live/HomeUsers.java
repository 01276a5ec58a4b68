package com.braranor.pixy.application.live;

import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.UpdateGenderRequest;
import com.braranor.pixy.app.account.proto.UpdateGenderResponse;
import com.braranor.pixy.app.channel.proto.CreateChannelRequest;
import com.braranor.pixy.app.channel.proto.CreateChannelResponse;
import com.braranor.pixy.app.video.proto.VideoAddRequest;
import com.braranor.pixy.app.video.proto.VideoAddResponse;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.testing.AppUsers;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the home and list tests share: other users, who act on the backend stand-in as another
 * phone would, and the pages of the app's main tabs.
 */
final class HomeUsers {
    /**
     * Shared by every caller in the process, so each uniqueName call gets a new number even when
     * two calls land on the same time suffix.
     */
    private static final AtomicInteger serial = new AtomicInteger();

    private HomeUsers() {
    }

    /** A name no other user of the run has. */
    static String uniqueName(String name) {
        // Example: the third call uniqueName("Ann"), at a nanoTime ending in 457, gives
        // "Ann3x457". Within a run the counter alone keeps names apart, and the time suffix varies
        // them between runs.
        return name + serial.incrementAndGet() + "x" + (System.nanoTime() % 1000);
    }

    /** Another user, signed up on the stand-in; returns the uid. */
    static long signUp(String name) throws Exception {
        String body = AppUsers.post("user/signup/activebyemail?", new JSONObject().put("email", AppUsers.newEmail())
                .put("password", "secret").put("name", name).toString());
        // The signup answer is JSON whose "profile" object carries the new uid. getLong throws if
        // the uid is missing, which fails the test at this step.
        return new JSONObject(body).getJSONObject("profile").getLong("uid");
    }

    static <T extends Message> T call(long uid, String method, Message request, Class<T> answer) throws Exception {
        // Sends the request as the given uid and parses the reply bytes into the answer class. The
        // ret code is left to callers to check.
        return new Wire().parseFrom(backend().send(uid, method, request), answer);
    }

    static void setGender(long uid, int gender) throws Exception {
        // ret 0 is the success code checked throughout; any other value fails the test here.
        assertEquals(Integer.valueOf(0), call(uid, "account.updateGender",
                new UpdateGenderRequest.Builder().uid(uid).gender(gender).build(), UpdateGenderResponse.class).ret);
    }

    /** The user goes live; returns the room's channel id. */
    static String startRoom(long uid, String title) throws Exception {
        CreateChannelResponse r = call(uid, "channel.createChannel",
                new CreateChannelRequest.Builder().uid(uid).title(title).build(), CreateChannelResponse.class);
        assertEquals(Integer.valueOf(0), r.ret);
        return r.channel_id;
    }

    /** The user publishes a free short video; returns its id. */
    static long publishVideo(long uid, String title) throws Exception {
        // Video and cover URLs are built on the backend's HTTP base. For example, the title "clip"
        // gives base + "media/clip.mp4" and base + "media/clip.jpg".
        String media = backend().httpBase() + "media/";
        VideoAddResponse r = call(uid, "video.videoAdd", new VideoAddRequest.Builder().uid(uid).filename(title + ".mp4")
                .url(media + title + ".mp4").title(title).cover(media + title + ".jpg").dimond(0).build(), VideoAddResponse.class);
        assertEquals(Integer.valueOf(0), r.ret);
        return r.vid;
    }

    /** The server's config shows the live page's "new" and "following" lists beside the hot one. */
    static void showAllLiveLists() {
        backend().setConfig("client.display.liveTab.new", "true");
        backend().setConfig("client.display.liveTab.following", "true");
        // Both flags are set before the fetch, because a fetch made earlier would read the old
        // values. The await then covers a fetch that applies later.
        SomaConfigManager.getInstance().fetchConfig();
        await(() -> SomaConfigManager.getInstance().isLiveTabNewEnabled()
                && SomaConfigManager.getInstance().isLiveTabFollowingEnabled());
    }

    /** Taps a tab of the main screen's bottom bar and returns the page it shows, once its view is up. */
    static <T extends Fragment> T showTab(MaintabActivity main, int tab, Class<T> page) {
        ((ViewGroup) main.findViewById(R.id.maintab_navi)).getChildAt(tab).performClick();
        // The tap returns at once, so child does the waiting until the tab's fragment is attached
        // and has a view.
        return child(main.getSupportFragmentManager(), page);
    }

    /** The fragment of this class that the manager holds, once its view is up. */
    static <T extends Fragment> T child(FragmentManager manager, Class<T> page) {
        // A one-slot array lets the lambda hand the fragment back, since locals captured by a
        // lambda must be effectively final.
        final Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : manager.getFragments()) {
                // A fragment whose view is not up yet is skipped, so callers can reach its views
                // as soon as this returns.
                if (page.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        // Reached after the await; cast also checks the type.
        return page.cast(found[0]);
    }
}
