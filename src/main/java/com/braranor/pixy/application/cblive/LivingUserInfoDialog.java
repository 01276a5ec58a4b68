/*
 * Shows a bottom-sheet profile card for one user inside a live room, built from the cached
 * UserModel that UserLevels.findUser returns, with follow, manage, block, report and mute actions.
 * A caller first calls showUser, which stores the target id and room, requests fresh user info and
 * mute state, and renders the card through updateView; showDialog then displays it. One shared
 * click listener routes every tap. The three stat rows open a UserInfoDialog list and close this
 * card, and that list's back action reopens the card. The manage button builds an
 * ActionSheetDialog whose entries depend on whether the viewer owns the room or is in its user
 * list. The static block and report helpers ask for confirmation through an alert before calling
 * the message or channel service.
 */
package com.braranor.pixy.application.cblive;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingRoomInfo;
import com.braranor.pixy.application.living.admin.AdminListDialog;
import com.braranor.pixy.application.living.dialog.BaseUserDialog;
import com.braranor.pixy.application.living.dialog.UserInfoDialog;
import com.braranor.pixy.application.setting.follow.FollowContract;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.NumberFormatUtil;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.VipBadgeDrawable;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetDialog;
import com.braranor.pixy.common.widgets.dialog.alertview.ActionSheetListener;
import com.braranor.pixy.dao.model.UserModel;

/**
 * One inflated card is reused across users: each showUser call replaces userId and liveRoom, and
 * the views keep whatever updateView last wrote into them.
 */
public class LivingUserInfoDialog {
    /**
     * Action sheet from the most recent showManageMenu call, kept so dismissDialog can close it
     * along with the card; null until the manage menu has been opened once.
     */
    private ActionSheetDialog actionDialog;
    private View closeView;
    private TextView followerView;
    private TextView followingView;
    private TextView diamondView;
    private TextView starsView;
    /**
     * Card body whose background updateView switches between a VIP badge drawable and a flat
     * color.
     */
    private LinearLayout contentContainer;

