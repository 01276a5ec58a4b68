/*
 * Builds and drives a bottom-sheet profile card for one user in a live room. The constructor
 * inflates the layout and routes every click through one listener keyed by view id. bind() stores
 * the user id and room info, asks the message service for fresh user data and calls refresh(),
 * which fills the views from the cached UserModel. Clicks open follower, following or star lists,
 * the personal details screen, or a manage menu whose items depend on whether the viewer owns the
 * room, is in its user list, or neither. The static block and report helpers ask for confirmation
 * and then call the message or channel service. Room info must be bound before refresh() finds a
 * cached model or the manage menu opens, since both read it without a null check.
 */
package com.braranor.pixy.application.living;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.dialog.BaseUserDialog;
import com.braranor.pixy.application.living.dialog.UserInfoDialog;
import com.braranor.pixy.application.living.admin.AdminListDialog;
import com.braranor.pixy.application.setting.follow.FollowContract;
import com.braranor.pixy.biz.service.ServiceManager;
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

/**
 * Bottom sheet that shows one user's profile inside a live room, bound to a user id and room info
 * by bind(). Only one instance is expected per room, reached through
 * activity.getLivingView().getProfileCard().
 */
public class LivingUserInfoDialog {

    /**
     * Activity hosting the card; it supplies the living view, the chat presenter, delayed
     * runnables and resources.
     */
    private LivingActivity activity;

    /**
     * Hosts the inflated layout at the bottom of the screen; show(), isShowing() and dismiss() all
     * act on it.
     */
    private BottomDialog alertDialog;
    private TextView nicknameView, idView, locationView, signatureView, followingView, followerView, diamondView, starsView, followTextView;
    private View followOperationView;
    private TextView manageView;
    private LinearLayout contentContainer;

    private View closeView;

    /**
     * Room info set by bind() or setLivingInfo(); the owner id, the viewer's ownership, the user
     * list and the comments flag all come from here.
     */
    private LivingRoomInfo info;
    private LinearLayout labelWrapper;
    private PixyAvatarView avatarView;
    /**
     * The last menu built by showManageMenu(); it stays null until the first menu is opened, and
     * dismiss() closes it along with the card.
     */
    private ActionSheetDialog actionMenu;

    /**
     * Id of the user shown; it is 0 until bind() runs, and refresh() and the click handlers all
     * read it.
     */
    private long userId;

