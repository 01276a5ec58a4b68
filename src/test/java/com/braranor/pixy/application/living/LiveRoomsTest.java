/*
 * Runs Robolectric tests of the live room screens from start to end. BackendSettings is installed
 * as a shadow so the app's calls reach a test backend, and LiveRooms.Peer objects act as other
 * users by calling that backend directly. Each test logs a user in, opens a room by watching,
 * broadcasting or opening an intent, and taps views by id. It then waits with await and checks
 * both the screen and the backend's view of the room, through host.room(channel). leaveRooms runs
 * after every test.
 */
package com.braranor.pixy.application.living;

import static com.braranor.pixy.application.living.LiveRooms.chat;
import static com.braranor.pixy.application.living.LiveRooms.chatLines;
import static com.braranor.pixy.application.living.LiveRooms.fundApp;
import static com.braranor.pixy.application.living.LiveRooms.open;
import static com.braranor.pixy.application.living.LiveRooms.shows;
import static com.braranor.pixy.application.living.LiveRooms.watch;
import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.AddChannelAdminRequest;
import com.braranor.pixy.app.account.proto.AddChannelAdminResponse;
import com.braranor.pixy.app.account.proto.BlockRequest;
import com.braranor.pixy.app.account.proto.BlockResponse;
import com.braranor.pixy.app.account.proto.FollowRequest;
import com.braranor.pixy.app.account.proto.FollowResponse;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidRequest;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidResponse;
import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.braranor.pixy.app.channel.proto.EChannelMessageType;
import com.braranor.pixy.app.channel.proto.GetHotChannelListRequest;
import com.braranor.pixy.app.channel.proto.GetHotChannelListResponse;
import com.braranor.pixy.app.channel.proto.MuteChannelUserRequest;
import com.braranor.pixy.app.channel.proto.MuteChannelUserResponse;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.cblive.CBLivingActivity;
import com.braranor.pixy.application.cblive.LivePlayer;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.living.adapter.GiftPagerAdapter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.CreateChannelInfo;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationTransferService;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.ShareHelper;
import com.braranor.pixy.common.widgets.gift.normal.NormalGiftView;
import com.braranor.pixy.testing.BackendSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The live room jobs (C1-C6) as users go through them, against the backend stand-in. The app is
 * one user; the others act from their own phones (LiveRooms.Peer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class LiveRoomsTest {

    /** Reads a value from the stand-in inside an await condition. */
    private static <T> T now(Callable<T> read) {
        // Lets a backend read that throws checked exceptions be used inside an await lambda; any
        // exception fails the test as an AssertionError that carries the cause.
        try {
            return read.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void leaveRooms() {
        // Runs after every test, whether it passed or failed.
        LiveRooms.closeRooms();
    }

    private static View find(LivingActivity room, int id) {
        // Searches from the root of the living view's window, so views outside the living view,
        // such as the gift or close buttons, are found too.
        return room.getLivingView().getRootView().findViewById(id);
    }

    /** Whether the chat list shows the line with these words whole, with the sender's name before them. */
    private static boolean wholeLineOnScreen(LivingActivity room, String words) {
        // The predicate is tested against the row's words, with contentEquals comparing them to
        // the expected text.
        return BackendSettings.wholeLineOnScreen((ListView) find(room, R.id.chatMsgListView), words::contentEquals);
    }

    @Test
    public void c1_aViewerJoinsChatsLikesGivesAGiftAndLeaves() throws Exception {
        LiveRooms.Peer host = new LiveRooms.Peer("Host");
        String channel = host.startRoom("evening");
        long me = loggedInUser();

        LivingActivity room = watch(host.channelInfo(channel));
        // A user count of 1 in the backend confirms the app's join went through, not just that the
        // screen opened.
        await(() -> now(() -> host.room(channel).channel_info.user_count) == 1);

        // What the broadcaster says reaches the audience through the room's pushes.
        assertEquals(0, host.say(channel, "welcome"));
        await(() -> shows(room, "welcome"));

        chat(room, "hello");
        await(() -> shows(room, "hello"));
        // Each chat line reads on one row, name then words, so the lines fit the chat area.
        await(() -> wholeLineOnScreen(room, "welcome") && wholeLineOnScreen(room, "hello"));

        // layout2 is the like control; the backend's like total going to 1 shows one like was
        // sent.
        find(room, R.id.layout2).performClick();
        await(() -> now(() -> host.room(channel).channel_stat.like_total_count) == 1);

        // Five diamonds. The check after sending, 5 - 1 = 4, shows the first popular gift costs
        // one.
        fundApp(me, 5);
        find(room, R.id.gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) gifts.findViewById(R.id.living_gift_pager);
        // The gift pages leave room for the Send button below them.
        await(() -> gifts.findViewById(R.id.living_gift_send).getHeight() > 0);
        // GiftPagerAdapter caches its grids, so this returns the same page-0 grid the pager shows,
        // moved back into the pager.
        GridView firstPage = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        // Selects cell 0 of page 0 through the grid adapter's click handler, which also enables
        // Send.
        firstPage.performItemClick(null, 0, 0);
        // The picked gift shows its mark inside its cell.
        await(() -> {
            ImageView mark = (ImageView) firstPage.getChildAt(0).findViewById(R.id.living_gift_item_select);
            return onScreen(mark)
                    && (mark.getDrawable() != null || mark.getBackground() != null);
        });
        // Turning to the luxury tab keeps the pick: the popular gift (no VIP tier) is the one sent.
        gifts.findViewById(R.id.tab_luxury_gift).performClick();
        // The current item must be a luxury page, while the selection still points at page 0.
        assertTrue(((GiftPagerAdapter) pager.getAdapter()).isLuxuryPage(pager.getCurrentItem()));
        gifts.findViewById(R.id.living_gift_send).performClick();
        await(() -> now(() -> host.room(channel).channel_stat.star_total_count) > 0);
        assertEquals(4, UserSession.getCurrentUser().getDiamons());
        // The combo button gives the gift again; the room shows the giver's banner with that gift.
        int giftId = ((GiftPagerAdapter) pager.getAdapter()).getPageItems(0).get(0).getId();
        gifts.findViewById(R.id.living_gift_tap).performClick();
        ViewGroup banners = (ViewGroup) find(room, R.id.giftLayout);
        await(() -> {
            // Any banner from this user carrying that gift id passes; the other banners are
            // ignored.
            for (int i = 0; i < banners.getChildCount(); i++) {
                NormalGiftView banner = (NormalGiftView) banners.getChildAt(i);
                if (banner.getFromUid() == me && banner.getGiftType() == giftId) {
                    return true;
                }
            }
            return false;
        });

        find(room, R.id.close).performClick();
        // The user count back at 0 shows that leaving also told the backend.
        await(() -> now(() -> host.room(channel).channel_info.user_count) == 0);
        assertTrue(room.isFinishing());
    }

    @Test
    public void c2_aLockedRoomStaysLockedWithoutDiamondsAndOpensOnceUnlocked() throws Exception {
        LiveRooms.Peer host = new LiveRooms.Peer("Host");
        String channel = host.startRoom("members only");
        // The room costs 20 diamonds, and this user has not been funded yet.
        backend().setRoomPrice(channel, 20);
        long me = loggedInUser();

        LivingActivity room = watch(host.channelInfo(channel));
        View lock = find(room, R.id.cbplayer_float);
        await(() -> lock.getVisibility() == View.VISIBLE);

        find(room, R.id.unlock).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The failed unlock only shows a dialog; the lock stays and the check below shows nothing
        // was paid.
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(0, backendDiamondsSpent(host, channel));

        // Exactly the price, so the second unlock can just succeed.
        backend().fund(me, 20);
        find(room, R.id.unlock).performClick();
        await(() -> lock.getVisibility() == View.GONE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_unlocksuccess),
                ShadowToast.getTextOfLatestToast());
        assertTrue(backendDiamondsSpent(host, channel) > 0);
    }

    /** Stars the room has earned: diamonds its viewers paid. */
    private static long backendDiamondsSpent(LiveRooms.Peer host, String channel) throws Exception {
        // Reads the room's star total from the backend, not from the screen.
        return host.room(channel).channel_stat.star_total_count;
    }

    /**
     * The app's user starts a room (camera and microphone allowed, no pre-share picked) and lands
     * in it as its broadcaster.
     */
    private static LivingActivity broadcast(String title) {
        // Granted up front so the start screen can open the camera without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        SessionStorage.getInstance().getDeviceInfo().putInt("prefence_last_shared_app", -1);
        StartLivingActivity start = Robolectric.buildActivity(StartLivingActivity.class).setup().get();
        // The camera switch shows its icon inside the bar that is tapped; the share icons sit in their row.
        View camera = start.findViewById(R.id.start_living_camera_layout);
        assertEquals(camera, start.findViewById(R.id.start_living_camera_iv).getParent());
        // A height above 0 shows the camera bar was laid out with a size.
        assertTrue(camera.getHeight() > 0);
        assertEquals(start.findViewById(R.id.start_living_share_layout),
                start.findViewById(R.id.start_living_facebook).getParent());
        ((EditText) start.findViewById(R.id.start_living_edit_text)).setText(title);
        start.findViewById(R.id.start_living_start).performClick();
        // The start button launches LivingActivity; the test waits for that intent and opens the
        // activity from it.
        return open(awaitStarted(LivingActivity.class));
    }

    private static String roomId(LivingActivity room) {
        // The live info's getAvatarUrl value is what these tests pass to the peers as the channel
        // id and match against channel_id.
        return room.getLivingView().getLiveInfo().getAvatarUrl();
    }

    @Test
    public void c3_aBroadcastIsFoundJoinedAndClosed() throws Exception {
        long me = loggedInUser();
        LivingActivity room = broadcast("hello world");
        String channel = roomId(room);
        // The 3-2-1 countdown ends faded out: its last digit does not stay over the broadcast.
        TextView countDown = (TextView) find(room, R.id.countDown);
        // Waits until the last digit is showing and its animation has run to the end.
        await(() -> "1".contentEquals(countDown.getText()) && countDown.getAnimation() != null
                && countDown.getAnimation().hasEnded());
        Transformation left = new Transformation();
        // Sampling at Long.MAX_VALUE gives the animation's final state, whose alpha must be
        // exactly 0.
        countDown.getAnimation().getTransformation(Long.MAX_VALUE, left);
        assertEquals(0f, left.getAlpha(), 0f);

        LiveRooms.Peer viewer = new LiveRooms.Peer("Viewer");
        GetHotChannelListResponse hot = viewer.call("channel.getHotChannelList",
                new GetHotChannelListRequest.Builder().uid(viewer.uid).build(), GetHotChannelListResponse.class);
        boolean listed = false;
        for (ChannelInfoPB info : hot.channel_list) {
            // OR-accumulates over every entry, so one match anywhere in the list is enough.
            listed |= channel.equals(info.channel_id) && info.owner_uid == me;
        }
        assertTrue(listed);

        assertEquals(0, viewer.join(channel));
        // The join line reads the viewer's name, then "joined".
        await(() -> {
            for (ChannelMessage line : chatLines(room)) {
                // Messages of type 101 that have a summary are taken as join lines.
                if (line.getType() == 101 && line.getSpannedSummary() != null) {
                    return true;
                }
            }
            return false;
        });
        // Every join line found must have the viewer's name as content and the join string as
        // summary.
        for (ChannelMessage line : chatLines(room)) {
            if (line.getType() == 101 && line.getSpannedSummary() != null) {
                assertTrue(line.getSpannedContent().toString().startsWith("Viewer"));
                assertEquals(room.getString(R.string.pixy_watch_join), line.getSpannedSummary().toString());
                // No % left means the summary carries no unfilled format placeholder.
                assertFalse(line.getSpannedSummary().toString().contains("%"));
            }
        }
        assertEquals(0, viewer.say(channel, "great show"));
        // Funded first so the viewer's gift can be paid for.
        backend().fund(viewer.uid, 10);
        assertEquals(0, viewer.gift(channel, 1));
        await(() -> shows(room, "great show"));
        await(() -> {
            for (ChannelMessage line : chatLines(room)) {
                if (line.getType() == EChannelMessageType.GIFT.getValue()) {
                    return true;
                }
            }
            return false;
        });

        find(room, R.id.close).performClick();
        // Closing asks for confirmation; button1 confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Once the room is closed, the backend answers a room query with the invalid channel id
        // error.
        await(() -> now(() -> viewer.room(channel).ret) == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue());
        await(() -> room.getLivingView().isEndViewShowing());
    }

    @Test
    public void c3_aBroadcastWhoseCreateInfoHasNoLiveParametersStartsOnTheDefaultConfig() throws Exception {
        loggedInUser();
        LivingActivity room = open(new Intent(RuntimeEnvironment.getApplication(), LivingActivity.class)
                .putExtra("EXTRA_BROADCAST", true).putExtra("EXTRA_CREATEINFO", new CreateChannelInfo("defaults", null)));
        assertEquals(View.VISIBLE, room.findViewById(R.id.video_surface).getVisibility());
    }

    @Test
    public void c4_theOwnerMutesAViewerWhoseNextMessageIsRefused() throws Exception {
        long me = loggedInUser();
        LivingActivity room = broadcast("house rules");
        String channel = roomId(room);
        LiveRooms.Peer viewer = new LiveRooms.Peer("Viewer");
        // The viewer follows the app's user, so the card shows a following count of 1.
        viewer.call("account.follow", new FollowRequest.Builder().uid(viewer.uid).target_uid(me).build(), FollowResponse.class);
        assertEquals(0, viewer.join(channel));
        assertEquals(0, viewer.say(channel, "first"));
        await(() -> shows(room, "first"));

        LivingUserInfoDialog card = room.getLivingView().getProfileCard();
        AtomicBoolean arrived = new AtomicBoolean();
        BroadcastReceiver accounts = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // compareAndSet from false keeps the flag true once set, so a later broadcast for
                // another uid cannot reset it.
                arrived.compareAndSet(false, intent.getLongExtra("uid", -1) == viewer.uid);
            }
        };
        // Registered before bind, so the account broadcast that bind leads to cannot be missed.
        LocalBroadcast.register(accounts, new IntentFilter("action_get_useraccountpb_byuid"));
        card.bind(viewer.uid, room.getLivingView().getLiveInfo());
        card.show();
        // The card stays open once the viewer's account arrives, and shows it (one followed).
        await(arrived::get);
        LocalBroadcast.unregister(accounts);
        assertTrue(card.isShowing());
        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.living_userinfo_following)).getText().toString());
        // The card's followers count opens the viewer's lists with their tabs on the screen; Back returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.follower_layout).performClick();
        Dialog lists = ShadowDialog.getLatestDialog();
        View tab = lists.findViewById(R.id.tab_stars);
        await(() -> onScreen(tab));
        // The lists dialog shows its stars tab label as "Stars".
        assertEquals("Stars", ((TextView) lists.findViewById(R.id.tv_tab_star)).getText().toString());
        lists.findViewById(R.id.back).performClick();
        TextView manage = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.living_manage);
        // A non-empty manage label shows the owner gets the manage action on this card.
        assertFalse(manage.getText().toString().isEmpty());
        manage.performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertButtonListView);
        // The owner's menu: admin, admin list, mute, block.
        menu.performItemClick(null, 2, 2);
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.pixy_live_manage_toast_muted)
                .equals(ShadowToast.getTextOfLatestToast()));

        // The backend itself now refuses the viewer's message with the muted error code.
        assertEquals(EErrorcode.CHANNEL_USER_IS_MUTED.getValue(), viewer.say(channel, "second"));

        // The owner's admin list (second item) opens over the card; its Back returns to the card.
        manage.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertButtonListView)).performItemClick(null, 1, 1);
        Dialog admins = ShadowDialog.getLatestDialog();
        // The card is hidden while the admin list is open.
        assertFalse(card.isShowing());
        admins.findViewById(R.id.back).performClick();
        assertTrue(card.isShowing());
    }

    @Test
    public void c4_aViewerTheBroadcasterBlocksIsPutOutOfTheRoom() throws Exception {
        LiveRooms.Peer host = new LiveRooms.Peer("Host");
        String channel = host.startRoom("no trolls");
        long me = loggedInUser();
        LivingActivity room = watch(host.channelInfo(channel));
        await(() -> now(() -> host.room(channel).channel_info.user_count) == 1);

        // The broadcaster makes the viewer an admin: the viewer is told they were made one.
        host.call("account.addChannelAdmin", new AddChannelAdminRequest.Builder().uid(host.uid).target_uid(me).build(),
                AddChannelAdminResponse.class);
        // The promotion arrives as a push, so the test waits for a showing dialog that has a
        // message view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()
                .contains("made you an admin"));

        // A result of 0 means the backend accepted the block of the app's user.
        assertEquals(Integer.valueOf(0), host.call("account.block",
                new BlockRequest.Builder().uid(host.uid).target_uid(me).build(), BlockResponse.class).ret);
        await(room::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pixy_blocked_by_toast),
                ShadowToast.getTextOfLatestToast());
        // The backend no longer counts the user in the room.
        assertEquals(0, (int) host.room(channel).channel_info.user_count);
    }

    @Test
    public void c4_aRoomOfAHostTheViewerBlockedClosesAndIsNoLongerCountedAsOpen() throws Exception {
        LiveRooms.Peer host = new LiveRooms.Peer("Host");
        String channel = host.startRoom("not for you");
        loggedInUser();
        // The host is not in this user's cache: the block is kept all the same.
        ServiceManager.getInstance().getMessageService().blockUser(host.uid);
        // Waits until the app's block list includes the host before opening the room.
        await(() -> GiftAccess.isBlocked(host.uid));
        // Taken before the room opens so the count can be compared after it closes.
        int openRooms = LivingActivity.instanceCount;

        LivingActivity room = watch(host.channelInfo(channel));
        // Checked without waiting: the room finishes during opening, before showing the stream.
        assertTrue(room.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pixy_block_watch_toast),
                ShadowToast.getTextOfLatestToast());
        LiveRooms.closeRooms();
        // Profile pages read this count to ask before leaving a room that is still open.
        assertEquals(openRooms, LivingActivity.instanceCount);
    }

    @Test
    public void c5_aFollowersNotificationOpensTheRoomThatStarted() throws Exception {
        LiveRooms.Peer host = new LiveRooms.Peer("Host");
        loggedInUser();
        ServiceManager.getInstance().getMessageService().followUser(host.uid);
        // Waits until the backend counts the follow, so the host starting a room next notifies
        // this user.
        await(() -> now(() -> host.call("account.getUserAccountPBByUid",
                new GetUserAccountPBByUidRequest.Builder().uid(host.uid).target_uid(host.uid).build(),
                GetUserAccountPBByUidResponse.class).user_account.user_stat.follower_count) == 1);
        String channel = host.startRoom("surprise");

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The intent the notification would send when tapped.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        Intent screen = tapped;
        // When the tap goes through NotificationTransferService, the test runs that service itself
        // and then waits for the LivingActivity it starts. Otherwise the tapped intent must target
        // LivingActivity directly.
        if (NotificationTransferService.class.getName().equals(tapped.getComponent().getClassName())) {
            Robolectric.buildService(NotificationTransferService.class, tapped).create().startCommand(0, 1);
            // The app's screen (the login one) is showing, so it asks first whether to join.
            ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
            screen = awaitStarted(LivingActivity.class);
        }
        assertEquals(LivingActivity.class.getName(), screen.getComponent().getClassName());

        LiveRooms.open(screen);
        // Opening the notified room joins it in the backend.
        await(() -> now(() -> host.room(channel).channel_info.user_count) == 1);
    }

    @Test
    public void c6_sharingARoomHandsOnTheHostsProfileLink() throws Exception {
        LiveRooms.Peer host = new LiveRooms.Peer("Host");
        String channel = host.startRoom("share me");
        loggedInUser();
        LivingActivity room = watch(host.channelInfo(channel));

        find(room, R.id.share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        RecyclerView targets = (RecyclerView) share.findViewById(R.id.share_recycleView);
        // Measured and laid out by hand so the RecyclerView creates its target views. The
        // 2000-pixel width leaves room for all of them.
        targets.measure(0, 0);
        targets.layout(0, 0, 2000, 200);
        // The last target copies the link.
        targets.findViewWithTag(7).performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().contains(ShareHelper.getUserProfileUrl(host.uid)));
        // Copying the link also dismisses the share dialog.
        assertFalse(share.isShowing());
    }

    @Test
    public void anEmptyChatMessageIsNotSentAndAMutedViewerIsToldSo() throws Exception {
        LiveRooms.Peer host = new LiveRooms.Peer("Host");
        String channel = host.startRoom("quiet");
        long me = loggedInUser();
        LivingActivity room = watch(host.channelInfo(channel));
        await(() -> now(() -> host.room(channel).channel_info.user_count) == 1);

        // Whitespace-only text is refused with a toast and left in the edit box, not cleared.
        chat(room, "   ");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pixy_live_msg_toast),
                ShadowToast.getTextOfLatestToast());
        assertEquals("   ", ((EditText) find(room, R.id.textMsgEditText)).getText().toString());

        host.call("channel.muteChannelUser", new MuteChannelUserRequest.Builder()
                .uid(host.uid).target_uid(me).channel_id(channel).build(), MuteChannelUserResponse.class);
        // Waits until the live info reports isSubscribed before trying to chat.
        await(() -> room.getLivingView().getLiveInfo().isSubscribed());
        chat(room, "let me talk");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pixy_live_msg_toast_muted),
                ShadowToast.getTextOfLatestToast());
        // Checked right away: the refused line never reaches the chat list.
        assertFalse(shows(room, "let me talk"));
    }

    @Test
    public void aPushedRoomOpensOnTheOlderLiveScreenAndPlaysItsChannel() throws Exception {
        LiveRooms.Peer host = new LiveRooms.Peer("Host");
        String channel = host.startRoom("pushed");
        loggedInUser();
        // A 1000 ms stream with a preparation delay of 0, so the player gets ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(channel)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<String> played = new AtomicReference<>();
        BroadcastReceiver urls = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the channel carried by each channel-url broadcast.
                played.set(intent.getStringExtra("channel"));
            }
        };
        LocalBroadcast.register(urls, new IntentFilter("evt_action_getchannelurl"));
        // The push join dialog hands the screen the room's channel info and nothing else.
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), CBLivingActivity.class);
        pushed.putExtra("INTENT_KEY_CHANNELINFO", host.channelInfo(channel));
        ActivityController<CBLivingActivity> room = Robolectric.buildActivity(CBLivingActivity.class, pushed).setup();
        await(() -> channel.equals(played.get()));
        // A call pauses the stream; back from it, the room plays its channel again.
        played.set(null);
        LocalBroadcast.send(new Intent("action_voip_start"));
        // Idles the main looper so the call broadcast is handled before the lifecycle steps.
        shadowOf(Looper.getMainLooper()).idle();
        // Drives the activity through pause and stop, then back to start and resume, as when a
        // call ends.
        room.pause().stop().start().resume();
        await(() -> channel.equals(played.get()));
        LocalBroadcast.unregister(urls);
        room.pause().stop().destroy();
    }

    @Test
    public void aPushedRoomWhoseStreamNeverGetsReadyClosesWithTheNetLostToast() throws Exception {
        LiveRooms.Peer host = new LiveRooms.Peer("Host");
        String channel = host.startRoom("stalled");
        loggedInUser();
        // The decoder never gets the stream ready; the play timeout is cut to two seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(channel)),
                new ShadowMediaPlayer.MediaInfo(1000, -1));
        // playTimeout is a static field, read and written by reflection with a null target. Its
        // old value is saved and put back in the finally block so later tests keep the normal
        // timeout.
        Field timeout = LivePlayer.class.getDeclaredField("playTimeout");
        timeout.setAccessible(true);
        long before = timeout.getLong(null);
        timeout.setLong(null, 2000);
        ActivityController<CBLivingActivity> room = Robolectric.buildActivity(CBLivingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CBLivingActivity.class)
                        .putExtra("INTENT_KEY_CHANNELINFO", host.channelInfo(channel))).setup();
        try {
            // With 2000 ms set, the play timeout fires and the room finishes.
            await(room.get()::isFinishing);
            assertEquals(room.get().getString(R.string.pixy_watch_toast_netlost), ShadowToast.getTextOfLatestToast());
        } finally {
            timeout.setLong(null, before);
            room.pause().stop().destroy();
        }
    }
}
