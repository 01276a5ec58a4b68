package com.braranor.pixy.application.live;

import static com.braranor.pixy.application.live.HomeUsers.call;
import static com.braranor.pixy.application.live.HomeUsers.child;
import static com.braranor.pixy.application.live.HomeUsers.publishVideo;
import static com.braranor.pixy.application.live.HomeUsers.setGender;
import static com.braranor.pixy.application.live.HomeUsers.showAllLiveLists;
import static com.braranor.pixy.application.live.HomeUsers.showTab;
import static com.braranor.pixy.application.live.HomeUsers.signUp;
import static com.braranor.pixy.application.live.HomeUsers.startRoom;
import static com.braranor.pixy.application.live.HomeUsers.uniqueName;
import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.AppUsers.open;
import static com.braranor.pixy.testing.AppUsers.type;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static com.braranor.pixy.testing.Calls.diamonds;
import static com.braranor.pixy.testing.Profiles.follows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.misc.proto.GetRewardRequest;
import com.braranor.pixy.app.misc.proto.GetRewardResponse;
import com.braranor.pixy.application.explore.ExploreFragment;
import com.braranor.pixy.application.feed.DiscoverFragment;
import com.braranor.pixy.application.feed.FeedItem;
import com.braranor.pixy.application.feed.PrinceListAdapter;
import com.braranor.pixy.application.live.follow.FollowLiveFragment;
import com.braranor.pixy.application.live.home.HomeFragment;
import com.braranor.pixy.application.live.newchannel.NewLiveFragment;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.person.PersonalDetailsPageActivity;
import com.braranor.pixy.application.prince.PrinceListFragment;
import com.braranor.pixy.application.setting.NoticeDialog;
import com.braranor.pixy.application.setting.follow.FollowAdapter;
import com.braranor.pixy.application.setting.search.SearchActivity;
import com.braranor.pixy.application.video.WatchVideoActivity;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.LocaleSettings;
import com.braranor.pixy.common.widgets.dialog.ProgressDialog;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The home and list jobs (B1-B5) as a user goes through them from the main screen, against the
 * backend stand-in, with other users acting on it from their own phones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class HomeListsTest {

    @Test
    public void b1_aVideoAnotherUserPublishedShowsInTheHomeFeedAndItsBannerOpensIt() throws Exception {
        loggedInUser();
        // Each run signs up a uniquely named user, so leftovers from other runs can't match.
        long bea = signUp(uniqueName("Bea"));
        String title = uniqueName("Sunset");
        long vid = publishVideo(bea, title);
        // A video banner whose last argument is the video id a tap must open.
        backend().addBanner("video", 0, backend().httpBase() + "media/" + title + ".jpg", "", vid);

        MaintabActivity main = open(MaintabActivity.class, new Intent());
        PrinceListFragment home = child(main.getSupportFragmentManager(), PrinceListFragment.class);
        // Page 0 of the home pager is the trending feed.
        DiscoverFragment trending = (DiscoverFragment) ((FragmentPagerAdapter) home.getPager().getAdapter()).getItem(0);
        RecyclerView feed = (RecyclerView) trending.getView().findViewById(R.id.newlive_list);
        await(() -> {
            for (FeedItem item : ((PrinceListAdapter) feed.getAdapter()).getItems()) {
                // Type 4 rows carry a video. Matching this run's unique title leaves out every
                // other video.
                if (item.getType() == 4 && title.equals(item.getVideo().title)) {
                    return true;
                }
            }
            return false;
        });

        // the trending page is headed by the video banners (this run's one): a tap opens its video
        View[] banner = new View[1];
        await(() -> {
            ViewPager ads = (ViewPager) feed.findViewById(R.id.viewpager_ads);
            // The banner pager fills in on its own after the feed, so the wait is for its first
            // child.
            return ads != null && ads.getChildCount() > 0 && (banner[0] = ads.getChildAt(0)) != null;
        });
        banner[0].performClick();
        // The 0 default makes the compare fail if the extra is missing.
        assertEquals(vid, awaitStarted(WatchVideoActivity.class).getLongExtra("KEY_VIDEOID", 0));
    }

    @Test
    public void b1_aTalkerInTheHomeFeedOpensTheirProfile() throws Exception {
        loggedInUser();
        String name = uniqueName("Tess");
        long tess = signUp(name);
        // Puts the new user on duty so the feed lists them as a talker.
        Calls.talkerOnDuty(tess);

        MaintabActivity main = open(MaintabActivity.class, new Intent());
        PrinceListFragment home = child(main.getSupportFragmentManager(), PrinceListFragment.class);
        DiscoverFragment trending = (DiscoverFragment) ((FragmentPagerAdapter) home.getPager().getAdapter()).getItem(0);
        RecyclerView feed = (RecyclerView) trending.getView().findViewById(R.id.newlive_list);
        View[] row = new View[1];
        await(() -> {
            PrinceListAdapter adapter = (PrinceListAdapter) feed.getAdapter();
            List<FeedItem> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                // Type 6 rows carry a user.
                if (items.get(i).getType() == 6 && items.get(i).getUser().uid == tess) {
                    // Adapter positions count the header, which the item list leaves out. A row
                    // not yet laid out has no holder, so the wait goes on.
                    RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i + (adapter.hasHeader() ? 1 : 0));
                    row[0] = holder == null ? null : holder.itemView;
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        Intent profile = awaitStarted(PersonalDetailsPageActivity.class);
        assertEquals(tess, profile.getLongExtra("uid", 0));
        // The profile page finds the talker and stays open (it closes at once for a user it doesn't know).
        PersonalDetailsPageActivity page = Robolectric.buildActivity(PersonalDetailsPageActivity.class, profile).create().get();
        assertFalse(page.isFinishing());
    }

    @Test
    public void b2_aRoomAnotherUserStartedShowsInTheHotNewAndFollowingListsAndEachOpensIt() throws Exception {
        long me = loggedInUser();
        showAllLiveLists();
        long bea = signUp(uniqueName("Bea"));
        // Following her first is what puts her room in the FOLLOWING list.
        follows(me, bea);
        String room = startRoom(bea, "Evening talk");
        // A live banner linked to the broadcaster's page, with no video id.
        backend().addBanner("live", 0, backend().httpBase() + "media/" + room + ".jpg", "https://m.site.example/user/" + bea, 0);

        MaintabActivity main = open(MaintabActivity.class, new Intent());
        LiveFragment live = showTab(main, MaintabActivity.TAB_LIVE, LiveFragment.class);
        HomeFragment hot = child(live.getChildFragmentManager(), HomeFragment.class);
        NewLiveFragment fresh = child(live.getChildFragmentManager(), NewLiveFragment.class);
        FollowLiveFragment following = child(live.getChildFragmentManager(), FollowLiveFragment.class);
        // The three lists load independently, so the wait is until each holds the room.
        await(() -> lists(hot, room) && lists(fresh, room) && lists(following, room));

        // A tap on the room in NEW and on the followed room in FOLLOWING opens it.
        for (LiveListFragment<? extends HomeItemBean> page : new LiveListFragment<?>[] {fresh, following}) {
            View[] row = new View[1];
            // rowOf needs the row laid out, so the wait is for the list to show it.
            await(() -> (row[0] = rowOf(page, room)) != null);
            row[0].performClick();
            assertEquals(room, awaitStarted(LivingActivity.class).getStringExtra("EXTRA_CHANNELID"));
        }

        // The hot list's banner to the broadcaster's page (/user/<uid>) opens her room, and the wait dialog the tap showed goes.
        View[] banner = new View[1];
        await(() -> {
            ViewPager ads = (ViewPager) hot.getView().findViewById(R.id.viewpager_ads);
            return ads != null && ads.getChildCount() > 0 && (banner[0] = ads.getChildAt(0)) != null;
        });
        // Dialogs shown before the tap are noted, so only ones the tap opens are checked.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        banner[0].performClick();
        Intent opened = awaitStarted(LivingActivity.class);
        assertEquals(room, opened.getStringExtra("EXTRA_CHANNELID"));
        assertEquals(bea, opened.getLongExtra("EXTRA_USERID", 0));
        // Passes only when some new wait dialog appeared and every new one is closed. No new
        // dialog at all keeps it waiting.
        await(() -> {
            boolean waited = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && !shown.contains(d)) {
                    if (d.isShowing()) {
                        return false;
                    }
                    waited = true;
                }
            }
            return waited;
        });

        // A hot row's cover spans the row (the list makes it square), a new room's cover fills its cell.
        View[] hotRow = new View[1];
        await(() -> (hotRow[0] = rowWith((RecyclerView) hot.getView().findViewById(R.id.newlive_list), R.id.item_image)) != null);
        // The cover takes the row's full width.
        assertEquals(hotRow[0].getWidth(), hotRow[0].findViewById(R.id.item_image).getWidth());
        View[] cell = new View[1];
        await(() -> (cell[0] = rowWith((RecyclerView) fresh.getView().findViewById(R.id.newlive_list), R.id.image)) != null);
        View cover = cell[0].findViewById(R.id.image);
        // The cover fills the cell inside its padding in both directions.
        assertEquals(cell[0].getWidth() - cell[0].getPaddingLeft() - cell[0].getPaddingRight(), cover.getWidth());
        assertEquals(cell[0].getHeight() - cell[0].getPaddingTop() - cell[0].getPaddingBottom(), cover.getHeight());
    }

    @Test
    public void b2_theDailyRewardShowsItsNoticeOnceADay() throws Exception {
        // The reward is on only for this test, and finally turns it back to 0 so other tests start
        // without it.
        backend().setDailyReward(25);
        try {
            long me = loggedInUser();
            MaintabActivity main = open(MaintabActivity.class, new Intent());
            showTab(main, MaintabActivity.TAB_LIVE, LiveFragment.class);

            // the app claims the day's reward after the login and shows what it granted
            Dialog[] notice = new Dialog[1];
            // The notice appears only after the login and the claim, so the wait is for a showing
            // one.
            await(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof NoticeDialog && d.isShowing()) {
                        notice[0] = d;
                        return true;
                    }
                }
                return false;
            });
            // The notice shows the granted amount with a plus sign.
            assertEquals("+25", ((TextView) notice[0].findViewById(R.id.award_count)).getText().toString());
            // The layout must put the count on screen, not only set its text.
            await(() -> onScreen(notice[0].findViewById(R.id.award_count)));
            assertEquals(25, diamonds(me));

            // a second claim the same day, from the user's other phone, grants nothing
            GetRewardResponse again = call(me, "misc.getReward",
                    new GetRewardRequest.Builder().uid(me).reward_type(0).build(), GetRewardResponse.class);
            // A repeat claim may answer with no amount or with 0. Both mean nothing was granted,
            // and the balance stays at one grant.
            assertFalse(again.diamond_amount != null && again.diamond_amount > 0);
            assertEquals(25, diamonds(me));
        } finally {
            backend().setDailyReward(0);
        }
    }

    @Test
    public void b3_aBroadcasterFollowedFromExploreShowsInTheFollowingList() throws Exception {
        loggedInUser();
        showAllLiveLists();
        String name = uniqueName("Bea");
        long bea = signUp(name);
        String room = startRoom(bea, "Morning talk");

        MaintabActivity main = open(MaintabActivity.class, new Intent());
        ExploreFragment explore = showTab(main, MaintabActivity.TAB_EXPLORE, ExploreFragment.class);
        RecyclerView broadcasters = (RecyclerView) explore.getView().findViewById(R.id.new_broadcaster_recylerview);
        View[] row = new View[1];
        // The explore list loads the new broadcaster. Her row is found by her unique name.
        await(() -> (row[0] = rowShowing(broadcasters, R.id.new_broadcaster_name, name)) != null);
        // The section's divider line and the row's follow button are on the screen.
        assertTrue(onScreen(explore.getView().findViewById(R.id.new_broadcaster_rc_line)));
        assertTrue(onScreen(row[0].findViewById(R.id.new_broadcaster_follow_btn)));
        // The button shows the follow state (its image), not a fixed word.
        assertTrue(row[0].findViewById(R.id.new_broadcaster_follow_btn).findViewById(R.id.new_broadcaster_follow_img) != null);
        // Following from explore is what later puts her room under FOLLOWING.
        row[0].findViewById(R.id.new_broadcaster_follow_btn).performClick();

        // A live room's card is there to tap, and the tap opens the room.
        RecyclerView rooms = (RecyclerView) explore.getView().findViewById(R.id.live_recylerview);
        // The room list fills asynchronously.
        await(() -> rooms.getChildCount() > 0);
        View card = rooms.getChildAt(0).findViewById(R.id.explor_recommend_item_layout);
        assertTrue(onScreen(card));
        card.performClick();
        awaitStarted(LivingActivity.class);

        LiveFragment live = showTab(main, MaintabActivity.TAB_LIVE, LiveFragment.class);
        FollowLiveFragment following = child(live.getChildFragmentManager(), FollowLiveFragment.class);
        // FOLLOWING lists her room only because of the follow tapped above.
        await(() -> lists(following, room));
    }

    @Test
    public void b4_aGenderFilterChosenForTheLiveListsRefreshesThem() throws Exception {
        loggedInUser();
        showAllLiveLists();
        long ann = signUp(uniqueName("Ann"));
        long bob = signUp(uniqueName("Bob"));
        // Ann gets gender 1 and Bob 2. The female filter must keep only Ann's room.
        setGender(ann, 1);
        setGender(bob, 2);
        String annRoom = startRoom(ann, "Ann's room");
        String bobRoom = startRoom(bob, "Bob's room");

        MaintabActivity main = open(MaintabActivity.class, new Intent());
        LiveFragment live = showTab(main, MaintabActivity.TAB_LIVE, LiveFragment.class);
        HomeFragment hot = child(live.getChildFragmentManager(), HomeFragment.class);
        // Both rooms show before filtering, so Bob's later absence comes from the filter.
        await(() -> lists(hot, annRoom) && lists(hot, bobRoom));

        try {
            ((Toolbar) live.getView().findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(0, 0);
            // Menu item 0 on the live toolbar starts the filter screen.
            FilterActivity filter = open(FilterActivity.class, awaitStarted(FilterActivity.class));
            filter.findViewById(R.id.ll_female).performClick();
            filter.findViewById(R.id.toolbar_righttext).performClick();
            // Saving closes the filter screen.
            assertTrue(filter.isFinishing());

            await(() -> lists(hot, annRoom) && !lists(hot, bobRoom));
            // The female choice is stored as primary count 1.
            assertEquals(1, LocaleSettings.getInstance().getPrimaryCount());
        } finally {
            // the choice is kept on the device for the next runs of the app
            LocaleSettings.getInstance().setPrimaryCount(0);
        }
    }

    @Test
    public void b5_searchFindsAUserByNameAndShowsTheEmptyStateForNoMatch() throws Exception {
        loggedInUser();
        String name = uniqueName("Cleo");
        long cleo = signUp(name);

        MaintabActivity main = open(MaintabActivity.class, new Intent());
        PrinceListFragment home = child(main.getSupportFragmentManager(), PrinceListFragment.class);
        ((Toolbar) home.getView().findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(0, 0);
        // Menu item 0 on the home toolbar starts search.
        SearchActivity search = open(SearchActivity.class, awaitStarted(SearchActivity.class));

        type(search, R.id.et_search, name);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.list);
        // The unique name gives exactly one result. The list stays hidden until results arrive.
        await(() -> results.getVisibility() == View.VISIBLE && ((FollowAdapter) results.getAdapter()).getItems().size() == 1);
        ContributionItem found = ((FollowAdapter) results.getAdapter()).getItems().get(0);
        assertEquals(cleo, found.uid);

        // A suffix no user has gives no match.
        type(search, R.id.et_search, name + "-nobody");
        View none = search.findViewById(R.id.id_noresult_view);
        await(() -> none.getVisibility() == View.VISIBLE);
        // With no match the list is hidden and the empty state shows instead.
        assertFalse(results.getVisibility() == View.VISIBLE);
    }

    /**
     * Checks the adapter's items, not laid-out rows, so a room scrolled off screen still counts.
     */
    private static boolean lists(LiveListFragment<? extends HomeItemBean> page, String channelId) {
        for (HomeItemBean item : page.adapter.getItems()) {
            if (isRoom(item, channelId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRoom(HomeItemBean item, String channelId) {
        // Only channel rows carry a channel id. Other home items never match.
        return item instanceof ChannelInfo && channelId.equals(((ChannelInfo) item).channel_id);
    }

    /** The laid-out row of the page's list that shows this room. */
    private static View rowOf(LiveListFragment<? extends HomeItemBean> page, String channelId) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.newlive_list);
        // Child positions include the header, so it is subtracted before indexing. With a header,
        // the child at position 3 is item 2, and the header row gives -1.
        int offset = page.adapter.hasHeader() ? 1 : 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            int at = list.getChildAdapterPosition(list.getChildAt(i)) - offset;
            // The bounds check skips the header and any row past the items.
            if (at >= 0 && at < page.adapter.getItems().size() && isRoom(page.adapter.getItems().get(at), channelId)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A laid-out row of the list that holds a view of this id. */
    private static View rowWith(RecyclerView list, int id) {
        // Looks only at laid-out rows and returns the first match.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The laid-out row of the list whose text view shows this text. */
    private static View rowShowing(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(textId);
            // contentEquals compares the shown characters whether the text is a String or a styled
            // CharSequence.
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
