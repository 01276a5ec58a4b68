package com.braranor.pixy.testing;

import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidRequest;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidResponse;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.chat.proto.ChatNotifyMessagePB;
import com.braranor.pixy.app.chat.proto.SendCallRequest;
import com.braranor.pixy.app.chat.proto.SendCallResponse;
import com.braranor.pixy.app.chat.proto.SendChatMessageRequest;
import com.braranor.pixy.app.chatmsg.proto.EVoipActionType;
import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.braranor.pixy.app.talker.proto.ApplyTalkerRequest;
import com.braranor.pixy.app.talker.proto.RateTalkerRequest;
import com.braranor.pixy.app.talker.proto.RateTalkerResponse;
import com.braranor.pixy.app.talker.proto.UpdateDutyStatusRequest;
import com.braranor.pixy.application.person.PersonalPageActivity;
import com.braranor.pixy.application.talk.TalkTabFragment;
import com.squareup.wire.Wire;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import okio.ByteString;

/**
 * The other side of the calls the tests make: users that exist only at the backend stand-in and
 * act through it as from another device (apply, go on duty, call, answer, hang up), with an Agora
 * engine of their own in the call's channel.
 */
public final class Calls {

    /** chat message type of the Agora call items (EChatSubItemType_Agora_Voip). */
    public static final int AGORA_VOIP = 29;

    private Calls() {
    }

    /** A user made at the backend by the test itself; returns the uid. */
    public static long peer(String name) throws Exception {
        JSONObject r = new JSONObject(AppUsers.post("user/signup/activebyemail?", new JSONObject()
                .put("email", AppUsers.newEmail()).put("password", "secret").put("name", name).toString()));
        return r.getJSONObject("profile").getLong("uid");
    }

    /** A new account that bought diamonds before logging in from the login screen (connected); returns its uid. */
    public static long fundedUser(long diamonds) throws Exception {
        Messages.loggedOut();
        String email = AppUsers.newEmail();
        JSONObject r = new JSONObject(AppUsers.post("user/signup/activebyemail?", new JSONObject()
                .put("email", email).put("password", "secret").put("name", "Ann").toString()));
        long uid = r.getJSONObject("profile").getLong("uid");
        backend().fund(uid, diamonds);
        AppUsers.loginByEmail(email, "secret");
        Messages.awaitConnected(uid);
        return uid;
    }

