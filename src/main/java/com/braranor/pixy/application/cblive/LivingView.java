/*
 * Builds and runs the overlay on top of a live-room screen. It inflates one widget layout, wires
 * click, scroll, keyboard and text listeners to its views, and redraws counts, gifts, chat,
 * audience, follow state and dialogs as the presenter callbacks arrive. initView must run first
 * because it sets the activity and every view field. attach then supplies the listener that
 * receives outgoing chat, panel-visibility and dismiss requests, and setLiveRoom stores the room
 * info that most handlers read. The handlers share state through fields such as isInputting,
 * isChatScrolled, scrollState and the lazily created dialogs, so chat scrolling can defer list
 * refreshes and audience scrolling can suppress audience reloads.
 */
package com.braranor.pixy.application.cblive;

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
import com.braranor.pixy.application.living.FilterDialog;
import com.braranor.pixy.application.living.LivingContract;
import com.braranor.pixy.application.living.LivingRoomInfo;
import com.braranor.pixy.application.living.LivingShareDialog;
import com.braranor.pixy.application.living.adapter.AudienceAdapter;
import com.braranor.pixy.application.living.dialog.ContributionDialog;
import com.braranor.pixy.application.setting.contribution.ContributionContract;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channelevent.HighLevelJoinNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.JoinChannelNotifyEvent;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.chat.DanmakuMessage;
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
 * Serves both a host and a viewer from one class. The isHosting flag picks different branches in
 * close, gift, resume and keyboard handling, and the keyboard callbacks arrive through the layout
 * registered in initView.
 */
