/*
 * Builds the overlay of a live room for either the broadcaster or a viewer, and keeps it updated.
 * init inflates the layout, looks up every view, wires the listeners and, for a broadcaster,
 * starts a 3-2-1 countdown. The presenter given to attach then pushes room info, chat lists,
 * audience lists, gifts, join effects and counters through the contract methods. Most of those
 * methods read liveInfo, so setLivingInfo has to run before them. Chat auto-scroll and
 * audience-list refreshes depend on scroll-state fields that the list listeners write and the
 * loaders read. A paid room also inflates an offline panel, and start switches to the end-of-live
 * screen.
 */
package com.braranor.pixy.application.living;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.VipBadge;
import com.braranor.pixy.app.gift.proto.EGiftId;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.adapter.AudienceAdapter;
import com.braranor.pixy.application.living.adapter.ChatAdapter;
import com.braranor.pixy.application.living.dialog.CameraSettingsPopup;
import com.braranor.pixy.application.living.dialog.ContributionDialog;
import com.braranor.pixy.application.setting.contribution.ContributionContract;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.chat.DanmakuMessage;
import com.braranor.pixy.biz.service.channelevent.HighLevelJoinNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.JoinChannelNotifyEvent;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.SharedPrefs;
import com.braranor.pixy.common.widgets.HeartWidget.PeriscopeLayout;
import com.braranor.pixy.common.widgets.KeyBoardListenerRelativeLayout;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.RightHideLayout;
import com.braranor.pixy.common.widgets.SwitchButtonWithText;
import com.braranor.pixy.common.widgets.barrage.MarqueeAdapter;
import com.braranor.pixy.common.widgets.barrage.MarqueeView;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.gift.GiftBanner;
import com.braranor.pixy.common.widgets.gift.GiftListener;
import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGiftLayer;
import com.braranor.pixy.common.widgets.gift.normal.GiftModel;
import com.braranor.pixy.common.widgets.gift.normal.NormalGiftLayout;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter-side contract and listens for keyboard visibility changes. It holds no
 * data of its own beyond liveInfo, the cached current user and a few scroll and input flags. Every
 * other field is a view or dialog that init assigns or that is created lazily on first use.
 */
public class LivingView implements LivingContract.AudienceLivingPresenter, KeyBoardListenerRelativeLayout.KeyBoardVisibilityListener {
    /**
     * Tolerance, in pixels, for how far the horizontal audience list may be scrolled from its
     * start and still count as being at the start. It gates list refreshes and the
     * panel-visibility callbacks.
     */
    private static final int SCROLL_THRESHOLD = HelperFunc.dpToPx(5f);
    /**
     * Chat movement smaller than this, in pixels, is ignored, so that small layout shifts do not
     * toggle the auto-scroll lock.
     */
    private static final int SCROLL_JITTER = HelperFunc.dpToPx(3f);
    /**
     * In right-to-left layouts, horizontal scrolling toward the end of the audience list yields
     * negative dx. This flag flips the direction test in onScrolled.
     */
    private boolean isReversedScroll = HelperFunc.isRtlLayout();
    /**
     * Receives user actions such as showTip, setPanelVisible, updateLevel and dismissPanel. It is
     * set only through attach, so that call must happen before any of these actions can fire.
     */
    private LivingContract.LivingView presenter;
    private RightHideLayout rightHideLayout;
    private EditText messageEditText;
    private MarqueeView marqueeView;
    private Button sendButton;
    private ListView chatListView;
    private ChatAdapter chatAdapter;
    private RecyclerView audienceRecyclerView;
    private AudienceAdapter audienceAdapter;
    private NormalGiftLayout normalGiftLayout;
    private FullscreenGiftLayer fullScreenGiftView;
    private GiftDialog giftDialogPanel;
    private CameraSettingsPopup giftPanel;
    private KeyBoardListenerRelativeLayout keyboardLayout;
    private PixyAvatarView presenterAvatar;
    private ImageView giftButton;
    private View showChatBarButton;
    private FilterDialog.FilterSelectListener playerListener;
    private FilterDialog livePlayer;
    /**
     * Creates the filter dialog on first use and reuses it afterwards. Its selection listener is
     * read at creation time from the activity's living view, so any listener set after the dialog
     * exists is not applied to it.
     */
    private FilterDialog getLivePlayer() {
        if(livePlayer == null) {
            livePlayer = new FilterDialog(getActivity());
            livePlayer.setListener(activity.getLivingView().getFilterSelectListener());
        }
        return livePlayer;
    }

    private AlertDialogBuilder balanceDialog;
    private AlertDialogBuilder insufficientDialog;
    private View profileLayout;
    private View starCountLayout;
    private TextView countDownView;
    private Animation countdownAnimation;
    private LinearLayout fullAnimationLayout;
    private View chatActionContainer;
    private View chatBottomBar;
    private PeriscopeLayout likeHeartsLayout;
    private View closeButton;
    private TextView pixyIdView;
    private TextView starCountView;
    private TextView audienceCountView;
    private CurrentUser currentUser;
    private SwitchButtonWithText bulletSwitch;
    private View topLayout;
    private View contentLayout;
    private LivingUserInfoDialog profileCard;
    private View followButtonContainer;
    private PixyAvatarView broadcastAvatar;
    private TextView followButton;
    private TextView homeButton;
    private TextView viewsCountView;
    private TextView likesCountView;
    private TextView starsCountView;
    private View timeEndLayout;
    private TextView timeEndText;
    private View shareButton;
    private ViewStub guideStub;
    private View guideView;

    private View pauseView;
    private View floatPlayerView;
    private GiftBanner highLevelJoinView;
    private View rootView;
    private View surfaceCloseButton;
    private TextView surfacePixyIdView;
    private ImageView vipAvatarIcon;

    private LivingActivity activity;

    private boolean isBroadcaster;

    /**
     * Fixed for the life of this object at a value from 0 to 5, because it is the current
     * millisecond time modulo 6. onTapScreen passes it to both updateLevel and addHeart, so every
     * tap sends the same value.
     */
    private int randomSeed = (int) (System.currentTimeMillis() % 6L);

    /**
     * Chat scroll tracking state: the index of the first visible row and the top offset of its
     * view, compared on each onScroll call to detect upward scrolling.
     */
    private int lastFirstVisibleItem = 0;
    private int lastChildTop = 0;
    /**
     * The last scroll state reported by the chat list. onListLoaded jumps to the newest message
     * only while this is idle.
     */
    private int chatScrollState;
    /**
     * True while the user is reading older chat. onListLoaded then defers new messages instead of
     * jumping to the bottom, and resetScrollLock clears the flag after 3 seconds.
     */
    private boolean scrollLocked = false;

    private View toastView;

    /**
     * At most one deferred chat update is kept. onListLoaded removes the previous one before it
     * either scrolls or schedules a new one.
     */
    private PendingMessagesTask pendingMessagesTask = null;

    private LivingShareDialog shareMenu;

    private ViewStub offlineStub;
    private View offlineView;
    private PixyAvatarView offlinePresenterAvatar;