    /**
     * Shared by every clickable view the constructor wires. Two switches run in sequence: the
     * first opens a follow or star list for the three stat rows, and the second dismisses this
     * card for those same rows and handles the manage, close, follow and avatar taps.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.star_layout:
                    // Mode 2 opens the star list; the following and follower rows below use modes
                    // 0 and 1 with the same wiring. Closing the sub-dialog also closes this card,
                    // and its back action calls showDialog to bring the card back, because the
                    // second switch dismisses the card right after the sub-dialog opens.
                    UserInfoDialog dialog = new UserInfoDialog(activity, userId, 2);
                    dialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            dismissDialog();
                        }
                    });
                    dialog.setFollowListener(new FollowContract.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, Long viewData) {

                        }

                        @Override
                        public void onItemPosition(int position, Long viewData) {
                            switchToUser(position, viewData);
                        }

                        // Picking a user in the list reuses the live panel's profile view: it is
                        // dismissed, then after 100 ms it is shown again for the picked id with a
                        // copy of the room, so the flag change lands on the copy rather than on
                        // liveRoom. The copy's comments flag is true only when the picked id is
                        // the room owner, and updateView hides the manage button whenever that
                        // flag is false.
                        public void switchToUser(int position, final Long viewData) {
                            activity.getLivePanel().getProfileView().dismissDialog();
                            activity.postRunnableDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LivingRoomInfo roomCopy = liveRoom.copy();
                                    roomCopy.setCommentsEnabled(viewData == liveRoom.getOwnerId());
                                    activity.getLivePanel().getProfileView().showUser(viewData, roomCopy);
                                    activity.getLivePanel().getProfileView().showDialog();
                                }
                            }, 100);
                        }
                    });
                    dialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            showDialog();
                        }
                    });
                    dialog.show();
                    break;
                case R.id.following_layout:
                    // Same flow as the star row but with mode 0. The dialog variable is the one
                    // declared in the star case, which is legal because both cases share the
                    // switch block's scope.
                    dialog = new UserInfoDialog(activity, userId, 0);
                    dialog.setFollowListener(new FollowContract.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, Long viewData) {

                        }

                        @Override
                        public void onItemPosition(int position, Long viewData) {
                            switchToUser(position, viewData);
                        }

                        public void switchToUser(int position, final Long viewData) {
                            activity.getLivePanel().getProfileView().dismissDialog();
                            activity.postRunnableDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LivingRoomInfo roomCopy = liveRoom.copy();
                                    roomCopy.setCommentsEnabled(viewData == liveRoom.getOwnerId());
                                    activity.getLivePanel().getProfileView().showUser(viewData, roomCopy);
                                    activity.getLivePanel().getProfileView().showDialog();
                                }
                            }, 100);
                        }
                    });

                    dialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            showDialog();
                        }
                    });
                    dialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            dismissDialog();
                        }
                    });
                    dialog.show();
                    break;
                case R.id.follower_layout:
                    // Mode 1 for followers; the rest of the wiring matches the other two rows.
                    dialog = new UserInfoDialog(activity, userId, 1);
                    dialog.setFollowListener(new FollowContract.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, Long viewData) {

                        }

                        @Override
                        public void onItemPosition(int position, Long viewData) {
                            switchToUser(position, viewData);
                        }

                        public void switchToUser(int position, final Long viewData) {
                            activity.getLivePanel().getProfileView().dismissDialog();
                            activity.postRunnableDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LivingRoomInfo roomCopy = liveRoom.copy();
                                    roomCopy.setCommentsEnabled(viewData == liveRoom.getOwnerId());
                                    activity.getLivePanel().getProfileView().showUser(viewData, roomCopy);
                                    activity.getLivePanel().getProfileView().showDialog();
                                }
                            }, 100);
                        }
                    });

                    dialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            showDialog();
                        }
                    });
                    dialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            dismissDialog();
                        }
                    });
                    dialog.show();
                    break;
            }
            // Runs after the first switch, so for the stat rows the sub-dialog is already on
            // screen when this card is dismissed below.
            switch (v.getId()) {
                case R.id.living_manage:
                    showManageMenu();
                    break;
                case R.id.star_layout:
                case R.id.follower_layout:
                case R.id.following_layout:
                case R.id.living_userinfo_close:
                    dismissDialog();
                    break;
                case R.id.follow_operation:
                    // A user not yet cached by UserLevels makes the follow button do nothing until
                    // user info arrives.
                    if (UserLevels.findUser(userId) == null) {
                        break;
                    }
                    // When the user is already followed, the message service's unfollow is called.
                    // Otherwise updateDiamonds is called on the room controller with the id, but
                    // only when a controller exists.
                    if (UserLevels.findUser(userId).isFollow()) {
                        ServiceManager.getInstance().getMessageService().unfollow(userId);
                    } else {
                        if (activity.getRoomController() != null) {
                            activity.getRoomController().updateDiamonds(userId);
                        }
                    }
                    // The cached flag is flipped locally right after the request, and updateView
                    // then redraws the button from it. For example, isFollow false becomes true
                    // and the button switches to the following style without waiting for any
                    // reply.
                    UserLevels.findUser(userId).setFollow(!UserLevels.findUser(userId).isFollow());

                    updateView();
                    break;
                case R.id.living_userinfo_avatar:
                    // When liveRoom.isOwner() is true, the avatar tap does nothing. Otherwise the
                    // profile screen opens with its flag set to true only when the tapped user
                    // owns the room, and overridePendingTransition(0, 0) removes the activity
                    // switch animation.
                    if (liveRoom.isOwner()) {
                        return;
                    } else {
                        Navigator.openPersonalDetails(activity, userId, liveRoom.getOwnerId() == userId);
                        activity.overridePendingTransition(0, 0);
                    }
                    break;
            }
        }
    };

    private CBLivingActivity activity;
    private BottomDialog dialog;
    private PixyAvatarView avatarView;
    private TextView nameView;
    private TextView idView;
    private TextView locationView;
    private TextView signatureView;
    /**
     * Clickable container for the follow action; followText inside it carries the label and the
     * leading icon.
     */
    private View followButton;
    private TextView followText;
    private TextView manageView;
    /**
     * Target id set by showUser and read by every click action, by the manage menu and by
     * updateView.
     */
    private long userId;
    private LivingRoomInfo liveRoom;
    /**
     * Mute state of the target as last passed to setMuted; it selects both the mute or unmute
     * label and the matching action in the manage menu.
     */
    private boolean muted;
    private LinearLayout labelWrapper;

