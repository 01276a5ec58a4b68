/*
 * Shows a bottom-sheet card for one user in a voice chat room and routes the card's buttons to
 * view-model calls, service calls and child dialogs. A caller first runs loadUser, which stores
 * the room info, picks the user from the current speaker list or from UserLevels.findUser, and
 * calls bindUser to fill the views and choose which controls are visible for the viewer's and the
 * target's roles; show then opens the sheet. One shared click listener handles every wired view,
 * and most of its branches end by dismissing the card. Mute state reaches the card through a
 * MuteStateReceiver that calls muteListener, which updates the muted flag that the overflow menu
 * reads.
 */
package com.braranor.pixy.application.speech.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingRoomInfo;
import com.braranor.pixy.application.living.dialog.BaseUserDialog;
import com.braranor.pixy.application.living.dialog.UserInfoDialog;
import com.braranor.pixy.application.living.admin.AdminListDialog;
import com.braranor.pixy.application.setting.follow.FollowContract;
import com.braranor.pixy.application.speech.SpeechChatActivity;
import com.braranor.pixy.application.speech.SpeechChatViewModel;
import com.braranor.pixy.application.speech.SpeakerItem;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.NumberFormatUtil;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.common.widgets.VipBadgeDrawable;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetListener;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class SpeechUserInfoDialog {
    
    /**
     * Serves as the context for toasts and child dialogs, and as the source of getViewModel for
     * every click action.
     */
    private SpeechChatActivity activity;

    /**
     * Inflated once in the constructor and reused for every user shown, so each view keeps the
     * previous user's state until bindUser overwrites it.
     */
    private View contentView;
    /**
     * Bottom-anchored container for contentView; show, isShowing and dismiss all go through it.
     */
    private BottomDialog dialog;

    /**
     * Text fields filled by bindUser; the four count fields are set through
     * NumberFormatUtil.formatCompact.
     */
    private TextView nameView;
    private TextView idView;
    private TextView locationView;
    private TextView signatureView;
    private TextView followingView;
    private TextView followerView;
    private TextView diamondView;
    private TextView starsView;
    /**
     * Opens the overflow menu built by showMoreMenu, but bindUser hides it on every bind.
     */
    private TextView manageView;

    /**
     * Its background is swapped between a VIP badge drawable and a plain color, depending on the
     * user's VIP level.
     */
    private LinearLayout contentContainer;
    /**
     * Given larger padding for VIP level 2 and above; a click on it reaches the listener's
     * dismiss.
     */
    private View closeView;

    private PixyAvatarView avatarView;
    /**
     * Cleared and refilled with label views on each bind, so labels never pile up across users.
     */
    private LinearLayout labelWrapper;
    /**
     * Speaker sound toggle; shown only when the user is a SpeakerItem and is not the current user.
     */
    private CheckBox soundOffBox;
    /**
     * Mirrors the mute state pushed through muteListener; its checked value at click time is what
     * setUserMuted receives.
     */
    private CheckBox muteBox;
    /**
     * Checked when the shown user is in the view model's admin list; a click sends its new checked
     * value to setAdminState.
     */
    private CheckBox adminBox;
    
    /**
     * Written only by muteListener and false until the first callback; showMoreMenu reads it for
     * the mute or unmute label and action.
     */
    private boolean muted;
    /**
     * Null from the start of loadUser until the lookup finishes; most code here dereferences it
     * without a check, so loadUser must run before show or any click.
     */
    private UserModel user;
    
    /**
     * Passed in by the constructor and used by bindUser for the admin list and the channel owner
     * id; click actions use activity.getViewModel() instead.
     */
    private SpeechChatViewModel viewModel;

    /**
     * Holds the last overflow menu that was built, so dismiss can close it together with the card.
     */
    private ActionSheetDialog actionDialog;

    /**
     * Created in the constructor around muteListener; bindUser points it at the current room and
     * user and asks it to fetch the mute state.
     */
    private MuteStateReceiver tracker;

    /**
     * Set by loadUser; supplies the owner id, the isOwner flag and admin membership, and its
     * getAvatarUrl value is the first argument of every channel mute, unmute and report call here.
     */
    private LivingRoomInfo liveRoom;

    /**
     * Callback for mute-state changes; extending Attachable adds attach(Refreshable), which the
     * implementation below leaves empty.
     */
    public interface MuteListener extends Attachable {
        void onMuteChanged(boolean mute);
    }

    /**
     * Keeps the muted flag, the checkbox state and its label in step. When mute is true, the box
     * shows the unmute label, so the label names the action a tap would take.
     */
    private MuteListener muteListener = new MuteListener() {

        @Override
        public void attach(Refreshable owner) {
        }

        @Override
        public void onMuteChanged(boolean mute) {
            muted = mute;
            muteBox.setChecked(mute);
            muteBox.setText(mute ? R.string.prince_chatroom_usercard_unmute : R.string.prince_chatroom_usercard_mute);
        }
    };

    /**
     * First checks the network: when offline it shows a toast, dismisses the card and acts on
     * nothing. Cases that break fall through to the dismiss at the end; the manage, avatar and
     * default cases return and leave the card open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (!HelperFunc.isNetworkConnected()) {
                activity.showShortToastResource(R.string.pixy_watch_toast_netlost);
                dismiss();

                return;
            }

            switch (view.getId()) {
                // Opens the follower list with mode 1, where the following list uses 0 and the
                // star list uses 2; the break below then dismisses this card, so the list takes
                // its place.
                case R.id.follower_layout: {
                    UserInfoDialog userInfoDialog = new UserInfoDialog(activity, user.getUserId(), 1);
                    // Picking an entry closes this card and, 100 ms later, rebuilds it for the
                    // picked id on a copy of the room info, which leaves liveRoom itself unchanged
                    // until loadUser replaces it. Comments are enabled only when the picked id
                    // equals the room owner id.
                    userInfoDialog.setFollowListener(new FollowContract.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, Long followId) {

                        }

                        @Override
                        public void onItemPosition(int position, final Long followId) {
                            dismiss();
                            activity.postDelayedRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    LivingRoomInfo liveRoomInfo = liveRoom.copy();
                                    liveRoomInfo.setCommentsEnabled(followId == liveRoom.getOwnerId());
                                    loadUser(followId, liveRoomInfo);
                                    show();
                                }
                            }, 100L);
                        }
                    });
                    // Back from the list reopens this card; show does nothing if the card is
                    // already visible.
                    userInfoDialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            show();
                        }
                    });
                    // Closing the list also dismisses this card and any overflow menu still open.
                    userInfoDialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            dismiss();
                        }
                    });
                    userInfoDialog.show();
                }
                break;
                // Same wiring as the follower case, with list mode 0.
                case R.id.following_layout: {
                    UserInfoDialog userInfoDialog = new UserInfoDialog(activity, user.getUserId(), 0);
                    userInfoDialog.setFollowListener(new FollowContract.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, Long followId) {

                        }

                        @Override
                        public void onItemPosition(int position, final Long followId) {
                            dismiss();
                            activity.postDelayedRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    LivingRoomInfo liveRoomInfo = liveRoom.copy();
                                    liveRoomInfo.setCommentsEnabled(followId == liveRoom.getOwnerId());
                                    loadUser(followId, liveRoomInfo);
                                    show();
                                }
                            }, 100L);
                        }
                    });
                    userInfoDialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            show();
                        }
                    });
                    userInfoDialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            dismiss();
                        }
                    });
                    userInfoDialog.show();
                }
                break;
                // Same wiring as the follower case, with list mode 2; its listeners are only set
                // in a different order.
                case R.id.star_layout: {
                    UserInfoDialog userInfoDialog = new UserInfoDialog(activity, user.getUserId(), 2);
                    userInfoDialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            dismiss();
                        }
                    });
                    userInfoDialog.setFollowListener(new FollowContract.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, Long followId) {

                        }

                        @Override
                        public void onItemPosition(int position, final Long followId) {
                            dismiss();
                            activity.postDelayedRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    LivingRoomInfo liveRoomInfo = liveRoom.copy();
                                    liveRoomInfo.setCommentsEnabled(followId == liveRoom.getOwnerId());
                                    loadUser(followId, liveRoomInfo);
                                    show();
                                }
                            }, 100L);
                        }
                    });
                    userInfoDialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            show();
                        }
                    });

                    userInfoDialog.show();
                }
                break;
                // Returns instead of breaking, so the card stays open beneath the menu.
                case R.id.living_manage: {
                    showMoreMenu();
                }
                return;
                // The room owner gets no action here. Anyone else opens the personal details page,
                // with a flag that is true when the shown user owns the room, and the transition
                // animation is turned off.
                case R.id.living_userinfo_avatar: {
                    if (liveRoom.isOwner()) {
                        return;
                    }

                    Navigator.openPersonalDetails(activity, user.getUserId(), (liveRoom.getOwnerId() == user.getUserId()));
                    activity.overridePendingTransition(0, 0);
                }
                return;
                // Has no body of its own; breaking reaches the shared dismiss, which closes the
                // card.
                case R.id.living_userinfo_close: {
                }
                break;
                // Android toggles a CheckBox before onClick runs, so isChecked already holds the
                // newly requested state.
                case R.id.speech_userinfo_soundoff: {

                    CheckBox checkBox = (CheckBox) view;

                    activity.getViewModel().updateSpeakerMute(user.getUserId(), checkBox.isChecked());

                    break;
                }
                // Sends the new follow state, updates the local model at once and refreshes the
                // box label before the card closes.
                case R.id.speech_userinfo_follow: {

                    CheckBox checkBox = (CheckBox) view;

                    activity.getViewModel().setFollowState(user.getUserId(), checkBox.isChecked());

                    user.setIsFollow(checkBox.isChecked());

                    refreshFollowState();

                    break;
                }
                // Sends the already-toggled checked value of the admin box for this user.
                case R.id.speech_userinfo_admin: {

                    activity.getViewModel().setAdminState(user.getUserId(), adminBox.isChecked());

                    break;
                }
                // Turning mute on first asks for confirmation naming the user; the positive button
                // reads muteBox at the moment it is tapped. Turning mute off is sent at once.
                // Either way the break dismisses the card, while the confirmation dialog stays up
                // on its own.
                case R.id.speech_userinfo_mute: {
                    if (muteBox.isChecked()) {
                        AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(activity);
                        builder.setCancelable(false)
                                .setMessage(HelperFunc.getString(R.string.prince_chatroom_mutetips, new Object[]{user.getNickName()}))
                                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .setPositiveButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        UserSession.getCurrentUser();
                                        activity.getViewModel().setUserMuted(user.getUserId(), muteBox.isChecked());
                                    }
                                })
                                .create().show();
                    } else {
                        activity.getViewModel().setUserMuted(user.getUserId(), muteBox.isChecked());
                    }
                    break;
                }
                // Opens the gift sheet aimed at this user, then the break closes the card.
                case R.id.speech_userinfo_sendgift: {

                    activity.showGiftSheet(user.getUserId());

                    break;
                }
                // Clicks on any other view return without dismissing the card.
                default:
                    return;
            }
            // Reached only by cases that break, so those actions always close the card afterwards.
            dismiss();
        }
    };

    /**
     * Inflates the card once, looks up its views and wires every clickable view to the single
     * shared listener. manager_layout starts hidden until bindUser decides on it, and the mute
     * tracker is created last, around muteListener.
     */
    public SpeechUserInfoDialog(SpeechChatActivity activity, SpeechChatViewModel viewModel) {
        this.activity = activity;

        contentView = LayoutInflater.from(activity).inflate(R.layout.speech_userinfo_alertview, null);
        // Match-parent layout params let the inflated view fill the BottomDialog, since inflating
        // with a null parent applies no params.
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        dialog = new BottomDialog(activity, contentView, Gravity.BOTTOM);

        nameView = (TextView) contentView.findViewById(R.id.item_name);
        idView = (TextView) contentView.findViewById(R.id.living_userinfo_ID);
        locationView = (TextView) contentView.findViewById(R.id.living_userinfo_location);
        signatureView = (TextView) contentView.findViewById(R.id.living_userinfo_signature);
        followingView = (TextView) contentView.findViewById(R.id.living_userinfo_following);
        followerView = (TextView) contentView.findViewById(R.id.living_userinfo_follower);
        diamondView = (TextView) contentView.findViewById(R.id.living_userinfo_diamondout);
        starsView = (TextView) contentView.findViewById(R.id.living_userinfo_stars);
        manageView = (TextView) contentView.findViewById(R.id.living_manage);
        contentContainer = (LinearLayout) contentView.findViewById(R.id.content_container);
        manageView.setOnClickListener(clickListener);

        closeView = (View) contentView.findViewById(R.id.living_userinfo_close);
        closeView.setOnClickListener(clickListener);
        labelWrapper = (LinearLayout) contentView.findViewById(R.id.person_label_wrapper);

        soundOffBox = (CheckBox) contentView.findViewById(R.id.speech_userinfo_soundoff);
        muteBox = (CheckBox) contentView.findViewById(R.id.speech_userinfo_mute);
        adminBox = (CheckBox) contentView.findViewById(R.id.speech_userinfo_admin);

        avatarView = (PixyAvatarView) contentView.findViewById(R.id.living_userinfo_avatar);
        avatarView.setOnClickListener(clickListener);

        contentView.findViewById(R.id.follower_layout).setOnClickListener(clickListener);
        contentView.findViewById(R.id.following_layout).setOnClickListener(clickListener);
        contentView.findViewById(R.id.star_layout).setOnClickListener(clickListener);
        contentView.findViewById(R.id.speech_userinfo_admin).setOnClickListener(clickListener);
        contentView.findViewById(R.id.speech_userinfo_mute).setOnClickListener(clickListener);
        contentView.findViewById(R.id.speech_userinfo_sendgift).setOnClickListener(clickListener);
        contentView.findViewById(R.id.speech_userinfo_follow).setOnClickListener(clickListener);
        contentView.findViewById(R.id.speech_userinfo_soundoff).setOnClickListener(clickListener);
        contentView.findViewById(R.id.manager_layout).setVisibility(View.GONE);
        this.viewModel = viewModel;
        tracker = new MuteStateReceiver(muteListener);
    }

    /**
     * Reads the block state once into state, so the button label and the action stay consistent.
     * Confirming toggles it: a blocked user is unblocked, otherwise the user is blocked. The
     * message shows the nickname returned by UserLevels.findUser.
     */
    public static void showBlockDialog(Context context, final long userId) {

        final boolean state = GiftAccess.isBlocked(userId);

        new AlertDialogBuilder.Builder(context)
                .setMessage(PixyApplication.getAppContext().getString(GiftAccess.isBlocked(userId) ? R.string.pixy_unblock_dialog_notice : R.string.pixy_block_dialog_notice,
                        UserLevels.findUser(userId).getNickName()))
                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(state ? R.string.pixy_common_unblock : R.string.pixy_common_block, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (state) {
                            ServiceManager.getInstance().getMessageService().unblockUser(userId);
                        } else {
                            ServiceManager.getInstance().getMessageService().blockUser(userId);
                        }
                    }
                })
                .create().show();
    }

    /**
     * Confirming passes targetId and targetName to the channel service report call; cancel does
     * nothing.
     */
    public static void showReportDialog(Context context, final String targetId, final String targetName) {

        new AlertDialogBuilder.Builder(context)
                .setMessage(R.string.pixy_watch_report_dialog)
                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.pixy_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ServiceManager.getInstance().getChannelService().report(targetId, targetName);
                    }
                })
                .create().show();
    }

    /**
     * Builds one of three menus, chosen by role. The room owner gets admin toggle, admin list,
     * mute toggle and block toggle. A viewer whose id is in liveRoom's admin set gets mute and
     * block for anyone but the owner, or report and block for the owner. Anyone else gets report
     * and block. Click positions index the second string array, and all labels are fixed when the
     * menu is built.
     */
    private void showMoreMenu() {
        if (liveRoom.isOwner()) {

            // Captured once, when the menu is built. For example, if the target is already an
            // admin, item 0 reads as delete admin, and tapping it asks for confirmation before
            // removeAdmin; otherwise addAdmin is sent at once.
            final boolean admin = liveRoom.containsUserId(user.getUserId());
            actionDialog = new ActionSheetDialog(null,
                    null,
                    PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                    new String[]{HelperFunc.getString(R.string.pixy_common_block)},
                    new String[]{
                            PixyApplication.getAppContext().getString(admin
                                    ? R.string.pixy_live_manage_deleteadmin
                                    : R.string.pixy_live_manage_makeadmin),
                            PixyApplication.getAppContext().getString(R.string.pixy_live_manage_adminlist),
                            muted ? PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute_cancel)
                                    : PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute),

                            PixyApplication.getAppContext().getString(GiftAccess.isBlocked(user.getUserId()) ? R.string.pixy_common_unblock : R.string.pixy_common_block)
                    },

                    activity,
                    new ActionSheetListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                            switch (position) {

                                case 0: {
                                    if (admin) {
                                        AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(activity);
                                        builder.setMessage(R.string.pixy_common_confirm_delete)
                                                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                })
                                                .setPositiveButton(R.string.pixy_common_confirm, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                        ServiceManager.getInstance().getMessageService().removeAdmin(user.getUserId());
                                                    }
                                                })
                                                .create().show();
                                    } else {
                                        ServiceManager.getInstance().getMessageService().addAdmin(user.getUserId());
                                    }
                                }
                                break;
                                // Opens the admin list for the room owner and then dismisses this
                                // card; back from the list reopens it.
                                case 1: {
                                    AdminListDialog adminListDialog = new AdminListDialog(activity, liveRoom.getOwnerId());

                                    adminListDialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                                        @Override
                                        public void onClose() {
                                            dismiss();
                                        }
                                    });
                                    adminListDialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                                        @Override
                                        public void onBack() {
                                            show();
                                        }
                                    });
                                    adminListDialog.show();

                                    dismiss();
                                }
                                break;
                                // Uses the muted flag captured by muteListener, so the action
                                // matches the label shown: muted means unmute.
                                case 2: {
                                    if (muted) {
                                        ServiceManager.getInstance().getChannelService().unmuteUser(liveRoom.getAvatarUrl(), user.getUserId());
                                    } else {
                                        ServiceManager.getInstance().getChannelService().muteUser(liveRoom.getAvatarUrl(), user.getUserId());
                                    }
                                }
                                break;
                                case 3: {
                                    showBlockDialog(activity, user.getUserId());
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    });
        } else if (liveRoom.containsUserId(HelperFunc.getCurrentUserId())) {
            // An admin may mute and block anyone except the owner.
            if (user.getUserId() != liveRoom.getOwnerId()) {
                actionDialog = new ActionSheetDialog(null,
                        null,
                        PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                        new String[]{HelperFunc.getString(R.string.pixy_common_block)},
                        new String[]{
                                muted ? PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute_cancel)
                                        : PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute),
                                PixyApplication.getAppContext().getString(GiftAccess.isBlocked(user.getUserId()) ? R.string.pixy_common_unblock : R.string.pixy_common_block)
                        },

                        activity,
                        new ActionSheetListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                                switch (position) {

                                    case 0: {
                                        if (muted) {
                                            ServiceManager.getInstance().getChannelService().unmuteUser(liveRoom.getAvatarUrl(), user.getUserId());
                                        } else {
                                            ServiceManager.getInstance().getChannelService().muteUser(liveRoom.getAvatarUrl(), user.getUserId());
                                        }
                                    }
                                    break;
                                    case 1: {
                                        showBlockDialog(activity, user.getUserId());
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        });
            } else {
                // An admin looking at the owner gets the same report and block menu as any other
                // viewer.
                final boolean blocked = GiftAccess.isBlocked(user.getUserId());

                actionDialog = new ActionSheetDialog(null,
                        null,
                        PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                        new String[]{HelperFunc.getString(R.string.pixy_common_block)},
                        new String[]{
                                PixyApplication.getAppContext().getString(R.string.pixy_watch_report),
                                PixyApplication.getAppContext().getString(blocked ? R.string.pixy_common_unblock : R.string.pixy_common_block)
                        },

                        activity,
                        new ActionSheetListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                                switch (position) {

                                    case 0: {
                                        // Reports using the room's getAvatarUrl value as the
                                        // target id and getShareUrl as the target name.
                                        showReportDialog(activity, liveRoom.getAvatarUrl(), liveRoom.getShareUrl());
                                    }
                                    break;
                                    case 1: {
                                        showBlockDialog(activity, user.getUserId());
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        });
            }
        } else {
            // Viewers who are neither owner nor admin can only report the room or block the user.
            final boolean blocked = GiftAccess.isBlocked(user.getUserId());

            actionDialog = new ActionSheetDialog(null,
                    null,
                    PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                    new String[]{HelperFunc.getString(R.string.pixy_common_block)},
                    new String[]{
                            PixyApplication.getAppContext().getString(R.string.pixy_watch_report),
                            PixyApplication.getAppContext().getString(blocked ? R.string.pixy_common_unblock : R.string.pixy_common_block)
                    },

                    activity,
                    new ActionSheetListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                            switch (position) {

                                case 0: {
                                    showReportDialog(activity, liveRoom.getAvatarUrl(), liveRoom.getShareUrl());
                                }
                                break;
                                case 1: {
                                    showBlockDialog(activity, user.getUserId());
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    });
        }

        // Every branch above assigns actionDialog, so it is never null here.
        actionDialog.show(true);
    }

    /**
     * Looks up the follow checkbox and sets its checked state and label from user.isFollow; it
     * needs a non-null user and is called from bindUser and after a follow click.
     */
    private void refreshFollowState() {
        final CheckBox follow = (CheckBox) contentView.findViewById(R.id.speech_userinfo_follow);
        follow.setChecked(user.isFollow());
        ((TextView) contentView.findViewById(R.id.speech_userinfo_follow)).setText(user.isFollow() ? R.string.pixy_common_following : R.string.pixy_live_Follow);
    }

    /**
     * 绑定用户数据
     */
    public void bindUser() {
        // The avatar is reset to the placeholder first, so a null user or a slow image load never
        // shows the previous user's picture.
        Drawable avatarDefault = PixyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_avatar_placeholder);
        avatarView.loadAvatar(null, 0, avatarDefault, 0);

        // With no user, only the avatar is reset; every other view keeps what the previous bind
        // left there.
        if (user == null) {
            return;
        }

        avatarView.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), avatarDefault, user.getVipLevel());

        // VIP level 2 and above gets the badge background and a close button with 20 dp top
        // padding and 15 dp on the other sides; lower levels get a plain gray background.
        if (user.getVipLevel() >= 2) {
            int top1 = HelperFunc.dipToPx(PixyApplication.getAppContext(), 20.0F);
            int top2 = HelperFunc.dipToPx(PixyApplication.getAppContext(), 15.0F);
            closeView.setPadding(top2, top1, top2, top2);

            VipBadgeDrawable vipBadgeDrawable = new VipBadgeDrawable(PixyApplication.getAppContext(), user.getVipLevel());
            contentContainer.setBackgroundDrawable(vipBadgeDrawable);
        } else {
            contentContainer.setBackgroundColor(PixyApplication.getAppContext().getResources().getColor(R.color.color_f2f2f2));
        }

        nameView.setText(user.getNickName());
        // The location line shows the room announcement only when this user owns the room, and
        // hides itself when that text is empty.
        if (user.getUserId() == liveRoom.getOwnerId()) {
            locationView.setText(liveRoom.getAnnouncement());
            locationView.setVisibility(TextUtils.isEmpty(locationView.getText()) ? View.GONE : View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }

        Drawable sexDrawable = user.getGender() == 1 ? activity.getResources().getDrawable(R.mipmap.icon_girl)
                : activity.getResources().getDrawable(R.mipmap.ic_boy);

        HelperFunc.setIdText(idView, user.getUserId());

        signatureView.setText(user.getSignature());
        signatureView.setVisibility(TextUtils.isEmpty(signatureView.getText()) ? View.GONE : View.VISIBLE);

        followingView.setText(NumberFormatUtil.formatCompact(user.getFollowing_count()));
        followerView.setText(NumberFormatUtil.formatCompact(user.getFollower_count()));
        diamondView.setText(NumberFormatUtil.formatCompact(user.getGiftedDiamons()));
        starsView.setText(NumberFormatUtil.formatCompact(user.getStars()));

        // Resets every role-dependent control to its default before the rules below, because
        // contentView is reused across users.
        contentView.findViewById(R.id.speech_userinfo_sendgift).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.manager_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.speech_userinfo_soundoff).setVisibility(View.VISIBLE);
        soundOffBox.setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.speech_userinfo_follow).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.speech_userinfo_admin).setVisibility(View.GONE);
        contentView.findViewById(R.id.admin_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.owner_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.dividing_line).setVisibility(View.GONE);

        manageView.setVisibility(View.GONE);
        
        labelWrapper.removeAllViews();

        // The set of labels differs depending on whether the user is a talker.
        List<UserLabelView> list = user.isTalker()
                ? UserLabelView.createLabels(PixyApplication.getAppContext(), user, new int[]{257, 258, 260})
                : UserLabelView.createLabels(PixyApplication.getAppContext(), user, new int[]{256, 258, 260});
        for (UserLabelView item : list) {
            labelWrapper.addView(item);
        }

        // May be null; every admin check below guards against that before calling contains.
        List<Long> admins = viewModel.getAdminUids().getValue();

        // Badges for the target: the owner gets the owner badge and a divider, a listed admin gets
        // the admin badge and a divider, and anyone else keeps both badges hidden from the reset.
        if (user.getUserId() == viewModel.getChannelInfo().getValue().owner_uid) {
            contentView.findViewById(R.id.admin_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.owner_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dividing_line).setVisibility(View.VISIBLE);
        } else if (admins != null && admins.contains(user.getUserId())) {
            contentView.findViewById(R.id.admin_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.owner_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.dividing_line).setVisibility(View.VISIBLE);
        }

        // Controls for the viewer: the owner sees the manager row with the admin box, and an admin
        // sees the manager row and a divider but no admin box. For example, an admin viewing an
        // ordinary user sees the manager row without the set-admin option.
        long us = UserSession.getCurrentUser().getUserId();

        if (us == viewModel.getChannelInfo().getValue().owner_uid) {
            contentView.findViewById(R.id.manager_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.speech_userinfo_admin).setVisibility(View.VISIBLE);
        } else if (admins != null && admins.contains(us)) {
            contentView.findViewById(R.id.manager_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dividing_line).setVisibility(View.VISIBLE);
        }

        // Users cannot follow themselves, so the follow box is hidden for the current user.
        if (user.getUserId() == HelperFunc.getCurrentUserId()) {
            contentView.findViewById(R.id.speech_userinfo_follow).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.speech_userinfo_follow).setVisibility(View.VISIBLE);
            refreshFollowState();
        }

        // The sound box appears only for speakers. Its label names the next action, so a muted
        // speaker shows the sound-on text.
        if (user instanceof SpeakerItem) {
            soundOffBox.setVisibility(View.VISIBLE);
            if (((SpeakerItem) user).isMuted()) {
                soundOffBox.setChecked(true);
                soundOffBox.setText(R.string.prince_chatroom_usercard_soundon);
            } else {
                soundOffBox.setChecked(false);
                soundOffBox.setText(R.string.prince_chatroom_usercard_soundoff);
            }
        } else {
            contentView.findViewById(R.id.speech_userinfo_soundoff).setVisibility(View.GONE);
        }

        // Reset before the check, so a user who is no longer an admin does not keep the deprive
        // label from a previous bind.
        adminBox.setChecked(false);
        adminBox.setText(R.string.prince_chatroom_usercard_setadmin);
        if (admins != null && admins.contains(user.getUserId())) {
            adminBox.setChecked(true);
            adminBox.setText(R.string.prince_chatroom_usercard_depriveadmin);
        }

        // Viewing yourself removes sound, gift and management controls, overriding the earlier
        // rules.
        if (user.getUserId() == UserSession.getCurrentUser().getUserId()) {
            soundOffBox.setVisibility(View.GONE);
            contentView.findViewById(R.id.speech_userinfo_sendgift).setVisibility(View.GONE);
            contentView.findViewById(R.id.manager_layout).setVisibility(View.GONE);
        }
        // No viewer gets management controls over the room owner.
        if (user.getUserId() == viewModel.getChannelInfo().getValue().owner_uid) {
            contentView.findViewById(R.id.manager_layout).setVisibility(View.GONE);
        }
        // Points the tracker at this room and user before fetching, so its callback updates the
        // card for the right person.
        tracker.setChannel(liveRoom.getAvatarUrl(), user.getUserId());
        tracker.fetchMuteState();
    }

    /**
     * Clears the old user, stores the room info and sends a request for fresh user info. It then
     * prefers a matching entry from the speaker list, refreshed with copyFrom from the UserLevels
     * cache, so that bindUser can show the speaker sound control; otherwise it falls back to
     * UserLevels.findUser. Finally it binds and queries the mute state.
     */
    public void loadUser(long userId, LivingRoomInfo liveRoomInfo) {
        this.user = null;
        this.liveRoom = liveRoomInfo;

        ServiceManager.getInstance().getMessageService().requestUserInfo(userId);

        List<SpeakerItem> speakers = activity.getViewModel().getSpeakers().getValue();
        // The speaker list may be null, and entries inside it may be null; both are skipped.
        if (speakers != null) {
            for (SpeakerItem item : speakers) {
                if (item != null && item.getUserId() == userId) {
                    item.copyFrom(UserLevels.findUser(userId));
                    this.user = item;
                    break;
                }
            }
        }

        // Reached when no speaker matched, so the plain cached user model is used instead.
        if (user == null) {
            this.user = UserLevels.findUser(userId);
        }

        bindUser();

        // Issues a service-level mute query on top of the tracker fetch that bindUser has already
        // started.
        ServiceManager.getInstance().getChannelService().queryMuteState(liveRoomInfo.getAvatarUrl(), userId);
    }

    /**
     * Ignores repeat calls while the card is up, which lets the back listeners call show freely.
     */
    public void show() {
        if (isShowing()) {
            return;
        }

        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Closes both the card and any overflow menu it opened; each is checked first, so calling
     * dismiss when neither is showing does nothing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if (actionDialog != null
                && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
    }
}