    /**
     * Each clickable view is wired to clickListener here; that field already holds its listener
     * because Java runs field initializers before the constructor body, wherever they appear in
     * the class.
     */
    public LivingUserInfoDialog(LivingActivity activity) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.living_userinfo_alertview, null);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        alertDialog = new BottomDialog(activity, contentView, Gravity.BOTTOM);

        nicknameView = (TextView)contentView.findViewById(R.id.item_name);
        idView = (TextView)contentView.findViewById(R.id.living_userinfo_ID);
        locationView = (TextView)contentView.findViewById(R.id.living_userinfo_location);
        signatureView = (TextView)contentView.findViewById(R.id.living_userinfo_signature);
        followingView = (TextView)contentView.findViewById(R.id.living_userinfo_following);
        followerView = (TextView)contentView.findViewById(R.id.living_userinfo_follower);
        diamondView = (TextView)contentView.findViewById(R.id.living_userinfo_diamondout);
        starsView = (TextView)contentView.findViewById(R.id.living_userinfo_stars);

        followOperationView = contentView.findViewById(R.id.follow_operation);
        followOperationView.setOnClickListener(clickListener);
        followTextView = (TextView)contentView.findViewById(R.id.living_userinfo_follow);
        manageView = (TextView)contentView.findViewById(R.id.living_manage);
        contentContainer = (LinearLayout) contentView.findViewById(R.id.content_container);
        manageView.setOnClickListener(clickListener);
        closeView = contentView.findViewById(R.id.living_userinfo_close);
        closeView.setOnClickListener(clickListener);
        labelWrapper = (LinearLayout) contentView.findViewById(R.id.person_label_wrapper);
        avatarView = (PixyAvatarView)contentView.findViewById(R.id.living_userinfo_avatar);
        avatarView.setOnClickListener(clickListener);

        contentView.findViewById(R.id.follower_layout).setOnClickListener(clickListener);
        contentView.findViewById(R.id.following_layout).setOnClickListener(clickListener);
        contentView.findViewById(R.id.star_layout).setOnClickListener(clickListener);
    }

    /**
     * One listener for every clickable view on the card, dispatching on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.living_userinfo_close:
                    dismiss();
                    break;
                case R.id.living_manage:
                    showManageMenu();
                    break;
                case R.id.follow_operation:
                    // Follow toggle: with no cached model for the user nothing happens. A followed
                    // user gets an unfollow request; otherwise the chat presenter's updateDiamonds
                    // is called when a presenter exists.
                    UserModel userModel = UserLevels.findUser(userId);
                    if (userModel == null) return;
                    if (userModel.isFollow()) {
                        ServiceManager.getInstance().getMessageService().unfollow(userId);
                    } else {
                        if (activity.getChatPresenter() != null)
                            activity.getChatPresenter().updateDiamonds(userId);
                    }
                    // The cached follow flag is flipped at once, without waiting for the service,
                    // and refresh() then redraws the button text, icon and style from it.
                    userModel.setFollow(!UserLevels.findUser(userId).isFollow());
                    refresh();
                    break;
                case R.id.living_userinfo_avatar:
                    // The avatar opens the personal details screen only when room info is bound
                    // and the viewer does not own the room; the last argument is whether the shown
                    // user is the room owner.
                    if (info == null) return;
                    if (info.isOwner()) return;
                    Navigator.openPersonalDetails(activity, userId, info.getOwnerId() == userId);
                    // Passing 0 for both animations suppresses the activity transition.
                    activity.overridePendingTransition(0,0);
                    break;
                // The three list cases differ only in the type passed to UserInfoDialog: 1 for
                // followers, 0 for following, 2 for stars. Closing a list closes this card, and
                // going back reopens it with show(), which keeps the user already bound.
                case R.id.follower_layout:
                    UserInfoDialog dialog = new UserInfoDialog(activity, userId, 1);
                    dialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
							dismiss();
                        }
                    });
                    dialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            show();
                        }
                    });
                    dialog.setFollowListener(new FollowContract.ItemClickListener() {
                        @Override
                        public void onItemPosition(final int type, final Long userId) {
							activity.getLivingView().getProfileCard().dismiss();
                            activity.postDelayedRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    LivingRoomInfo tmpInfo=info.copy();
                                    tmpInfo.setCommentsEnabled(userId==info.getOwnerId());
                                    activity.getLivingView().getProfileCard().bind(userId, tmpInfo);
									activity.getLivingView().getProfileCard().show();
                                }
                            },100);

                        }

                        @Override
                        public void onItemClick(int type, Long userId) {

                        }
                    });
                    // The list is shown and this card is then dismissed, so the list takes the
                    // card's place on screen.
                    dialog.show();
                    dismiss();
                    break;
                case R.id.following_layout:
                    UserInfoDialog dialog2 = new UserInfoDialog(activity, userId, 0);
                    dialog2.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
							dismiss();
                        }
                    });
                    dialog2.setOnBackListener(new BaseUserDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            show();
                        }
                    });
                    dialog2.setFollowListener(new FollowContract.ItemClickListener() {
                        @Override
                        public void onItemPosition(final int type, final Long userId) {
							activity.getLivingView().getProfileCard().dismiss();
                            activity.postDelayedRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    LivingRoomInfo tmpInfo=info.copy();
                                    tmpInfo.setCommentsEnabled(userId==info.getOwnerId());
                                    activity.getLivingView().getProfileCard().bind(userId, tmpInfo);
									activity.getLivingView().getProfileCard().show();
                                }
                            },100);

                        }

                        @Override
                        public void onItemClick(int type, Long userId) {

                        }
                    });
                    dialog2.show();
                    dismiss();
                    break;
                case R.id.star_layout:
                    UserInfoDialog dialog3 = new UserInfoDialog(activity, userId, 2);
                    dialog3.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            dismiss();
                        }
                    });

                    dialog3.setFollowListener(new FollowContract.ItemClickListener() {
                        @Override
                        public void onItemPosition(final int type, final Long userId) {
                            activity.getLivingView().getProfileCard().dismiss();
                            activity.postDelayedRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    LivingRoomInfo tmpInfo=info.copy();
                                    tmpInfo.setCommentsEnabled(userId==info.getOwnerId());
                                    activity.getLivingView().getProfileCard().bind(userId, tmpInfo);
                                    activity.getLivingView().getProfileCard().show();
                                }
                            },100);

                        }

                        @Override
                        public void onItemClick(int type, Long userId) {

                        }
                    });

                    dialog3.setOnBackListener(new BaseUserDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            show();
                        }
                    });
                    dialog3.show();
                    dismiss();
                    break;
            }
        }

    };

    /**
     * Whether the dialog blocks or unblocks is fixed when it is built: a user already blocked gets
     * the unblock message and button, and the confirm button sends the matching request to the
     * message service.
     */
    public static void showBlockDialog(Context context,final long userId){
        final boolean add = !GiftAccess.isBlocked(userId);
        // With no cached model for the user, the id is shown in place of the nickname.
        final UserModel blockUser = UserLevels.findUser(userId);
        AlertDialogBuilder.Builder alert = new AlertDialogBuilder.Builder(context).setMessage(PixyApplication.getAppContext().getString(add
                ? R.string.pixy_block_dialog_notice :
                R.string.pixy_unblock_dialog_notice, blockUser != null ? blockUser.getNickName() : String.valueOf(userId)))
                .setNegativeButton(R.string.pixy_common_cancel,new DialogInterface.OnClickListener() {
                    // Cancel has an empty handler, so it sends no request.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton(add?R.string.pixy_common_block :
                        R.string.pixy_common_unblock, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        if(add){
                            ServiceManager.getInstance().getMessageService().blockUser(userId);
                        }else{
                            ServiceManager.getInstance().getMessageService().unblockUser(userId);
                        }

                    }

                });
        alert.create().show();
    }

    /**
     * Asks for confirmation before sending a report. Both strings go to the channel service as
     * passed, and cancel sends nothing. Callers in this class pass the room's getAvatarUrl value
     * as the target and its welcome text as the reason.
     */
    public static void showReportDialog(Context context,final String reportTarget,final String reason){
        AlertDialogBuilder.Builder alert = new AlertDialogBuilder.Builder(context).setMessage(R.string.pixy_watch_report_dialog)
                .setNegativeButton(R.string.pixy_common_cancel,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton(R.string.pixy_common_confirm, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        ServiceManager.getInstance().getChannelService().report(reportTarget,reason);
                    }

                });
        alert.create().show();
    }

    /**
     * Mute state of the shown user, changed only through setMuted(); bind() does not reset it. The
     * manage menus read it when built, to pick the label, and again on click, to choose mute or
     * unmute.
     */
    private boolean muted;
    public void setMuted(boolean muted){
      this.muted = muted;

    }

    /**
     * Builds one of three menus and shows it. A room owner gets the admin toggle, admin list, mute
     * toggle and block toggle at positions 0 to 3. A viewer whose own id is in info's user list
     * gets mute and block when the shown user is not the owner. Anyone else, or such a viewer
     * looking at the owner, gets report and block. Labels reflect the admin, mute and block state
     * at the moment the menu is built.
     */
    private void showManageMenu(){
        if(info.isOwner()){// owner
            // isAdmin is whether the shown user is in info's user list; it picks both the label of
            // item 0 and the branch taken when that item is clicked.
            final boolean isAdmin = info.containsUserId(userId);

            actionMenu = new ActionSheetDialog(null, null,
                    PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                    new String[] { HelperFunc.getString(R.string.pixy_common_block) },
                    new String[] {
                            PixyApplication.getAppContext().getString(isAdmin
                                    ? R.string.pixy_live_manage_deleteadmin :
                                    R.string.pixy_live_manage_makeadmin),
                            PixyApplication.getAppContext().getString(R.string.pixy_live_manage_adminlist),
                            muted ? PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute_cancel): PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute),
                            PixyApplication.getAppContext().getString(GiftAccess.isBlocked(userId) ? R.string.pixy_common_unblock : R.string.pixy_common_block)
                            },
                    activity, new ActionSheetListener() {

                @Override
                public void onItemClick(Object cookie, final int position) {
                    AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                    switch (position) {
                        case 0:
                            // Removing an admin asks for confirmation first, while adding one is
                            // sent straight away.
                            if (isAdmin) {
                                AlertDialogBuilder.Builder alert = new AlertDialogBuilder.Builder(activity)
                                        .setMessage(R.string.pixy_common_confirm_delete)
                                        .setNegativeButton(R.string.pixy_common_cancel,new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        })
                                        .setPositiveButton(R.string.pixy_common_confirm, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {
                                                ServiceManager.getInstance().getMessageService().removeAdmin(userId);
                                            }

                                        });
                                alert.create().show();

                            } else {
                                ServiceManager.getInstance().getMessageService().addAdmin(userId);
                            }
                            break;
                        case 1:
                            // The admin list is built for the room owner; as with the user lists,
                            // closing it closes this card and going back reopens it.
                            AdminListDialog dialog = new AdminListDialog(activity, info.getOwnerId());
                            dialog.setOnCloseListener(new BaseUserDialog.OnCloseListener() {
                                @Override
                                public void onClose() {
                                    dismiss();
                                }
                            });
                            dialog.setOnBackListener(new BaseUserDialog.OnBackListener() {
                                @Override
                                public void onBack() {
                                    show();
                                }
                            });
                            dialog.show();
                            dismiss();
                            break;
                        case 2:
                            // The muted field is read again at click time, so the request follows
                            // the current state even if it changed after the menu was built. The
                            // first argument is the same room value bind() passes to
                            // queryMuteState.
                            if(muted){
                                ServiceManager.getInstance().getChannelService().unmuteUser(info.getAvatarUrl(),userId);
                            }else{
                                ServiceManager.getInstance().getChannelService().muteUser(info.getAvatarUrl(),userId);
                            }
                            break;
                        case 3:
                            // Blocking goes through the shared confirmation dialog, which reads
                            // the block state again when it is built.
                            showBlockDialog(activity,userId);
                            break;
                        default:
                            break;
                    }

                }
            });

        }else{
            // The viewer's own id is checked against info's user list, the same test isAdmin
            // applies to the shown user.
            if(info.containsUserId(HelperFunc.getCurrentUserId())){
                // The owner gets no mute item here: a listed viewer looking at the owner falls to
                // the report menu instead.
                if(userId != info.getOwnerId()){
                    actionMenu = new ActionSheetDialog(null, null,
                            PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                            new String[] { HelperFunc.getString(R.string.pixy_common_block) }, new String[] {
                            muted ? PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute_cancel) : PixyApplication.getAppContext().getString(R.string.pixy_live_manage_mute),
                            PixyApplication.getAppContext().getString(GiftAccess.isBlocked(userId) ? R.string.pixy_common_unblock : R.string.pixy_common_block)
                            }, activity, new ActionSheetListener() {

                        @Override
                        public void onItemClick(Object cookie, final int position) {
                            AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                            switch (position) {
                                case 0:
                                    if(muted){
                                        ServiceManager.getInstance().getChannelService().unmuteUser(info.getAvatarUrl(),userId);
                                    }else{
                                        ServiceManager.getInstance().getChannelService().muteUser(info.getAvatarUrl(),userId);
                                    }
                                    break;
                                case 1:
                                    showBlockDialog(activity,userId);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }else{
                    // The block label uses the state at build time; showBlockDialog reads it again
                    // when clicked.
                    final boolean isBlocked = GiftAccess.isBlocked(userId);
                    final String blockText=PixyApplication.getAppContext().getString(isBlocked?R.string.pixy_common_unblock:R.string.pixy_common_block);
                    actionMenu = new ActionSheetDialog(null, null,
                            PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                            new String[] { HelperFunc.getString(R.string.pixy_common_block) }, new String[] {
                            PixyApplication.getAppContext().getString(R.string.pixy_watch_report),
                            blockText
                    }
                            , activity, new ActionSheetListener() {

                        @Override
                        public void onItemClick(Object cookie, final int position) {
                            AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                            switch (position) {
                                case 0:
                                    // The report target and reason are the room's getAvatarUrl and
                                    // getWelcomeText values.
                                    showReportDialog(activity,info.getAvatarUrl(),info.getWelcomeText());
                                    break;
                                case 1:
                                    showBlockDialog(activity,userId);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

            }else{
                // Same report-and-block menu as for a listed viewer looking at the owner.
                final boolean isBlocked = GiftAccess.isBlocked(userId);
                final String blockText=PixyApplication.getAppContext().getString(isBlocked?R.string.pixy_common_unblock:R.string.pixy_common_block);
                actionMenu = new ActionSheetDialog(null, null,
                        PixyApplication.getAppContext().getString(R.string.pixy_common_cancel),
                        new String[] { HelperFunc.getString(R.string.pixy_common_block) }, new String[] {
                        PixyApplication.getAppContext().getString(R.string.pixy_watch_report),
                        blockText
                }
                        , activity, new ActionSheetListener() {

                    @Override
                    public void onItemClick(Object cookie, final int position) {
                        AZusLog.d("LivingUserInfoDialog", "onItemClick position == " + position);
                        switch (position) {
                            case 0:
                                showReportDialog(activity,info.getAvatarUrl(),info.getWelcomeText());
                                break;
                            case 1:
                                showBlockDialog(activity,userId);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
        // Every branch above assigns actionMenu, so it is non-null here.
        actionMenu.show(true);
    }

    /**
     * Redraws the card from the cached UserModel. The avatar is first reset to the placeholder so
     * the previous user's picture is cleared before anything else. With no cached model, only the
     * id text is set and the method returns.
     */
    public void refresh(){
        UserModel userModel = UserLevels.findUser(userId);
        Drawable placeHolderDrawable = PixyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_avatar_placeholder);
        avatarView.loadAvatar(null, 0, placeHolderDrawable, 0);

        if(userModel==null){
            HelperFunc.setIdText(idView,userId);
            return;
        }

        avatarView.loadAvatar(userModel.getAvatarPreUrl(), userModel.getLiveType(), placeHolderDrawable, userModel.getVipLevel());
        // VIP level 2 or above gets a badge background and close-button padding of 20 dp at the
        // top and 15 dp on the other sides; level 0 or 1 gets the flat color_f2f2f2 colour.
        if (userModel.getVipLevel() >=2) {
            int top = HelperFunc.dipToPx(PixyApplication.getAppContext(), 20);
            int lr = HelperFunc.dipToPx(PixyApplication.getAppContext(), 15);
            closeView.setPadding(lr, top, lr, lr);
            VipBadgeDrawable vipBadgeDrawable = new VipBadgeDrawable(PixyApplication.getAppContext(), userModel.getVipLevel());
            contentContainer.setBackgroundDrawable(vipBadgeDrawable);
        } else {
            contentContainer.setBackgroundColor(PixyApplication.getAppContext().getResources().getColor(R.color.color_f2f2f2));
        }

        nicknameView.setText(userModel.getNickName());
        // Only the room owner's card shows the location line, filled with the room announcement
        // and hidden when that is empty.
        if (userId == info.getOwnerId()) {
            locationView.setText(info.getAnnouncement());
            locationView.setVisibility(TextUtils.isEmpty(locationView.getText()) ? View.GONE : View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }
        Drawable gender = userModel.getGender() == 1 ? activity.getResources().getDrawable(R.mipmap.icon_girl) : activity.getResources().getDrawable(R.mipmap.ic_boy);

        // The id text comes from the model's id here, while the no-model path above uses the
        // field.
        HelperFunc.setIdText(idView, userModel.getUserId());
        signatureView.setText(userModel.getSignature());
        signatureView.setVisibility(TextUtils.isEmpty(signatureView.getText()) ? View.GONE : View.VISIBLE);
        // Counts go through formatCompact before display.
        followingView.setText(NumberFormatUtil.formatCompact(userModel.getFollowing_count()));
        followerView.setText(NumberFormatUtil.formatCompact(userModel.getFollower_count()));
        diamondView.setText(NumberFormatUtil.formatCompact(userModel.getGiftedDiamons()));
        starsView.setText(NumberFormatUtil.formatCompact(userModel.getStars()));

        // Removing the old labels first keeps repeated refreshes from stacking duplicates.
        labelWrapper.removeAllViews();
        // label type codes; talkers get 257 in place of 256
        int[] labelTypes = userModel.isTalker() ? new int[]{257, 258, 260}
                : new int[]{256, 258, 260};
        for (UserLabelView label : UserLabelView.createLabels(PixyApplication.getAppContext(), userModel, labelTypes)) {
            labelWrapper.addView(label);
        }

        // On the viewer's own card, the follow button and the manage entry are hidden.
        if (userModel.getUserId() == HelperFunc.getCurrentUserId()) {
            followOperationView.setVisibility(View.GONE);
            manageView.setVisibility(View.GONE);
        } else {
            followOperationView.setVisibility(View.VISIBLE);
            manageView.setVisibility(View.VISIBLE);
            // Icon, text, text style and background all follow the cached follow flag, which the
            // follow click flips before calling refresh().
            Drawable drawable = userModel.isFollow() ? activity.getResources().getDrawable(R.mipmap.ic_live_following)
                    : activity.getResources().getDrawable(R.mipmap.btn_follow_white);
            HelperFunc.setDrawables(followTextView, drawable, null, null, null);
            if(userModel.isFollow()){
                followTextView.setText(R.string.pixy_common_following);
                followTextView.setTextAppearance(activity, R.style.BlackTextBlackStrokeBg);
                followOperationView.setBackgroundResource(R.drawable.black_text_blackstroke_bg_bg);
            }else{
                followTextView.setText(R.string.pixy_live_Follow);
                followTextView.setTextAppearance(activity, R.style.BlackTextYellowBg);
                followOperationView.setBackgroundResource(R.drawable.black_text_yellow_bg_bg);

            }

        }
        // This runs last and so overrides both branches above: with comments disabled the manage
        // entry becomes INVISIBLE, keeping its space, even on the viewer's own card where it was
        // just set GONE.
        if(!info.isCommentsEnabled()){
            manageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Order matters: info and userId are stored before refresh() reads them, fresh user info is
     * requested before the refresh, and the mute state is queried after it. The muted field is not
     * touched here.
     */
    public void bind(long userId, LivingRoomInfo roomInfo) {
        this.info = roomInfo;
        this.userId = userId;
        ServiceManager.getInstance().getMessageService().requestUserInfo(userId);
        refresh();
        ServiceManager.getInstance().getChannelService().queryMuteState(roomInfo.getAvatarUrl(),userId);

    }

    /**
     * Replaces the room info only; it neither redraws the card nor changes the user.
     */
    public void setLivingInfo(LivingRoomInfo livingRoomInfo)
    {
        this.info = livingRoomInfo;
    }
    /**
     * Showing is skipped when the card is already up or the living view reports its end view as
     * showing.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        if (activity.getLivingView().isEndViewShowing()) {
            return;
        }
        alertDialog.show();
    }

    public boolean isShowing() {
        return alertDialog.isShowing();
    }

    /**
     * Closes the card and any open manage menu; either may already be closed.
     */
    public void dismiss() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (actionMenu != null && actionMenu.isShowing()) {
            actionMenu.dismiss();
        }
    }

    /**
     * Returns the bound user id, which is 0 before any bind().
     */
    public long getUserId() {
        return userId;
    }
}
