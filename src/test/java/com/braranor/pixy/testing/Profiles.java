package com.braranor.pixy.testing;

import static com.braranor.pixy.testing.BackendSettings.backend;

import android.content.Intent;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.FollowRequest;
import com.braranor.pixy.app.account.proto.FollowUserPB;
import com.braranor.pixy.app.account.proto.GetFollowingListRequest;
import com.braranor.pixy.app.account.proto.GetFollowingListResponse;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidRequest;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidResponse;
import com.braranor.pixy.app.account.proto.RewardPayRequest;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.application.main.MaintabActivity;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * What the profile and money tests need besides a user of the app: other users with accounts at
 * the backend stand-in and what they do from their own devices, what the stand-in keeps of a user,
 * and the Me tab of the main screen.
 */
public final class Profiles {

    private Profiles() {
    }

    /** Another user, with an account at the stand-in only; returns the uid. */
    public static long otherUser(String name) throws Exception {
        // The answer's profile object carries the new uid.
        String answer = AppUsers.post("user/signup/activebyemail?", new JSONObject().put("email", AppUsers.newEmail())
                .put("password", "secret").put("name", name).toString());
        return new JSONObject(answer).getJSONObject("profile").getLong("uid");
    }

    /** An RPC a user sends from another device, its answer parsed. */
    public static <T extends Message> T send(long uid, String method, Message request, Class<T> answer) throws IOException {
        // Unlike Messages.call, a missing answer is passed on to the parser unchecked.
        return new Wire().parseFrom(backend().send(uid, method, request), answer);
    }

    /** The user's account as the stand-in keeps it (seen by the user). */
    public static UserAccountPB account(long uid) throws IOException {
        return seenBy(uid, uid);
    }

    /** A user's account as the stand-in shows it to another (with their relationship). */
    public static UserAccountPB seenBy(long viewer, long uid) throws IOException {
        // Asked as the viewer, so the relationship is the viewer's to the user.
        return send(viewer, "account.getUserAccountPBByUid",
                new GetUserAccountPBByUidRequest.Builder().uid(viewer).target_uid(uid).build(),
                GetUserAccountPBByUidResponse.class).user_account;
    }

    /** Whom the user follows at the stand-in, with the user's live-notify setting for each. */
    public static List<FollowUserPB> following(long uid) throws IOException {
        // Only the first page of 50; anyone followed beyond it is not in the list.
        return send(uid, "account.getFollowingList", new GetFollowingListRequest.Builder().uid(uid).target_uid(uid)
                .page_index(0).page_size(50).build(), GetFollowingListResponse.class).user_list;
    }

    /** Another user follows the user from their own device. */
    public static void follows(long from, long to) {
        // The backend's answer is ignored.
        backend().send(from, "account.follow", new FollowRequest.Builder().uid(from).target_uid(to).build());
    }

    /** Another user, funded by the test, sends the user diamonds, which the user gets as stars. */
    public static void reward(long from, long to, long diamonds) throws IOException {
        // The sender gets the diamonds first, so the reward is paid from them; each reward carries
        // a fresh operate_id.
        backend().fund(from, diamonds);
        backend().send(from, "account.rewardPay", new RewardPayRequest.Builder().uid(from).to_uid(to)
                .diamond_amount(diamonds).operate_id(UUID.randomUUID().toString()).build());
    }

    /** The main screen, switched to the Me tab the way the user does it. */
    public static MaintabActivity meTab() {
        MaintabActivity main = AppUsers.open(MaintabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaintabActivity.class));
        ((ViewGroup) main.findViewById(R.id.maintab_navi)).getChildAt(MaintabActivity.TAB_ME).performClick();
        // Runs the tab switch's fragment transaction now, so the Me tab is attached when this
        // returns.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }
}
