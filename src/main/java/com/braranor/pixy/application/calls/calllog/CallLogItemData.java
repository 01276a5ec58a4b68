/*
 * Binds one call-log record to a list row and handles taps on it. The constructor resolves the
 * record's call id to a user. bindView fills the avatar, the name, a subtitle of relative time and
 * rounded duration, a direction icon and an action button: Remind for missed or rejected calls,
 * Call for other calls with a talker, hidden otherwise. A tap places a call or sends a remind,
 * checked against the blocked list, network state and the remind flag, which is cleared and saved
 * after one remind. Long press and the edit control both lead to a delete confirmation. Edit mode,
 * read from two static flags, hides the button and ignores taps.
 */
package com.braranor.pixy.application.calls.calllog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.calls.CallRecentFragment;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.person.PersonalPageActivity;
import com.braranor.pixy.application.talk.TalkTabFragment;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.biz.helper.CallLogHelper;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.common.emoji.EmojiSpanFactory;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.dialog.ActionDialog;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.dialog.DialogFactory;
import com.braranor.pixy.common.widgets.recycler.BaseRecyclerItem;
import com.braranor.pixy.common.widgets.recycler.ItemHolder;
import com.braranor.pixy.dao.model.CallLogModel;
import com.braranor.pixy.dao.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CallLogItemData extends BaseRecyclerItem {


    /**
     * Supplies strings, resources and the context for dialogs.
     */
    private BaseActivity activity;
    private CallLogModel callLog;
    /**
     * Null when the call id is not a positive number; avatar loading, taps and deletion all skip
     * such rows.
     */
    private UserModel user;
    private boolean isP2pCall = false;
    private boolean visible2 = true;
    /**
     * While true, a long press is consumed without showing the menu.
     */
    private boolean dismissed = false;
    private String lastAction = "";
    /**
     * The offline notice last built by onClick2, kept so that a repeat tap can replace a visible
     * one; it is set back to null when its OK button is pressed.
     */
    private Dialog dialog = null;

    public CallLogItemData(CallLogModel callLog, BaseActivity activity) {
        this.callLog = callLog;
        this.activity = activity;
        bindCallLog(callLog);
    }


    /**
     * Treats duration as seconds and rounds up to whole minutes from one minute on. 45 gives the
     * seconds text, 60 the one-minute text, 61 gives 2 minutes and 150 gives 3. Zero or negative
     * gives an empty string.
     */
    private String formatDuration(long duration) {
        String result = "";
        if (duration <= 0) {
            duration = 0;
        } else {
            if (duration < 60) {
                result = activity.getString(R.string.pixy_calls_timer_sec, duration);
            } else {
                int mins = (int) (duration / 60);
                if (duration % 60 > 0) {
                    mins += 1;
                }
                if (mins > 1) {
                    result = activity.getString(R.string.pixy_calls_timer_mins, mins);
                } else {
                    result = activity.getString(R.string.pixy_calls_timer_1min);
                }
            }
        }
        return result;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the day_of_week array must
     * hold seven names starting with Sunday.
     */
    public static String dayOfWeekName(Date date) {
        Context ctx = ApplicationHelper.getContext();
        String[] daysOfWeek = ctx.getResources().getStringArray(R.array.day_of_week);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return daysOfWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private void bindCallLog(CallLogModel callLog) {
        isP2pCall = callLog.isP2pCall();

        // The call id is read as a user id. A non-numeric id is only logged, and an id of zero or
        // less leaves user null; such a row shows the log's name and its taps do nothing.
        String callId = callLog.getCallId();
        try {
            long uid = Long.parseLong(callId);
            if (uid > 0) {
                // A user that UserLevels does not find is replaced by a bare model holding only
                // the id, so the row still counts as having a user.
                user = UserLevels.findUser(uid);
                if (user == null) {
                    user = new UserModel();
                    user.setUserId(uid);
                }
            }

        } catch (Exception e) {
            AZusLog.e("CallLogListItemData", e);
            AZusLog.e("CallLogListItemData", "invalid getCallId :" + callLog.getCallId());
        }
    }

    private String formatTime(long time) {
        Date talkDate = new Date(time);
        // The day boundaries are taken from midnight of the server time.
        Date date = HelperFunc.stripTime(new Date(SessionManager
                .getInstance().getServerTime()));
        long deltaTime = talkDate.getTime() - date.getTime();
        // The 24-hour or AM/PM pattern follows HelperFunc.is24HourFormat; Locale.ENGLISH fixes the
        // AM/PM text.
        SimpleDateFormat ft = new SimpleDateFormat(
                (HelperFunc.is24HourFormat() ? "HH:mm" : "h:mm a"),
                Locale.ENGLISH);
        String todayTime = ft.format(talkDate);
        // Calls at or after midnight show the clock time, and calls within the day before show
        // Yesterday. Calls less than six days before midnight show the weekday name, and older
        // ones show the date. For example, a call at 22:00 the day before has a delta of -2 h and
        // shows Yesterday.
        if (deltaTime < 0) {
            if (deltaTime + DateUtils.DAY_IN_MILLIS >= 0) {
                todayTime = activity.getString(R.string.pixy_common_yesterday);
            } else if (-deltaTime < 6 * DateUtils.DAY_IN_MILLIS) {
                todayTime = dayOfWeekName(talkDate);
            } else {
                ft = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                todayTime = ft.format(talkDate);
            }
        }

        return todayTime;
    }

    private String formatName() {
        return callLog.getDisplayName();
    }

    /**
     * Reacts only to the menu item whose id is the delete string resource, as added in
     * onLongClick.
     */
    private ActionDialog.ActionDialogListener deleteListener = new ActionDialog.ActionDialogListener() {

        @Override
        public void onItemClick(Context context, int paramInt) {
            if (paramInt == R.string.pixy_common_delete) {
                confirmDelete(context);
            }
        }
    };

    /**
     * The negative button carries the delete label and performs the deletion; the positive button
     * cancels.
     */
    private void confirmDelete(Context context) {
        AlertDialogBuilder.Builder builder = AlertDialogBuilder.createBuilder(context);
        builder.setTitle(R.string.pixy_common_notice)
                .setMessage(R.string.baba_calls_dltlog_alert)
                .setNegativeButton(R.string.pixy_common_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // Deletion by message row id runs only for a row with a resolved user.
                        if (user != null) {
                            CallLogHelper.deleteCallLog(callLog.getMsgRowid());
                        }

                    }
                })
                .setPositiveButton(R.string.pixy_common_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface paramDialogInterface,
                                                int paramInt) {
                            }
                        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A call from yesterday lasting 61 seconds reads as the yesterday text, a comma, then the
     * two-minute text; a zero duration leaves only the time.
     */
    private String buildSubtitle() {
        StringBuilder sb = new StringBuilder(formatTime(callLog.getMsgTime()));

        if (callLog.getDuration() > 0) {
            sb.append(", ");
            sb.append(formatDuration(callLog.getDuration()));
        }


        return sb.toString();
    }

    /**
     * Shared by the avatar and the edit control of every bound row. The avatar opens the personal
     * page with the user id as a long uid extra, and does nothing for a row without a user.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar: {
                    if (user == null) {
                        break;
                    }
                    Intent intent = new Intent(v.getContext(), PersonalPageActivity.class);
                    long uid = user.getUserId();
                    intent.putExtra("uid", (uid));
                    v.getContext().startActivity(intent);
                    break;
                }
                case R.id.edit: {
                    confirmDelete(v.getContext());
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Outgoing calls get the outgoing icon; incoming calls get the missed icon when missed or
     * rejected, else the incoming icon.
     */
    private int callIconRes() {
        int[] iconIds = new int[]{R.mipmap.ic_call_incoming, R.mipmap.ic_call_outgoing, R.mipmap.ic_call_missed};
        int iconId = 0;

        if (callLog.isCaller()) {
            iconId = iconIds[1];
        } else {
            if (callLog.isMissCall() || callLog.isReject()) {
                iconId = iconIds[2];
            } else {
                iconId = iconIds[0];
            }
        }

        return iconId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_calllog;
    }

    @Override
    public void bindView(ItemHolder holder, int position) {

        PixyAvatarView avatarView = (PixyAvatarView) holder.findView(R.id.avatar);

        TextView actionView = (TextView) holder.findView(R.id.action_bt);
        TextView nameView = (TextView) holder.findView(R.id.name);
        TextView stateView = (TextView) holder.findView(R.id.desc);
        View editLayout = holder.findView(R.id.edit);


        if (user != null) {
            avatarView.loadAvatar(user.getAvatarPreUrl(), user.getLiveType());
        }
        stateView.setText(buildSubtitle());

        nameView.setText(user != null ? user.getNickName() : formatName());
        nameView.setTextColor((callLog.isMissCall() || callLog.isReject()) ? activity.getResources().getColor(R.color.color_f24d5b)
                : activity.getResources().getColor(R.color.color_15181B));
        // Missed or rejected calls show the Remind button, enabled only while the log still allows
        // a remind.
        if ((callLog.isMissCall() || callLog.isReject())) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(activity.getString(R.string.pixy_call_remind).toUpperCase());
            Drawable drawable = activity.getResources().getDrawable(
                    R.mipmap.btn_remind);
            int pad = HelperFunc.dpToPx(8.0F);
            // The left bound starts at 8 dp, shifting the remind icon inward inside the button.
            drawable.setBounds(pad, 0, pad + drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actionView.setCompoundDrawables(drawable, null, null, null);
            if (!callLog.isCanRemind()) {
                actionView.setEnabled(false);
            } else {
                actionView.setEnabled(true);
            }
            actionView.setBackgroundResource(R.drawable.bt_bg_remin);
        } else {
            // Other calls show a Call button only for a user marked as talker.
            if (user == null || !user.isTalker()) {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setEnabled(true);
                actionView.setCompoundDrawables(null, null, null, null);
                actionView.setText(activity.getString(R.string.pixy_chats_call).toUpperCase());
                actionView.setVisibility(View.VISIBLE);
                actionView.setBackgroundResource(R.drawable.bt_bg_remin);
            }
        }

        Drawable drawable = activity.getResources().getDrawable(
                callIconRes());

        drawable.setBounds(
                0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        stateView.setCompoundDrawables(drawable, null, null, null);
        stateView.setCompoundDrawablePadding(HelperFunc.dpToPx(3.0F));
        // Edit mode (the talk tab's or the calls screen's own) hides the action button.
        if (TalkTabFragment.editMode || CallRecentFragment.isEditMode) {
            editLayout.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, so the holder's views act on the item bound last.
        holder.findView(R.id.avatar).setOnClickListener(clickListener);
        holder.findView(R.id.edit).setOnClickListener(clickListener);
    }

    public CallLogModel getCallLog() {
        return callLog;
    }

    @Override
    public void onClick2(Context context) {
        // Taps do nothing in edit mode, nor on a row whose call id names no user.
        if (TalkTabFragment.editMode || CallRecentFragment.isEditMode || user == null) {
            return;
        }

        // Calls that were neither missed nor rejected place a new call, but only to a talker.
        if (!(callLog.isMissCall() || callLog.isReject())) {
            if (user.isTalker()) {
                // When this user is blocked, only a notice is shown and no
                // call is placed.
                if (GiftAccess.isBlocked(user.getUserId())) {
                    String content = activity.getString(R.string.pixy_blocked_call_toast, user.getNickName());
                    AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(activity);
                    builder.setTitle(R.string.pixy_common_notice)
                            .setCancelable(false)
                            .setMessage(content)
                            .setNeutralButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).create().show();
                    return;

                }
                VoipManager2.startCall(context, user.getUserId(), 1);
            }

        } else {
            boolean showToast = true;
            String content;
            // Missed or rejected calls send a remind only while the log still allows one.
            if (callLog.isCanRemind()) {
                if (GiftAccess.isBlocked(user.getUserId())) {
                    content = activity.getString(R.string.pixy_calls_remind_blocked_notice, user.getNickName());
                    AlertDialogBuilder.Builder builder = new AlertDialogBuilder.Builder(activity);
                    builder.setTitle(R.string.pixy_common_notice)
                            .setCancelable(false)
                            .setMessage(content)
                            .setNeutralButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).create().show();
                    return;
                }

                if (!HelperFunc.isNetworkConnected()) {
                    activity.showShortToastResource(R.string.pixy_common_networkerr);
                    return;
                }

                // The duty state counts as on when it was never stored.
                boolean dutyStat = SessionStorage.getInstance().getPreferences().getBoolean("key_duty_state", true);

                // When duty is off and the stored stop time is after the server time, an offline
                // notice replaces the success toast; the remind is still sent.
                if (!dutyStat) {
                    long unactiveStoppedTime = SessionStorage.getInstance().getPreferences()
                            .getLong("key_unactive_stop_time", -1L);

                    if ((unactiveStoppedTime != -1L)
                            && (SessionManager.getInstance().getServerTime() < unactiveStoppedTime)) {
                        AlertDialogBuilder.Builder builder;
                        // Alongside the notice, the duty state is set through the location service
                        // before the remind goes out.
                        ServiceManager.getInstance().getLocationService().updateDutyState(true, 0L);
                        if (dialog == null) {
                            builder = new AlertDialogBuilder.Builder(activity);
                            builder.setTitle(R.string.pixy_common_notice)
                                    .setCancelable(false)
                                    .setMessage(R.string.pixy_remind_msg_offline)
                                    .setNeutralButton(R.string.pixy_common_ok,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    CallLogItemData.this.dialog = null;
                                                }
                                            });
                            dialog = builder.create();
                        } else {
                            // A notice still visible from an earlier tap is dismissed before the
                            // new one is built.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            builder = new AlertDialogBuilder.Builder(activity);
                            builder.setTitle(R.string.pixy_common_notice)
                                    .setCancelable(false)
                                    .setMessage(R.string.pixy_remind_msg_offline)
                                    .setNeutralButton(R.string.pixy_common_ok,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    CallLogItemData.this.dialog = null;
                                                }
                                            });
                            dialog = builder.create();
                        }
                        dialog.show();
                        showToast = false;
                    }

                }
                ServiceManager.getInstance().getLocationService().sendRemind(user.getUserId());

                // Clearing and saving the flag allows one remind per log; the next bind disables
                // the button.
                callLog.setCanRemind(false);
                CallLogHelper.saveCallLog(callLog);

                if (showToast) {
                    activity.showShortToastResource(R.string.pixy_calls_remind_msg);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(Context context) {
        if (dismissed) {
            return true;
        }
        ActionDialog dialog = DialogFactory.create(context);
        // The menu is titled with the display name rendered with emoji at size 32 and offers a
        // single delete entry.
        dialog.setMenuTitle(EmojiSpanFactory.toEmojiSpannableWithSize(formatName(), 32));

        dialog.setOnItemClickListener(deleteListener);
        dialog.addItem(R.string.pixy_common_delete,
                R.string.pixy_common_delete);
        dialog.show();
        // Returns true so that the long press is consumed.
        return true;
    }

}
