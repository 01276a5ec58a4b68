/*
 * Robolectric tests that drive the app's short-video screens the way a user would: tapping tabs,
 * rows and buttons, waiting on asynchronous loads, and then checking both what the screen shows
 * and what the test backend stored. Each test runs in the same order. The @Before method writes a
 * fresh clip into the camera folder, the test creates users and videos through the ShortVideos and
 * AppUsers helpers, and then opens MaintabActivity through mainTabs. Backend state is checked by
 * calling send directly as a chosen user, often through detail. The @After method logs the session
 * out so the tests do not share one. The only shared instance state is clipFile.
 */
package com.braranor.pixy.application.video;

import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.AppUsers.open;
import static com.braranor.pixy.testing.AppUsers.type;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static com.braranor.pixy.testing.ShortVideos.clip;
import static com.braranor.pixy.testing.ShortVideos.inMediaFolders;
import static com.braranor.pixy.testing.ShortVideos.otherUser;
import static com.braranor.pixy.testing.ShortVideos.postVideo;
import static com.braranor.pixy.testing.ShortVideos.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.video.proto.CommentListRequest;
import com.braranor.pixy.app.video.proto.CommentListResponse;
import com.braranor.pixy.app.video.proto.CommentPB;
import com.braranor.pixy.app.video.proto.VideoDetailPB;
import com.braranor.pixy.app.video.proto.VideoDetailRequest;
import com.braranor.pixy.app.video.proto.VideoDetailResponse;
import com.braranor.pixy.app.video.proto.VideoListByUserRequest;
import com.braranor.pixy.app.video.proto.VideoListByUserResponse;
import com.braranor.pixy.app.video.proto.VideoPayRequest;
import com.braranor.pixy.app.video.proto.VideoPayResponse;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.person.video.PersonalVideoAllActivity;
import com.braranor.pixy.application.picture.PicMultiSelectActivity;
import com.braranor.pixy.application.picture.VideoFolderListActivity;
import com.braranor.pixy.application.publish.VideoCutEditorActivity;
import com.braranor.pixy.application.publish.VideoPublishActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.bottomnavigation.BottomNavi;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.testing.BackendSettings;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.util.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The short-video jobs (J1-J3) as users go through them, from the start on, against the backend
 * stand-in: watching, liking and commenting, paid videos, publishing a clip from the media
 * folders, a user's videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class ShortVideoJobsTest {

    /**
     * Rewritten before every test, and always five seconds long; tests post it, list it in the
     * media folders, and place other clips beside it in its parent folder.
     */
    private File clipFile;

    @Before
    public void mediaFolders() throws Exception {
        // Marks external storage as mounted before the clip is written below DCIM, so any code
        // that checks the storage state before reading media finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The second argument to clip is the length in seconds: the cutter later shows 00:05 for
        // this file, and the uploaded cut must last at least 4000 ms.
        clipFile = clip(new File(camera, "clip.mp4"), 5);
    }

    /**
     * Each test's user leaves as the app does once the backend has taken a logout (session ended,
     * connection closed), so the next test starts without a session.
     */
    @After
    public void logout() {
        ServiceManager.getInstance().getLoginService().logout();
    }

    /**
     * Owner Bob posts Morning first and then Sunset; Sunset is opened from Explore, and Morning is
     * expected as the next page after a swipe up.
     */
    @Test
    public void j1_watchesAnotherUsersVideoLikesItAndComments() throws Exception {
        long owner = otherUser("Bob");
        postVideo(owner, "Morning", 0, clipFile);
        long vid = postVideo(owner, "Sunset", 0, clipFile);
        // The viewer logs in after the owner's posts, so the app's session belongs to the viewer
        // and every like and comment is made as the viewer.
        long viewer = loggedInUser();

        // The video is found in the Explore tab's hot videos; its row is tapped where it shows.
        MaintabActivity tabs = mainTabs();
        ((BottomNavi) tabs.findViewById(R.id.maintab_navi)).getChildAt(MaintabActivity.TAB_EXPLORE).performClick();
        // Runs the tab switch now, so the Explore fragment's views exist before findViewById is
        // called; without it, hot could be null.
        tabs.getSupportFragmentManager().executePendingTransactions();
        RecyclerView hot = tabs.findViewById(R.id.hot_videos_recylerview);
        // A one-element array carries the matched row out of the lambda, because a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        await(() -> {
            for (int i = 0; i < hot.getChildCount(); i++) {
                // The row is matched by its title rather than its position, because this test does
                // not fix the order of the hot list.
                if ("Sunset".equals(text(hot.getChildAt(i), R.id.explor_recommend_item_title))) {
                    row[0] = hot.getChildAt(i).findViewById(R.id.explor_recommend_item_layout);
                }
            }
            return row[0] != null;
        });
        assertTrue(onScreen(row[0]));
        row[0].performClick();
        // awaitStarted yields the Intent the app fired; its KEY_VIDEOPB extra is a VideoSimplePB
        // whose vid must be Sunset's.
        Intent opened = awaitStarted(WatchVideoActivity.class);
        assertEquals(vid, (long) ((VideoSimplePB) opened.getSerializableExtra("KEY_VIDEOPB")).vid);
        WatchVideoActivity watch = open(WatchVideoActivity.class, opened);
        View page = firstPage(watch);
        assertEquals("Sunset", text(page, R.id.watch_item_head_title));
        // A free video offers no purchase.
        assertFalse(page.findViewById(R.id.btn_pay_video).isShown());
        // The player moves into the page and plays: the controller's cover goes once it plays.
        View player = page.findViewById(R.id.watch_video_fl_video_layout);
        // The null check comes first because iv_thumb only exists once the player has moved into
        // this page.
        await(() -> player.findViewById(R.id.iv_thumb) != null
                && player.findViewById(R.id.iv_thumb).getVisibility() == View.GONE);

        page.findViewById(R.id.watch_item_likeBtn).performClick();
        // The like count starts at zero, so a single like must show "1".
        await(() -> "1".equals(text(page, R.id.watch_item_zan_number)));
        // Following the owner puts the following mark (an image) in place of Follow.
        page.findViewById(R.id.watch_item_head_follow_btn).performClick();
        View following = page.findViewById(R.id.watch_item_head_following_btn);
        assertTrue(following.isShown() && following.getBackground() != null);

        // The follow button and the comment button show a word and an image.
        assertFalse(text(page, R.id.watch_item_head_follow_btn).isEmpty());
        assertNotNull(((ImageView) page.findViewById(R.id.watch_item_comment_img)).getDrawable());
        page.findViewById(R.id.watch_item_comment_img).performClick();
        // getLatestDialog returns the dialog shown most recently, which here is the comment list
        // opened by the tap.
        Dialog comments = ShadowDialog.getLatestDialog();
        // The comment field says what it is for and is laid out below the comment list.
        TextView field = comments.findViewById(R.id.comment_dialog_input);
        assertFalse(field.getHint().toString().isEmpty());
        // A height above zero means the field has been laid out, which is when its place below the
        // list can be seen.
        await(() -> field.getHeight() > 0);
        field.performClick();
        // Tapping the field opens a second dialog for typing, so the latest dialog is now the
        // input dialog and no longer the comment list.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment_edit)).setText(" Lovely colours ");
        // The text is sent with a space at each end; the backend is expected to hold it trimmed as
        // "Lovely colours", as checked further down.
        input.findViewById(R.id.comment_send).performClick();
        await(() -> !input.isShowing());
        RecyclerView list = comments.findViewById(R.id.watch_video_comment_rc);
        // The video had no comments before, so one comment means the list refreshed with exactly
        // the one just sent.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", text(page, R.id.watch_item_comment_number));

        // The owner sees the like and the comment.
        VideoDetailPB seen = detail(owner, vid);
        // These counts are read as the owner through the backend, not from the viewer's screen.
        assertEquals(1L, (long) seen.zanCount);
        assertEquals(1L, (long) seen.commentCount);
        CommentPB comment = send(owner, "video.commentList",
                new CommentListRequest.Builder().uid(owner).vid(vid).page(0).build(), CommentListResponse.class).commentPB.get(0);
        assertEquals("Lovely colours", comment.content);
        // The comment's author must be the logged-in viewer, not the owner who read the list.
        assertEquals(viewer, (long) comment.uid);

        // Swiping up brings the owner's next video (the one posted before) and the player moves
        // into its page and plays it.
        RecyclerView pages = watch.findViewById(R.id.watch_video_recycler);
        swipeUp(pages);
        View[] next = new View[1];
        await(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                View child = pages.getChildAt(i);
                // A top of 0 means the page has settled at the top of the list, not stopped
                // partway through a scroll.
                if (child.getTop() == 0 && "Morning".equals(text(child, R.id.watch_item_head_title))) {
                    next[0] = child;
                }
            }
            // The wait ends only when the Morning page has been found and its player cover has
            // gone.
            View thumb = next[0] == null ? null : next[0].findViewById(R.id.iv_thumb);
            return thumb != null && thumb.getVisibility() == View.GONE;
        });
        assertTrue(onScreen(next[0]));
    }

    @Test
    public void j2_publishesAClipPickedFromTheMediaFolderAndCut() throws Exception {
        long uid = loggedInUser();
        // Puts only clipFile into the folders the app scans, so the camera folder holds a single
        // video, as checked on the picker grid.
        inMediaFolders(clipFile);

        MaintabActivity tabs = mainTabs();
        ((BottomNavi) tabs.findViewById(R.id.maintab_navi)).getChildAt(MaintabActivity.TAB_CENTER).performClick();
        // The centre tab shows a dialog of choices; btn_video leads to the video folders.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_video).performClick();

        VideoFolderListActivity folders = open(VideoFolderListActivity.class, awaitStarted(VideoFolderListActivity.class));
        ListView folderList = folders.findViewById(R.id.folderlist);
        // The camera folder comes first, then all videos.
        await(() -> folderList.getAdapter().getCount() == 2);
        // Item 0 is the camera folder.
        shadowOf(folderList).performItemClick(0);

        PicMultiSelectActivity picker = open(PicMultiSelectActivity.class, awaitStarted(PicMultiSelectActivity.class));
        GridView grid = picker.findViewById(R.id.grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);

        VideoCutEditorActivity cutter = open(VideoCutEditorActivity.class, awaitStarted(VideoCutEditorActivity.class));
        // The five-second clip from the @Before method is shown as 00:05.
        assertEquals("00:05", ((TextView) cutter.findViewById(R.id.edited_video_duration)).getText().toString());
        // Before playing, the preview's play button shows its image.
        assertNotNull(((ImageView) cutter.findViewById(R.id.video_play_button)).getDrawable());
        // The toolbar with the next step is on screen: the frame strip does not take the whole column.
        View next = cutter.findViewById(R.id.tool_bar);
        assertTrue(onScreen(next));
        ((Toolbar) cutter.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(0, 0);

        VideoPublishActivity publish = open(VideoPublishActivity.class, awaitStarted(VideoPublishActivity.class));
        PixyImageView cover = publish.findViewById(R.id.item_avatar);
        // A controller on the cover view means the cover image has been set up; publishing waits
        // for this.
        await(() -> cover.getController() != null);
        type(publish, R.id.item_desc, "Evening walk");
        publish.findViewById(R.id.btn_publish).performClick();
        assertNotNull(awaitStarted(MaintabActivity.class));

        // The stand-in holds the video, its cover and the cut clip.
        long viewer = otherUser("Cy");
        // Another user, Cy, fetches the author's list, so the check sees what others see; the
        // author has only this one video.
        VideoSimplePB posted = send(viewer, "video.getVideoListByUser",
                new VideoListByUserRequest.Builder().uid(viewer).user(uid).page(0).build(), VideoListByUserResponse.class)
                .videoSimplePB.get(0);
        assertEquals("Evening walk", posted.title);
        // The uploaded file is downloaded to a temporary file so that mp4parser can read its
        // boxes.
        File uploaded = File.createTempFile("uploaded", ".mp4");
        try (InputStream in = new URL(detail(viewer, posted.vid).videoPb.url).openStream()) {
            Files.write(uploaded.toPath(), in.readAllBytes());
        }
        try (IsoFile mp4 = new IsoFile(uploaded.getAbsolutePath())) {
            // An avcC box under an avc1 sample entry marks an H.264 video track, and an mp4a entry
            // marks AAC audio.
            assertNotNull(Path.getPath(mp4, "/moov/trak/mdia/minf/stbl/stsd/avc1/avcC"));
            assertNotNull(Path.getPath(mp4, "/moov/trak/mdia/minf/stbl/stsd/mp4a"));
            MovieHeaderBox mvhd = mp4.getMovieBox().getMovieHeaderBox();
            // Duration divided by timescale gives seconds, so times 1000 gives milliseconds. For
            // example, a duration of 4800 at timescale 1000 gives 4800, which passes; the cut may
            // lose up to one second of the five.
            assertTrue(mvhd.getDuration() * 1000 / mvhd.getTimescale() >= 4000);
        }
        try (InputStream in = new URL(posted.cover).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void publishingRefusesAClipUnderThreeSecondsAndAVideoWithoutTitle() throws Exception {
        long uid = loggedInUser();
        File camera = clipFile.getParentFile();
        // A two-second clip in the same camera folder as the five-second clip.
        File shortClip = clip(new File(camera, "short.mp4"), 2);
        inMediaFolders(clipFile, shortClip);
        // Opens the folder list directly, skipping the centre tab and its dialog.
        Navigator.openVideoFolders(mainTabs());
        VideoFolderListActivity folders = open(VideoFolderListActivity.class, awaitStarted(VideoFolderListActivity.class));
        ListView folderList = folders.findViewById(R.id.folderlist);
        await(() -> folderList.getAdapter().getCount() == 2);
        shadowOf(folderList).performItemClick(0);
        PicMultiSelectActivity picker = open(PicMultiSelectActivity.class, awaitStarted(PicMultiSelectActivity.class));
        GridView grid = picker.findViewById(R.id.grid_view);

        // Grid item 1 is the two-second clip. The expected toast is the too-short string filled
        // with "3", the minimum length in seconds.
        shadowOf(grid).performItemClick(1);
        await(() -> ShadowToast.showedToast(picker.getString(R.string.prince_publishvideo_choosevideo_tooshortalert, "3")));
        // No activity started, so the picker stayed where it was after refusing the clip.
        assertNull(shadowOf(picker).getNextStartedActivity());

        shadowOf(grid).performItemClick(0);
        VideoCutEditorActivity cutter = open(VideoCutEditorActivity.class, awaitStarted(VideoCutEditorActivity.class));
        ((Toolbar) cutter.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(0, 0);
        // Where the server lets only signed users price a video, an unsigned user is offered no price.
        backend().setConfig("client.setVideoPrice.signedOnly", "true");
        // Declared outside the try so the activity can be used after the finally block has reset
        // the config.
        VideoPublishActivity publish;
        try {
            // The app fetches its config and the test waits until it reads the flag as true, so
            // the publish screen, opened next, sees the signed-only setting.
            SomaConfigManager.getInstance().fetchConfig();
            await(() -> SomaConfigManager.getInstance().getBoolean("client.setVideoPrice.signedOnly", false));
            publish = open(VideoPublishActivity.class, awaitStarted(VideoPublishActivity.class));
        } finally {
            // Reset in finally so that later tests never see the flag, even if opening the publish
            // screen fails.
            backend().setConfig("client.setVideoPrice.signedOnly", "false");
        }
        assertFalse(publish.findViewById(R.id.item_price).isShown());
        // No description has been typed, so publishing is refused with the no-title notice.
        publish.findViewById(R.id.btn_publish).performClick();
        await(() -> ShadowToast.showedToast(publish.getString(R.string.prince_publishvideo_notitlenotice)));
        // The refusal reached the backend as nothing: the user's own list is still empty.
        assertTrue(send(uid, "video.getVideoListByUser", new VideoListByUserRequest.Builder().uid(uid).user(uid).page(0).build(),
                VideoListByUserResponse.class).videoSimplePB.isEmpty());
    }

    @Test
    public void j3_showsAUsersVideosAndOpensOne() throws Exception {
        long uid = loggedInUser();
        long first = postVideo(uid, "First", 0, clipFile);
        // The third argument to postVideo is the price; Second costs 5, which is the only price
        // the grid shows.
        postVideo(uid, "Second", 5, clipFile);

        MaintabActivity tabs = mainTabs();
        ((BottomNavi) tabs.findViewById(R.id.maintab_navi)).getChildAt(MaintabActivity.TAB_ME).performClick();
        // Runs the switch to the Me tab now, so videos_ll exists before it is tapped.
        tabs.getSupportFragmentManager().executePendingTransactions();
        tabs.findViewById(R.id.videos_ll).performClick();

        PersonalVideoAllActivity all = open(PersonalVideoAllActivity.class, awaitStarted(PersonalVideoAllActivity.class));
        RecyclerView grid = all.findViewById(R.id.personal_video_all_recylerview);
        await(() -> grid.getChildCount() == 2);
        // Newest first; only the paid one shows a price.
        assertEquals("Second", text(grid.getChildAt(0), R.id.tv_desc));
        assertEquals("5", text(grid.getChildAt(0), R.id.tv_price));
        assertEquals("First", text(grid.getChildAt(1), R.id.tv_desc));
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.tv_price).getVisibility());

        // Row 1 is First, the older, free video; its vid must reach WatchVideoActivity.
        grid.getChildAt(1).findViewById(R.id.item_layout).performClick();
        Intent watch = awaitStarted(WatchVideoActivity.class);
        assertEquals(first, (long) ((VideoSimplePB) watch.getSerializableExtra("KEY_VIDEOPB")).vid);
    }

    @Test
    public void paidVideoStaysLockedWithoutEnoughDiamonds() throws Exception {
        long owner = otherUser("Dee");
        // Priced at 20, while the viewer starts with no diamonds.
        long vid = postVideo(owner, "Members only", 20, clipFile);
        long viewer = loggedInUser();

        View page = firstPage(watch(mainTabs(), vid));
        assertEquals(View.VISIBLE, page.findViewById(R.id.watch_video_rc_ispaly).getVisibility());
        assertTrue(page.findViewById(R.id.btn_pay_video).isShown());
        // Likes stay disabled while the video is locked.
        assertFalse(page.findViewById(R.id.watch_item_likeBtn).isEnabled());
        // The locked video's cover fills its page.
        await(() -> page.findViewById(R.id.iv_thumb) != null && page.findViewById(R.id.iv_thumb).getWidth() == page.getWidth()
                && page.findViewById(R.id.iv_thumb).getHeight() == page.getHeight());

        // No diamonds: the app offers a recharge and asks nothing of the backend.
        page.findViewById(R.id.btn_pay_video).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The recharge offer is an AlertDialogBuilder dialog; is_paly stays false on the backend,
        // because nothing was paid.
        assertTrue(offer instanceof AlertDialogBuilder && offer.isShowing());
        assertFalse(detail(viewer, vid).is_paly);

        // The app's count of diamonds is behind (some were spent on another device): the backend
        // refuses, the video stays locked.
        backend().fund(viewer, 30);
        // Opening the main tabs again reloads the profile, which is how the app's session learns
        // of the 30 diamonds.
        MaintabActivity tabs = mainTabs();
        await(() -> UserSession.getCurrentUser().getDiamons() == 30);
        // The viewer buys Another for 15 straight through the backend, leaving 30 - 15 = 15 there
        // while the app still shows 30. Because 15 is less than 20, the backend must refuse the
        // next payment. A fresh UUID gives this payment its own operate_id.
        long other = postVideo(owner, "Another", 15, clipFile);
        send(viewer, "video.payForVideo", new VideoPayRequest.Builder().uid(viewer).to_uid(owner)
                .operate_id(UUID.randomUUID().toString()).vid(other).build(), VideoPayResponse.class);
        // The app believes it holds 30, which covers 20, so it does ask the backend this time.
        page.findViewById(R.id.btn_pay_video).performClick();
        // The expected toast is the common error string filled with the refusal's error code in
        // brackets.
        String refused = tabs.getString(R.string.pixy_common_errorcode,
                "(" + EErrorcode.PAY_USER_DIAMOND_NOT_ENOUGH.getValue() + ")");
        await(() -> ShadowToast.showedToast(refused));
        assertFalse(detail(viewer, vid).is_paly);
        assertEquals(View.VISIBLE, page.findViewById(R.id.watch_video_rc_ispaly).getVisibility());
    }

    @Test
    public void paidVideoPlaysOnceBought() throws Exception {
        long owner = otherUser("Eve");
        long vid = postVideo(owner, "Members only", 20, clipFile);
        long viewer = loggedInUser();
        // 50 diamonds are enough for the 20-diamond video, leaving 50 - 20 = 30, as checked below.
        backend().fund(viewer, 50);

        MaintabActivity tabs = mainTabs();
        // Waits for the session to pick up the funded balance, so the app does not offer a
        // recharge instead of paying.
        await(() -> UserSession.getCurrentUser().getDiamons() == 50);
        View page = firstPage(watch(tabs, vid));
        page.findViewById(R.id.btn_pay_video).performClick();

        View player = page.findViewById(R.id.watch_video_fl_video_layout);
        // Playing shows the purchase went through: the player moved into the page and its cover is
        // gone.
        await(() -> player.findViewById(R.id.iv_thumb) != null
                && player.findViewById(R.id.iv_thumb).getVisibility() == View.GONE);
        assertEquals(View.GONE, page.findViewById(R.id.watch_video_rc_ispaly).getVisibility());
        assertTrue(page.findViewById(R.id.watch_item_likeBtn).isEnabled());
        assertEquals(30L, UserSession.getCurrentUser().getDiamons());
        assertTrue(detail(viewer, vid).is_paly);
    }

    /** The main tabs, where a logged-in user starts (they also load the user's own profile). */
    private static MaintabActivity mainTabs() {
        // A fresh Intent each time, so every call starts a new MaintabActivity; that new activity
        // is what reloads the profile.
        return open(MaintabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MaintabActivity.class));
    }

    /** Opens a video the way the feeds do. */
    private static WatchVideoActivity watch(MaintabActivity from, long vid) {
        // Opens the video the way the feeds do, then runs the WatchVideoActivity that this
        // started.
        Navigator.openVideoById(from, vid, 0);
        return open(WatchVideoActivity.class, awaitStarted(WatchVideoActivity.class));
    }

    /**
     * Waits until the pager has at least one child and returns child 0, the page shown on opening.
     */
    private static View firstPage(WatchVideoActivity watch) {
        RecyclerView pages = watch.findViewById(R.id.watch_video_recycler);
        await(() -> pages.getChildCount() > 0);
        return pages.getChildAt(0);
    }

    /**
     * Asks the backend as uid and returns the first entry of videoDtailPb.
     */
    private static VideoDetailPB detail(long uid, long vid) throws Exception {
        return send(uid, "video.getVideoDetail", new VideoDetailRequest.Builder().uid(uid).vid(vid).build(),
                VideoDetailResponse.class).videoDtailPb.get(0);
    }

    /** A finger's upward swipe over the middle of a list, from low to high in a tenth of a second. */
    private static void swipeUp(View list) {
        // The swipe runs down the horizontal middle of the list.
        float x = list.getWidth() / 2f;
        int steps = 10;
        // Touches down at 80% of the list's height, at time 0.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, list.getHeight() * 0.8f, 0));
        for (int i = 1; i <= steps; i++) {
            // Each step rises by 6% of the height: i = 1 gives 74%, and i = 10 gives 20%. Event
            // times go up by 10 ms to 100 ms.
            float y = list.getHeight() * (0.8f - 0.6f * i / steps);
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at 20% of the height, matching the last move, so the gesture ends without a jump.
        list.dispatchTouchEvent(MotionEvent.obtain(0, steps * 10, MotionEvent.ACTION_UP, x, list.getHeight() * 0.2f, 0));
    }

    private static String text(View root, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