    /**
     * Inflates the card once and wraps it in a bottom-anchored BottomDialog. Every interactive
     * view shares clickListener, and each id looked up here must exist in the layout for the casts
     * and listener calls to succeed.
     */
    public LivingUserInfoDialog(CBLivingActivity activity) {
        this.activity = activity;
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.living_userinfo_alertview, null);
        // Layout parameters are set explicitly because inflating with a null parent drops the
        // root's own width and height attributes.
        dialogView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.dialog = new BottomDialog(activity, dialogView, Gravity.BOTTOM);

        nameView = (TextView) dialogView.findViewById(R.id.item_name);
        idView = (TextView) dialogView.findViewById(R.id.living_userinfo_ID);
        locationView = (TextView) dialogView.findViewById(R.id.living_userinfo_location);
        signatureView = (TextView) dialogView.findViewById(R.id.living_userinfo_signature);
        followingView = (TextView) dialogView.findViewById(R.id.living_userinfo_following);
        followerView = (TextView) dialogView.findViewById(R.id.living_userinfo_follower);
        diamondView = (TextView) dialogView.findViewById(R.id.living_userinfo_diamondout);
        starsView = (TextView) dialogView.findViewById(R.id.living_userinfo_stars);
        followButton = dialogView.findViewById(R.id.follow_operation);
        followButton.setOnClickListener(clickListener);
        followText = (TextView) dialogView.findViewById(R.id.living_userinfo_follow);
        manageView = (TextView) dialogView.findViewById(R.id.living_manage);
        contentContainer = (LinearLayout) dialogView.findViewById(R.id.content_container);
        manageView.setOnClickListener(clickListener);

        closeView = dialogView.findViewById(R.id.living_userinfo_close);
        closeView.setOnClickListener(clickListener);
        labelWrapper = (LinearLayout) dialogView.findViewById(R.id.person_label_wrapper);