public class LivingView implements
		LivingContract.LivingPresenter,
		KeyBoardListenerRelativeLayout.KeyBoardVisibilityListener {
	/**
	 * 5 dp converted to pixels once, when the class loads. The audience strip counts as being at
	 * its start while getScrolledDistance is at most this value; isLiveOn, onUsersLoaded and the
	 * idle-scroll handler all test against it.
	 */
	private static final int scrollThresholdPx = HelperFunc.dpToPx(5.0f);
	/**
	 * Inside the same first visible chat item, a top-edge move smaller than 3 dp either way is
	 * treated as not scrolling, so small layout shifts do not flip isChatScrolled.
	 */
	private static final int scrollJitterPx = HelperFunc.dpToPx(3.0f);

	private CBLivingActivity activity;
	// keyboard related
	private KeyBoardListenerRelativeLayout keyboardLayout;
	private View chatBottomBar, chatActionContainer;
	private TextView pixyIdText;
	private Button sendButton;
	private SwitchButtonWithText bulletSwitch;
	private EditText messageEdit;
	private ImageView giftButton;

	// chat message related
	private MarqueeView marqueeView;
	private ListView chatListView;
	private ImageView vipAvatarView;

	// audience related
	private RecyclerView audienceList;
	private AudienceAdapter audienceAdapter;

	// top bar related
	private TextView starCountText;
	private TextView audienceCountText;

	// gift related
	private PeriscopeLayout likeHeartsLayout;
	private NormalGiftLayout normalGiftLayout;
	private FullscreenGiftLayer fullScreenGiftView;
	private GiftBanner highLevelJoinView;

	// other
	private View rootView, topLayout;
	private TextView countDownText;

	/**
	 * Set to true by onKeyboardShown and back to false by onKeyboardHidden. hideKeyboardIfShown
	 * and the layout2 click read it.
	 */
	private boolean isInputting = false;
	private LivingUserInfoDialog profileView;
	/**
	 * The current milliseconds modulo 6, giving a value from 0 to 5.
	 */
	private int randomSeed = (int) (System.currentTimeMillis() % 6L);

	/**
	 * Copied from initView's isOwner and not changed afterwards.
	 */
	private boolean isHosting;
	private LivingShareDialog shareDialog;
	private TextView viewsCountText, likesCountText, starsCountText;

	private TextView timeEndText;
	private PixyAvatarView offlinePresenterAvatar;
	private LivingGiftDialog giftDialog;
	private ViewStub guideStub;
	private View guideView;
	private View toastView;

	private LinearLayout fullAnimationLayout;
	private LivingRoomInfo liveInfo;
	private PixyAvatarView presenterAvatar;
	private PixyAvatarView avatarView;
	private View followButtonLayout;
	private View starCountLayout;
	private View profileLayout;
	private LivingContract.LivingView liveListener;
	/**
	 * Read once, when the instance is created. In right-to-left layouts, moving forward along the
	 * horizontal audience strip gives a negative dx, so the scroll listener reverses its sign
	 * test.
	 */
	private boolean isReversedLayout = HelperFunc.isRtlLayout();
	private View closeView, shareView;
	private View surfaceCloseView;
	private TextView followButton;
	private RightHideLayout rightHideLayout;
	private TextView homeText;
	private TextView surfacePixyIdText;
	private View offlineView;
	private ViewStub offlineStub;
	private View timeEndLayout;
	private View pauseView;
	private ChatMsgAdapter chatAdapter;
	private View showChatBarView, extraLayout;
	private AlertDialogBuilder insufficientDialog, rechargeDialog;
	private CameraSettingsPopup giftPopup;
	/**
	 * Server time of the last length-limit toast. LengthLimitFilter compares against it so it
	 * shows at most one toast per 1000 ms.
	 */
	private long lastFilterToastTime;

	private FilterDialog.FilterSelectListener liveCallback;
	private FilterDialog liveController;

	/**
	 * Creates the filter dialog on first use and connects it to the activity's live-panel
	 * callback; later calls return the same instance. Needs activity, so initView must already
	 * have run.
	 */
	private FilterDialog getLiveController() {
		if (liveController == null) {
			liveController = new FilterDialog(getActivity());
			liveController.setListener(activity.getLivePanel().getLiveCallback());
		}
		return liveController;
	}

	/**
	 * Called from setLiveRoom only for paid rooms. It can run only once per instance, because
	 * ViewStub.inflate replaces the stub in its parent. It sets offlineView, which
	 * refreshFollowState and refreshStarCount then read.
	 */
	private void showOfflineView() {
		offlineView = offlineStub.inflate();
		// Falls back to type 0 when UserLevels has no model for the owner.
		int type = 0;
		UserModel userModel = UserLevels.findUser(liveInfo.getOwnerId());
		if (userModel != null) {
			type = userModel.getLiveType();
		}

		offlinePresenterAvatar = (PixyAvatarView) offlineView.findViewById(R.id.broadcast_offline_presenter_avator);
		TextView audienceCount = (TextView) offlineView.findViewById(R.id.broadcast_offline_audienceCount);
		TextView followTextView = (TextView) offlineView.findViewById(R.id.broadcast_offline_follow_text);
		View startCountLayout = offlineView.findViewById(R.id.broadcast_offline_starCountLayout);
		View profileLayout = offlineView.findViewById(R.id.broadcast_offline_profileLayout);
		// Follow toggle for the offline screen. If the owner is already followed it sends
		// unfollow; otherwise it calls updateDiamonds on the room controller when one exists. It
		// then flips the local flag and redraws. The owner model is read without a null check, so
		// the owner must be in UserLevels by the time of the click.
		offlineView.findViewById(R.id.broadcast_offline_follow_operation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserLevels.findUser(liveInfo.getOwnerId()).isFollow()) {
					ServiceManager.getInstance().getMessageService().unfollow(liveInfo.getOwnerId());
				} else {
					if (activity.getRoomController() != null) {
						activity.getRoomController().updateDiamonds(liveInfo.getOwnerId());
					}
				}
				UserLevels.findUser(liveInfo.getOwnerId()).setFollow(
						!UserLevels.findUser(liveInfo.getOwnerId()).isFollow());

				refreshFollowState();
			}
		});
		offlineView.findViewById(R.id.broadcast_offline_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});

		// Opens the contribution list for the owner. Choosing an entry closes the list and opens
		// that user's profile dialog instead.
		startCountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final ContributionDialog dialog = new ContributionDialog(v.getContext(), liveInfo.getOwnerId());
				dialog.setContributionListener(new ContributionContract.ItemClickListener() {
					@Override
					public void onItemPosition(int type, ContributionItem item) {
						getProfileView();
						profileView.showUser(item.userId, liveInfo);
						profileView.showDialog();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		profileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getProfileView();
				profileView.showUser(liveInfo.getOwnerId(), liveInfo);
				profileView.showDialog();
			}
		});

		// Loads the stream URL into the offline avatar, together with the owner's live type (or 0)
		// and the room level.
		offlinePresenterAvatar.loadAvatar(liveInfo.getStreamUrl(), type, liveInfo.getLevel());
		// Appending "" turns the long into its decimal text, so 42 becomes "42".
		audienceCount.setText(liveInfo.getEndTime() + "");
		followTextView.setText(activity.getString(R.string.pixy_live_rec_follow, liveInfo.getCoverUrl()));
		refreshFollowState();
		refreshStarCount();
		// Uses this.profileLayout and starCountLayout, which are the top-bar fields, not the local
		// profileLayout or startCountLayout above. The offline view therefore hides both top-bar
		// layouts and dims the audience strip to half opacity.
		this.profileLayout.setVisibility(View.INVISIBLE);
		starCountLayout.setVisibility(View.INVISIBLE);
		audienceList.setAlpha(0.5f);
	}

	/**
	 * Does nothing unless the room is paid. setLiveRoom inflates the offline view for exactly
	 * those rooms before this can be reached, so offlineView is set past the gate. The follow flag
	 * is read with a null check and defaults to not followed. Followed gives the following icon
	 * and text on a white-stroke style; otherwise it gives the follow icon on a yellow style.
	 */
	private void refreshFollowState() {
		if (!liveInfo.isPaid()) {
			return;
		}
		boolean followed = false;
		if (UserLevels.findUser(liveInfo.getOwnerId()) != null) {
			followed = UserLevels.findUser(liveInfo.getOwnerId()).isFollow();
		}

		TextView followTextView = (TextView) offlineView.findViewById(R.id.broadcast_offline_follow);
		View followerOperationLayout = offlineView.findViewById(R.id.broadcast_offline_follow_operation);
		if (followTextView == null) {
			return;
		}

		HelperFunc.setDrawables(followTextView, followed ? activity.getResources().getDrawable(R.mipmap.ic_live_following):activity.getResources().getDrawable(R.mipmap.ic_live_follow), null, null, null);
		followTextView.setText(followed ? R.string.pixy_common_following : R.string.pixy_live_Follow);
		followTextView.setTextAppearance(activity, followed ? R.style.WhiteTextWhiteStrokeBg : R.style.BlackTextYellowBg);
		followerOperationLayout.setBackgroundResource(followed ? R.drawable.white_text_whitestroke_bg_bg : R.drawable.black_text_yellow_bg_bg);
	}

	/**
	 * The offlineView null check is needed because setLiveRoom calls kickUser, which calls this
	 * method, before it calls showOfflineView. The first call returns here, and the star count is
	 * filled in later by showOfflineView itself.
	 */
	private void refreshStarCount() {
		if (!liveInfo.isPaid()) {
			return;
		}
		if (offlineView == null) {
			return;
		}
		TextView startCount = (TextView) offlineView.findViewById(R.id.broadcast_offline_starCount);
		if (startCount == null) {
			return;
		}
		// The room's getStartTime value is what appears as the offline star count.
		startCount.setText(liveInfo.getStartTime() + "");
	}

	/**
	 * Checks run in order: network, then muted (isSubscribed), then empty text, then the bullet
	 * cost, then truncation. An earlier failure shows a toast or dialog and leaves the typed text
	 * in place; the input is cleared only once the message has been handed to liveListener.
	 */
	private void sendChatMessage() {
		if (!HelperFunc.isNetworkConnected()) {
			activity.showShortToastResource(R.string.pixy_watch_toast_netlost);
			return;
		}
		if (liveInfo.isSubscribed()) {
			activity.showShortToastResource(R.string.pixy_live_msg_toast_muted);
			return;
		}

		String message = messageEdit.getText().toString();
		// isEmpty catches null and "", and the trim check catches whitespace-only input such as "
		// ".
		if (TextUtils.isEmpty(message) || message.trim().length() <= 0) {
			activity.showShortToastResource(R.string.pixy_live_msg_toast);
		} else {
			// Bullet mode costs one diamond, deducted locally before sending. With a balance of 5,
			// the user is set to 4 and the message goes out. With a balance of 0, 0 - 1 = -1, so
			// the recharge dialog is shown instead and nothing is sent.
			if (bulletSwitch.isChecked()) {
				long diamons = currentUser.getDiamons() - 1;
				if (diamons < 0) {
					AlertDialogBuilder dialog = getRechargeNoticeDialog();
					if (!dialog.isShowing()) {
						dialog.show();
					}
					return;
				} else {
					currentUser.setDiamons(diamons);
				}

			}

			// Bullet messages are capped at 80 characters and plain ones at 150. The edit filters
			// do not re-trim text already typed, so 120 characters typed before turning bullets on
			// are cut to the first 80 here.
			if (bulletSwitch.isChecked() && message.length() > 80) {
				message = message.substring(0, 80);
			} else if (message.length() > 150)
				message = message.substring(0, 150);

			liveListener.showTip(bulletSwitch.isChecked(), message);
			messageEdit.setText("");
		}

	}

	/**
	 * Built on first use and reused afterwards. Callers check isShowing before showing it, so
	 * repeated triggers do not stack dialogs. It cannot be cancelled, the negative handler does
	 * nothing, and the positive button opens the diamonds screen.
	 */
	private AlertDialogBuilder getRechargeNoticeDialog() {
		if (rechargeDialog == null) {
			rechargeDialog = new AlertDialogBuilder.Builder(activity)
					.setTitle(R.string.pixy_live_dialog_balance_title)
					.setCancelable(false).setMessage(R.string.pixy_live_msg_dialog_notice)
					.setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Navigator.openDiamonds(activity);
						}
					}).create();
		}

		return rechargeDialog;
	}

	/**
	 * Same construction and reuse as the recharge dialog, with the insufficient-gift message.
	 * setMuted chooses between the two.
	 */
	private AlertDialogBuilder getInsufficientGiftDialog() {
		if (insufficientDialog == null) {
			insufficientDialog = new AlertDialogBuilder.Builder(activity)
					.setTitle(R.string.pixy_live_dialog_balance_title)
					.setCancelable(false).setMessage(R.string.pixy_gift_dialog_insufficient)
					.setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Navigator.openDiamonds(activity);
						}
					}).create();
		}

		return insufficientDialog;
	}

	/**
	 * Hides the surface close button and id text while the right-hide layout is being swiped, and
	 * restores them once it reports that it is hidden.
	 */
	private RightHideLayout.VisibilityListener rightHideListener = new RightHideLayout.VisibilityListener() {
		@Override
		public void onSwipeStart() {
			surfaceCloseView.setVisibility(View.INVISIBLE);
			surfacePixyIdText.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onHidden() {
			surfaceCloseView.setVisibility(View.VISIBLE);
			surfacePixyIdText.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Set in initView. sendChatMessage reads and lowers its diamond balance.
	 */
	private CurrentUser currentUser;
	/**
	 * One listener shared by many views, which dispatches on view id. Any view id not listed here
	 * falls through to the default case and does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			switch (v.getId()) {
				case R.id.share: {
					shareDialog = new LivingShareDialog(activity, liveInfo);
					shareDialog.show();
					break;
				}
				case R.id.broadcast_follow: {
					// The owner must be in UserLevels here; userModel is used without a null
					// check.
					UserModel userModel = UserLevels.findUser(liveInfo.getOwnerId());
					if (userModel.isFollow()) {
						ServiceManager.getInstance().getMessageService().unfollow(liveInfo.getOwnerId());
					} else {
						if (activity.getRoomController() != null) {
							activity.getRoomController().updateDiamonds(liveInfo.getOwnerId());
						}
					}
					// The local follow flag is flipped after the request is sent, then
					// updateFollowButton() redraws the follow buttons from it.
					UserLevels.findUser(liveInfo.getOwnerId()).setFollow(
							!UserLevels.findUser(liveInfo.getOwnerId()).isFollow());
					updateFollowButton();
					break;
				}
				// Follows in one direction only. It hides the follow prompt, shows the "is follow"
				// badge, and hides the badge again 3000 ms later.
				case R.id.widgets_btn_follow: {
					if (activity.getRoomController() != null) {
						activity.getRoomController().updateDiamonds(liveInfo.getOwnerId());
					}
					UserLevels.findUser(liveInfo.getOwnerId()).setFollow(true);
					followButtonLayout.setVisibility(View.GONE);
					rootView.findViewById(R.id.widgets_btn_isfollow).setVisibility(View.VISIBLE);
					activity.postDelayedRunnable(new Runnable() {
						@Override
						public void run() {
							rootView.findViewById(R.id.widgets_btn_isfollow).setVisibility(View.GONE);
						}
					}, 3000);
					break;
				}
				case R.id.broadcast_home: {
					activity.finish();
					break;
				}
				case R.id.close:
				case R.id.surface_close: {
					// A host must confirm before ending. After confirmation a wait dialog that
					// cannot be cancelled appears, and 500 ms later pending countdown ticks are
					// removed before the panel is dismissed, so countDownTask cannot run after
					// that point.
					if (isHosting) {
						new AlertDialogBuilder.Builder(v.getContext())
								.setMessage(R.string.pixy_live_end_dialog)
								.setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								})
								.setPositiveButton(R.string.pixy_common_confirm, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										activity.showWaitDialogNotCancelable();
										// new Handler() binds to the current thread's looper,
										// which is the main thread here because dialog click
										// callbacks run on it.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												countDownText.getHandler().removeCallbacks(countDownTask);
												liveListener.dismissPanel();
											}
										}, 500);
									}
								}).create().show();
					} else {
						// a viewer leaves the room and closes the screen right away
						liveListener.dismissPanel();
						activity.finish();
					}
					break;
				}
				case R.id.profileLayout: {
					getProfileView();
					profileView.showUser(liveInfo.getOwnerId(), liveInfo);
					profileView.showDialog();
					break;
				}
				// layout2 is rightHideLayout. Tapping it while a host is typing hides the
				// keyboard; onKeyboardHidden then restores the bars.
				case R.id.layout2: {
					if (isHosting && isInputting) {
						HelperFunc.hideKeyboard(messageEdit);
					}
					break;
				}
				// Hosts get the camera-settings popup and viewers get the gift dialog. Each is
				// created on first use and kept, and the gift dialog is refreshed before every
				// show.
				case R.id.gift: {
					if (isHosting) {
						if (giftPopup == null) {
							giftPopup = new CameraSettingsPopup(v, activity);
						}
						giftPopup.show();
					} else {
						if (giftDialog == null) {
							giftDialog = new LivingGiftDialog(v.getContext(), LivingView.this);
						}
						giftDialog.refresh();
						giftDialog.show();
					}

					break;
				}
				// Muted users only get a toast. Otherwise the bottom bar is swapped for the input
				// container and the keyboard is requested; onKeyboardHidden swaps them back.
				case R.id.showChatBar: {
					if (liveInfo.isSubscribed()) {
						activity.showShortToastResource(R.string.pixy_live_msg_toast_muted);
					} else {
						chatActionContainer.setVisibility(View.VISIBLE);
						chatBottomBar.setVisibility(View.INVISIBLE);
						HelperFunc.showKeyboard(messageEdit);
					}
					break;
				}
				case R.id.sendTextBtn: {
					sendChatMessage();
					break;
				}
				case R.id.starCountLayout: {
					final ContributionDialog dialog = new ContributionDialog(v.getContext(), liveInfo.getOwnerId());
					dialog.setContributionListener(new ContributionContract.ItemClickListener() {
						@Override
						public void onItemPosition(int type, ContributionItem item) {
							getProfileView();
							profileView.showUser(item.userId, liveInfo);
							profileView.showDialog();
							dialog.dismiss();
						}
					});
					dialog.show();
					break;
				}
				default: {
					break;
				}
			}
		}
	};

	/**
	 * Each time the countdown animation starts, countDownTask is scheduled 1000 ms later on
	 * countDownText's handler. The task restarts the animation, which schedules the next tick, so
	 * the chain continues until the text reaches "1".
	 */
	private Animation.AnimationListener animListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			countDownText.getHandler().postDelayed(countDownTask, 1000);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	private Animation countDownAnim;
	/**
	 * Records where the latest edit began and how many characters it inserted. The before and
	 * after hooks do nothing.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		int changeStart = 0, changeCount = 0;
		boolean changed = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			changeStart = start;
			changeCount = count;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Called at the end of initView and needs every view field already assigned. Setting listeners
	 * before then would fail on null views.
	 */
	private void bindListeners() {
		followButtonLayout.setOnClickListener(clickListener);
		starCountLayout.setOnClickListener(clickListener);
		profileLayout.setOnClickListener(clickListener);
		rightHideLayout.setOnClickListener(clickListener);

		messageEdit.addTextChangedListener(inputWatcher);
		messageEdit.setOnClickListener(clickListener);
		// Starts at 150 characters to match bullet mode being off. The bullet switch listener
		// replaces this filter with 80 or 150 when toggled.
		messageEdit.setFilters(new InputFilter[]{new LengthLimitFilter(150)});
		messageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles only the keyboard's send action. Returning false for other actions
				// leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendChatMessage();
					return true;
				}
				return false;
			}
		});

		audienceList.setOnScrollListener(new RecyclerView.OnScrollListener() {
			// Direction of the most recent scroll step, remembered between callbacks. It is true
			// when that step moved forward along the strip.
			boolean scrolledDown = false;
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// In a left-to-right layout, dx = 12 gives true. In a right-to-left layout, dx =
				// -12 gives true and dx = 12 gives false.
				scrolledDown = isReversedLayout ? dx < 0 : dx > 0;
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int lastItem = manager.findLastCompletelyVisibleItemPosition();
					int firstItem = manager.findFirstVisibleItemPosition();
					// Reaching the fully visible last item by a forward scroll hides the panel,
					// and the flag is reset so a later idle without movement does not repeat it. A
					// backward settle close to the start shows the panel again.
					if (lastItem == manager.getItemCount() - 1 && scrolledDown) {
						scrolledDown = false;
						AZusLog.d("LivingView", "Load more LastCompletelyVisibleItemPosition == " + manager.findLastCompletelyVisibleItemPosition());
						liveListener.setPanelVisible(false, true);
					} else if (!scrolledDown){
						if (getScrolledDistance() < scrollThresholdPx) {
							liveListener.setPanelVisible(true, true);
						}
					}
				}

			}
		});
		giftButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		normalGiftLayout.setup(new GiftListener() {
			@Override
			public void onFinished(long userId) {
				getProfileView();
				profileView.showUser(userId, liveInfo);
				profileView.showDialog();
			}
		});
	}

	/**
	 * Estimates the horizontal offset by assuming every item has the first child's width. With
	 * width 100, first position 2 and that child's decorated right edge at 40, the result is 100 *
	 * 3 - 40 = 260 px. An empty strip gives 0, which counts as being at the start.
	 */
	private int getScrolledDistance() {
		LinearLayoutManager manager = (LinearLayoutManager) audienceList.getLayoutManager();
		View firstItem = audienceList.getChildAt(0);
		int firstPos = manager.findFirstVisibleItemPosition();
		int scrolledX;
		if (firstItem == null) {
			scrolledX = 0;
		} else {
			scrolledX = firstItem.getWidth() * (firstPos + 1) - manager.getDecoratedRight(firstItem);
		}
		return scrolledX;
	}

	public void clickShareButton() {
		shareView.performClick();
	}

	public FilterDialog.FilterSelectListener getLiveCallback() {
		return liveCallback;
	}

	/**
	 * Adds the given number of floating hearts to the like layout.
	 */
	@Override
	public void selectTab(int times) {
		likeHeartsLayout.addHearts(times);
	}

	/**
	 * Shows count as the audience number in the top bar.
	 */
	@Override
	public void joinRoom(final long count) {
		audienceCountText.setText(String.valueOf(count));
	}

	@Override
	public void reportGiftSent(final long fromId,
							   long giftId, int count, long starCount) {

		// The sender must be in UserLevels; its fields are read without a null check.
		UserModel sender = UserLevels.findUser(fromId);
		GiftModel giftModel = new GiftModel(fromId, sender.getNickName(),
				sender.getAvatarPreUrl(), giftId, count,
				sender.getLiveType(), sender.getLevel(), starCount, sender.getVipLevel(), sender.getVipExpired());
		// Boat, car and ids 20 to 25 inclusive go to the full-screen layer, and every other id is
		// queued in the normal gift layout. For example, id 22 plays full-screen and id 26 goes to
		// the normal queue.
		if (giftId == EGiftId.BOAT.getValue() || giftId == EGiftId.CAR.getValue()
				|| (giftId >= 20 && giftId <= 25)) {
			fullScreenGiftView.addGift(giftModel);
		} else {
			normalGiftLayout.enqueue(giftModel);
		}
	}

	/**
	 * Passes the context to the filter dialog's saveState, creating the dialog first if needed.
	 */
	public void bindContext(Context context) {
		getLiveController().saveState(context);
	}

	/**
	 * Loads the same URL and level into the top-bar presenter avatar and the broadcast avatar, and
	 * into the offline avatar only once it has been inflated.
	 */
	@Override
	public void sendMessage(String avatarUrl, int level) {
		presenterAvatar.loadAvatar(avatarUrl, level);
		avatarView.loadAvatar(avatarUrl, level);
		if (offlinePresenterAvatar != null) {
			offlinePresenterAvatar.loadAvatar(avatarUrl, level);
		}
	}

	private static final String TAG = "LivingView";

	/**
	 * Must be the first call. It inflates the layout with no parent, and callers attach it through
	 * getRootView. For an owner, the gift button shows the camera-settings icon, the countdown
	 * starts after 1000 ms, and swiping the right-hide layout is disabled.
	 */
	public void initView(final CBLivingActivity activity,
						 final boolean isOwner) {
		this.isHosting = isOwner;
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.live_widgets, null);

		fullAnimationLayout = (LinearLayout) rootView
				.findViewById(R.id.full_animation);
		likeHeartsLayout = (PeriscopeLayout) rootView
				.findViewById(R.id.likeHeartsLayout);
		rightHideLayout = (RightHideLayout) rootView
				.findViewById(R.id.layout2);
		rightHideLayout.setVisibleListener(rightHideListener);
		messageEdit = (EditText) rootView
				.findViewById(R.id.textMsgEditText);
		marqueeView = (MarqueeView) rootView
				.findViewById(R.id.marqueeLayout);
		sendButton = (Button) rootView.findViewById(R.id.sendTextBtn);
		bulletSwitch = (SwitchButtonWithText) rootView
				.findViewById(R.id.bullets);
		pauseView = rootView.findViewById(R.id.live_pause);
		vipAvatarView = (ImageView) rootView.findViewById(R.id.avatar_vip);
		// Keeps the hint and the length filter in step with bullet mode: 80 characters when on and
		// 150 when off.
		bulletSwitch
				.setOnButtonStateChangeListener(new SwitchButtonWithText.OnStateChangeListener() {
					@Override
					public void onStateChanged(boolean isChecked) {
						messageEdit
								.setHint(isChecked ? R.string.pixy_live_msg_bullet_hint
										: R.string.pixy_live_msg_hint);
						messageEdit
								.setFilters(new InputFilter[]{new LengthLimitFilter(
										isChecked ? 80 : 150)});
					}
				});
		presenterAvatar = (PixyAvatarView) rootView
				.findViewById(R.id.presenter_avator);
		// Each marquee row stores its sender in the view tag when it is bound. The click handler
		// reads the tag at click time, so it opens the profile of whichever sender was bound most
		// recently.
		this.marqueeView
				.setAdapter(new MarqueeAdapter<DanmakuMessage>() {
					@Override
					public View createView() {
						final View view = LayoutInflater.from(
								rootView.getContext()).inflate(
								R.layout.chat_marquee, null);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UserModel sender = (UserModel) view.getTag();
								getProfileView();
								profileView.showUser(sender.getUserId(),
										liveInfo);
								profileView.showDialog();
							}
						});
						return view;
					}

					@Override
					public View updateView(View view,
										   DanmakuMessage data) {
						// The sender must be in UserLevels; every field below is read from it
						// without a null check.
						UserModel sender = UserLevels
								.findUser(data.getUserId());
						View layout = view
								.findViewById(R.id.chat_marquee_layout);
						PixyAvatarView avatar = (PixyAvatarView) view
								.findViewById(R.id.marquee_user_avator);
						TextView sendName = (TextView) view
								.findViewById(R.id.marquee_user_name);
						ImageView prefix = (ImageView) view
								.findViewById(R.id.marquee_prefix_icon);
						TextView prefixText = (TextView) view
								.findViewById(R.id.marquee_prefix);
						TextView content = (TextView) view
								.findViewById(R.id.marquee_user_des);
						ImageView vip = (ImageView) view.findViewById(R.id.avatar_vip);
						avatar.loadAvatar(
								sender.getAvatarPreUrl(),
								sender.getLiveType(),
								sender.getVipLevel());
						sendName.setText(sender.getNickName());
						content.setText(data.getContent());
						prefix.setImageResource(UserLevels
								.getLevelBadge(sender.getLevel()));
						prefixText.setText(String.valueOf(sender
								.getLevel()));
						VipBadge.showVipIcon(vip, sender);
						VipBadge.applyBubbleBackground(view.getContext(), layout, sender);
						view.setTag(sender);
						return null;
					}
				});
		keyboardLayout = (KeyBoardListenerRelativeLayout) rootView
				.findViewById(R.id.layout1);
		keyboardLayout.setKeyBoardListener(this);
		extraLayout = rootView.findViewById(R.id.layout4);
		chatActionContainer = rootView.findViewById(R.id.chatActionContainer);
		chatBottomBar = rootView.findViewById(R.id.chatBottomBar);
		showChatBarView = rootView.findViewById(R.id.showChatBar);
		showChatBarView.setOnClickListener(clickListener);
		chatListView = (ListView) rootView
				.findViewById(R.id.chatMsgListView);
		chatAdapter = new ChatMsgAdapter(LivingView.this, null, isOwner);
		chatListView.setAdapter(chatAdapter);

		// Works out whether the user is reading older chat. A smaller first visible position, or
		// the top edge moving down by more than the jitter, means yes; the top edge moving up by
		// more than the jitter means no.
		chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LivingView.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (chatListView.getChildCount() > 0) {
					View firstItem = chatListView.getChildAt(0);
					if (firstItem == null) {
						return;
					}
					int currentScrollTop = firstItem.getTop();
					boolean curScrollChatArea = true;
					if (firstVisibleItem != lastFirstVisibleItem) {
						// scrolled to new section
						curScrollChatArea = firstVisibleItem < lastFirstVisibleItem;
						lastFirstVisibleItem = firstVisibleItem;
						lastScrollTop = currentScrollTop;
					} else if (currentScrollTop > lastScrollTop + scrollJitterPx) {
						curScrollChatArea = true;
						lastScrollTop = currentScrollTop;
					} else if (currentScrollTop < lastScrollTop - scrollJitterPx) {
						curScrollChatArea = false;
						lastScrollTop = currentScrollTop;
					} else {
						// it's known that it's not scrolling
						return;
					}
					// The timer is reset only when the state flips. Three seconds after the last
					// switch to scrolled, hideChatTask clears the flag, so new messages scroll
					// into view again.
					if (isChatScrolled != curScrollChatArea) {
						isChatScrolled = curScrollChatArea;
						activity.removeHandlerCallbacks(hideChatTask);
						if (isChatScrolled) {
							activity.postDelayedRunnable(hideChatTask, 3000);
						}
					}
				}
			}

		});

		audienceList = (RecyclerView) rootView.findViewById(R.id.audienceList);
		// A horizontal linear manager. getScrolledDistance and the audience scroll listener both
		// cast to LinearLayoutManager and depend on this.
		LinearLayoutManager layoutManager = new LinearLayoutManager(audienceList.getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		audienceList.setLayoutManager(layoutManager);
		audienceAdapter = new AudienceAdapter(audienceList.getContext(), null);
		audienceList.setAdapter(audienceAdapter);
		audienceAdapter.setAudienceClickListener(new AudienceAdapter.AudienceClickListener(){
			@Override
			public void onAudienceClick(long userId) {
				getProfileView();
				profileView.showUser(userId, liveInfo);
				profileView.showDialog();
			}
		});

		normalGiftLayout = (NormalGiftLayout) rootView
				.findViewById(R.id.giftLayout);
		giftButton = (ImageView) rootView.findViewById(R.id.gift);
		if (isOwner) {
			giftButton.setImageResource(R.drawable.camerasetting_selector);
		} else {
			giftButton.setImageResource(R.drawable.gift_selector);
		}
		profileLayout = rootView.findViewById(R.id.profileLayout);
		starCountLayout = rootView.findViewById(R.id.starCountLayout);
		countDownText = (TextView) rootView.findViewById(R.id.countDown);
		countDownAnim = AnimationUtils.loadAnimation(countDownText
				.getContext(), R.anim.countdown);
		countDownAnim.setAnimationListener(animListener);
		// Host only. After 1000 ms the text becomes "3" and the animation starts; animListener and
		// countDownTask then step it to "2" and "1" about one second apart.
		if (isOwner) {
			activity.postDelayedRunnable(new Runnable() {
				@Override
				public void run() {
					countDownText.setText("3");
					countDownText.startAnimation(countDownAnim);
				}
			}, 1000);
		}

		fullScreenGiftView = new FullscreenGiftLayer(
				fullAnimationLayout);

		closeView = rootView.findViewById(R.id.close);
		closeView.setOnClickListener(clickListener);
		pixyIdText = (TextView) rootView.findViewById(R.id.pixyID);
		starCountText = (TextView) rootView.findViewById(R.id.starCount);
		audienceCountText = (TextView) rootView.findViewById(R.id.audienceCount);

		currentUser = UserSession.getCurrentUser();
		topLayout = rootView.findViewById(R.id.topLayout);
		followButtonLayout = rootView.findViewById(R.id.widgets_btn_follow);
		avatarView = (PixyAvatarView) rootView.findViewById(R.id.broadcast_avatar);
		followButton = (TextView) rootView.findViewById(R.id.broadcast_follow);
		homeText = (TextView) rootView.findViewById(R.id.broadcast_home);

		viewsCountText = (TextView) rootView.findViewById(R.id.broadcast_views_count);
		likesCountText = (TextView) rootView.findViewById(R.id.broadcast_likes_count);
		starsCountText = (TextView) rootView.findViewById(R.id.broadcast_stars_count);
		timeEndLayout = rootView.findViewById(R.id.broadcast_time_end_layout);
		timeEndText = (TextView) rootView.findViewById(R.id.broadcast_time_end);

		followButton.setOnClickListener(clickListener);
		homeText.setOnClickListener(clickListener);

		shareView = rootView.findViewById(R.id.share);
		shareView.setOnClickListener(clickListener);
		guideStub = (ViewStub) rootView.findViewById(R.id.living_guide);

		highLevelJoinView = new GiftBanner(activity,
				rootView.findViewById(R.id.highleveljoin));

		surfaceCloseView = rootView.findViewById(R.id.surface_close);
		surfaceCloseView.setOnClickListener(clickListener);
		surfacePixyIdText = (TextView) rootView
				.findViewById(R.id.surface_pixyID);
		offlineStub = (ViewStub) rootView.findViewById(R.id.broadcast_offline);

		// Hosts cannot swipe the right-hide layout. onKeyboardHidden re-enables swiping only for
		// viewers, so this stays in force.
		if (isOwner) {
			this.rightHideLayout.setCanMove(false);
		}

		bindListeners();
		// The follow prompt is hidden 15000 ms after setup, whatever state setLiveRoom left it in.
		activity.postDelayedRunnable(new Runnable() {
			@Override
			public void run() {
				followButtonLayout.setVisibility(View.GONE);
			}
		}, 15000);
	}

	@Override
	public void attach(LivingContract.LivingView view) {
		this.liveListener = view;
	}

	public void setLiveCallback(FilterDialog.FilterSelectListener liveCallback) {
		this.liveCallback = liveCallback;
	}

	/**
	 * A null room is ignored and leaves the previous info in place. kickUser runs before
	 * showOfflineView, which is why refreshStarCount checks offlineView. When the owner is
	 * unknown, live type defaults to 0 and followed to false.
	 */
	public void setLiveRoom(LivingRoomInfo roomInfo) {
		if (roomInfo == null) {
			return;
		}
		liveInfo = roomInfo;
		int liveType = 0;
		boolean followed = false;
		UserModel anchorModel = UserLevels.findUser(roomInfo.getOwnerId());
		if (anchorModel != null) {
			liveType = anchorModel.getLiveType();
			followed = anchorModel.getIsFollow();
		}
		sendMessage(roomInfo.getStreamUrl(), liveType);
		setPixyId(roomInfo.getOwnerId());
		kickUser(roomInfo.getStartTime());
		joinRoom((int) roomInfo.getEndTime());

		// Unpaid rooms show the follow prompt unless the owner is already followed or is the
		// current user. Paid rooms always hide it.
		if (!roomInfo.isPaid()) {
			followButtonLayout
					.setVisibility((followed || roomInfo.getOwnerId() == HelperFunc.getCurrentUserId() ? View.GONE : View.VISIBLE));
		} else {
			followButtonLayout.setVisibility(View.GONE);
		}

		if (roomInfo.isPaid()) {
			showOfflineView();
		}

		UserModel userModel = UserLevels.findUser(roomInfo.getOwnerId());
		VipBadge.showVipIcon(vipAvatarView, userModel);
	}

	/**
	 * A car id above 0 is stored on the sender and sent to the full-screen layer; the banner is
	 * queued only if the layer accepts it. Without a car, a VIP level of 3 or more goes straight
	 * to the banner.
	 */
	@Override
	public void handleGiftMessage(HighLevelJoinNotifyEvent msg) {
		UserModel sender = UserLevels.findUser(msg.getUserId());
		if (msg.getCarId() > 0) {
			sender.setCarId(msg.getCarId());
			if(fullScreenGiftView.enqueueUserEffect(sender)){
				highLevelJoinView.enqueue(sender);
			}
		} else if (sender.getVipLevel() >= 3){
			highLevelJoinView.enqueue(sender);
		} else if(giftDialog != null && giftDialog.isShowing()){
		}
	}

	@Override
	public void handleRoomMessage(JoinChannelNotifyEvent message) {
		// The car id is stored even when it is 0. Because of short-circuiting, enqueueUserEffect
		// is called only for ids above 0, and the banner only follows when the effect is accepted.
		UserModel sender = UserLevels.findUser(message.getUserId());

		sender.setCarId(message.getCarId());
		if (message.getCarId() > 0 && fullScreenGiftView.enqueueUserEffect(sender)) {
			highLevelJoinView.enqueue(sender);
		}
	}

	@Override
	public void handleChannelEvent(DanmakuMessage message) {
		// Danmaku messages go straight to the marquee queue, which the adapter set in initView
		// renders.
		marqueeView.enqueue(message);
	}

	/**
	 * Any earlier deferred refresh is cancelled first, so at most one is pending. If the adapter
	 * reports a change while the user is reading older chat or the list is still moving, the same
	 * list is replayed in 3000 ms. Otherwise a posted task jumps to the last row after the current
	 * callback returns.
	 */
	@Override
	public void onListLoaded(List<ChannelMessage> dataList) {
		activity.removeHandlerCallbacks(pendingMessageTask);
		if (chatAdapter.setMessages(dataList)) {
			if (isChatScrolled || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				pendingMessageTask = new PendingMessageTask(dataList);
				activity.postDelayedRunnable(pendingMessageTask, 3000);
			} else {
				activity.postRunnable(new Runnable() {
					@Override
					public void run() {
						chatListView.setSelection(chatAdapter.getCount() - 1);
					}
				});
			}
		}
	}

	/**
	 * Replacing the list (isAdd false) is skipped while the strip is scrolled beyond the
	 * threshold, so rows do not shift under the user. Additions are applied in every case, copied
	 * into a new ArrayList.
	 */
	@Override
	public void onUsersLoaded(List<UserModel> users, boolean isAdd) {
		int scrolledDistance = getScrolledDistance();
		AZusLog.d(TAG, "getScrolledDistance == " + scrolledDistance);
		if (!isAdd && scrolledDistance > scrollThresholdPx) {
			return;
		}
		ArrayList<UserModel> userModels = new ArrayList<>(users);
		audienceAdapter.setAudiences(userModels);
	}

	/**
	 * false shows the recharge notice and true shows the insufficient-gift dialog. Either is shown
	 * only if it is not already showing.
	 */
	@Override
	public void setMuted(boolean forbidden) {
		if (!forbidden) {
			AlertDialogBuilder dialog = getRechargeNoticeDialog();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			AlertDialogBuilder dialog = getInsufficientGiftDialog();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * True only when the intent's "uid" extra equals the open profile dialog's user id. A missing
	 * extra reads as -1.
	 */
	public boolean isCurrentLiveIntent(Intent data) {
		return data != null && profileView != null && data.getLongExtra("uid", -1) == profileView.getUserId();
	}

	public void resumeLiveController() {
		// getLiveController is called for its side effect of creating the field; the returned
		// value is not used.
		getLiveController();
		if (!liveController.isShowing()) {
			liveController.show();
		}
	}

	public void showToastRes(int resId) {
		activity.showShortToastResource(resId);
	}

	/**
	 * Writes the id into both the top-bar id text and the surface id text.
	 */
	public void setPixyId(long id) {
		HelperFunc.setIdText(pixyIdText, id);
		HelperFunc.setIdText(surfacePixyIdText, id);
	}

	@Override
	public void setLocked(boolean locked) {
		// Because of short-circuiting, activity.prepare() is called only when locked is false.
		// Controls are hidden either way, and the live background is shown unless the activity is
		// closing.
		if (locked || activity.prepare()) {
			pauseView.setVisibility(View.VISIBLE);
		}
		activity.setControlsVisible(false);
		if (!activity.isClosing()) {
			activity.showLiveBackground();
		}
	}

	/**
	 * Restores the bars hidden for typing. Swiping comes back only for viewers, so the host lock
	 * set in initView survives.
	 */
	@Override
	public void onKeyboardHidden() {
		isInputting = false;
		chatActionContainer.setVisibility(View.INVISIBLE);
		chatBottomBar.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);
		surfacePixyIdText.setVisibility(View.INVISIBLE);
		if (!isHosting) {
			rightHideLayout.setCanMove(true);
		}
	}

	/**
	 * Shows count as the top-bar star number, and refreshes the offline star text when that view
	 * exists.
	 */
	@Override
	public void kickUser(long count) {
		starCountText.setText(String.valueOf(count));
		refreshStarCount();
	}

	@Override
	public void onKeyboardShown() {
		isInputting = true;
		topLayout.setVisibility(View.GONE);
		// Swiping is disabled while typing so drags in the input area do not slide the layout
		// away.
		rightHideLayout.setCanMove(false);
		surfacePixyIdText.setVisibility(View.VISIBLE);
	}

	/**
	 * Refreshes the profile dialog only when it is open on the same user id.
	 */
	@Override
	public void banUser(long userId) {
		if (profileView != null && profileView.isDialogShowing()
				&& profileView.getUserId() == userId) {
			profileView.updateView();
		}
	}

	/**
	 * Shows count in a reward dialog, both as a formatted message and as "+count". Both the
	 * collect and close buttons only dismiss it.
	 */
	@Override
	public void followUser(long count) {
		View customView = activity.getLayoutInflater().inflate(R.layout.reward_dialog, null);
		TextView toast_msg1 = (TextView) customView.findViewById(R.id.toast_msg1);
		toast_msg1.setText(PixyApplication.getAppContext().getString(R.string.pixy_share_windiamonds_result, count + ""));
		((TextView) customView.findViewById(R.id.toast_msg2)).setText("+" + count);
		final AlertDialogBuilder dialog = new AlertDialogBuilder.Builder(activity).setView(customView).setCancelable(true).setCanceledOnTouchOutside(true).create();
		dialog.show();
		customView.findViewById(R.id.toast_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		customView.findViewById(R.id.toast_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The return value is read after the hide request, while the flag is cleared only by
	 * onKeyboardHidden. It therefore reports whether the keyboard was up when this was called.
	 */
	public boolean hideKeyboardIfShown() {
		if (isInputting) {
			HelperFunc.hideKeyboard(messageEdit);
		}
		return isInputting;
	}

	@Override
	public void unfollowUser(long count) {
		// Viewers only. The tip is placed just above the share button, and tapping it triggers the
		// share button.
		if (!isHosting) {
			toastView = activity.getLayoutInflater()
					.inflate(R.layout.living_toast, null);
			toastView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareView.performClick();
				}
			});
			((TextView) toastView.findViewById(R.id.toast_text))
					.setText(PixyApplication.getAppContext().getString(R.string.pixy_share_windiamonds_tips, count + ""));
			// Measuring with UNSPECIFIED specs gives the tip its natural size before layout, which
			// the margin arithmetic below needs.
			int width = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			toastView.measure(width, height);

			int[] loc = new int[2];
			shareView.getLocationInWindow(loc);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Centres the tip on the share button. With the share button at x = 600 and width 80,
			// and a tip 200 wide, the left margin is 600 + 40 - 100 = 540.
			params.leftMargin = loc[0] + shareView.getWidth() / 2
					- toastView.getMeasuredWidth() / 2;
			params.topMargin = loc[1] - toastView.getMeasuredHeight();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			toastView.setLayoutParams(params);
			((RelativeLayout) rightHideLayout.getChildAt(0))
					.addView(toastView);
			activity.postDelayedRunnable(new Runnable() {
				@Override
				public void run() {
					// After 5000 ms the tip is made invisible but stays in the hierarchy.
					toastView.setVisibility(View.INVISIBLE);
				}
			}, 5000);
		}
	}

	@Override
	public boolean isLiveOn() {
		// True while the audience strip is within the threshold of its start.
		return getScrolledDistance() <= scrollThresholdPx;
	}

	/**
	 * Shows the guide once per device; the preference defaults to true. An owner returns before
	 * the preference is cleared, so the guide can still appear later for that device as a viewer.
	 * The stub is nulled after inflating so later calls return early. liveInfo must already be
	 * set.
	 */
	@Override
	public void start() {
		if (guideStub == null) {
			return;
		}

		SharedPrefs deviceInfo = SessionStorage.getInstance()
				.getDeviceInfo();
		if (deviceInfo.getBoolean(
				"PREFENCE_LIVING_GUIDE_KEY", true)) {
			if (liveInfo.isOwner()) {
				return;
			}
			deviceInfo.putBoolean(
					"PREFENCE_LIVING_GUIDE_KEY", false);
			guideView = guideStub.inflate();
			guideView.setAlpha(0.7f);
			guideStub = null;
			guideView.findViewById(R.id.btn_guide_done).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							guideView.setVisibility(View.GONE);
						}
					});
		}
	}

	public boolean isGuideShowing() {
		// False before the guide is inflated and after its done button hides it.
		return guideView != null && guideView.getVisibility() == View.VISIBLE;
	}

	public LivingContract.LivingView getLiveListener() {
		return liveListener;
	}

	public View getRootView() {
		return rootView;
	}

	public boolean isBottomBarVisible() {
		// resume makes extraLayout visible, so this reports whether that end state is showing.
		return extraLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Switches the overlay to its end state. It closes open dialogs, empties both gift queues, and
	 * shows the summary layout while hiding the right-hide layout. Hosts see the star total
	 * (getViewerCount) and the countdown is cancelled; viewers get a follow button styled from the
	 * owner's follow flag.
	 */
	@Override
	public void resume() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}

		if (guideView != null) {
			guideView.setVisibility(View.GONE);
		}

		keyboardLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
		pauseView.setVisibility(View.INVISIBLE);
		normalGiftLayout.clearPending();
		fullScreenGiftView.clear();

		if (isHosting) {
			activity.hideProgressDialog();
			followButton.setVisibility(View.GONE);
			((View) starsCountText.getParent()).setVisibility(View.VISIBLE);
			starsCountText.setText(liveInfo.getViewerCount() + "");
			countDownText.setVisibility(View.GONE);
			countDownText.clearAnimation();
			homeText.setBackgroundResource(R.drawable.white_text_whitestroke_bg_bg);
			homeText.setTextAppearance(activity, R.style.WhiteTextWhiteStrokeBg);
		} else {
			boolean followed = false;
			if (UserLevels.findUser(liveInfo.getOwnerId()) != null) {
				followed = UserLevels.findUser(liveInfo.getOwnerId())
						.isFollow();
			}
			((View) starsCountText.getParent()).setVisibility(View.GONE);
			followButton.setVisibility(View.VISIBLE);
			followButton
					.setText(followed ? R.string.pixy_common_following
							: R.string.pixy_live_Follow);
			followButton
					.setBackgroundResource((followed ? R.drawable.white_text_whitestroke_bg_bg
							: R.drawable.black_text_yellow_bg_bg));
			followButton
					.setTextAppearance(
							activity,
							followed ? R.style.WhiteTextWhiteStrokeBg
									: R.style.BlackTextYellowBg);
		}
		if (giftDialog != null && giftDialog.isShowing()) {
			giftDialog.dismiss();
		}
		if (profileView != null && profileView.isDialogShowing()) {
			profileView.dismissDialog();
		}
		// The time-end row is shown only when getShareUrl is non-null, and displays that value.
		if (liveInfo.getShareUrl() != null) {
			timeEndText
					.setText(liveInfo.getShareUrl() == null ? "00:00:00"
							: liveInfo.getShareUrl());
			timeEndLayout.setVisibility(View.VISIBLE);
		} else {
			timeEndLayout.setVisibility(View.GONE);
		}

		// viewsCountText shows getLikeCount and likesCountText shows getGiftCount.
		viewsCountText.setText(liveInfo.getLikeCount() + "");
		likesCountText.setText(liveInfo.getGiftCount() + "");
		extraLayout.setVisibility(View.VISIBLE);
		rightHideLayout.setVisibility(View.INVISIBLE);
		activity.releaseMedia();
		activity.setControlsVisible(false);
		activity.isPlaying();
		HelperFunc.hideKeyboard(messageEdit);
	}

	@Override
	public void updateFollowButton() {
		// Looks up the owner four times without null checks, so the owner must be in UserLevels.
		// Once followed, the follow prompt is hidden, and the offline follow button is refreshed
		// for paid rooms.
		followButton
				.setText(UserLevels.findUser(liveInfo.getOwnerId())
						.isFollow() ? R.string.pixy_common_following
						: R.string.pixy_live_Follow);
		followButton
				.setBackgroundResource(UserLevels.findUser(liveInfo.getOwnerId())
						.isFollow() ? R.drawable.white_text_whitestroke_bg_bg
						: R.drawable.black_text_yellow_bg_bg);
		followButton.setTextAppearance(activity,
				UserLevels.findUser(liveInfo.getOwnerId()).isFollow() ? R.style.WhiteTextWhiteStrokeBg
						: R.style.BlackTextYellowBg);

		if (UserLevels.findUser(liveInfo.getOwnerId()).isFollow()) {
			followButtonLayout.setVisibility(View.GONE);
		}
		refreshFollowState();
	}

	@Override
	public void refresh() {
		// Does nothing beyond showing the number-limit toast.
		showToastRes(R.string.pixy_livepre_numlimit_toast);
	}

	/**
	 * Created on first use and kept. Many callers call this and then use the profileView field
	 * directly.
	 */
	public LivingUserInfoDialog getProfileView() {
		if (profileView == null) {
			profileView = new LivingUserInfoDialog(activity);
		}
		return profileView;
	}

	@Override
	public void enterRoom() {
		// Does nothing beyond showing the muted toast.
		activity.showShortToastResource(R.string.pixy_live_msg_toast_muted);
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

	public View getCloseView() {
		return closeView;
	}

	public View getHomeView() {
		return homeText;
	}


	/**
	 * Reverses what setLocked and resume change: it hides the pause overlay and the live
	 * background and clears the keyboard layout's background.
	 */
	@Override
	public void leaveRoom() {
		pauseView.setVisibility(View.INVISIBLE);
		activity.hideLiveBackground();
		keyboardLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
	}

	/**
	 * Hides only the chat list and bottom bar; the input container is left as it is.
	 */
	public void hideChatArea() {
		getChatListView().setVisibility(View.INVISIBLE);
		getChatBottomBar().setVisibility(View.INVISIBLE);
	}

	public void showChatArea() {
		getChatListView().setVisibility(View.VISIBLE);
		getChatBottomBar().setVisibility(View.VISIBLE);
	}

	@Override
	public void release() {
		// Does nothing until the gift dialog has been created by a viewer's gift tap.
		if (giftDialog != null) {
			giftDialog.updateDiamondCount();
		}
	}

	public CBLivingActivity getActivity() {
		return activity;
	}

	/**
	 * The most recent deferred chat refresh. onListLoaded removes it before scheduling a new one.
	 */
	private PendingMessageTask pendingMessageTask = null;
	/**
	 * True while the user is reading older chat. Set by the chat scroll listener and cleared by
	 * hideChatTask.
	 */
	private boolean isChatScrolled = false;

	/**
	 * Holds a reference to the list and replays it into onListLoaded. If the user is still
	 * scrolling then, onListLoaded schedules another replay.
	 */
	class PendingMessageTask implements Runnable {
		private List<ChannelMessage> messages;
		public PendingMessageTask(List<ChannelMessage> messages) {
			this.messages = messages;
		}
		@Override
		public void run() {
			onListLoaded(messages);
		}
	}

	/**
	 * Keeps the platform length filter's truncation and adds a toast when input would overflow,
	 * limited to one toast per 1000 ms of server time.
	 */
	class LengthLimitFilter extends InputFilter.LengthFilter {
		private int maxLength;

		/**
		 * Sets the maximum length that the user can input.
		 *
		 * @param max the maximum allowed length of the input
		 */
		public LengthLimitFilter(int max) {
			super(max);
			maxLength = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			// Free space is maxLength minus the text kept outside the replaced range. With a
			// maximum of 150, 148 existing characters, nothing replaced and 5 characters pasted,
			// 150 - 148 = 2 < 5, so the toast shows and the superclass keeps the first 2
			// characters.
			if (maxLength - (dest.length() - (dend - dstart)) < end
					- start
					&& SessionManager.getInstance().getServerTime()
					- lastFilterToastTime > 1000) {
				lastFilterToastTime = SessionManager.getInstance()
						.getServerTime();
				activity.showShortToastResource(R.string.pixy_common_length_limit);
			}
			return super.filter(source, start, end, dest, dstart, dend);
		}
	}


	/**
	 * The first visible position and top edge last recorded by the chat scroll listener, used to
	 * detect direction between callbacks.
	 */
	private int lastFirstVisibleItem = 0, lastScrollTop = 0;
	/**
	 * Latest chat list scroll state. It starts at 0, which equals SCROLL_STATE_IDLE, so chat
	 * refreshes are not deferred before any scroll happens.
	 */
	private int scrollState;
	/**
	 * Clears the reading-older-chat flag. Posted 3000 ms after the flag turns true, and removed
	 * whenever the flag flips.
	 */
	private Runnable hideChatTask = new Runnable() {

		@Override
		public void run() {
			isChatScrolled = false;
		}
	};

	/**
	 * Counts down by parsing the current text. "3" becomes "2", then "1", and at "1" it stops
	 * without restarting the animation, which ends the chain. The close handler removes it from
	 * countDownText's handler so it cannot fire after the panel is dismissed.
	 */
	private Runnable countDownTask = new Runnable() {
		@Override
		public void run() {
			if (countDownText == null) {
				return;
			}
			if (Integer.parseInt(countDownText.getText()
					.toString()) != 1) {
				countDownText.setText(String
						.valueOf(Integer
								.parseInt(countDownText
										.getText().toString()) - 1));
				countDownText.startAnimation(countDownAnim);
			}
		}
	};
}
