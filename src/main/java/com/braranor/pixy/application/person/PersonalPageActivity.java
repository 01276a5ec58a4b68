/*
 * Shows one user's profile page and keeps it in step with a presenter. On create it finds the user
 * in the UserLevels cache by the "uid" extra, builds the views and binds the cached model, then
 * asks the presenter for fresh user info and the payer ranking. The View2 callbacks re-read the
 * model from the cache and rebind it, or update the follow button, the contributor strip, the live
 * icon or the block outcome. Follow and block actions go through the presenter and show a wait
 * dialog that the matching result callback closes. As a MediaTask it drives the avatar's voice
 * demo play ring, and scrolling fades in the toolbar.
 */
package com.braranor.pixy.application.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.cocovoice.audio.MediaTask;
import com.braranor.cocovoice.audio.VoiceAudioManager;
import com.braranor.cocovoice.audio.VoiceEngine;
import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.RELATION_STATUS;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.picviewer.PictureViewerActivity;
import com.braranor.pixy.application.setting.ContributionListAdapter;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.base.LanguageManager;
import com.braranor.pixy.base.TagManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.NumberFormatUtil;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.RoundProgressBar;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.common.widgets.autoplace.AutoPlaceLayout;
import com.braranor.pixy.common.widgets.autoplace.RelationStatusItem;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetListener;
import com.braranor.pixy.common.widgets.pulltozoomview.PullZoomFrameLayoutView;
import com.braranor.pixy.common.widgets.recycler.BaseRecyclerItem;
import com.braranor.pixy.common.widgets.recycler.ItemAdapter;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the follow, call, avatar, avatar-play, follower and following
 * views registered in initViews, and dispatches on the view id in onClick.
 */
public class PersonalPageActivity extends BaseActivity implements OnClickListener, MediaTask, PersonPageContract.View2 {

    /**
     * Created in initData once the views exist; it carries follow, block, user info and ranking
     * requests for this page's user.
     */
    private PersonPagePresenter followManager;

    /**
     * The displayed model, first read from UserLevels in onCreate and replaced by a fresh cache
     * lookup in onChannelLoaded, onUserUpdated and onFollowChanged.
     */
    private UserModel user;

    /**
     * Follow state that drives updateFollowButton; seeded from the model in initData and
     * overwritten by onFollowChanged and onBlockChanged.
     */
    private boolean isFollowing;
    /**
     * Read from the "extra_from_living_user" extra; when true, tapping the live icon opens the
     * channel directly instead of first asking to join.
     */
    private boolean fromLiving;

    private PullZoomFrameLayoutView pullZoomView;
    private ViewGroup coverWrapper;
    private ScrollView scrollView;
    private Toolbar toolbar;
    private ToolbarManager toolbarHelper;

    private PixyImageView coverImage;
    private View avatarWrapper;
    private PixyAvatarView avatarImage;
    private View avatarPlayingWrapper;
    private RoundProgressBar avatarProgressBar;
    private ImageView avatarStateIcon;
    private ImageView livingIcon;
    private View followWrapper;
    private TextView followText;
    private ImageView followIcon;
    private TextView nameText;
    private LinearLayout labelWrapper;
    private TextView pixyIdInfo;
    private TextView bioText;
    private AutoPlaceLayout tagsWrapper;
    private RecyclerView albumList;
    private ItemAdapter<BaseRecyclerItem> albumAdapter;
    private View albumDivider;
    private View bottomCallWrapper;
    private TextView callButton;
    private View followersWrapper;
    private TextView followersCount;
    private View followingWrapper;
    private TextView followingCount;
    private TextView relationship;
    private TextView profession;
    private TextView languageInfo;
    private TextView totalDurationCount;
    private TextView callRate;
    private View pixyIdLayout;
    private View durationLayout;
    private View languageLayout;
    private View relationshipLayout;
    private View professionLayout;
    private View tagsLayout;

    /**
     * Layers found by id inside the toolbar's back and more drawables; their alpha starts at 0 and
     * the scroll listener raises it together with the toolbar background.
     */
    Drawable toolbarBackDrawable;
    Drawable moreIconDrawable;
    LayerDrawable toolbarMoreDrawable;
    ImageView toolbarRightIcon;
    TextView toolbarTitle;