    /** A user's account as another user (or the user itself: then with its diamonds) sees it at the backend. */
    public static UserAccountPB account(long viewer, long uid) {
        try {
            return new Wire().parseFrom(backend().send(viewer, "account.getUserAccountPBByUid",
                    new GetUserAccountPBByUidRequest.Builder().uid(viewer).target_uid(uid).build()),
                    GetUserAccountPBByUidResponse.class).user_account;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long diamonds(long uid) {
        return account(uid, uid).user_stat.diamond_amount;
    }

    /** The user applies from another device; the stand-in accepts (default price) and the talker goes on duty. */
    public static void talkerOnDuty(long uid) {
        backend().send(uid, "talker.applyTalker", new ApplyTalkerRequest.Builder().uid(uid).gender(1)
                .bio("hello").avatar("avatar.jpg").voiceDemo("demo.amr").voiceDemoDuration(5).phone("5550100").build());
        backend().reviewApplication(uid, true);
        backend().send(uid, "talker.updateDutyStatus", new UpdateDutyStatusRequest.Builder().uid(uid)
                .onDuty(true).build());
    }

    /** The call items the peer has been sent and not yet acknowledged, oldest first. */
    public static List<IMAgoraChatRTCItemPB> callItems(long uid) throws Exception {
        List<IMAgoraChatRTCItemPB> items = new ArrayList<>();
        for (byte[] b : backend().chatNotifies(uid)) {
            ChatNotifyMessagePB pb = new Wire().parseFrom(b, ChatNotifyMessagePB.class);
            if (pb.msgType != null && pb.msgType == AGORA_VOIP) {
                items.add(new Wire().parseFrom(pb.msgData.toByteArray(), IMAgoraChatRTCItemPB.class));
            }
        }
        return items;
    }

    /** Waits for the first call item of the given action sent to the peer. */
    public static IMAgoraChatRTCItemPB awaitItem(long uid, EVoipActionType action) {
        return awaitItem(uid, item -> item.action_type == action.getValue());
    }

    /** Waits for the first call item sent to the peer that is the one wanted. */
    public static IMAgoraChatRTCItemPB awaitItem(long uid, Predicate<IMAgoraChatRTCItemPB> wanted) {
        IMAgoraChatRTCItemPB[] found = new IMAgoraChatRTCItemPB[1];
        await(() -> {
            try {
                for (IMAgoraChatRTCItemPB item : callItems(uid)) {
                    if (wanted.test(item)) {
                        found[0] = item;
                        return true;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return false;
        });
        return found[0];
    }

    /** The peer sends a call item (its action on the call) to the other side. */
    public static void send(long from, long to, IMAgoraChatRTCItemPB item) {
        backend().send(from, "chat.sendChatMessage", new SendChatMessageRequest.Builder().uid(from).touId(to)
                .type(AGORA_VOIP).msgUuid(UUID.randomUUID().toString()).data(ByteString.of(item.toByteArray())).build());
    }

    /** The peer answers an item it was sent with another action in the same room. */
    public static void reply(long from, long to, IMAgoraChatRTCItemPB got, EVoipActionType action) {
        send(from, to, new IMAgoraChatRTCItemPB.Builder(got).action_type(action.getValue()).caller(!Boolean.TRUE.equals(got.caller))
                .build());
    }

    /**
     * The peer calls the user as the caller's device does: chat.sendCall opens the room, then the
     * room's receiver item goes to the callee. Returns that item.
     */
    public static IMAgoraChatRTCItemPB call(long from, long to, int rtcType) throws Exception {
        byte[] answer = backend().send(from, "chat.sendCall", new SendCallRequest.Builder().uid(from).to_uid(to)
                .rtc_type(rtcType).msgUuid(UUID.randomUUID().toString()).build());
        SendCallResponse rsp = new Wire().parseFrom(answer, SendCallResponse.class);
        if (rsp.ret != 0) {
            throw new IllegalStateException("sendCall refused: " + rsp.ret);
        }
        IMAgoraChatRTCItemPB receiver = rsp.agoraRsp.receiver;
        send(from, to, receiver);
        return receiver;
    }

    /** Shows a page (a fragment of the app's screens) in a plain activity, as its screen does. */
    public static <T extends Fragment> T show(T page) {
        FragmentActivity host = Robolectric
                .buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** Finds the talker in the talk tab's list and opens the talker's page from it. */
    public static PersonalPageActivity openTalkerPage(String name) {
        TalkTabFragment tab = show(new TalkTabFragment());
        awaitRow(tab.getView(), R.id.newlive_list, name).performClick();
        return AppUsers.open(PersonalPageActivity.class,
                AppUsers.awaitStarted(PersonalPageActivity.class));
    }

    /** The row of the list with the given id under root that shows the text, once it shows it (laid out on a phone's screen). */
    public static View awaitRow(View root, int listId, String text) {
        View[] found = new View[1];
        await(() -> {
            layOut(root);
            View list = root.findViewById(listId);
            if (!(list instanceof ViewGroup)) {
                return false;
            }
            ViewGroup rows = (ViewGroup) list;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (shows(rows.getChildAt(i), text)) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** How many rows of the list have a view with the given id. */
    public static int rowsWith(ViewGroup list, int id) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                n++;
            }
        }
        return n;
    }

    /** Clicks the button of the dialog shown last that reads the text (in any case). */
    public static void clickDialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        layOut(d.getWindow().getDecorView());
        View b = find(d.getWindow().getDecorView(), text);
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        tap(b);
    }

    /** Clicks the view under root that reads the text (in any case), e.g. an item of an action sheet. */
    public static void click(View root, String text) {
        layOut(root);
        View b = find(root, text);
        if (b == null) {
            throw new AssertionError("nothing reads " + text);
        }
        tap(b);
    }

    /** A tap on the view: a row of a list is tapped through its list, as a touch is. */
    private static void tap(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    /** Lays the view out on a phone's screen, as showing it does (lists make their rows then). */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Sends the gift picked first in the gift panel shown last, with its luxury tab opened before Send. */
    public static void sendFirstGift() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        layOut(d.getWindow().getDecorView());
        GridView gifts = first(d.getWindow().getDecorView(), GridView.class);
        gifts.performItemClick(gifts.getChildAt(0), 0, gifts.getItemIdAtPosition(0));
        // The luxury tab is opened after the pick: the picked gift is still the one sent.
        d.findViewById(R.id.tab_luxury_gift).performClick();
        layOut(d.getWindow().getDecorView());
        View send = d.findViewById(R.id.living_gift_send);
        if (!send.isEnabled()) {
            throw new AssertionError("send stays disabled with a gift picked");
        }
        send.performClick();
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T f = first(g.getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Whether the dialog shown last is showing and shows the text. */
    public static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    /** Whether the view or one under it shows the text. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A rating the user sends for a call (as from another device); returns the backend's answer code. */
    public static int rate(long uid, long talker, String roomId, int score) {
        try {
            return new Wire().parseFrom(backend().send(uid, "talker.rateTalker",
                    new RateTalkerRequest.Builder().uid(uid).talk_id(roomId)
                            .talker_uid(talker).score(score).build()),
                    RateTalkerResponse.class).ret;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The peer's media engine joins the call's channel (uid as in the app: the user id). */
    public static RtcEngine joinMedia(String roomId, long uid) throws Exception {
        RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.agora_appid), new IRtcEngineEventHandler() {
                });
        engine.joinChannel(null, roomId, "", (int) uid);
        return engine;
    }
}
