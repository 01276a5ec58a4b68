/*
 * Shows another user's profile page. It reads a uid from the launching intent, looks the user up
 * in the UserLevels cache and creates a PayerRankPresenter, which loads the account and the payer
 * rank list. The activity acts as the presenter's view: prepare, onFollowChanged,
 * onPayerRankLoaded and onBlockChanged fill in the header, the follow buttons, the counters and a
 * strip of the top three contributors. User actions (follow toggle, block or unblock, call,
 * message, diamond gift) go to the presenter or to Navigator, often behind a cancelable wait
 * dialog that the matching callback hides. onCreate runs readIntent before the init methods
 * because they read user and uid, and a three-page ViewPager is kept in step with three count
 * tabs.
 */
package com.braranor.pixy.application.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.braranor.pixy.R;
import com.braranor.pixy.VipBadge;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.account.proto.GetPayerRankListResponse;
import com.braranor.pixy.app.account.proto.PayerPB;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.person.dialog.PersonDialog;
import com.braranor.pixy.application.person.video.VideoPagerAdapter;
import com.braranor.pixy.application.setting.ContributionListAdapter;
import com.braranor.pixy.application.setting.follow.FollowContract;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.NumberFormatUtil;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetListener;
import com.braranor.pixy.common.widgets.pulltozoomview.PullZoomFrameLayoutView;
import com.braranor.pixy.common.widgets.viewpagerindicator.UnderlinePageIndicator;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PayerRankContract.View2 so the PayerRankPresenter created in readIntent can push its
 * results back into this screen.
 */
public class PersonalDetailsPageActivity extends BaseActivity implements PayerRankContract.View2 {
    private PullZoomFrameLayoutView pullZoomView;
    private ViewGroup coverWrapper;
    private PixyImageView coverImage;
    /**
     * Cached model of the profile owner. It is read in readIntent and fetched again from
     * UserLevels in prepare and onFollowChanged, so it follows the latest cached state.
     */
    private UserModel user;
    /**
     * Read from the "uid" intent extra, with -1 when the extra is absent. It is the key for every
     * UserLevels lookup on this page.
     */
    private long uid;
    private SimpleDraweeView liveStateView;
    private TextView nameView;
    private ImageView vipView;
    private ImageView sexView;
    private TextView princeIdView;
    private TextView autographView;
    private TextView gradeNumberView;
    private PixyAvatarView avatarView;
    private ImageView gradeImage;
    private View followButton;
    private View followingButton;
    private TextView pixyIdView;
    /**
     * Whether the current user follows this profile. It picks the direction of toggleFollow and
     * which follow button updateFollowButtons shows. Only the presenter callbacks, readIntent and
     * prepare change it.
     */
    private boolean isFollowing;
    private ContributionListAdapter contributionAdapter;
    private boolean fromLivingUser;
    private Toolbar toolbar;
    private ToolbarManager toolbarHelper;
    private TextView followingCountView;
    private TextView followersCountView;
    private TextView starsCountView;

    private TextView followingTabView;
    private TextView followersTabView;
    private TextView starsTabView;
    /**
     * Selected tab: 0 is the video/stars page, 1 following and 2 followers, matching the ViewPager
     * positions. Its default of 0 sets the first page shown.
     */
    private int currentTab;
    private View messageButton;
    private View giftButton;
    private PayerRankPresenter presenter;
    /**
     * Full ranked payer list from onPayerRankLoaded. The strip shows only three entries, but this
     * whole list is passed to the contribution page.
     */
    private ArrayList<ContributionItem> payerList;
    /**
     * The black back layer, the black more layer and the title all start fully transparent in
     * initToolbar.
     */
    Drawable backDrawable;
    LayerDrawable moreIconLayers;
    ImageView toolbarRightIcon;
    TextView toolbarTitle;
    Drawable moreDrawable;
    /**
     * Built in prepare only when the user has a channel id. The live-state click reads its
     * channel_id.
     */
    private ChannelInfo channelInfo;

    /**
     * Amount parsed by the last send tap. The confirm dialog, sendReward and the success dialog in
     * isPlaying all read this one value.
     */
    private Long giftAmount = 0L;
    /**
     * Each gift-flow dialog is kept in a field so onBeforeDestroy can dismiss any that is still
     * showing.
     */
    private PersonDialog insufficientDialog;
    private PersonDialog confirmDialog;
    private PersonDialog rechargeDialog;
    private PersonDialog succeedDialog;
    private PersonDialog notVipDialog;
    /**
     * Set in onPause and not cleared in this class. The delayed banner request in onCreate checks
     * it and returns early once it is set.
     */
    private boolean paused = false;