    private RecyclerView contributorList;
    private ContributionListAdapter contributorAdapter;
    /**
     * Full list from the last onContributionsLoaded, passed whole to the contribution screen while
     * the strip shows at most three entries; null until that callback arrives.
     */
    private ArrayList<ContributionItem> contributors;

    /**
     * Cover URL last loaded, so rebinding an unchanged talker does not reload the cover image.
     */
    private String coverUrl;
    /**
     * Voice demo path recorded by startVoiceDemo, compared in onChannelLoaded to decide whether to
     * restart playback.
     */
    private String voiceDemoUrl;

    private void onDataReady(){

    }

    /**
     * A user on the block list gets a non-cancelable notice with only an OK button and no call;
     * anyone else is called through VoipManager2.
     */
    private void startCall(){

        if (GiftAccess.isBlocked(user.getUserId())) {
            new AlertDialogBuilder.Builder(this).setTitle(R.string.pixy_common_notice).setCancelable(
                    false).setMessage(getString(R.string.pixy_blocked_call_toast, user.getNickName())).setNeutralButton(
                    R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }

                    }).create().show();
        } else {
            VoipManager2.startCall(this, user.getUserId(), 0);
        }
    }

    private void openFollowers(){
        Navigator.openFollowers(this,user.getUserId());
    }

    private void openFollowing(){
        Navigator.openFollowing(this,user.getUserId());
    }


    private void goBack(){
        onBackPressed();
    }

    /**
     * Returns null when the uid is not in the UserLevels cache; otherwise copies owner name,
     * avatar, level and location from that cached model and sets the count, signed and pause
     * fields to 0.
     */
    private ChannelInfo buildChannelInfo(long uid, String channelId) {
        UserModel findUser = UserLevels.findUser(uid);
        if (findUser == null) {
            return null;
        }

        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.owner_uid = uid;
        channelInfo.owner_name = findUser.getNickName();
        channelInfo.owner_avatar = findUser.getAvatarPreUrl();
        channelInfo.channel_id = channelId;
        channelInfo.owner_level = findUser.getLevel();
        channelInfo.owner_location = findUser.getLocation();
        channelInfo.user_count = 0;
        channelInfo.owner_signed = 0;
        channelInfo.is_live_pause = 0;
        return channelInfo;
    }

    /**
     * Returns an empty list when the album is null or empty, which clears the adapter; otherwise
     * wraps the pictures in the same padding item at both ends, so two URLs give four items:
     * padding, first, second, padding.
     */
    private List<BaseRecyclerItem> buildAlbumItems(UserModel user) {
        List<BaseRecyclerItem> items = new ArrayList<BaseRecyclerItem>();

        ArrayList<String> albumList = user.getAlbumList();

        if (albumList != null && albumList.size() != 0) {
            EmptyAlbumItem paddingItem = new EmptyAlbumItem();

            items.add(paddingItem);

            for (String img : albumList) {
                items.add(new AlbumItem(img, user));
            }

            items.add(paddingItem);
        }

        return items;
    }

    /**
     * Alpha runs from 1 to 0.7 over 500 ms and back, repeating without end until updateLivingIcon
     * calls clearAnimation; a null view is ignored.
     */
    private void startBlinkAnimation(View view) {
        if (view == null) {
            return;
        }
        Animation blinkAnimation = new AlphaAnimation(1, 0.7f);
        blinkAnimation.setDuration(500);
        blinkAnimation.setInterpolator(new LinearInterpolator());
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(blinkAnimation);
    }

    /**
     * Refreshes every profile view from the given model; called from initViews, onChannelLoaded
     * and onUserUpdated. With notUpdateLivingIcon true the live icon keeps its current state,
     * since onUserUpdated has no channel id and would otherwise hide it.
     */
    private void bindUser(final UserModel user,String channelId, boolean notUpdateLivingIcon) {
        // Play button, album, divider, call bar, duration row and tags row show only for talkers;
        // the own-profile check at the end can hide the call bar again.
        int visiblity = user.isTalker() ? View.VISIBLE : View.GONE;
        avatarPlayingWrapper.setVisibility(visiblity);
        albumList.setVisibility(visiblity);
        albumDivider.setVisibility(visiblity);
        bottomCallWrapper.setVisibility(visiblity);
        durationLayout.setVisibility(visiblity);
        tagsLayout.setVisibility(visiblity);


        toolbarTitle.setText(user.getNickName());
        nameText.setText(user.getNickName());
        avatarImage.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), user.getVipLevel());

        // Reads the field, not the parameter; whatever this branch sets is replaced by
        // updateFollowButton(isFollowing) further down.
        if(this.user.isFollow()){
            followText.setText(R.string.pixy_common_following);
            followIcon.setVisibility(View.GONE);
        }else{
            followText.setText((""+getResources().getText(R.string.pixy_live_Follow)).toUpperCase());
            followIcon.setVisibility(View.VISIBLE);
        }


        // Cleared first so repeated binds do not stack labels; the two id sets differ only in
        // their first entry, chosen by whether the user is a talker.
        labelWrapper.removeAllViews();
        int[] ids;
        if (user.isTalker()) {
            ids = new int[] {257, 258, 260};
        } else {
            ids = new int[] {256, 258, 260};
        }
        for (UserLabelView view : UserLabelView.createLabels(this, user, ids)) {
            labelWrapper.addView(view);
        }
        // Copies each label's layout params and adds a 3 dp end margin so the labels are spaced
        // apart.
        for (int i = 0; i < labelWrapper.getChildCount(); i++) {
            View child = labelWrapper.getChildAt(i);
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(child.getLayoutParams());
            newParams.setMarginEnd((int) (HelperFunc.dpToPxFloat(3)));
            child.setLayoutParams(newParams);
        }

        String pixyIdStr = user.getUserId() + "";
        pixyIdInfo.setText(pixyIdStr);

        // A null or empty signature hides the bio view; any other value shows it.
        if (user.getSignature() == null || (user.getSignature() != null && user.getSignature().equals(""))) {
            bioText.setVisibility(View.GONE);
        } else {
            bioText.setVisibility(View.VISIBLE);
            bioText.setText(user.getSignature());
        }

        List<Integer> tags = user.getTagList();
        // Views are removed before tags are added so a rebind replaces them; each tag reads "#",
        // the uppercased category name and a space, so a category named "music" shows as "#MUSIC
        // ".
        tagsWrapper.removeAllViews();
        if (tags != null && tags.size() != 0) {
            boolean isRTL = !HelperFunc.isRtlLayout();
            tagsWrapper.setIsRTL(isRTL);

            for (int tagId : tags) {
                String tag = "#" + TagManager.getVideoCategoryName(tagId).toUpperCase() + " ";
                TextView view = (TextView) LayoutInflater.from(this)
                        .inflate(R.layout.person_tag_text_view, tagsWrapper, false);
                view.setText(tag);
                tagsWrapper.addView(view);
            }
        }

        if (user.isTalker()) {
            if (coverUrl == null) {
                coverImage.loadImage(user.getCover());
            } else if (!coverUrl.equals(user.getCover())) {
                coverImage.loadImage(user.getCover());
            }

            coverUrl = user.getCover();
        } else {
            Uri uri = Uri.parse("res://" + getPackageName() + "/2131493118");
            coverImage.setImageUri(uri);
        }


        // Only talkers get their album list rebuilt; the list view is hidden for the others.
        if (user.isTalker()) {
            albumAdapter.setItems(buildAlbumItems(user));
            albumAdapter.notifyDataSetChanged();
        }



        // Status 0 leaves the text empty; any other value n picks enum constant n-1, so 1 selects
        // the first RELATION_STATUS constant and shows its label.
        String rel = "";
        if(user.getRelation_status()!=0){
            RELATION_STATUS status = RELATION_STATUS.values()[user.getRelation_status()-1];
            rel = RelationStatusItem.getLabel(status);
        }

        relationship.setText(rel);
        profession.setText(user.getProfession());
        String language = user.getLiveLang();
        // The stored language code is turned into a display name, and a null name falls back to an
        // empty string.
        language = LanguageManager.getInstance().getLangName(this,language);
        languageInfo.setText(language!=null?language:"");

        updateCounts(user);

        // Duration and price go into their string resources as plain decimal text.
        String duration = getResources().getString(R.string.pixy_calls_timer_mins, user.getDuration()+"");
        totalDurationCount.setText(duration);

        String callRateStr = getString(R.string.pixy_call_rate_button, user.getPrice() + "");
        callRate.setText(callRateStr);

        updateFollowButton(isFollowing);
        // Only a non-empty channel id shows the live icon; null or "" hides it and stops the
        // blink.
        if (!notUpdateLivingIcon) {
            updateLivingIcon(channelId!=null&&!TextUtils.isEmpty(channelId), channelId);
        }

        // On the viewer's own profile the call bar, live icon and follow button are hidden,
        // whatever the steps above set.
        if(user.getUserId() == UserSession.getCurrentUser().getUserId()){
            bottomCallWrapper.setVisibility(View.GONE);
            livingIcon.setVisibility(View.GONE);
            followWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * A null list leaves the strip unchanged; otherwise it shows at most the first three entries.
     */
    private void updateContributors(List<ContributionItem> items) {
        if(items!=null){
            contributorAdapter.setItems(limitContributors(items));
            contributorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the background drawable's level between 15 when following and 5 otherwise; the
     * follow icon shows only when not following.
     */
    private void updateFollowButton(boolean follow) {

        if( follow){
            followWrapper.getBackground().setLevel(15);
            followIcon.setVisibility(View.GONE);
            followText.setText(getResources().getString(R.string.pixy_common_following).toUpperCase());
        }else {
            followWrapper.getBackground().setLevel(5);
            followIcon.setVisibility(View.VISIBLE);
            followText.setText(getResources().getString(R.string.pixy_live_Follow).toUpperCase());
        }

    }

    /**
     * The live icon is never shown on the viewer's own page, nor when this user is blocked.
     */
    private void updateLivingIcon(boolean isLiving, final String channelId) {
        if (user.getUserId() == UserSession.getCurrentUser().getUserId()) {
            livingIcon.setVisibility(View.GONE);
            return;
        }

        if (GiftAccess.isBlocked(user.getUserId())) {
            livingIcon.setVisibility(View.GONE);
            return;
        }

        if (isLiving) {
            livingIcon.setVisibility(View.VISIBLE);

            startBlinkAnimation(livingIcon);

            // The click handler captures channelId. If a LivingActivity instance exists and this
            // page was not opened from a live screen, it asks for confirmation first; otherwise it
            // opens the channel directly.
            livingIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (channelId != null) {
                        final ChannelInfo channelInfo = buildChannelInfo(user.getUserId(), channelId);
                        if (LivingActivity.instanceCount!=0&&!PersonalPageActivity.this.fromLiving) {
                            showJoinLiveDialog(channelInfo);
                        } else {
                            Navigator.openLiveChannel(PersonalPageActivity.this,channelInfo);
                        }
                    }
                }
            });
        } else {
            livingIcon.setVisibility(View.GONE);
            livingIcon.clearAnimation();
        }
    }

    /**
     * Lists longer than three are copied down to their first three entries, so five items give
     * items 0 to 2; null or shorter lists come back as they are.
     */
    private List<ContributionItem> limitContributors(List<ContributionItem> items){
        if(items!=null){
            int size = items.size();
            if(size>3){
                List<ContributionItem> newItems = new ArrayList<ContributionItem>();
                for(int i=0;i<3;i++){
                    newItems.add(items.get(i));
                }
                return newItems;
            }
        }
        return items;

    }

    /**
     * Cancel does nothing; the join button opens the given channel.
     */
    private void showJoinLiveDialog(final ChannelInfo channelInfo) {

        String format = getResources().getString(R.string.pixy_live_push_confirm,channelInfo.owner_name);


        new AlertDialogBuilder.Builder(this).setMessage(format)
                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(R.string.pixy_live_push_join, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Navigator.openLiveChannel(PersonalPageActivity.this,channelInfo);
                    }
                })
                .create().show();
    }


    /**
     * Follower and following counts are shown in the compact number format.
     */
    private void updateCounts(final UserModel user) {
        String fCount = NumberFormatUtil.formatCompact(user.getFollower_count());
        String uCount = NumberFormatUtil.formatCompact(user.getFollowing_count());
        followersCount.setText(fCount);
        followingCount.setText(uCount);
    }

    /**
     * blocked is the current state, so the dialog offers the opposite action. Its positive button
     * asks the presenter for !blocked and shows a wait dialog that onBlockChanged or onBlockResult
     * closes.
     */
    private void showBlockDialog(final boolean blocked) {
        String blockMessage = blocked ? getResources().getString(R.string.pixy_unblock_dialog_notice, user.getNickName())
                : getResources().getString(R.string.pixy_block_dialog_notice,user.getNickName());
        String buttonText = blocked ? getResources().getString(R.string.pixy_common_unblock)
                : getResources().getString(R.string.pixy_common_block);
        new AlertDialogBuilder.Builder(this).setMessage(blockMessage)
                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        followManager.setBlocked(user.getUserId(), !blocked);
                        showCancelableWaitDialog();
                    }
                })
                .create().show();
    }

    /**
     * Playing shows the ring started with the demo duration and a pause icon; not playing hides
     * and resets the ring and shows the play icon.
     */
    private void updateAvatarPlayState(boolean isPlaying) {
        if (isPlaying) {
            avatarProgressBar.setVisibility(View.VISIBLE);
            avatarProgressBar.start(getDuration());
            avatarStateIcon.setImageResource(R.mipmap.ic_profile_pause);
        } else {
            avatarProgressBar.setVisibility(View.GONE);
            avatarProgressBar.reset();
            avatarStateIcon.setImageResource(R.mipmap.ic_profile_play);
        }
    }

    /**
     * Runs after initViews, so the views exist when presenter callbacks rebind them; the follow
     * state is seeded from the cached model.
     */
    private void initData() {
        followManager = new PersonPagePresenter(this, user.getUserId());
        followManager.requestUserInfo(user.getUserId());
        followManager.loadPayerRankList(user.getUserId());


        isFollowing = user.isFollow();
    }

    /**
     * The pull-zoom view inflates the page content into the wrapper layout first, and the content
     * views are found after that.
     */
    private void initViews() {
        pullZoomView = (PullZoomFrameLayoutView) findViewById(R.id.pull_to_zoom_wrapper);
        pullZoomView.setFrameLayoutContent(R.layout.activity_person_page);
        coverWrapper = (ViewGroup) findViewById(R.id.person_cover_img_wrapper);

        toolbarHelper = new ToolbarManager((Toolbar)findViewById(R.id.tool_bar));

        toolbar = toolbarHelper.getToolbar();

        // The back icon is a LayerDrawable, mirrored automatically in right-to-left layouts; its
        // black_back layer starts fully transparent.
        Drawable back = getResources().getDrawable(R.drawable.ic_profile_back_trans);
        back.setAutoMirrored(true);
        toolbarBackDrawable = ((LayerDrawable)back).findDrawableByLayerId(R.id.black_back);
        toolbarBackDrawable.setAlpha(0);
        toolbarHelper.getToolbar().setNavigationIcon(back);

        // The more icon's black_more layer also starts transparent; tapping it opens the block
        // menu.
        toolbarRightIcon = (ImageView) findViewById(R.id.toolbar_right_icon);
        toolbarMoreDrawable = (LayerDrawable) toolbarRightIcon.getDrawable();
        moreIconDrawable = toolbarMoreDrawable.findDrawableByLayerId(R.id.black_more);
        moreIconDrawable.setAlpha(0);
        toolbarRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu();
            }
        });

        // The title is visible but fully transparent until the scroll listener fades it in.
        toolbarTitle = (TextView) findViewById(R.id.toolbar_ctitle);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setAlpha(0);

        toolbarHelper.setBackground(R.color.transparent);
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbarHelper.setNavigationClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        coverImage = (PixyImageView) findViewById(R.id.person_cover_img);

        avatarWrapper = findViewById(R.id.person_avatar_wrapper);
        avatarWrapper.setOnClickListener(this);
        avatarPlayingWrapper = findViewById(R.id.person_avatar_playing_wrapper);
        avatarPlayingWrapper.setOnClickListener(this);
        avatarImage = (PixyAvatarView) findViewById(R.id.person_avatar_img);
        avatarProgressBar = (RoundProgressBar) findViewById(R.id.person_avatar_pgb);
        avatarStateIcon = (ImageView) findViewById(R.id.person_avatar_state_img);
        livingIcon = (ImageView) findViewById(R.id.profile_isliving_icon);
        followWrapper = findViewById(R.id.person_follow_wrapper);
        followWrapper.setOnClickListener(this);
        followText = (TextView) findViewById(R.id.person_follow_text);
        followIcon = (ImageView) findViewById(R.id.person_follow_icon);
        nameText = (TextView) findViewById(R.id.person_name);
        labelWrapper = (LinearLayout) findViewById(R.id.person_label_wrapper);
        pixyIdInfo = (TextView) findViewById(R.id.person_pixy_id_info);
        bioText = (TextView) findViewById(R.id.person_bio_text);
        tagsWrapper = (AutoPlaceLayout) findViewById(R.id.person_tags_wrapper);

        // The album and contributor lists are made non-focusable so these nested horizontal lists
        // do not take focus inside the scroll view.
        albumList = (RecyclerView) findViewById(R.id.person_album_list);
        albumList.setFocusable(false);
        albumDivider = findViewById(R.id.divider_album_top);
        // The adapter is given two item layouts, one for album pictures and one for the empty
        // padding items.
        albumAdapter = new ItemAdapter<BaseRecyclerItem>(albumList, new int[] {
                R.layout.item_person_page_album,
                R.layout.item_person_page_album_empty
        }, null, this);

        albumList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        bottomCallWrapper = findViewById(R.id.person_bottom_call_wrapper);
        callButton = (TextView) findViewById(R.id.person_call_btn);
        callButton.setText((""+getResources().getText(R.string.pixy_chats_call)).toUpperCase());
        callButton.setOnClickListener(this);
        followersWrapper = findViewById(R.id.person_followers_wrapper);
        followersWrapper.setOnClickListener(this);
        followingWrapper = findViewById(R.id.person_following_wrapper);
        followingWrapper.setOnClickListener(this);
        followersCount = (TextView) findViewById(R.id.person_followers_cnt);
        followingCount = (TextView) findViewById(R.id.person_following_cnt);
        relationship = (TextView) findViewById(R.id.relationship);
        profession = (TextView) findViewById(R.id.profession);
        languageInfo = (TextView) findViewById(R.id.person_language_info);
        totalDurationCount = (TextView) findViewById(R.id.person_total_duration_cnt);
        callRate = (TextView) findViewById(R.id.person_call_rate);

        contributorList = (RecyclerView) findViewById(R.id.contri_list);
        contributorList.setFocusable(false);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        contributorList.setLayoutManager(manager);


        contributorAdapter = new ContributionListAdapter();
        // Tapping any contributor or the contribution section opens the full stored list; the
        // tapped position is not used.
        contributorAdapter.setListener(new RefreshContracts.ItemPositionCallback<Long>() {
            @Override
            public void onItemPosition(int position, Long item) {

                Navigator.openContribution(PersonalPageActivity.this,user.getUserId(),contributors);
            }
        });
        contributorList.setAdapter(contributorAdapter);
        findViewById(R.id.contribution_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openContribution(PersonalPageActivity.this,user.getUserId(),contributors);
            }
        });

        pixyIdLayout = findViewById(R.id.pixy_id_layout);
        durationLayout = findViewById(R.id.total_duration_layout);
        languageLayout = findViewById(R.id.language_layout);
        relationshipLayout = findViewById(R.id.relationship_layout);
        professionLayout = findViewById(R.id.profession_layout);
        tagsLayout = findViewById(R.id.tags_layout);


        // The cover wrapper is the header, and the cover image is the view that zooms on pull.
        pullZoomView.setHeaderContainer(coverWrapper);
        pullZoomView.setZoomView(coverImage);


        // The header is taken to be as tall as the screen is wide, and the toolbar fade ends at
        // half that minus 56 dp; on a 1080 px wide screen at 3x density that is 540 - 168 = 372
        // px.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int headViewHeight = metrics.widthPixels;
        final int transitionEndDis = headViewHeight/2 - (int)HelperFunc.dpToPxFloat(56);

        // The toolbar background is replaced with an opaque color at alpha 0 so the scroll
        // listener can fade it in.
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_bg));
        toolbar.getBackground().setAlpha(0);

        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Between 0 and the end distance, alpha is scrollY divided by it: with an end of
                // 372, scrollY 186 gives 0.5 and a color alpha of 127. Beyond the end both are
                // full, and a negative scroll gives 0.
                int scrollY = scrollView.getScrollY();

                float alpha = 0;
                int colorAlpha = 0;
                if(scrollY>=0 && scrollY <= transitionEndDis){
                    alpha = 1.0f*scrollY/transitionEndDis;
                    colorAlpha = (int)(255*alpha);
                }else if(scrollY > transitionEndDis){
                    colorAlpha = 255;
                    alpha = 1;
                }else{
                    alpha = 0;
                    colorAlpha = 0;
                }
                toolbar.getBackground().setAlpha(colorAlpha);
                toolbarBackDrawable.setAlpha(colorAlpha);
                moreIconDrawable.setAlpha(colorAlpha);
                toolbarTitle.setAlpha(alpha);
            }
        });

        // The first bind uses the cached model with no channel, so the live icon stays hidden
        // until onChannelLoaded or onChannelLive reports a channel.
        bindUser(user, null, false);

        if (user.isTalker()) {
            startVoiceDemo();
        }
    }

    /**
     * The menu holds one item, Block or Unblock depending on the current block state, and position
     * 0 opens the matching confirmation.
     */
    private void showMoreMenu(){
        final boolean isBlocked = GiftAccess.isBlocked(user.getUserId());
        String[] items;
        if(isBlocked){
            items = new String[]{getString(R.string.pixy_common_unblock)};
        }else{
            items = new String[]{getString(R.string.pixy_common_block)};
        }

        new ActionSheetDialog(null, null, getString(R.string.pixy_common_cancel),
                items, null, this, ActionSheetDialog.ActionSheetStyle.ActionSheet,
                new ActionSheetListener() {
                    @Override
                    public void onItemClick(Object userObj, int position) {
                        if (position == 0) {
                            showBlockDialog(isBlocked);
                        }
                    }
                }).show(true);
    }

    /**
     * The URL is remembered so that onChannelLoaded can tell whether the demo changed.
     */
    private void startVoiceDemo() {
        voiceDemoUrl = getPath();
        // Registers this activity as the audio manager's media task; when prepare and stop are
        // called, they switch the avatar ring.
        VoiceAudioManager.getInstance().setMediaTask(this);
    }

    /**
     * Asks for the opposite of the current isFollowing state and shows a wait dialog that
     * onFollowChanged or onFollowResult closes.
     */
    private void toggleFollow() {
        boolean isFollow = isFollowing;
        if (isFollow) {
            followManager.updateFollow(user.getUserId(), false);
        } else {
            followManager.updateFollow(user.getUserId(), true);
        }
        showCancelableWaitDialog();
    }

    /**
     * Opens the picture viewer on a one-item list holding the full avatar URL, starting at index
     * 0.
     */
    private void openAvatarViewer() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(user.getAvatarUrl());
        PictureViewerActivity.start(this, list, 0);
    }

    /**
     * A missing uid defaults to -1. A user not found in the cache finishes the page before any
     * views or presenter are made, so the rest of the class can assume user is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_page_wrapper);
        Intent intent = getIntent();
        fromLiving = intent.getBooleanExtra("extra_from_living_user",false);
        user = UserLevels.findUser(intent.getLongExtra("uid", -1));
        if (user == null) {
            finish();
            return;
        }
        this.initViews();
        this.initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // peekInstance returns the engine only if one exists; hasError is called only on an engine
        // that is already there.
        VoiceEngine voiceEngine = VoiceAudioManager.peekInstance();
        if (voiceEngine != null) {
            voiceEngine.hasError();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_follow_wrapper:
                this.toggleFollow();
                break;
            case R.id.person_call_btn:
                this.startCall();
                break;
            case R.id.person_avatar_wrapper:
                this.openAvatarViewer();
                break;
            case R.id.person_avatar_playing_wrapper:
                this.startVoiceDemo();
                break;
            case R.id.person_followers_wrapper:
                this.openFollowers();
                break;
            case R.id.person_following_wrapper:
                this.openFollowing();
                break;
            default:
                break;

        }
    }



    @Override
    public String getPath() {
        if (user == null) { return null; }

        return user.getVoice_demo();
    }

    @Override
    public void play() {
        startVoiceDemo();
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public long getDuration() {
        return user.getVoiceDemoDuration();
    }

    /**
     * prepare shows the running ring and stop hides it; both queue the change through postRunnable
     * instead of touching the views inline.
     */
    @Override
    public void prepare() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                updateAvatarPlayState(true);
            }
        });
    }

    @Override
    public void stop() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                updateAvatarPlayState(false);
            }
        });
    }



    /***************************/
    /*** Life Cycle
     /***************************/

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();

        followManager.refresh();
    }


    /***************************/
    /*** View
     /***************************/

    @Override
    public void onChannelLoaded(String channelId) {
        AZusLog.e("samplelog", "PersonalPageActivity onUserModelReturned ");
        bindUser(user, channelId, false);

        this.user = UserLevels.findUser(user.getUserId());
        String newVoiceUrl = this.user.getVoice_demo();
        if (TextUtils.isEmpty(newVoiceUrl)) {
            VoiceAudioManager.getInstance().stop();
        } else {
            if (!newVoiceUrl.equals(voiceDemoUrl)) {
                startVoiceDemo();
            }
        }
        onDataReady();
    }

    @Override
    public void onUserUpdated() {
        AZusLog.e("samplelog", "PersonalPageActivity onUserModeUpdated ");
        this.user = UserLevels.findUser(this.user.getUserId());
        bindUser(user, null, true);
    }

    @Override
    public void onContributionsLoaded(ArrayList<ContributionItem> list) {
        AZusLog.e("samplelog", "PersonalPageActivity onGetContributorReturned ");
        this.contributors = list;
        updateContributors(contributors);
    }

    @Override
    public void onFollowChanged(long userId, boolean follow) {
        AZusLog.e("samplelog", "PersonalPageActivity onPerformFollowUserSuccess ");
        hideProgressDialog();
        user = UserLevels.findUser(userId);
        isFollowing = follow;
        updateFollowButton(isFollowing);
        updateCounts(user);
    }

    @Override
    public void onBlockChanged(long userId, boolean block) {
        AZusLog.e("samplelog", "PersonalPageActivity onPerformBlockUserSuccess ");
        hideProgressDialog();
        isFollowing = false;
        updateFollowButton(isFollowing);

        if(block){
            showLongToastResource(R.string.pixy_blocked_toast);
            finish();
        }

    }

    @Override
    public void onChannelLive(ChannelInfo channel) {
        AZusLog.e("samplelog", "PersonalPageActivity onTargetUserStartLiving ");
        if (channel.owner_uid.longValue() == user.getUserId()) {
            updateLivingIcon(true, channel.channel_id);
        }
    }

    @Override
    public void onUserLoadError(int ecode) {
        AZusLog.e("samplelog", "PersonalPageActivity onUserModelReturnedFail ");
        onDataReady();
    }

    @Override
    public void onRankError(int ecode) {
        AZusLog.e("samplelog", "PersonalPageActivity onGetContributorFail ");
    }

    @Override
    public void onFollowResult(long userId, int ecode, boolean isFollow) {
        AZusLog.e("samplelog", "PersonalPageActivity onPerformFollowUserFailure ");
        hideProgressDialog();
        int resId = 0;
        if(ecode == EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue()){
            resId = R.string.pixy_blocked_follow_toast;
        }else if(ecode == 10000){
            resId = R.string.pixy_blocked_follow_toast_self;
            String userName = UserLevels.findUser(userId).getNickName();
            showShortToast(getString(resId, userName));
            return;
        }else if(ecode == EErrorcode.ACCOUNT_EXCEED_FOLLOW_LIMIT.getValue()){
            resId = R.string.pixy_common_follow_limit;
            showShortToast(getString(resId));
            return;
        }else{
            showErrorCode(ecode);
            return;
        }

        String userName = UserLevels.findUser(userId).getNickName();
        showShortToast(getString(resId, userName));
    }

    @Override
    public void onBlockResult(long userId, int ecode, boolean block) {
        AZusLog.e("samplelog", "PersonalPageActivity onPerformBlockUserFailure ");
        hideProgressDialog();


    }


    /**
     * The presenter is created and held in initData, so nothing is stored here.
     */
    @Override
    public void attach(PersonPageContract.Presenter presenter) {

    }
}
