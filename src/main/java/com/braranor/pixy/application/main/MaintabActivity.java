/*
 * Keeps the bottom bar and the shown page in step. showTab is reached only from the bar's
 * selection callback, and the rest of the activity selects tabs through bottomNavi.setCurrentItem.
 * The centre item opens CenterChooseDialog instead and puts the bar back on currentTab; the
 * dialog's choices return through the ChooseCallback methods. A content observer and onResume keep
 * the messages badge current, and two broadcasts either select the live tab or open a looked-up
 * user's room.
 */
package com.braranor.pixy.application.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.text.TextUtils;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.application.common.FragmentSwitcher;
import com.braranor.pixy.application.explore.ExploreFragment;
import com.braranor.pixy.application.live.LiveFragment;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.living.StartLivingActivity;
import com.braranor.pixy.application.message.MessageFragment;
import com.braranor.pixy.application.message.db.ConversationDao;
import com.braranor.pixy.application.message.db.MessageContracts;
import com.braranor.pixy.application.prince.PrinceListFragment;
import com.braranor.pixy.application.setting.SetAvatarActivity;
import com.braranor.pixy.application.setting.profile.ProfileFragment;
import com.braranor.pixy.application.speech.StartSpeechActivity;
import com.braranor.pixy.application.talk.TalkTabFragment;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.bottomnavigation.BottomNavi;
import com.braranor.pixy.common.widgets.bottomnavigation.NaviItem;
import com.braranor.pixy.dao.model.CurrentUser;

/**
 * The main screen: a bottom bar over the top-level pages (home, live, explore, talkers, messages,
 * me) with the "+" in the middle that opens the choice of going live, posting a video or opening
 * a voice room. A missed-call notification ("type_key" 4) opens the talkers page on its calls.
 */
public class MaintabActivity extends BaseActivity implements CenterChooseDialog.ChooseCallback {

    /**
     * Positions in the bar, in the order onCreate adds its items; pageOf maps them to page
     * classes.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_LIVE = 1;
    public static final int TAB_EXPLORE = 2;
    /** The "+" item: opens CenterChooseDialog, shows no page. */
    public static final int TAB_CENTER = 3;
    public static final int TAB_TALK = 4;
    public static final int TAB_MESSAGE = 5;
    public static final int TAB_ME = 6;

    /** NotificationHelper's "type_key" of a missed-call notification. */
    private static final int TYPE_MISSED_CALL = 4;

    /**
     * Saved-state key for currentTab.
     */
    private static final String STATE_TAB = "maintab_current";

    private BottomNavi bottomNavi;
    private FragmentSwitcher fragmentSwitcher;
    private CenterChooseDialog centerDialog;
    /**
     * -1 until the first page is shown.
     */
    private int currentTab = -1;
    private ContentObserver unreadObserver;