    /**
     * Must run before updateCounts and updateTabColors, which use these views. initViewPager calls
     * it just before them.
     */
    private void findCountViews() {
        followingCountView = (TextView) findViewById(R.id.following_num);
        followersCountView = (TextView) findViewById(R.id.followers_num);
        starsCountView = (TextView) findViewById(R.id.stars_num);

        followingTabView = (TextView) findViewById(R.id.tv_tab_following);
        followersTabView = (TextView) findViewById(R.id.tv_tab_follower);
        starsTabView = (TextView) findViewById(R.id.tv_tab_star);
    }

    /**
     * Reads a fresh model from the cache instead of using the user field, so the numbers follow
     * any change to the cache. If the uid is not cached, the old text stays. The third counter
     * shows the video count.
     */
    private void updateCounts() {
        UserModel freshModel = UserLevels.findUser(uid);
        if (freshModel != null) {
            followingCountView.setText(NumberFormatUtil.formatCompact(freshModel.getFollowing_count()));
            followersCountView.setText(NumberFormatUtil.formatCompact(freshModel.getFollower_count()));
            starsCountView.setText(NumberFormatUtil.formatCompact(freshModel.getVideo_count()));
        }
    }

    /**
     * Asks the presenter for the opposite of the current state but leaves isFollowing alone. Only
     * onFollowChanged updates it, and either onFollowChanged or onFollowResult hides the wait
     * dialog shown here.
     */
    private void toggleFollow() {
        String trackVal;
        if (isFollowing) {
            presenter.updateFollow(user.getUserId(), false);
            trackVal = TrackingEvents.userProfileTapUnfollow;
        } else {
            presenter.updateFollow(user.getUserId(), true);
            trackVal = TrackingEvents.userProfileTapFollow;
        }
        TrackingEvents.sendEvent(trackVal);
        showCancelableWaitDialog();
    }