        avatarView = (PixyAvatarView) dialogView.findViewById(R.id.living_userinfo_avatar);
        avatarView.setOnClickListener(clickListener);
        dialogView.findViewById(R.id.follower_layout).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.following_layout).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.star_layout).setOnClickListener(clickListener);
    }

    /**
     * Static, so block can be offered from any context. The block state is read once, when the
     * dialog is built, and it picks the message, the positive label and whether confirming blocks
     * or unblocks. For example, if isBlocked returns false, the text asks to block the user's
     * nickname and confirming calls blockUser.
     */
    public static void showBlockDialog(Context context, long userId) {
        // Final copy so the anonymous listener can capture the id.
        final long temp = userId;
        final boolean wasBlock = GiftAccess.isBlocked(userId);
        new AlertDialogBuilder.Builder(context)
                .setMessage(PixyApplication.getAppContext().getString(wasBlock ? R.string.pixy_unblock_dialog_notice : R.string.pixy_block_dialog_notice, UserLevels.nickNameOf(userId)))
                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(wasBlock ? R.string.pixy_common_unblock : R.string.pixy_common_block, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (wasBlock) {
                            ServiceManager.getInstance().getMessageService().unblockUser(temp);
                        } else {
                            ServiceManager.getInstance().getMessageService().blockUser(temp);
                        }
                    }
                }).create().show();
    }

    /**
     * After confirmation, channelId and userReport go to the channel service's report call; the
     * callers in this class pass the room's getAvatarUrl and getWelcomeText values.
     */
    public static void showReportDialog(Context context, final String channelId, final String userReport) {
        new AlertDialogBuilder.Builder(context)
                .setMessage(R.string.pixy_watch_report_dialog)
                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.pixy_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                ServiceManager.getInstance().getChannelService().report(channelId, userReport);

            }
        }).create().show();

    }

    /**
     * Builds one of three action sheets and shows it. The positions in each listener match the
     * order of that sheet's label array, so reordering labels means changing the switch cases as
     * well. Every branch assigns actionDialog, which is why the final show call needs no null
     * check.
     */
    private void showManageMenu() {
        // The viewer owns the room, so the sheet has four items: admin toggle, admin list, mute
        // toggle and block toggle.
        if (liveRoom.isOwner()) {
            // containsUserId on the room decides whether the target counts as an admin; that
            // selects both the label and, in case 0, removal versus addition.
            final boolean isAdmin = liveRoom.containsUserId(userId);
            actionDialog = new ActionSheetDialog(null, null,
                    PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                    new String[]{HelperFunc.getString(R.string.pixy_common_block)},
                    new String[]{
                            PixyApplication.getAppContext().getString(isAdmin ? R.string.pixy_live_manage_deleteadmin : R.string.pixy_live_manage_makeadmin),
                            PixyApplication.getAppContext().getString(R.string.pixy_live_manage_adminlist),
                            muted ? PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute_cancel) : PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute),
                            PixyApplication.getAppContext().getString(GiftAccess.isBlocked(userId) ? R.string.pixy_common_unblock : R.string.pixy_common_block)
                    },
                    activity, new ActionSheetListener() {

                @Override
                public void onItemClick(Object o, int position) {
                    AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                    switch (position) {
                        case 0:
                            // Removing an admin asks for confirmation first; adding one takes
                            // effect immediately.
                            if (isAdmin) {
                                //delete
                                new AlertDialogBuilder.Builder(activity)
                                        .setMessage(R.string.pixy_common_confirm_delete)
                                        .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).setPositiveButton(R.string.pixy_common_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                ServiceManager.getInstance().getMessageService().removeAdmin(userId);
                                            }
                                        })
                                        .create().show();
                            } else {
                                ServiceManager.getInstance().getMessageService().addAdmin(userId);
                            }
                            break;
                        case 1:
                            // The admin list replaces this card: it is shown, then the card is
                            // dismissed, and the list's back action reopens the card through
                            // showDialog.
                            final AdminListDialog dialog = new AdminListDialog(activity, liveRoom.getOwnerId());
                            dialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                                @Override
                                public void onClose() {
                                    dismissDialog();
                                }
                            });
                            dialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                                @Override
                                public void onBack() {
                                    showDialog();
                                }
                            });
                            dialog.show();
                            dismissDialog();
                            break;
                        case 2:
                            // The first argument is the room's getAvatarUrl value, the same one
                            // showUser passes to queryMuteState; muted decides between unmute and
                            // mute.
                            if (muted) {
                                ServiceManager.getInstance().getChannelService().unmuteUser(liveRoom.getAvatarUrl(), userId);
                            } else {
                                ServiceManager.getInstance().getChannelService().muteUser(liveRoom.getAvatarUrl(), userId);
                            }
                            break;
                        case 3:
                            showBlockDialog(activity, userId);
                            break;
                    }
                }
            });
        } else {
            // The viewer is not the owner, so the viewer's own id is checked against the same room
            // list used above for admins. A viewer in that list gets mute and block for any target
            // other than the owner, and report and block when the target is the owner.
            if (liveRoom.containsUserId(HelperFunc.getCurrentUserId())) {
                if (userId != liveRoom.getOwnerId()) {
                    actionDialog = new ActionSheetDialog(null, null,
                            PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                            new String[]{HelperFunc.getString(R.string.pixy_common_block)},
                            new String[]{
                                    muted ? PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute_cancel) : PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute),
                                    PixyApplication.getAppContext().getString(GiftAccess.isBlocked(userId) ? R.string.pixy_common_unblock : R.string.pixy_common_block)
                            },
                            activity, new ActionSheetListener() {

                        @Override
                        public void onItemClick(Object o, int position) {
                            AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                            switch (position) {
                                case 0:
                                    if (muted) {
                                        ServiceManager.getInstance().getChannelService().unmuteUser(liveRoom.getAvatarUrl(), userId);
                                    } else {
                                        ServiceManager.getInstance().getChannelService().muteUser(liveRoom.getAvatarUrl(), userId);
                                    }
                                    break;
                                case 1:
                                    showBlockDialog(activity, userId);
                                    break;
                            }
                        }
                    });

                } else {
                    // Report and block, the same pair a viewer outside the list gets.
                    boolean wasBlock = GiftAccess.isBlocked(userId);
                    actionDialog = new ActionSheetDialog(null, null,
                            PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                            new String[]{HelperFunc.getString(R.string.pixy_common_block)},
                            new String[]{PixyApplication.getAppContext().getString(R.string.pixy_watch_report),
                                    PixyApplication.getAppContext().getString(wasBlock ? R.string.pixy_common_unblock : R.string.pixy_common_block)},
                            activity, new ActionSheetListener() {

                        @Override
                        public void onItemClick(Object o, int position) {
                            AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                            switch (position) {
                                case 0:
                                    // Reports using the room's getAvatarUrl and getWelcomeText
                                    // values as the channel id and the report text.
                                    showReportDialog(activity, liveRoom.getAvatarUrl(), liveRoom.getWelcomeText());
                                    break;
                                case 1:
                                    showBlockDialog(activity, userId);
                                    break;
                            }
                        }
                    });
                }

            } else {
                // A viewer outside the room list gets only report and block, whoever the target
                // is.
                boolean wasBlock = GiftAccess.isBlocked(userId);
                actionDialog = new ActionSheetDialog(null, null,
                        PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                        new String[]{HelperFunc.getString(R.string.pixy_common_block)},
                        new String[]{PixyApplication.getAppContext().getString(R.string.pixy_watch_report),
                                PixyApplication.getAppContext().getString(wasBlock ? R.string.pixy_common_unblock : R.string.pixy_common_block)},
                        activity, new ActionSheetListener() {

                    @Override
                    public void onItemClick(Object o, int position) {
                        AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                        switch (position) {
                            case 0:
                                showReportDialog(activity, liveRoom.getAvatarUrl(), liveRoom.getWelcomeText());
                                break;
                            case 1:
                                showBlockDialog(activity, userId);
                                break;
                        }
                    }
                });
            }
        }
        actionDialog.show(true);
    }

    /**
     * Redraws the card from the cached UserModel. It can run before the user is cached, and it
     * runs again after each follow toggle.
     */
    public void updateView() {
        UserModel user = UserLevels.findUser(userId);
        Drawable placeHolder = PixyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_avatar_placeholder);

        // Resets the avatar to the placeholder first, so a reused card never shows the previous
        // target's picture, either while the new one loads or when the user is not cached.
        avatarView.loadAvatar(null, 0, placeHolder, 0);
        // For an uncached user only the id text is written and the method returns early; nothing
        // else on the card is updated on this call.
        if (user == null) {
            HelperFunc.setIdText(idView, userId);
            return;
        }
        avatarView.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), placeHolder, user.getVipLevel());

        // VIP level 2 and above get the badge background and extra padding on the close button, 20
        // dp on top and 15 dp on the other sides; lower levels get the flat f2f2f2 color.
        if (user.getVipLevel() >= 2) {
            int paddingTop = HelperFunc.dipToPx(PixyApplication.getAppContext(), 20);
            int padding = HelperFunc.dipToPx(PixyApplication.getAppContext(), 15);
            closeView.setPadding(padding, paddingTop, padding, padding);
            VipBadgeDrawable vipDrawable = new VipBadgeDrawable(PixyApplication.getAppContext(), user.getVipLevel());
            contentContainer.setBackgroundDrawable(vipDrawable);
        } else {
            contentContainer.setBackgroundColor(PixyApplication.getAppContext().getResources().getColor(R.color.color_f2f2f2));
        }

        nameView.setText(user.getNickName());
        // Only the room owner's card shows the room announcement, in the location field, and the
        // field is hidden when the announcement is empty.
        if (userId == liveRoom.getOwnerId()) {
            locationView.setText(liveRoom.getAnnouncement());
            locationView.setVisibility(TextUtils.isEmpty(locationView.getText()) ? View.GONE : View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }
        Drawable genderIcon = user.getGender() == 1 ? this.activity.getResources().getDrawable(R.mipmap.icon_girl) : this.activity.getResources().getDrawable(R.mipmap.ic_boy);

        HelperFunc.setIdText(idView, user.getUserId());
        signatureView.setText(user.getSignature());
        signatureView.setVisibility(TextUtils.isEmpty(signatureView.getText()) ? View.GONE : View.VISIBLE);
        // All four counts go through formatCompact to get their short display form.
        followingView.setText(NumberFormatUtil.formatCompact(user.getFollowing_count()));
        followerView.setText(NumberFormatUtil.formatCompact(user.getFollower_count()));
        diamondView.setText(NumberFormatUtil.formatCompact(user.getGiftedDiamons()));
        starsView.setText(NumberFormatUtil.formatCompact(user.getStars()));

        // Cleared first because the card is reused; without this, labels from earlier users would
        // pile up.
        labelWrapper.removeAllViews();
        // label type codes differ only in the first entry for talkers
        int[] types = user.isTalker() ? new int[]{257, 258, 260} : new int[]{256, 258, 260};
        // createLabels builds one view per requested type code from the user's data, in the order
        // returned.
        for (UserLabelView labelView : UserLabelView.createLabels(PixyApplication.getAppContext(), user, types)) {
            labelWrapper.addView(labelView);
        }

        // On the viewer's own profile, the follow and manage buttons are hidden.
        if (user.getUserId() == HelperFunc.getCurrentUserId()) {
            followButton.setVisibility(View.GONE);
            manageView.setVisibility(View.GONE);
        } else {
            // The follow state drives the icon, text, text style and background together; any new
            // state has to set all four.
            if (user.isFollow()) {
                Drawable followDrawable = this.activity.getResources().getDrawable(R.mipmap.ic_live_following);
                HelperFunc.setDrawables(followText, followDrawable, null, null, null);
            } else {
                Drawable followDrawable = this.activity.getResources().getDrawable(R.mipmap.btn_follow_white);
                HelperFunc.setDrawables(followText, followDrawable, null, null, null);
            }
            followButton.setVisibility(View.VISIBLE);
            manageView.setVisibility(View.VISIBLE);
            if (user.isFollow()) {
                followText.setText(R.string.pixy_common_following);
                followText.setTextAppearance(this.activity, R.style.BlackTextBlackStrokeBg);
                followButton.setBackgroundResource(R.drawable.black_text_blackstroke_bg_bg);
            } else {
                followText.setText(R.string.pixy_live_Follow);
                followText.setTextAppearance(this.activity, R.style.BlackTextYellowBg);
                followButton.setBackgroundResource(R.drawable.black_text_yellow_bg_bg);
            }
        }

        // Runs last, so it overrides the visibility chosen above; INVISIBLE keeps the button's
        // space in the row. The flag is false, for example, on the room copies made for users
        // picked from the lists who are not the owner.
        if (!liveRoom.isCommentsEnabled()) {
            manageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Entry point before showDialog. liveRoom and userId are stored first because updateView and
     * both service calls read them. The info request goes out before updateView, so the first
     * render uses whatever is already cached, and an uncached user appears in full only after a
     * later updateView. The mute query affects the menu only through setMuted.
     */
    public void showUser(long userId, LivingRoomInfo liveRoom) {
        this.liveRoom = liveRoom;
        this.userId = userId;
        ServiceManager.getInstance().getMessageService().requestUserInfo(userId);
        updateView();
        ServiceManager.getInstance().getChannelService().queryMuteState(liveRoom.getAvatarUrl(), userId);
    }

    /**
     * Replaces the room without redrawing; the views change only on the next updateView.
     */
    public void setLiveRoom(LivingRoomInfo liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * Read only when the manage menu is built, so a change made while a sheet is open shows up the
     * next time the sheet opens.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Does nothing if the card is already showing. If the live panel reports that it hid the
     * keyboard, the card is not shown on this call, so a caller that wants the card has to call
     * again.
     */
    public void showDialog() {
        if (this.isDialogShowing()) {
            return;
        }
        if (this.activity.getLivePanel().hideKeyboardIfShown()) {
            return;
        } else {
            dialog.show();
        }
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    /**
     * Closes the card and any open action sheet; each is checked before dismissing, so a call when
     * nothing is open has no effect.
     */
    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }

    }

    /**
     * Id of the last target passed to showUser; 0 before the first call.
     */
    public long getUserId() {
        return userId;
    }
}