    /**
     * TAB_HOME and any other unlisted index, TAB_CENTER included, fall to the default page.
     */
    private static Class<? extends BaseFragment> pageOf(int tab) {
        switch (tab) {
            case TAB_LIVE:
                return LiveFragment.class;
            case TAB_EXPLORE:
                return ExploreFragment.class;
            case TAB_TALK:
                return TalkTabFragment.class;
            case TAB_MESSAGE:
                return MessageFragment.class;
            case TAB_ME:
                return ProfileFragment.class;
            default:
                return PrinceListFragment.class;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);
        fragmentSwitcher = new FragmentSwitcher(this, R.id.maintab_container);

        bottomNavi = (BottomNavi) findViewById(R.id.maintab_navi);
        // Items must be added in TAB_* order, because the listener receives positions and compares
        // them with those constants.
        bottomNavi.addItem(new NaviItem(R.mipmap.maintab_home, R.mipmap.maintab_home_on));
        bottomNavi.addItem(new NaviItem(R.mipmap.maintab_live, R.mipmap.maintab_live_on));
        bottomNavi.addItem(new NaviItem(R.mipmap.maintab_explore, R.mipmap.maintab_explore_on));
        // The centre item is an image item and uses the same icon for both states.
        bottomNavi.addImageItem(new NaviItem(R.mipmap.maintab_add, R.mipmap.maintab_add));
        bottomNavi.addItem(new NaviItem(R.mipmap.maintab_talk, R.mipmap.maintab_talk_on));
        bottomNavi.addItem(new NaviItem(R.mipmap.maintab_message, R.mipmap.maintab_message_on));
        bottomNavi.addItem(new NaviItem(R.mipmap.maintab_me, R.mipmap.maintab_me_on));
        bottomNavi.setOnItemClickListener(new BottomNavi.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index == TAB_CENTER) {
                    prepare();
                    // The bar marks the item it was given; the page shown stays the same.
                    final int shown = currentTab;
                    // Posted so that the reset runs after the bar has finished handling the tap.
                    bottomNavi.post(new Runnable() {
                        @Override
                        public void run() {
                            bottomNavi.setCurrentItem(shown);
                        }
                    });
                    return;
                }
                showTab(index);
            }
        });

        // The messages item shows how many private messages are unread.
        unreadObserver = new ContentObserver(getHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                showUnread();
            }
        };
        // Registered with notifyForDescendants true, so a change under any conversation URI
        // refreshes the badge; it is unregistered in onBeforeDestroy.
        getContentResolver().registerContentObserver(MessageContracts.ConversationColumns.CONTENT_URI, true, unreadObserver);

        // A recreated activity returns to the tab it showed; a fresh start opens home.
        int tab = savedInstanceState != null ? savedInstanceState.getInt(STATE_TAB, TAB_HOME) : TAB_HOME;
        bottomNavi.setCurrentItem(tab);
        // Runs after the starting tab is set, so a missed-call intent can move the bar away from
        // it.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent() returns the latest launch.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents without a type, or with any other type, leave the tab unchanged.
        if (intent != null && intent.getIntExtra("type_key", 0) == TYPE_MISSED_CALL) {
            openCalls();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is read again every time the screen resumes, not only when the observer fires.
        showUnread();
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        getContentResolver().unregisterContentObserver(unreadObserver);
    }

    private void showUnread() {
        // Queries the database on every call; a count of 0 passes false as the badge flag.
        int unread = new ConversationDao(this).getUnreadCount();
        bottomNavi.setItemUnread(TAB_MESSAGE, unread > 0, unread);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore the same page.
        outState.putInt(STATE_TAB, currentTab);
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("action_home_livetab_jump");
        intentFilter.addAction("action_get_useraccountpb_byuid");
    }

    /**
     * A jump to one of the live lists shows the live page (which picks the list itself). A banner's
     * user link (UrlDispatcher, page index 1) opens that user's room, as CustomWebviewActivity
     * does for page 5.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if ("action_home_livetab_jump".equals(intent.getAction())
                && intent.getIntExtra("extra_jump_tab_index", -1) != -1) {
            // Only the live page is selected here; beyond the check against -1, the extra's value
            // is not read.
            bottomNavi.setCurrentItem(TAB_LIVE);
        } else if ("action_get_useraccountpb_byuid".equals(intent.getAction())
                && intent.getIntExtra("key_page_index", -1) == 1) {
            // Called before the result is checked, so it runs on success and on failure alike.
            hideProgressDialog();
            long uid = intent.getLongExtra("uid", -1);
            // A room opens only when the lookup returned retCode 0 and a user id; a missing
            // channel is passed on as an empty id.
            if (intent.getIntExtra("retCode", -1) == 0 && uid != -1) {
                String channelId = intent.getStringExtra("channel");
                Intent room = new Intent(this, LivingActivity.class);
                room.putExtra("EXTRA_CHANNELID", channelId == null ? "" : channelId);
                room.putExtra("EXTRA_USERID", uid);
                startActivity(room);
            } else {
                // Every failure shows the network error text.
                showToastResourceIfResumed(R.string.pixy_common_networkerr);
            }
        }
    }

    private void showTab(int tab) {
        // Recorded before the switch, so getCurrentTab, the centre item's reset and the saved
        // state all follow the newest page.
        currentTab = tab;
        fragmentSwitcher.switchTo(pageOf(tab), null);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** The talkers page on its recent calls. */
    private void openCalls() {
        bottomNavi.setCurrentItem(TAB_TALK);
        // Forces pending fragment transactions through before the current fragment is read, so the
        // cast sees the page that was just selected.
        getSupportFragmentManager().executePendingTransactions();
        ((TalkTabFragment) fragmentSwitcher.getCurrentFragment()).openCallsTab();
    }

    /**
     * Opens the choice of going live, posting a video or opening a voice room (the "+" item and the
     * live lists' floating button).
     */
    public void prepare() {
        // The dialog is made once and reused, with this activity as its callback.
        if (centerDialog == null) {
            centerDialog = new CenterChooseDialog(this);
            centerDialog.setCallback(this);
        }
        centerDialog.show();
    }

    /** A row of the live home list: a live room, or a broadcaster who is offline now. */
    public void openHomeItem(HomeItemBean item) {
        Navigator.openChannel(this, item);
    }

    @Override
    public void onLive() {
        CurrentUser user = UserSession.getCurrentUser();
        Intent intent;
        // A signed-in user with no avatar is sent to set one first; with no session user, the live
        // set-up opens directly.
        if (user != null && TextUtils.isEmpty(user.getAvatarUrl())) {
            // Going live needs an avatar: set one first, then go on to the live set-up.
            intent = new Intent(this, SetAvatarActivity.class);
            intent.putExtra("extra_goto_startliving", true);
        } else {
            intent = new Intent(this, StartLivingActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onVideo() {
        Navigator.openVideoFolders(this);
    }

    @Override
    public void onSpeech() {
        // The dialog stays open for a voice room; it closes as the set-up opens.
        if (centerDialog != null) {
            centerDialog.dismiss();
        }
        startActivity(new Intent(this, StartSpeechActivity.class));
    }
}