    /**
     * Returns null when the uid is not cached. Otherwise it copies owner fields from the cache and
     * sets user_count, owner_signed and is_live_pause to 0.
     */
    private ChannelInfo buildChannelInfo(long uid, String channelId) {
        UserModel userInfo = UserLevels.findUser(uid);
        if (userInfo == null) {
            return null;
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.owner_uid = uid;
        channelInfo.owner_name = userInfo.getNickName();
        channelInfo.owner_avatar = userInfo.getAvatarPreUrl();
        channelInfo.channel_id = channelId;
        channelInfo.owner_level = userInfo.getLevel();
        channelInfo.owner_location = userInfo.getLocation();
        channelInfo.user_count = 0;
        channelInfo.owner_signed = 0;
        channelInfo.is_live_pause = 0;
        return channelInfo;
    }

    /**
     * Null or empty names show a placeholder string. Names longer than 12 characters keep their
     * first 11 characters plus "...": a 15-character name becomes 14 characters, while a
     * 12-character name is shown unchanged.
     */
    private void setNameText(String name, TextView nameView) {
        if (name == null || TextUtils.isEmpty(name)) {
            name = HelperFunc.getString(R.string.pixy_profile_none);
        } else if (name.length() > 12) {
            name = name.substring(0, 11) + "...";
        }
        nameView.setText(name);
    }

    /**
     * A null list returns early and leaves the previous items on screen. An empty list clears the
     * strip.
     */
    private void showContributors(List<ContributionItem> contributors) {
        if (contributors == null) {
            return;
        }
        List<ContributionItem> top3 = topThree(contributors);
        contributionAdapter.setItems(top3);
        contributionAdapter.notifyDataSetChanged();
    }

    /**
     * With unBlock true the dialog shows the unblock text and button, and confirming calls
     * setBlocked(uid, false). With unBlock false it shows the block text and calls setBlocked(uid,
     * true). Cancel only closes the dialog.
     */
    private void showBlockDialog(final boolean unBlock) {
        String msg = unBlock ? getResources().getString(R.string.pixy_unblock_dialog_notice, user.getNickName())
                : getResources().getString(R.string.pixy_block_dialog_notice, user.getNickName());
        String positive = unBlock ? getResources().getString(R.string.pixy_common_unblock)
                : getResources().getString(R.string.pixy_common_block);
        new AlertDialogBuilder.Builder(this)
                .setMessage(msg)
                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.setBlocked(user.getUserId(), !unBlock);
                        showCancelableWaitDialog();
                    }
                })
                .create()
                .show();
    }

    /**
     * Lists of three or fewer items are returned as they are, not copied. Longer lists give a new
     * list of the first three, so the ranking order of the source decides who is shown.
     */
    private List<ContributionItem> topThree(List<ContributionItem> src) {
        if (src == null || src.size() <= 3) {
            return src;
        }

        List<ContributionItem> top3 = new ArrayList<>();

        for (int i = 0; i < 3; ++i) {
            top3.add(src.get(i));
        }

        return top3;
    }

    /**
     * Exactly one of the two follow buttons is visible at a time.
     */
    private void updateFollowButtons(boolean isFollowing) {
        if (isFollowing) {
            followButton.setVisibility(View.GONE);
            followingButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Tabs are 0 videos/stars, 1 following and 2 followers. Every label goes back to normal, then
     * the selected label and its count get the highlight colour. The followers branch returns
     * early so the last line does not grey its count again. Any value other than 0 or 1 takes that
     * followers branch.
     */
    private void updateTabColors(int selectedTab) {
        int normal = getResources().getColor(R.color.black_alpha54);
        int selected = getResources().getColor(R.color.subject_color_2001);
        int countWhite = getResources().getColor(R.color.toolbar_text);
        int countGray = getResources().getColor(R.color.toolbar_text);

        followingCountView.setTextColor(countWhite);
        starsCountView.setTextColor(countWhite);
        followersCountView.setTextColor(countWhite);

        followingTabView.setTextColor(normal);
        followersTabView.setTextColor(normal);
        starsTabView.setTextColor(normal);

        if (selectedTab == 0) {
            starsTabView.setTextColor(selected);
            starsCountView.setTextColor(selected);
            followingCountView.setTextColor(countGray);
        } else if (selectedTab == 1) {
            followingTabView.setTextColor(selected);
            starsCountView.setTextColor(countGray);
            followingCountView.setTextColor(selected);
        } else {
            followersTabView.setTextColor(selected);
            starsCountView.setTextColor(countGray);
            followingCountView.setTextColor(countGray);
            followersCountView.setTextColor(selected);
            return;
        }
        followersCountView.setTextColor(countGray);
    }

    private void initHeader() {
        // Prefixes the ID label with a full-width colon; princeIdView holds the number itself.
        pixyIdView.setText(getResources().getString(R.string.pixy_common_id) + "：");
        // Registers the cover as the zoom target, so pulling the wrapper down stretches the cover
        // image.
        pullZoomView.setZoomView(coverImage);
    }

    /**
     * For a blocked user it shows a notice dialog and returns without calling. Otherwise it hands
     * the uid to VoipManager2.
     */
    private void startCall() {
        if (GiftAccess.isBlocked(user.getUserId())) {
            new AlertDialogBuilder.Builder(PersonalDetailsPageActivity.this)
                    .setTitle(R.string.pixy_common_notice)
                    .setCancelable(false)
                    .setMessage(getString(R.string.pixy_blocked_call_toast, user.getNickName()))
                    .setNeutralButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .create()
                    .show();
            return;
        }

        VoipManager2.startCall(this, user.getUserId(), 1);
    }

    private void initViews() {
        pullZoomView = (PullZoomFrameLayoutView) findViewById(R.id.pull_to_zoom_wrapper);
        // Inflates the page layout into the pull-zoom wrapper first, so the findViewById lookups
        // below can find its views.
        pullZoomView.setFrameLayoutContent(R.layout.activity_person_details_page);
        coverWrapper = (ViewGroup) findViewById(R.id.person_cover_img_wrapper);
        coverImage = (PixyImageView) findViewById(R.id.person_cover_img);
        avatarView = (PixyAvatarView) findViewById(R.id.personal_details_head_img);

        liveStateView = (SimpleDraweeView) findViewById(R.id.personal_details_broadcast_state);
        // SimpleDraweeView loads by URI, so the live icon resource is turned into an
        // android.resource URI.
        liveStateView.setImageURI(getResourceUri(R.mipmap.ic_live_ing));

        nameView = (TextView) findViewById(R.id.personal_details_name);
        sexView = (ImageView) findViewById(R.id.personal_details_sex);
        vipView = (ImageView) findViewById(R.id.personal_details_vip);
        gradeImage = (ImageView) findViewById(R.id.personal_details_grade_img);
        gradeNumberView = (TextView) findViewById(R.id.personal_details_grade_number);
        pixyIdView = (TextView) findViewById(R.id.personal_details_pixy_id);
        princeIdView = (TextView) findViewById(R.id.personal_details_prince_id);
        autographView = (TextView) findViewById(R.id.personal_details_autograph);

        findViewById(R.id.person_bottom_call_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A duty status of 0 shows the offline tip dialog instead of calling; any other
                // value goes to startCall, which still checks for a block.
                if(user.getTalker_duty_status()==0){
                    new AlertDialogBuilder.Builder(PersonalDetailsPageActivity.this)
                            .setCancelable(false)
                            .setMessage(getContext().getString(R.string.common_talkeroffline_tip))
                            .setPositiveButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .create()
                            .show();
                }else{
                    startCall();
                }
            }
        });
        followButton = findViewById(R.id.person_details_follow);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });

        followingButton = findViewById(R.id.person_details_following);
        followingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });

        messageButton = findViewById(R.id.person_details_message);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openPrivateMessage(PersonalDetailsPageActivity.this, uid);
            }
        });
        // Message is hidden on the current user's own profile and when no user was found.
        if (user != null && user.getUserId() != UserSession.getCurrentUser().getUserId()) {
            messageButton.setVisibility(View.VISIBLE);
        } else {
            messageButton.setVisibility(View.GONE);
        }

        giftButton = findViewById(R.id.person_details_gift);
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a VIP level above 0 opens the gift dialog. A null level goes to the not-VIP
                // dialog.
                if (UserSession.getCurrentUser().getVipLevel() != null && UserSession.getCurrentUser().getVipLevel() > 0) {
                    // The balance is read once when the dialog opens, and the send check compares
                    // against this snapshot.
                    final Long diamonds = UserSession.getCurrentUser().getDiamons();
                    final View rechargeView = getLayoutInflater().inflate(R.layout.recharge_dialog_layout, null);
                    final EditText editText = (EditText) rechargeView.findViewById(R.id.recharge_dialog_edit);

                    final TextView inputNumber = (TextView) rechargeView.findViewById(R.id.recharge_dialog_input_number);
                    TextView rechargeNumber = (TextView) rechargeView.findViewById(R.id.recharge_dialog_diamod_number);
                    View recharge = rechargeView.findViewById(R.id.recharge_dialog_recharge);
                    final TextView send = (TextView) rechargeView.findViewById(R.id.recharge_dialog_send);

                    rechargeNumber.setText(diamonds + "");
                    rechargeDialog = new PersonDialog(PersonalDetailsPageActivity.this, rechargeView, R.style.DialogTheme);
                    rechargeDialog.show();

                    // The watcher keeps the entry, the mirrored amount and the send button in
                    // step. Calling setText("") inside it fires it again with empty text.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // An amount must not start with a zero
                            if (editText.getText().toString().trim().indexOf('0') == 0) {
                                editText.setText("");
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Empty input shows "0". Otherwise the text is mirrored when it is
                            // longer than one character or parses above 0, so a lone "0" is never
                            // mirrored.
                            if (TextUtils.isEmpty(editable)) {
                                inputNumber.setText("0");
                            } else {
                                if(editable.length() > 1 || Integer.parseInt(editable.toString()) > 0){
                                    inputNumber.setText(editable);
                                }
                            }

                            // Send is enabled, with white text, only when the field holds
                            // something.
                            send.setTextColor(editText.length() > 0 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_9b9b9b));
                            // Keeps the cursor at the end after the text is reset or changed.
                            editText.setSelection(editText.length());
                            send.setEnabled(editText.length() > 0);
                        }
                    });

                    recharge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rechargeDialog.dismiss();
                            Navigator.openDiamonds(PersonalDetailsPageActivity.this);
                        }
                    });

                    // Empty input does nothing except send the tracking event. With a balance of
                    // 100, entering 80 opens the confirm dialog and entering 150 opens the
                    // insufficient-balance dialog. The recharge dialog is dismissed in both cases.
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String sendAmount = editText.getText().toString().trim();
                            if (!TextUtils.isEmpty(sendAmount)) {
                                giftAmount = Long.parseLong(sendAmount);
                                if (diamonds >= giftAmount) {
                                    rechargeDialog.dismiss();
                                    final View confirmView = getLayoutInflater().inflate(R.layout.confirm_reward_dialog, null);
                                    confirmDialog = new PersonDialog(PersonalDetailsPageActivity.this, confirmView, R.style.DialogTheme);
                                    confirmDialog.show();
                                    TextView confirmReward = (TextView) confirmView.findViewById(R.id.confirm_reward_content);
                                    // Fills the confirm text with the amount, the nickname (empty
                                    // when null) and the user id.
                                    confirmReward.setText(HelperFunc.getString(R.string.prince_profile_gift_confirm, (String.valueOf(giftAmount) + ""), user.getNickName() == null ? "" : user.getNickName(), "" + user.getUserId()));

                                    confirmView.findViewById(R.id.confirm_reward_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            confirmDialog.dismiss();
                                        }
                                    });

                                    confirmView.findViewById(R.id.confirm_reward_confirm).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            confirmDialog.dismiss();
                                            showCancelableWaitDialog();
                                            // Shows a wait dialog and asks the presenter to send
                                            // giftAmount to this user.
                                            presenter.sendReward(user.getUserId(), giftAmount);
                                        }
                                    });
                                } else {
                                    rechargeDialog.dismiss();
                                    final View insufficientView = getLayoutInflater().inflate(R.layout.balance_insufficient_dialog, null);
                                    insufficientDialog = new PersonDialog(PersonalDetailsPageActivity.this, insufficientView, R.style.DialogTheme);
                                    insufficientDialog.show();
                                    insufficientView.findViewById(R.id.balance_insufficient_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            insufficientDialog.dismiss();
                                        }
                                    });
                                    insufficientView.findViewById(R.id.balance_insufficient_recharge).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            insufficientDialog.dismiss();
                                            Navigator.openDiamonds(PersonalDetailsPageActivity.this);
                                        }
                                    });
                                }
                            }
                            // Sent on every send tap, including taps with empty input or too
                            // little balance.
                            TrackingEvents.sendEvent(TrackingEvents.profileGiftSend);
                        }
                    });
                } else {
                    // Reuses the confirm_reward layout: the text becomes the not-VIP notice and
                    // the confirm button opens the VIP page.
                    final View notVipView = getLayoutInflater().inflate(R.layout.confirm_reward_dialog, null);
                    notVipDialog = new PersonDialog(PersonalDetailsPageActivity.this, notVipView, R.style.DialogTheme);
                    notVipDialog.show();
                    TextView notVipTip = (TextView) notVipView.findViewById(R.id.confirm_reward_content);
                    notVipTip.setText(HelperFunc.getString(R.string.prince_profile_gift_notvipnotify));
                    final TextView getVipConfirm = ((TextView) notVipView.findViewById(R.id.confirm_reward_confirm));
                    getVipConfirm.setText(R.string.prince_profile_gift_notvipnotify_getvip);

                    notVipView.findViewById(R.id.confirm_reward_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            notVipDialog.dismiss();
                        }
                    });

                    getVipConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            notVipDialog.dismiss();
                            Navigator.openVipPage(PersonalDetailsPageActivity.this, UserSession.getCurrentUser().getUserId());
                        }
                    });
                }
            }
        });

        // The first state comes from isFollowing as set in readIntent. prepare sets it again
        // later.
        updateFollowButtons(isFollowing);

        RecyclerView contributionsView = (RecyclerView) findViewById(R.id.personal_contri_list);
        contributionsView.setFocusable(false);
        contributionsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        contributionAdapter = new ContributionListAdapter();
        // A tap on any strip item opens the full contribution list; the position and item are
        // ignored.
        contributionAdapter.setListener(new RefreshContracts.ItemPositionCallback<Long>() {
            @Override
            public void onItemPosition(int position, Long item) {
                Navigator.openContribution(PersonalDetailsPageActivity.this, user.getUserId(), payerList);
            }
        });

        contributionsView.setAdapter(contributionAdapter);

        findViewById(R.id.personal_contribution_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingEvents.sendEvent(TrackingEvents.userProfileViewContribution);
                Navigator.openContribution(PersonalDetailsPageActivity.this, user.getUserId(), payerList);
            }
        });

        findViewById(R.id.personal_details_broadcast_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view is visible only when prepare found a channel id, and then channelInfo
                // holds it.
                presenter.setChannelId(channelInfo.channel_id);
            }
        });
        TextView priceView = (TextView) findViewById(R.id.diamond_price);
        if (user != null) {
            // Price followed by the per-minute rate text. prepare sets the same text again.
            priceView.setText(user.getPrice() + getString(R.string.pixy_call_rate_permin));
        }
    }

    private void initToolbar() {
        toolbarHelper = new ToolbarManager((Toolbar) findViewById(R.id.tool_bar));
        toolbar = toolbarHelper.getToolbar();

        // The back icon is a layer list whose black layer is made transparent. Auto-mirroring
        // flips it for right-to-left layouts.
        Drawable backIconLayers = getResources().getDrawable(R.drawable.ic_profile_back_trans);
        backIconLayers.setAutoMirrored(true);
        backDrawable = ((LayerDrawable) backIconLayers).findDrawableByLayerId(R.id.black_back);
        backDrawable.setAlpha(0);
        toolbarHelper.getToolbar().setNavigationIcon(backIconLayers);

        toolbarRightIcon = (ImageView) findViewById(R.id.toolbar_right_icon);

        // The right icon's drawable is cast to a LayerDrawable so its black_more layer can be made
        // transparent the same way.
        moreIconLayers = (LayerDrawable) toolbarRightIcon.getDrawable();
        moreDrawable = moreIconLayers.findDrawableByLayerId(R.id.black_more);
        moreDrawable.setAlpha(0);
        toolbarRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        toolbarTitle = (TextView) findViewById(R.id.toolbar_ctitle);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setAlpha(0);


        // The toolbar is made transparent both through the helper and directly on the Toolbar.
        toolbarHelper.setBackground(R.color.transparent);
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbarHelper.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    private void showMoreMenu() {
        // When the user is blocked, the single menu entry offers unblock instead of block.
        final boolean blocked = GiftAccess.isBlocked(user.getUserId());
        String[] items;
        if (blocked) {
            items = new String[]{getString(R.string.pixy_common_unblock)};
        } else {
            items = new String[]{getString(R.string.pixy_common_block)};
        }

        // Only the cancel label and the single block or unblock entry are given to the action
        // sheet.
        new ActionSheetDialog(null, null, getString(R.string.pixy_common_cancel),
                items, null, this, ActionSheetDialog.ActionSheetStyle.ActionSheet,
                new ActionSheetListener() {
                    @Override
                    public void onItemClick(Object owner, int index) {
                        if (index == 0) {
                            // Index 0 is the only item. Passing the current blocked state makes
                            // the dialog ask to unblock, and presenter.setBlocked receives the opposite
                            // state.
                            showBlockDialog(blocked);
                        }
                    }
                }).show(true);
    }

    private void onBackClicked() {
        onBackPressed();
    }

    private void initViewPager() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps the neighbouring pages alive, so all three tab pages stay loaded.
        viewPager.setOffscreenPageLimit(2);
        VideoPagerAdapter adapter = new VideoPagerAdapter(uid);
        // Items on the video pager open the profile of the uid they report; plain item clicks do
        // nothing.
        adapter.setFollowListener(new FollowContract.ItemClickListener() {
            @Override
            public void onItemClick(int position, Long uid) {
            }

            @Override
            public void onItemPosition(int position, Long item) {
                openUserVideos(position, item);
            }

            public void openUserVideos(int position, Long uid) {
                Navigator.openPersonalDetails(PersonalDetailsPageActivity.this, uid);
            }
        });

        viewPager.setAdapter(adapter);

        final UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        indicator.setFades(false);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Keeps currentTab, the tab colours and tracking in step with swipes. Positions
            // outside 0 to 2 return before any event is sent.
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                currentTab = position;
                updateTabColors(position);

                String trackVal;

                if(currentTab == 0){
                    trackVal = TrackingEvents.userProfileTapVideoTab;
                }else if(currentTab == 1){
                    trackVal = TrackingEvents.userProfileTapFollowingTab;
                }else if(currentTab == 2){
                    trackVal = TrackingEvents.userProfileTapFollowersTab;
                }else{
                    return;
                }
                TrackingEvents.sendEvent(trackVal);

            }
        });

        // Each count tab moves the indicator to its page (following 1, followers 2, stars 0) and
        // recolours at once.
        findViewById(R.id.tab_following).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicator.setCurrentItem(1);
                updateTabColors(1);
                TrackingEvents.sendEvent(TrackingEvents.userProfileTapFollowingTab);
            }
        });

        findViewById(R.id.tab_followers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicator.setCurrentItem(2);
                updateTabColors(2);
                TrackingEvents.sendEvent(TrackingEvents.userProfileTapFollowersTab);
            }
        });

        findViewById(R.id.tab_stars).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicator.setCurrentItem(0);
                updateTabColors(0);
                TrackingEvents.sendEvent(TrackingEvents.userProfileTapVideoTab);
            }
        });

        // The count views are found here, just before updateCounts and updateTabColors use them.
        findCountViews();
        updateCounts();

        // On first creation currentTab is 0, so the page opens on the video tab.
        viewPager.setCurrentItem(currentTab);
        updateTabColors(currentTab);
    }

    /**
     * If the uid is not in the cache the activity finishes and no presenter is created. Otherwise
     * the presenter requests the account and the payer rank list at once, and the follow state
     * comes from the cached model.
     */
    private void readIntent() {
        Intent intent = getIntent();
        fromLivingUser = intent.getBooleanExtra("extra_from_living_user", false);
        uid = intent.getLongExtra("uid", -1);
        user = UserLevels.findUser(uid);
        if (user == null) {
            finish();
            return;
        }

        presenter = new PayerRankPresenter(this, user.getUserId());
        presenter.requestUserAccount(user.getUserId());
        presenter.loadPayerRankList(user.getUserId());

        isFollowing = user.isFollow();
    }

    /**
     * Maps failure codes to messages. ACCOUNT_ALREADY_BLOCKED and code 10000 show two
     * blocked-follow variants with the nickname from the cache, and the follow limit has its own
     * text. Any other code goes to showErrorCode, with no toast here.
     */
    @Override
    public void onFollowResult(long userId, int code, boolean followed) {
        hideProgressDialog();

        String toast;
        if (code == EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue()) {
            toast = getString(R.string.pixy_blocked_follow_toast, UserLevels.findUser(userId).getNickName());
        } else if (code == 10000) {
            toast = getString(R.string.pixy_blocked_follow_toast_self, UserLevels.findUser(userId).getNickName());
        } else if (code == EErrorcode.ACCOUNT_EXCEED_FOLLOW_LIMIT.getValue()) {
            toast = getString(R.string.pixy_common_follow_limit);
        } else {
            showErrorCode(code);
            return;
        }

        showShortToast(toast);
    }

    /**
     * Success path: hides the wait dialog, fetches the user again, stores the new state and
     * refreshes the buttons and counters.
     */
    @Override
    public void onFollowChanged(long userId, boolean followed) {
        hideProgressDialog();
        user = UserLevels.findUser(userId);
        isFollowing = followed;
        updateFollowButtons(isFollowing);
        updateCounts();
    }

    @Override
    public void onPayerRankLoaded(GetPayerRankListResponse response) {
        // Only ret 0 is handled. Any other response leaves payerList and the strip as they were.
        if (response.ret == 0) {
            ArrayList<ContributionItem> payers = new ArrayList<>();
            List<PayerPB> pbs = response.payerList;

            if (pbs != null) {
                for (PayerPB pb : pbs) {
                    // Each payer's account is cached before its ContributionItem is built. Items
                    // keep the response order and carry the uid and star_sum.
                    UserLevels.saveUser(UserModel.getUserModelByPb(pb));
                    ContributionItem payer = new ContributionItem(pb.userAccount.uid);
                    payer.starSum = pb.star_sum;
                    if (pb.userAccount.user_relationship == null) {
                        AZusLog.e("getPayerList", "relation is null");
                    } else {
                        AZusLog.e("getPayerList", "isfollowing user: " + pb.userAccount.user_relationship.is_following);
                    }
                    payers.add(payer);
                }
            }

            // A null payer list from the response gives an empty list, which clears the strip.
            payerList = payers;
            showContributors(payerList);
        }
    }

    /**
     * Does nothing; the presenter used is the one built in readIntent.
     */
    @Override
    public void attach(PayerRankContract.Presenter presenter) {

    }

    public Uri getResourceUri(int resource) {
        Resources resources = this.getResources();

        Uri uri = Uri.parse("android.resource" +
                "://" + resources.getResourcePackageName(resource)
                + '/' + resources.getResourceTypeName(resource) + '/' + resources.getResourceEntryName(resource));
        return uri;
    }

    /**
     * Only hides the wait dialog; the result code is not shown to the user.
     */
    @Override
    public void onBlockResult(long userId, int code, boolean blocked) {
        hideProgressDialog();
    }

    /**
     * Resets the follow state to not following after a block change. Blocking also shows a toast
     * and closes the page, while unblocking keeps it open.
     */
    @Override
    public void onBlockChanged(long userId, boolean blocked) {
        hideProgressDialog();
        isFollowing = false;
        updateFollowButtons(isFollowing);

        if (blocked) {
            showShortToastResource(R.string.pixy_blocked_toast);
            finish();
        }
    }

    /**
     * Fetches the user again and fills the header: avatar, name, cover, live badge, gender icon,
     * VIP badge, id, signature, level and price.
     */
    @Override
    public void prepare() {
        user = UserLevels.findUser(uid);
        isFollowing = user.isFollow();
        updateFollowButtons(isFollowing);
        updateCounts();


        // A null VIP level is passed as 0, the same as no VIP.
        avatarView.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), user.getVipLevel() == null ? 0 : user.getVipLevel().intValue());
        setNameText(user.getNickName(), nameView);
        coverImage.loadImage(user.getAvatarUrl());
        // A non-empty channel id builds channelInfo and shows the live badge; otherwise the badge
        // is hidden.
        if (!TextUtils.isEmpty(user.getChannel_id())) {
            channelInfo = buildChannelInfo(user.getUserId(), user.getChannel_id());
            liveStateView.setVisibility(View.VISIBLE);
        } else {
            liveStateView.setVisibility(View.GONE);
        }

        // On the current user's own profile, both follow buttons, the gift button and their
        // container are hidden.
        if (UserSession.getCurrentUser().getUserId() != user.getUserId()) {
            updateFollowButtons(isFollowing);
        } else {
            followButton.setVisibility(View.GONE);
            followingButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.GONE);
            findViewById(R.id.person_details_follow_gift).setVisibility(View.GONE);
        }

        // Gender 2 shows the male icon and 1 the female icon. Other values leave the image
        // unchanged.
        if (user.getGender() == 2) {
            sexView.setImageResource(R.mipmap.ic_male);
        } else if (user.getGender() == 1) {
            sexView.setImageResource(R.mipmap.ic_female);
        }
        VipBadge.showVipIcon(vipView, user);

        princeIdView.setText(String.valueOf(user.getUserId()));
        autographView.setText(user.getSignature());
        gradeNumberView.setText(String.valueOf(user.getLevel()));
        gradeImage.setImageResource(UserLevels.getLevelBadge(user.getLevel()));

        TextView priceView = (TextView) findViewById(R.id.diamond_price);
        if (user != null) {
            priceView.setText(user.getPrice() + getString(R.string.pixy_call_rate_permin));
        }

        // The call bar is shown only for talkers.
        if (user != null && user.isTalker()) {
            findViewById(R.id.person_bottom_call_wrapper).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.person_bottom_call_wrapper).setVisibility(View.GONE);
        }
    }


    @Override
    public void onError(int error) {
        showErrorCode(error);
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    /**
     * Calls the presenter's refresh first, then dismisses each gift dialog that is still showing
     * so none outlives the activity.
     */
    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (presenter != null) {
            presenter.refresh();
        }

        if (insufficientDialog != null && insufficientDialog.isShowing()) {
            insufficientDialog.dismiss();
            insufficientDialog = null;
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
            rechargeDialog = null;
        }

        if (succeedDialog != null && succeedDialog.isShowing()) {
            succeedDialog.dismiss();
            succeedDialog = null;
        }

        if (notVipDialog != null && notVipDialog.isShowing()) {
            notVipDialog.dismiss();
            notVipDialog = null;
        }
    }

    /**
     * Builds the success dialog from the confirm_reward layout, using giftAmount from the last
     * send. The cancel button is hidden, and confirm becomes OK, which dismisses the dialog and
     * clears its field.
     */
    @Override
    public void isPlaying() {

        final View confirmView = getLayoutInflater().inflate(R.layout.confirm_reward_dialog, null);
        succeedDialog = new PersonDialog(PersonalDetailsPageActivity.this, confirmView, R.style.DialogTheme);
        succeedDialog.show();
        TextView confirmReward = (TextView) confirmView.findViewById(R.id.confirm_reward_content);
        confirmReward.setText(HelperFunc.getString(R.string.prince_profile_gift_succeed, ("" + giftAmount), user.getNickName() == null ? "" : user.getNickName(), "" + user.getUserId()));
        confirmView.findViewById(R.id.confirm_reward_cancel).setVisibility(View.GONE);
        TextView confirmBtn = (TextView) confirmView.findViewById(R.id.confirm_reward_confirm);
        confirmBtn.setText(R.string.pixy_common_ok);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                succeedDialog.dismiss();
                succeedDialog = null;
            }
        });
    }

    /**
     * Order matters: readIntent sets user, uid and the presenter, which initViews and
     * initViewPager use. The init methods then build views, header, toolbar and pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_page_wrapper);
        TrackingEvents.sendEvent(TrackingEvents.userProfileView);
        readIntent();
        initViews();
        initHeader();
        initToolbar();
        initViewPager();

        // For talkers, a banner request for this user is posted 5000 ms later. It is skipped if
        // the page was paused before then.
        if (user != null && user.isTalker()) {
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped once the page has been paused
                    if (paused) {
                        return;

                    }
                    ServiceManager.getInstance().getBannerService().requestBanner(user.getUserId());
                }
            }, 5000);
        }
    }

    @Override
    protected void onPause() {
        // The flag is set before super.onPause so a pending banner request sees it as soon as the
        // pause begins.
        paused = true;
        super.onPause();
    }
}