    /**
     * Mirrors keyboard visibility through onKeyboardShown and onKeyboardHidden. While it is true,
     * back presses and screen taps only hide the keyboard.
     */
    private boolean isInputMode = false;

    /**
     * Server time of the last length-limit toast. It lives on the outer class, so the
     * once-a-second throttle still holds when the bullet switch replaces the filter instance.
     */
    private long lastToastTime;

    public LivingActivity getActivity() {
        return activity;
    }

    public View getToastView() {
        return toastView;
    }

    /**
     * Opens the share dialog by firing the share button's own click handler, so it follows the
     * same path as a real tap.
     */
    public void triggerShare() {
        shareButton.performClick();
    }

    /**
     * When the right-hand overlay is swiped away, the surface close button and id label become
     * visible, so the viewer can still leave. Starting a swipe hides them again.
     */
    private RightHideLayout.VisibilityListener rightHideListener = new RightHideLayout.VisibilityListener() {

        @Override
        public void onHidden() {
            surfaceCloseButton.setVisibility(View.VISIBLE);
            surfacePixyIdView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSwipeStart() {
            surfaceCloseButton.setVisibility(View.INVISIBLE);
            surfacePixyIdView.setVisibility(View.INVISIBLE);
        }
    };
    
    private LivingRoomInfo liveInfo;

    /**
     * Repaints the top follow button from the owner's follow flag and hides the follow shortcut
     * once following. The click handler calls it right after it flips the flag, so the button
     * always shows the new state.
     */
    @Override
    public void open() {
        followButton.setText(UserLevels.findUser(liveInfo.getOwnerId()).isFollow() ? R.string.pixy_common_following
                : R.string.pixy_live_Follow);
        followButton.setBackgroundResource(UserLevels.findUser(liveInfo.getOwnerId()).isFollow() ? R.drawable.white_text_whitestroke_bg_bg : R.drawable.black_text_yellow_bg_bg);
        followButton.setTextAppearance(activity, UserLevels.findUser(liveInfo.getOwnerId()).isFollow() ? R.style.WhiteTextWhiteStrokeBg : R.style.BlackTextYellowBg);
        if (UserLevels.findUser(liveInfo.getOwnerId()).isFollow()) {
            followButtonContainer.setVisibility(View.GONE);
        }
        refreshOfflineFollow();
    }

    @Override
    public void selectTab(int type) {
        likeHeartsLayout.addHeart(type);
    }

    public void setPixyId(long pixyId) {
        HelperFunc.setIdText(pixyIdView, pixyId);
        HelperFunc.setIdText(surfacePixyIdView, pixyId);
    }

    public void setFloatVisibility(int visibility) {
        floatPlayerView.setVisibility(visibility);
    }

    /**
     * Shows the given count as plain digits in the audience counter. setLivingInfo passes
     * getEndTime narrowed to an int.
     */
    @Override
    public void joinRoom(long userCount) {
        audienceCountView.setText(String.valueOf(userCount));
    }

    /**
     * Inflates the offline panel for a paid room and wires its buttons. A ViewStub can inflate
     * only once, because inflating removes it from its parent, so this must run at most once per
     * view.
     */
    private void bindOfflineView() {
        offlineView = offlineStub.inflate();
        UserModel owner = UserLevels.findUser(liveInfo.getOwnerId());

        // An unknown owner falls back to live type 0 for the avatar.
        int liveType = (owner != null ? owner.getLiveType() : 0);
        offlinePresenterAvatar = (PixyAvatarView) offlineView.findViewById(R.id.broadcast_offline_presenter_avator);
        TextView audienceCount = (TextView) offlineView.findViewById(R.id.broadcast_offline_audienceCount);
        TextView follow = (TextView) offlineView.findViewById(R.id.broadcast_offline_follow_text);
        View starCount = offlineView.findViewById(R.id.broadcast_offline_starCountLayout);

        View profileLayout = offlineView.findViewById(R.id.broadcast_offline_profileLayout);

        // Toggles following from the offline panel. When already following it unfollows through
        // the message service; otherwise it asks the chat presenter, if one exists, to follow the
        // owner through updateDiamonds. The local flag is then flipped without waiting for a
        // result, and the panel is redrawn.
        offlineView.findViewById(R.id.broadcast_offline_follow_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLevels.findUser(liveInfo.getOwnerId()).isFollow()) {
                    // 取消关注用户
                    ServiceManager.getInstance().getMessageService().unfollow(liveInfo.getOwnerId());
                } else {
                    // 关注用户
                    if (activity.getChatPresenter() != null) {
                        activity.getChatPresenter().updateDiamonds(liveInfo.getOwnerId());
                    }
                }
                UserLevels.findUser(liveInfo.getOwnerId()).setFollow(UserLevels.findUser(liveInfo.getOwnerId()).isFollow() ? false : true);
                refreshOfflineFollow();
            }
        });

        offlineView.findViewById(R.id.broadcast_offline_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Opens the contribution list for the owner. Tapping an entry opens that user's profile
        // card and closes the list.
        starCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ContributionDialog dialog = new ContributionDialog(v.getContext(), liveInfo.getOwnerId());
                dialog.setContributionListener(new ContributionContract.ItemClickListener() {
                    @Override
                    public void onItemPosition(int position, ContributionItem item) {
                        getProfileCard();
                        profileCard.bind(item.userId, liveInfo);
                        profileCard.show();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProfileCard();
                profileCard.bind(liveInfo.getOwnerId(), liveInfo);
                profileCard.show();
            }
        });

        // Loads the owner avatar with the room level as the third argument. The two-argument
        // sendMessage overload also reloads this avatar later, once offlinePresenterAvatar is set
        // here.
        offlinePresenterAvatar.loadAvatar(liveInfo.getStreamUrl(), liveType, liveInfo.getLevel().intValue());
        audienceCount.setText("" + liveInfo.getEndTime());
        follow.setText(activity.getString(R.string.pixy_live_rec_follow, liveInfo.getCoverUrl()));

        refreshOfflineFollow();
        refreshStarCount();

        // Hides the live profile and star header and dims the audience list to half opacity, so
        // the offline panel stands out.
        this.profileLayout.setVisibility(View.INVISIBLE);
        this.starCountLayout.setVisibility(View.INVISIBLE);
        this.audienceRecyclerView.setAlpha(0.5f);
    }

    /**
     * Redraws only for paid rooms. An unknown owner counts as not followed, which picks the follow
     * icon, the yellow style and the follow text.
     */
    private void refreshOfflineFollow() {
        if (!liveInfo.isPaid()) return;

        boolean isFollow = (UserLevels.findUser(liveInfo.getOwnerId()) != null) ? UserLevels.findUser(liveInfo.getOwnerId()).isFollow() : false;

        TextView offlineFollow = (TextView) offlineView.findViewById(R.id.broadcast_offline_follow);
        View offlineFollowOperation = offlineView.findViewById(R.id.broadcast_offline_follow_operation);
        if (offlineFollow == null) return;


        HelperFunc.setDrawables(offlineFollow, isFollow ? activity.getResources().getDrawable(R.mipmap.ic_live_following)
                : activity.getResources().getDrawable(R.mipmap.ic_live_follow), null, null, null);

        if (isFollow) {
            offlineFollow.setText(R.string.pixy_common_following);
            offlineFollow.setTextAppearance(activity, R.style.WhiteTextWhiteStrokeBg);
            offlineFollowOperation.setBackgroundResource(R.drawable.white_text_whitestroke_bg_bg);
        } else {
            offlineFollow.setText(R.string.pixy_live_Follow);
            offlineFollow.setTextAppearance(activity, R.style.BlackTextYellowBg);
            offlineFollowOperation.setBackgroundResource(R.drawable.black_text_yellow_bg_bg);
        }
    }

    /**
     * Copies the room's start-time value into the offline star counter. It does nothing until the
     * offline panel has been inflated, so kickUser may call it at any time.
     */
    private void refreshStarCount() {
        if (!liveInfo.isPaid() || offlineView == null) return;

        TextView offlineStarCount = (TextView) offlineView.findViewById(R.id.broadcast_offline_starCount);
        if (offlineStarCount == null) return;

        offlineStarCount.setText("" + liveInfo.getStartTime());
    }

    /**
     * Checks run in a fixed order: network, then the isSubscribed flag (which shows the muted
     * toast), then empty or whitespace-only text. A failed check leaves the typed text in place.
     */
    private void sendMessage() {
        if (!HelperFunc.isNetworkConnected()) {
            activity.showShortToastResource(R.string.pixy_watch_toast_netlost);
            return;
        }
        if (liveInfo.isSubscribed()) {
            activity.showShortToastResource(R.string.pixy_live_msg_toast_muted);
            return;
        }
        String msg = messageEditText.getText().toString();
        if (!TextUtils.isEmpty(msg) && msg.trim().length() > 0) {
            // A bullet message costs one diamond, taken from the locally cached user. For example,
            // a balance of 0 becomes -1, so the balance dialog opens and nothing is sent; a
            // balance of 5 is stored as 4 before sending.
            if (bulletSwitch.isChecked()) {
                long diamonds = currentUser.getDiamons();
                diamonds -= 1;
                if (diamonds < 0) {
                    if (!getBalanceDialog().isShowing()) {
                        getBalanceDialog().show();
                    }
                    return;
                } else {
                    currentUser.setDiamons(diamonds);
                }
            }
            // Trims to the same limits that LengthLimitFilter enforces, 80 characters for bullets
            // and 150 for chat, in case longer text is already in the field.
            if (bulletSwitch.isChecked()) {
                if (msg.length() > 80) {
                    msg = msg.substring(0, 80);
                }
            } else {
                if (msg.length() > 150) {
                    msg = msg.substring(0, 150);
                }
            }

            // Hands the text and the bullet flag to the presenter, then clears the input only
            // after that handoff.
            presenter.showTip(bulletSwitch.isChecked(), msg);
            messageEditText.setText("");
        } else {
            activity.showShortToastResource(R.string.pixy_live_msg_toast);
        }
    }

    /**
     * Built once and reused, so the isShowing checks in sendMessage and setMuted stop duplicate
     * dialogs. It cannot be cancelled by back or outside taps; recharge opens the diamonds page
     * and cancel runs an empty handler.
     */
    private AlertDialogBuilder getBalanceDialog() {
        if (balanceDialog == null) {
            balanceDialog = new AlertDialogBuilder.Builder(activity)
                    .setTitle(R.string.pixy_live_dialog_balance_title)
                    .setCancelable(false)
                    .setMessage(R.string.pixy_live_msg_dialog_notice)
                    .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Navigator.openDiamonds(activity);
                        }
                    })
                    .create();
        }
        return balanceDialog;
    }

    /**
     * Same lazy, reused, non-cancelable setup as the balance dialog, but with the message for not
     * having enough diamonds for a gift.
     */
    private AlertDialogBuilder getInsufficientDialog() {
        if (insufficientDialog == null) {
            insufficientDialog = new AlertDialogBuilder.Builder(activity)
                    .setTitle(R.string.pixy_live_dialog_balance_title)
                    .setCancelable(false)
                    .setMessage(R.string.pixy_gift_dialog_insufficient)
                    .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Navigator.openDiamonds(activity);
                        }
                    })
                    .create();
        }
        return insufficientDialog;
    }

    /**
     * Runs at the end of init, once every view field it uses has been found. The first length
     * filter allows 150 characters, matching the unchecked bullet switch.
     */
    private void setupListeners() {
        followButtonContainer.setOnClickListener(clickListener);
        starCountLayout.setOnClickListener(clickListener);
        profileLayout.setOnClickListener(clickListener);
        rightHideLayout.setOnClickListener(clickListener);
        messageEditText.addTextChangedListener(textWatcher);
        messageEditText.setOnClickListener(clickListener);
        messageEditText.setFilters(new InputFilter[]{new LengthLimitFilter(150)});
        // The keyboard's send action submits like the send button and consumes the event. Other
        // actions fall through to the default handling.
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        // Hides or shows the presenter panel based on where the horizontal audience list stops.
        // loadMoreArmed records whether the latest scroll step moved toward the end of the list.
        audienceRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean loadMoreArmed = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // On idle: if the last item is fully visible and the user was scrolling toward it,
                // the panel is hidden and the flag is disarmed. Otherwise, if not armed and the
                // list is back within SCROLL_THRESHOLD of its start, the panel is shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int endPos = layoutManager.findLastCompletelyVisibleItemPosition();
                    layoutManager.findFirstVisibleItemPosition();
                    if (endPos == layoutManager.getItemCount() - 1 &&
                            loadMoreArmed) {
                        loadMoreArmed = false;
                        AZusLog.d("LivingView", "Load more LastCompletelyVisibleItemPosition == "
                                + layoutManager.findLastCompletelyVisibleItemPosition());
                        presenter.setPanelVisible(false, true);
                    } else if (!loadMoreArmed && getScrolledDistance() < SCROLL_THRESHOLD) {
                        presenter.setPanelVisible(true, true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                loadMoreArmed = isReversedScroll ? dx < 0 : dx > 0;
            }
        });
        giftButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        normalGiftLayout.setup(new GiftListener() {
            @Override
            public void onFinished(long userId) {
                getProfileCard();
                profileCard.bind(userId, liveInfo);
                profileCard.show();
            }
        });
    }

    /**
     * Estimates how far the audience list has scrolled, assuming every item has the width of the
     * first visible child. For example, with 100 px items, first visible position 2 and that
     * item's right edge at 50, the result is 3 times 100 minus 50, which is 250. Position 0 with
     * its right edge at 100 gives 0, and an empty list also returns 0.
     */
    private int getScrolledDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) audienceRecyclerView.getLayoutManager();
        View view = audienceRecyclerView.getChildAt(0);
        int itemPosition = layoutManager.findFirstVisibleItemPosition();
        if(view == null) {
            return 0;
        }
        int itemWidth = view.getWidth();
        int itemRight = layoutManager.getDecoratedRight(view);
        return (itemPosition + 1) * itemWidth - itemRight;
    }

    /**
     * Builds a gift model from the sender's cached profile and routes it to the full-screen layer
     * or the normal queue. For example, gift id 22 plays full-screen, while id 19 uses the normal
     * queue unless it equals the boat or car id.
     */
    @Override
    public void reportGiftSent(long userId, long giftId, int count, long extra) {
        UserModel user = UserLevels.findUser(userId);
        GiftModel gift = new GiftModel(userId, user.getNickName(), user.getAvatarPreUrl(), giftId, count,
                user.getLiveType(), user.getLevel(), extra, user.getVipLevel(), user.getVipExpired());
        // boats, cars and gift ids 20..25 play as full-screen animations
        if (giftId != EGiftId.BOAT.getValue() && giftId != EGiftId.CAR.getValue() && (giftId < 20L || giftId > 25L)) {
            normalGiftLayout.enqueue(gift);
        } else {
            fullScreenGiftView.addGift(gift);
        }
    }

    /**
     * Binds a new room to the overlay. A null room is ignored and leaves the previous liveInfo in
     * place. The helpers are named after other events, but here they load the avatar, the id, the
     * star count from getStartTime and the audience count from getEndTime.
     */
    public void setLivingInfo(LivingRoomInfo info) {
        if (info == null) return;

        this.liveInfo = info;

        UserModel owner = UserLevels.findUser(info.getOwnerId());

        int liveType = 0;
        boolean isFollow = false;
        if (owner != null) {
            liveType = owner.getLiveType();
            isFollow = owner.getIsFollow();
        }

        sendMessage(info.getStreamUrl(), liveType);
        setPixyId(info.getOwnerId());
        kickUser(info.getStartTime());
        joinRoom((int) info.getEndTime());

        // The follow shortcut appears only for a room that is not paid, whose owner is not already
        // followed and is not the current user. Paid rooms always hide it and get the offline
        // panel instead.
        if (!info.isPaid()) {
            followButtonContainer.setVisibility(!isFollow && info.getOwnerId() != HelperFunc.getCurrentUserId() ? View.VISIBLE : View.GONE);
        } else {
            followButtonContainer.setVisibility(View.GONE);
        }
        if (info.isPaid()) {
            bindOfflineView();
        }
        UserModel ownerModel = UserLevels.findUser(info.getOwnerId());
        VipBadge.showVipIcon(vipAvatarIcon, ownerModel);
        ((TextView) rootView.findViewById(R.id.text_freeforvip))
                .setText(activity.getString(R.string.common_freeforvip, "VIP" + info.getLevel()));
    }

    /**
     * Plays a join effect. A user with a car gets the full-screen entrance, plus the banner only
     * when the layer accepts the effect. Otherwise, a VIP level of 3 or higher gets only the
     * banner, and anyone else gets no effect.
     */
    @Override
    public void handleRoomMessage(JoinChannelNotifyEvent event) {
        UserModel user = UserLevels.findUser(event.getUserId());
        if (event.getCarId() > 0L) {
            user.setCarId(event.getCarId());
            if (fullScreenGiftView.enqueueUserEffect(user)) {
                highLevelJoinView.enqueue(user);
            }
            return;
        }
        if (user.getVipLevel().intValue() >= 3) {
            highLevelJoinView.enqueue(user);
            return;
        }
        if (giftDialogPanel != null && giftDialogPanel.isShowing()) {
        }
    }

    /**
     * Unlike the join handler, this stores the car id on the user even when it is 0. The effect
     * and banner play only for a positive car id that the full-screen layer accepts.
     */
    @Override
    public void handleGiftMessage(HighLevelJoinNotifyEvent event) {
        UserModel user = UserLevels.findUser(event.getUserId());
        user.setCarId(event.getCarId());
        if (event.getCarId() > 0L && fullScreenGiftView.enqueueUserEffect(user)) {
            highLevelJoinView.enqueue(user);
        }
    }

    @Override
    public void handleChannelEvent(DanmakuMessage message) {
        marqueeView.enqueue(message);
    }

    /**
     * Appends messages. When the adapter reports a change, this scrolls to the newest row if the
     * user is not reading back and the list is idle. Otherwise it retries the same list after 3
     * seconds through PendingMessagesTask. The scroll is posted so that it runs after the list has
     * taken in the new rows.
     */
    @Override
    public void onListLoaded(List<ChannelMessage> messages) {
        activity.removeHandlerCallbacks(pendingMessagesTask);
        if (chatAdapter.addMessages(messages)) {
            if (!scrollLocked && chatScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                activity.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.setSelection(chatAdapter.getCount() - 1);
                    }
                });
            } else {
                pendingMessagesTask = new PendingMessagesTask(messages);
                activity.postDelayedRunnable(pendingMessagesTask, 3000L);
            }
        }
    }

    /**
     * Skips the refresh while the user has scrolled the audience list more than SCROLL_THRESHOLD
     * from its start, so the list does not jump under them. force bypasses this check. The list is
     * copied before it is handed to the adapter.
     */
    @Override
    public void onUsersLoaded(List<UserModel> list, boolean force) {
        int distance = getScrolledDistance();
        AZusLog.d("LivingView", "getScrolledDistance == " + distance);
        if (!force && distance > SCROLL_THRESHOLD) {
            return;
        }
        ArrayList<UserModel> audiences = new ArrayList<>(list);
        audienceAdapter.setAudiences(audiences);
    }

    /**
     * Despite its name, this shows a balance prompt: false means the general low-balance dialog,
     * true means the not-enough-for-gift dialog. Either one is skipped if it is already visible.
     */
    @Override
    public void setMuted(boolean insufficientForGift) {
        AlertDialogBuilder dialog;
        if (!insufficientForGift) {
            if (getBalanceDialog().isShowing()) {
                return;
            }
            dialog = getBalanceDialog();
        } else {
            if (getInsufficientDialog().isShowing()) {
                return;
            }
            dialog = getInsufficientDialog();
        }
        dialog.show();
    }

    /**
     * True only when the intent's "uid" extra, which defaults to -1, matches the user on an
     * existing profile card.
     */
    public boolean isProfileUser(Intent intent) {
        return intent != null && profileCard != null && intent.getLongExtra("uid", -1L) == profileCard.getUserId();
    }

    @Override
    public void kickUser(long starCount) {
        starCountView.setText(String.valueOf(starCount));
        refreshStarCount();
    }

    /**
     * Shows the pause overlay when asked, or when the loading indicator was visible at the time of
     * the call. It always hides loading, and pauses the player unless the activity already has a
     * hide scheduled.
     */
    @Override
    public void setLocked(boolean showPause) {
        if (showPause || activity.isLoadingVisible()) {
            pauseView.setVisibility(View.VISIBLE);
        }
        activity.setLoadingVisible(false);
        if (!activity.isHideScheduled()) {
            activity.pausePlayer();
        }
    }

    /**
     * Counts the audience list as visible only while it is scrolled no more than SCROLL_THRESHOLD
     * from its start.
     */
    @Override
    public boolean isUserListVisible() {
        return getScrolledDistance() <= SCROLL_THRESHOLD;
    }

    public void setDiamonds(int diamonds) {
        ((TextView) rootView.findViewById(R.id.diamonds)).setText(String.valueOf(diamonds));
    }

    @Override
    public void banUser(long userId) {
        if (profileCard != null && profileCard.isShowing() && profileCard.getUserId() == userId) {
            profileCard.refresh();
        }
    }

    public void setTextVisibility(int visibility) {
        rootView.findViewById(R.id.text).setVisibility(visibility);
    }

    @Override
    public void followUser(long diamonds) {
        View view = activity.getLayoutInflater().inflate(R.layout.reward_dialog, null);
        ((TextView) view.findViewById(R.id.toast_msg1))
                .setText(PixyApplication.getAppContext().getString(R.string.pixy_share_windiamonds_result, "" + diamonds));
        ((TextView) view.findViewById(R.id.toast_msg2)).setText("+" + diamonds);
        final AlertDialogBuilder dialog = new AlertDialogBuilder.Builder(activity).setView(view)
                .setCancelable(true).setCanceledOnTouchOutside(true).create();
        dialog.show();
        view.findViewById(R.id.toast_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.toast_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Switches to the end-of-live screen. It closes the share, guide, gift and profile overlays,
     * clears pending gift animations, fills the summary counters, shows the content layout,
     * releases the players and hides the keyboard.
     */
    @Override
    public void start() {
        if (shareMenu != null && shareMenu.isShowing()) {
            shareMenu.dismiss();
        }
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
        keyboardLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        pauseView.setVisibility(View.INVISIBLE);
        normalGiftLayout.clearPending();
        fullScreenGiftView.clear();
        // The broadcaster sees the star total and no follow button, and the countdown is stopped
        // and hidden. A viewer instead gets a follow button styled from the owner's follow flag,
        // where an unknown owner counts as not followed.
        if (isBroadcaster) {
            activity.hideProgressDialog();
            followButton.setVisibility(View.GONE);
            ((View) starsCountView.getParent()).setVisibility(View.VISIBLE);
            starsCountView.setText("" + liveInfo.getViewerCount());
            countDownView.setVisibility(View.GONE);
            countDownView.clearAnimation();
            homeButton.setBackgroundResource(R.drawable.white_text_whitestroke_bg_bg);
            homeButton.setTextAppearance(activity, R.style.WhiteTextWhiteStrokeBg);
        } else {
            boolean follow;
            if (UserLevels.findUser(liveInfo.getOwnerId()) != null) {
                follow = UserLevels.findUser(liveInfo.getOwnerId()).isFollow();
            } else {
                follow = false;
            }
            ((View) starsCountView.getParent()).setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            followButton.setText(follow ? R.string.pixy_common_following : R.string.pixy_live_Follow);
            followButton.setBackgroundResource(!follow ? R.drawable.black_text_yellow_bg_bg : R.drawable.white_text_whitestroke_bg_bg);
            followButton.setTextAppearance(activity, !follow ? R.style.BlackTextYellowBg : R.style.WhiteTextWhiteStrokeBg);
        }
        if (giftDialogPanel != null && giftDialogPanel.isShowing()) {
            giftDialogPanel.dismiss();
        }
        if (profileCard != null && profileCard.isShowing()) {
            profileCard.dismiss();
        }
        // The ending time text comes from getShareUrl. When that is null, the whole time row is
        // hidden.
        if (liveInfo.getShareUrl() != null) {
            timeEndText.setText(liveInfo.getShareUrl() == null ? "00:00:00" : liveInfo.getShareUrl());
            timeEndLayout.setVisibility(View.VISIBLE);
        } else {
            timeEndLayout.setVisibility(View.GONE);
        }
        viewsCountView.setText("" + liveInfo.getLikeCount());
        likesCountView.setText("" + liveInfo.getGiftCount());
        contentLayout.setVisibility(View.VISIBLE);
        rightHideLayout.setVisibility(View.INVISIBLE);
        activity.showBackgroundPlaceholder();
        activity.setLoadingVisible(false);
        activity.releasePlayers();
        HelperFunc.hideKeyboard(messageEditText);
    }

    public void setGetVipVisibility(int visibility) {
        rootView.findViewById(R.id.getvip).setVisibility(visibility);
    }

    @Override
    public void unfollowUser(long diamonds) {
        if (!isBroadcaster) {
            toastView = activity.getLayoutInflater().inflate(R.layout.living_toast, null);
            toastView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareButton.performClick();
                }
            });
            ((TextView) toastView.findViewById(R.id.toast_text))
                    .setText(PixyApplication.getAppContext().getString(R.string.pixy_share_windiamonds_tips, "" + diamonds));
            // Measuring with unspecified specs gives the bubble's natural size, which is needed
            // before it is laid out to compute its margins.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            toastView.measure(widthSpec, heightSpec);
            int[] location = new int[2];
            shareButton.getLocationInWindow(location);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // center the tip horizontally above the share button
            params.leftMargin = location[0] + shareButton.getWidth() / 2 - toastView.getMeasuredWidth() / 2;
            // For example, with the share button at window x 600 and 80 px wide and a 200 px
            // bubble, the left margin is 600 plus 40 minus 100, which is 540. The top margin puts
            // the bubble's bottom edge at the button's top.
            params.topMargin = location[1] - toastView.getMeasuredHeight();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            toastView.setLayoutParams(params);
            ((RelativeLayout) rightHideLayout.getChildAt(0)).addView(toastView);
            activity.postDelayedRunnable(new Runnable() {
                @Override
                public void run() {
                    toastView.setVisibility(View.INVISIBLE);
                }
            }, 5000L);
        }
    }

    @Override
    public void showUserLimitToast() {
        showToast(R.string.pixy_livepre_numlimit_toast);
    }

    public void showToast(int resId) {
        activity.showShortToastResource(resId);
    }

    /**
     * Shows the usage guide once per device. The preference is cleared before inflating, and the
     * stub reference is dropped, so later calls return at once. The guide is skipped while the
     * room is locked.
     */
    @Override
    public void resume() {
        if (guideStub == null) {
            return;
        }
        SharedPrefs prefs = SessionStorage.getInstance().getDeviceInfo();
        if (prefs.getBoolean("PREFENCE_LIVING_GUIDE_KEY", true) && !liveInfo.isLocked()) {
            prefs.putBoolean("PREFENCE_LIVING_GUIDE_KEY", false);
            guideView = guideStub.inflate();
            guideView.setAlpha(0.7F);
            guideStub = null;
            guideView.findViewById(R.id.btn_guide_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guideView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void refresh() {
        activity.showShortToastResource(R.string.pixy_live_msg_toast_muted);
    }

    @Override
    public void enterRoom() {
        pauseView.setVisibility(View.INVISIBLE);
        activity.resumePlayer();
        keyboardLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
    }

    @Override
    public void leaveRoom() {
        if (giftDialogPanel != null) {
            giftDialogPanel.updateDiamondCount();
        }
    }

    public FilterDialog.FilterSelectListener getFilterSelectListener() {
        return playerListener;
    }

    public void setFilterSelectListener(FilterDialog.FilterSelectListener listener) {
        this.playerListener = listener;
    }

    public void showFilterDialog() {
        getLivePlayer();
        if (!livePlayer.isShowing()) {
            livePlayer.show();
        }
    }

    /**
     * Returns true, consuming the back press, only when the keyboard was open; it then only hides
     * the keyboard. It returns false otherwise.
     */
    public boolean onBackPressed() {
        if (isInputMode) {
            HelperFunc.hideKeyboard(messageEditText);
            return true;
        }
        return isInputMode;
    }

    /**
     * With the keyboard open, a tap only hides it. Otherwise, in an unlocked room, it reports the
     * tap and adds a heart of the fixed randomSeed type.
     */
    public void onTapScreen() {
        if (isInputMode) {
            HelperFunc.hideKeyboard(messageEditText);
        } else if (!liveInfo.isLocked()) {
            presenter.updateLevel(randomSeed);
            likeHeartsLayout.addHeart(randomSeed);
        }
    }

    public boolean isGuideShowing() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }

    public LivingContract.LivingView getPresenter() {
        return presenter;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The end-of-live screen counts as showing whenever start has made the content layout visible.
     */
    public boolean isEndViewShowing() {
        return contentLayout.getVisibility() == View.VISIBLE;
    }

    public LivingRoomInfo getLiveInfo() {
        return liveInfo;
    }

    public ListView getChatListView() {
        return chatListView;
    }

    public View getChatBottomBar() {
        return chatBottomBar;
    }

    public View getCloseButton() {
        return closeButton;
    }

    public View getHomeButton() {
        return homeButton;
    }

    public void hideChat() {
        getChatListView().setVisibility(View.INVISIBLE);
        getChatBottomBar().setVisibility(View.INVISIBLE);
    }

    public void showChat() {
        getChatListView().setVisibility(View.VISIBLE);
        getChatBottomBar().setVisibility(View.VISIBLE);
    }

    /**
     * Creates the filter dialog if needed, so its state can be saved with the given context.
     */
    public void initPlayer(Context context) {
        getLivePlayer().saveState(context);
    }

    /**
     * Must run first: it assigns every view field that the other methods use, and it installs the
     * listeners. Everything is inflated into a detached root that the caller has to add to its own
     * layout.
     */
    public void init(final LivingActivity activity, boolean isBroadcaster) {
        this.isBroadcaster = isBroadcaster;
        this.activity = activity;
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.live_widgets, null);
        fullAnimationLayout = (LinearLayout) rootView.findViewById(R.id.full_animation);
        likeHeartsLayout = (PeriscopeLayout) rootView.findViewById(R.id.likeHeartsLayout);
        rightHideLayout = (RightHideLayout) rootView.findViewById(R.id.layout2);
        rightHideLayout.setVisibleListener(rightHideListener);
        messageEditText = (EditText) rootView.findViewById(R.id.textMsgEditText);
        marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeLayout);
        sendButton = (Button) rootView.findViewById(R.id.sendTextBtn);

        bulletSwitch = (SwitchButtonWithText) rootView.findViewById(R.id.bullets);
        pauseView = rootView.findViewById(R.id.live_pause);
        vipAvatarIcon = (ImageView) rootView.findViewById(R.id.avatar_vip);

        // Switching bullet mode swaps the hint and replaces the whole filter array with an 80- or
        // 150-character limit. Text already typed is not trimmed; sendMessage trims it.
        bulletSwitch.setOnButtonStateChangeListener(new SwitchButtonWithText.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isChecked) {

                messageEditText.setHint(isChecked ? R.string.pixy_live_msg_bullet_hint : R.string.pixy_live_msg_hint);
                messageEditText.setFilters(new InputFilter[]{new LengthLimitFilter(isChecked ? 80 : 150)});
            }
        });
        presenterAvatar = (PixyAvatarView) rootView.findViewById(R.id.presenter_avator);

        // Marquee items open the sender's profile card when tapped. updateView stores the sender's
        // cached profile as the view tag, and the click handler reads it back from there.
        marqueeView.setAdapter(new MarqueeAdapter<DanmakuMessage>() {
            @Override
            public View createView() {
                final View itemView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.chat_marquee, null);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserModel model = (UserModel) itemView.getTag();
                        getProfileCard();
                        profileCard.bind(model.getUserId(), liveInfo);
                        profileCard.show();
                    }
                });
                return itemView;
            }

            @Override
            public View updateView(View view, DanmakuMessage msg) {
                final DanmakuMessage message = msg;
                final UserModel user = UserLevels.findUser(message.getUserId());

                View layout = view.findViewById(R.id.chat_marquee_layout);
                PixyAvatarView avatar = (PixyAvatarView) view.findViewById(R.id.marquee_user_avator);
                TextView nickName = (TextView) view.findViewById(R.id.marquee_user_name);
                ImageView userStarIcon = (ImageView) view.findViewById(R.id.marquee_prefix_icon);
                TextView level = (TextView) view.findViewById(R.id.marquee_prefix);
                TextView content = (TextView) view.findViewById(R.id.marquee_user_des);
                ImageView vipAvatarIcon = (ImageView) view.findViewById(R.id.avatar_vip);

                avatar.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), user.getVipLevel().intValue());
                nickName.setText(user.getNickName());
                content.setText(message.getContent());
                userStarIcon.setImageResource(UserLevels.getLevelBadge(user.getLevel()));
                level.setText(String.valueOf(user.getLevel()));


                VipBadge.showVipIcon(vipAvatarIcon, user);
                VipBadge.applyBubbleBackground(view.getContext(), layout, user);

                view.setTag(user);
                return null;
            }
        });
        keyboardLayout = (KeyBoardListenerRelativeLayout) rootView.findViewById(R.id.layout1);
        keyboardLayout.setKeyBoardListener(this);

        contentLayout = rootView.findViewById(R.id.layout4);
        chatActionContainer = rootView.findViewById(R.id.chatActionContainer);
        chatBottomBar = rootView.findViewById(R.id.chatBottomBar);
        showChatBarButton = rootView.findViewById(R.id.showChatBar);
        showChatBarButton.setOnClickListener(clickListener);

        chatListView = (ListView) rootView.findViewById(R.id.chatMsgListView);
        chatAdapter = new ChatAdapter(this, null, isBroadcaster);
        chatListView.setAdapter(chatAdapter);

        // Detects when the user scrolls back toward older chat and sets scrollLocked, so
        // onListLoaded stops forcing the list to the bottom.
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(chatListView.getChildCount() > 0) {
                    boolean locked = false;
                    View firstChild = chatListView.getChildAt(0);
                    if (firstChild == null) {
                        return;
                    }
                    int top = firstChild.getTop();
                    // A smaller first index means the list moved up and locks. A larger one
                    // unlocks, because locked stays false. Within the same row, a top shift down
                    // by more than SCROLL_JITTER locks, a shift up by more than SCROLL_JITTER
                    // unlocks, and anything within the jitter is ignored.
                    if(firstVisibleItem != lastFirstVisibleItem) {
                        if (firstVisibleItem <= lastFirstVisibleItem) {
                            locked = true;
                        }
                        lastFirstVisibleItem = firstVisibleItem;
                        lastChildTop = top;
                    } else if(top > lastChildTop + SCROLL_JITTER) {
                        lastChildTop = top;
                        locked = true;
                    } else {
                        if (top >= lastChildTop - SCROLL_JITTER) {
                            return;
                        }
                        lastChildTop = top;
                    }
                    // while the user scrolls back through the chat, auto-scroll stays off for 3 seconds
                    if (scrollLocked != locked) {
                        // Only a real change touches the timer. Locking restarts a 3-second reset,
                        // while unlocking just cancels the pending one.
                        scrollLocked = locked;
                        activity.removeHandlerCallbacks(resetScrollLock);
                        if (scrollLocked) {
                            activity.postDelayedRunnable(resetScrollLock, 3000L);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saved for onListLoaded, which auto-scrolls only while this is idle.
                chatScrollState = scrollState;
            }
        });

        audienceRecyclerView = (RecyclerView) rootView.findViewById(R.id.audienceList);
        LinearLayoutManager llm = new LinearLayoutManager(audienceRecyclerView.getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        audienceRecyclerView.setLayoutManager(llm);
        audienceAdapter = new AudienceAdapter(audienceRecyclerView.getContext(), null);
        audienceRecyclerView.setAdapter(audienceAdapter);
        audienceAdapter.setAudienceClickListener(new AudienceAdapter.AudienceClickListener() {
            @Override
            public void onAudienceClick(long pixyId) {
                getProfileCard();
                profileCard.bind(pixyId, liveInfo);
                profileCard.show();
            }
        });
        normalGiftLayout = (NormalGiftLayout) rootView.findViewById(R.id.giftLayout);
        giftButton = (ImageView) rootView.findViewById(R.id.gift);
        giftButton.setImageResource(isBroadcaster ? R.drawable.camerasetting_selector : R.drawable.gift_selector);
        profileLayout = rootView.findViewById(R.id.profileLayout);
        starCountLayout = rootView.findViewById(R.id.starCountLayout);
        countDownView = (TextView) rootView.findViewById(R.id.countDown);
        countdownAnimation = AnimationUtils.loadAnimation(countDownView.getContext(), R.anim.countdown);
        countdownAnimation.setAnimationListener(countdownAnimationListener);
        // Starts the broadcaster countdown after a 1 second delay. The animation listener and
        // countdownTick then step it down to 1.
        if(isBroadcaster) {
            activity.postDelayedRunnable(new Runnable() {
                @Override
                public void run() {
                    countDownView.setText("3");
                    countDownView.startAnimation(countdownAnimation);
                }
            }, 1000L);
        }
        fullScreenGiftView = new FullscreenGiftLayer(fullAnimationLayout);
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(clickListener);
        pixyIdView = (TextView) rootView.findViewById(R.id.pixyID);
        starCountView = (TextView) rootView.findViewById(R.id.starCount);
        audienceCountView = (TextView) rootView.findViewById(R.id.audienceCount);

        currentUser = UserSession.getCurrentUser();
        topLayout = rootView.findViewById(R.id.topLayout);


        followButtonContainer = rootView.findViewById(R.id.widgets_btn_follow);
        broadcastAvatar = (PixyAvatarView) rootView.findViewById(R.id.broadcast_avatar);
        followButton = (TextView) rootView.findViewById(R.id.broadcast_follow);
        homeButton = (TextView) rootView.findViewById(R.id.broadcast_home);
        viewsCountView = (TextView) rootView.findViewById(R.id.broadcast_views_count);
        likesCountView = (TextView) rootView.findViewById(R.id.broadcast_likes_count);
        starsCountView = (TextView) rootView.findViewById(R.id.broadcast_stars_count);
        timeEndLayout = rootView.findViewById(R.id.broadcast_time_end_layout);
        timeEndText = (TextView) rootView.findViewById(R.id.broadcast_time_end);

        followButton.setOnClickListener(clickListener);
        homeButton.setOnClickListener(clickListener);

        shareButton = rootView.findViewById(R.id.share);
        shareButton.setOnClickListener(clickListener);

        guideStub = (ViewStub) rootView.findViewById(R.id.living_guide);

        highLevelJoinView = new GiftBanner(activity, rootView.findViewById(R.id.highleveljoin));
        surfaceCloseButton = rootView.findViewById(R.id.surface_close);
        surfaceCloseButton.setOnClickListener(clickListener);
        surfacePixyIdView = (TextView) rootView.findViewById(R.id.surface_pixyID);
        offlineStub = (ViewStub) rootView.findViewById(R.id.broadcast_offline);

        // The broadcaster cannot swipe the overlay away; onKeyboardHidden keeps this by
        // re-enabling swiping only for viewers.
        if(isBroadcaster) {
            rightHideLayout.setCanMove(false);
        }
        setupListeners();

        // The follow shortcut is shown for at most 15 seconds after init, whatever happens to it
        // in the meantime.
        activity.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                followButtonContainer.setVisibility(View.GONE);
            }
        }, 15000L);

        floatPlayerView = rootView.findViewById(R.id.cbplayer_float);
        // The unlock button calls the chat presenter's reportStats, so the chat presenter must
        // exist by the time it is tapped.
        rootView.findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getChatPresenter().reportStats();
            }
        });

        // Opens the VIP page for the signed-in user and finishes this room.
        rootView.findViewById(R.id.getvip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openVipPage(activity, UserSession.getCurrentUser().getUserId());
                activity.finish();
            }
        });

        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }


    /**
     * Posted 3 seconds after a scroll lock. It lets onListLoaded auto-scroll again.
     */
    private Runnable resetScrollLock = new Runnable() {
        @Override
        public void run() {
            scrollLocked = false;
        }
    };

    @Override
    public void attach(LivingContract.LivingView presenter) {
        this.presenter = presenter;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Toggles following the same way as the offline panel does, then calls open to
                // repaint the button from the flipped flag.
                case R.id.broadcast_follow:
                    if (UserLevels.findUser(liveInfo.getOwnerId()).isFollow()) {
                        // 取消关注用户
                        ServiceManager.getInstance().getMessageService().unfollow(liveInfo.getOwnerId());
                    } else {
                        // 关注用户
                        if (activity.getChatPresenter() != null) {
                            activity.getChatPresenter().updateDiamonds(liveInfo.getOwnerId());
                        }
                    }
                    UserLevels.findUser(liveInfo.getOwnerId()).setFollow(UserLevels.findUser(liveInfo.getOwnerId()).isFollow() ? false : true);
                    open();
                    break;
                case R.id.close:
                case R.id.surface_close:
                    // The broadcaster must confirm ending the live. The confirmation shows a
                    // non-cancelable wait dialog and, after 500 ms, stops the countdown and
                    // dismisses the panel. Cancel does nothing.
                    if(isBroadcaster) {
                        new AlertDialogBuilder.Builder(v.getContext())
                                .setMessage(R.string.pixy_live_end_dialog)
                                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setPositiveButton(R.string.pixy_common_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.showWaitDialogNotCancelable();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        countDownView.getHandler().removeCallbacks(countdownTick);
                                        presenter.dismissPanel();
                                    }
                                }, 500L);
                            }
                        }).create().show();
                        break;
                    }
                    presenter.dismissPanel();
                    // an audience member leaving also closes the activity
                case R.id.broadcast_home:
                    activity.finish();
                    break;
                // For the broadcaster this button opens the camera settings popup; for viewers it
                // opens the gift dialog. Both are created once, and the gift dialog reloads its
                // contents on every open.
                case R.id.gift:
                    if (isBroadcaster) {
                        if(giftPanel == null) {
                            giftPanel = new CameraSettingsPopup(v, activity);
                        }
                        giftPanel.show();
                        break;
                    }
                    if(giftDialogPanel == null) {
                        giftDialogPanel = new GiftDialog(activity, LivingView.this);
                    }
                    giftDialogPanel.reload();
                    giftDialogPanel.show();
                    break;
                // For viewers, a tap on the overlay counts as a screen tap; for the broadcaster it
                // only closes the keyboard.
                case R.id.layout2:
                    if(!isBroadcaster) {
                        onTapScreen();
                        break;
                    }
                    if(isInputMode) {
                        HelperFunc.hideKeyboard(messageEditText);
                    }
                    break;
                case R.id.profileLayout:
                    getProfileCard();
                    profileCard.bind(liveInfo.getOwnerId(), liveInfo);
                    profileCard.show();
                    break;
                case R.id.sendTextBtn:
                    sendMessage();
                    break;
                // A new share dialog is built on each tap. It is kept in shareMenu so that start
                // can close it.
                case R.id.share:
                    shareMenu = new LivingShareDialog(activity, liveInfo);
                    shareMenu.show();
                    break;
                // Opens the chat input unless isSubscribed is set, which shows the muted toast
                // instead. onKeyboardHidden restores the bottom bar when the keyboard closes.
                case R.id.showChatBar:
                    if (liveInfo.isSubscribed()) {
                        activity.showShortToastResource(R.string.pixy_live_msg_toast_muted);
                        return;
                    }
                    chatActionContainer.setVisibility(View.VISIBLE);
                    chatBottomBar.setVisibility(View.INVISIBLE);
                    HelperFunc.showKeyboard(messageEditText);
                    break;
                case R.id.starCountLayout:
                    final ContributionDialog dialog = new ContributionDialog(v.getContext(), liveInfo.getOwnerId());
                    dialog.setContributionListener(new ContributionContract.ItemClickListener() {
                        @Override
                        public void onItemPosition(int position, ContributionItem item) {
                            getProfileCard();
                            profileCard.bind(item.userId, liveInfo);
                            profileCard.show();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                // The shortcut only follows and never unfollows. It sets the local flag at once
                // and shows the followed indicator for 3 seconds.
                case R.id.widgets_btn_follow:
                    if (activity.getChatPresenter() != null) {
                        activity.getChatPresenter().updateDiamonds(liveInfo.getOwnerId());
                    }
                    UserLevels.findUser(liveInfo.getOwnerId()).setFollow(true);
                    followButtonContainer.setVisibility(View.GONE);
                    rootView.findViewById(R.id.widgets_btn_isfollow).setVisibility(View.VISIBLE);
                    activity.postDelayedRunnable(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.widgets_btn_isfollow).setVisibility(View.GONE);
                        }
                    }, 3000L);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lowers the number by one and replays the animation until it reads 1. Starting at 3, it shows
     * 3, then 2, then 1, and then stops.
     */
    private Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            if(countDownView != null && Integer.parseInt(countDownView.getText().toString()) != 1) {
                countDownView.setText(String.valueOf(Integer.parseInt(countDownView.getText().toString()) - 1));
                countDownView.startAnimation(countdownAnimation);
            }
        }
    };

    /**
     * Each time the countdown animation starts, the next tick is scheduled 1 second later. This
     * links the animation and countdownTick into a loop.
     */
    private Animation.AnimationListener countdownAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            countDownView.getHandler().postDelayed(countdownTick, 1000L);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Creates a single profile card on first use and reuses it for every user. Callers bind a user
     * id before showing it.
     */
    public LivingUserInfoDialog getProfileCard() {
        if(profileCard == null) {
            profileCard = new LivingUserInfoDialog(activity);
        }
        return profileCard;
    }

    @Override
    public void onKeyboardShown() {
        isInputMode = true;
        topLayout.setVisibility(View.GONE);
        rightHideLayout.setCanMove(false);
        surfacePixyIdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyboardHidden() {
        isInputMode = false;
        chatActionContainer.setVisibility(View.INVISIBLE);
        chatBottomBar.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        surfacePixyIdView.setVisibility(View.INVISIBLE);
        if (!isBroadcaster) {
            rightHideLayout.setCanMove(true);
        }
    }

    /**
     * Records where the last text change started and how many characters it inserted.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int lastStart = 0;
        private int lastCount = 0;
        private boolean changedFlag = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastStart = start;
            lastCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void sendMessage(String url, int liveType) {
        presenterAvatar.loadAvatar(url, liveType);
        broadcastAvatar.loadAvatar(url, liveType);
        if (offlinePresenterAvatar != null) {
            offlinePresenterAvatar.loadAvatar(url, liveType);
        }
    }

    /**
     * A length filter that also shows a throttled toast when input would go past the limit.
     * Truncation itself is left to the standard LengthFilter.
     */
    class LengthLimitFilter extends InputFilter.LengthFilter {
        private int maxLength;

        public LengthLimitFilter(int maxLength) {
            super(maxLength);
            this.maxLength = maxLength;
        }

        /**
         * The room left is the limit minus the text that remains after the replaced range is
         * removed. For example, with a limit of 150, 148 characters present and nothing selected,
         * pasting 5 characters leaves room for 2. Since 2 is less than 5, the toast shows, and
         * super keeps only the first 2 characters.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // warn at most once a second when the input would exceed the limit
            if (maxLength - (dest.length() - (dend - dstart)) < end - start
                    && SessionManager.getInstance().getServerTime() - lastToastTime > 1000L) {
                lastToastTime = SessionManager.getInstance().getServerTime();
                activity.showShortToastResource(R.string.pixy_common_length_limit);
            }
            return super.filter(source, start, end, dest, dstart, dend);
        }
    }

    /**
     * Holds a deferred chat list and passes it back into onListLoaded, which again decides whether
     * to scroll or to wait.
     */
    class PendingMessagesTask implements Runnable {
        private List<ChannelMessage> messages;

        public PendingMessagesTask(List<ChannelMessage> messages) {
            this.messages = messages;
        }

        @Override
        public void run() {
            onListLoaded(messages);
        }
    }
}
