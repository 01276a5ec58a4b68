/*
 * Shows the summary screen after a voice call ends: the talker's avatar and name, the coins
 * earned, a converted currency amount, the call length, and a button to block or unblock the
 * talker. onCreate reads the talker id, talk duration and low-balance flag from the launching
 * intent and fills the views, closing at once if the talker or the current user cannot be found.
 * Blocking runs asynchronously: the confirm button asks the message service to block or unblock
 * and shows a wait dialog. onBroadcastReceived then hides that dialog when the matching broadcast
 * arrives. A call-start broadcast also closes this screen.
 */
package com.braranor.pixy.application.voip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

public class CallEndActivity extends ToolbarActivity {
    private static final String TAG = CallEndActivity.class.getSimpleName();
    private PixyAvatarView avatarView;
    private TextView nameView;
    private TextView incomeCoinsView;
    private TextView incomeUsdView;
    private TextView durationView;
    private TextView blockButton;
    private TextView homeButton;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);

        if ("action_block".equals(intent.getAction()) ||
                "action_unblock".equals(intent.getAction())) {
            hideProgressDialog();
            // A missing retCode reads as -1 and counts as failure, so the label is refreshed only
            // on success, while the toast and finish below still run in either case.
            if (intent.getIntExtra("retCode", -1) == 0) {
                updateBlockButton();
            }

            int resId = 0;
            if ("action_block".equals(intent.getAction())) {
                resId = R.string.pixy_blocked_toast;
            } else if ("action_unblock".equals(intent.getAction())) {
                resId = R.string.pixy_unblock_toast;
            } else {
                return;
            }

            // The toast names the action that was requested, not whether it succeeded, and the
            // screen then closes.
            showShortToastResource(resId);
            finish();
        } else if ("action_voip_start".equals(intent.getAction())) {
            // When a new call starts, the summary screen closes.
            finish();
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        // These three actions are the ones handled in onBroadcastReceived; without them the block
        // result and call-start broadcasts are not delivered here.
        super.addFilterActions(filter);

        filter.addAction("action_block");
        filter.addAction("action_unblock");
        filter.addAction("action_voip_start");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_callend);
        setTitle(R.string.pixy_call_brand);

        // A missing talker id falls back to 0; if no user is found, the screen closes before any
        // view is bound.
        UserModel userModel = UserLevels.findUser(getIntent().getLongExtra("talker_uid_key", 0L));
        if (userModel == null) {
            finish();
            return;
        }

        avatarView = (PixyAvatarView) findViewById(R.id.callend_avatar);
        avatarView.loadAvatar(userModel.getAvatarPreUrl(), userModel.getLiveType());

        nameView = (TextView) findViewById(R.id.callend_name);
        nameView.setText(userModel.getNickName());

        // Billed minutes are rounded up; one minute less when the balance ran out
        int minus = getIntent().getBooleanExtra("money_not_enough_key", false) ? 1 : 0;
        // Integer ceiling from seconds to minutes: 125 s gives (125 + 59) / 60 = 3, 120 s gives 2,
        // 0 s gives 0; with the balance flag set, 125 s yields 2.
        int durationInMin = (getIntent().getIntExtra("talk_duration_key", 0) + 60 - 1) / 60 - minus;
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            // The avatar and name are already set at this point, but the screen still closes
            // without a current user.
            finish();
            return;
        }
        // Earned coins scale with the current user's price per minute, so 3 minutes at a price of
        // 20 give 60.
        int coins = durationInMin * currentUser.getPrice();
        incomeCoinsView = (TextView) findViewById(R.id.callend_tv1);
        incomeUsdView = (TextView) findViewById(R.id.callend_tv3);
        incomeCoinsView.setText(coins + "");
        // The coins are divided by 220 as a float and formatted to two decimals, so 60 coins show
        // as 0.27.
        incomeUsdView.setText(String.format("%.2f",coins/(float)220) + " " +getString(R.string.pixy_income_usd));

        durationView = (TextView) findViewById(R.id.callend_tv4);
        // The duration text uses the raw seconds from the intent, not the rounded billed minutes.
        durationView.setText(HelperFunc.getString(R.string.pixy_call_duration, new Object[]{VoipManager2.formatDuration(getIntent().getIntExtra("talk_duration_key", 0))}));

        blockButton = (TextView) findViewById(R.id.callend_block);
        blockButton.setOnClickListener(clickListener);
        blockButton.setText(getString(R.string.pixy_common_block).toUpperCase());

        homeButton = (TextView) findViewById(R.id.callend_home);
        homeButton.setOnClickListener(clickListener);
        homeButton.setText(getString(R.string.pixy_live_ended_home).toUpperCase());

        // This must run after blockButton is assigned, because updateBlockButton() changes its
        // label.
        updateBlockButton();
    }

    /**
     * Called from onCreate and again after a successful block or unblock broadcast.
     */
    private void updateBlockButton() {
        // The button offers to unblock a talker that is already blocked
        boolean blocked = GiftAccess.isBlocked(getIntent().getLongExtra("talker_uid_key", 0L));
        blockButton.setText(getString(blocked?R.string.pixy_common_unblock:R.string.pixy_common_block).toUpperCase());
    }

    /**
     * One listener serves both the block and home buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.callend_block:
                    // Opens a confirmation that names the talker; the cancel button only dismisses
                    // it.
                    new AlertDialogBuilder.Builder(CallEndActivity.this).setMessage(getString(R.string.pixy_call_block_caller_toast, UserLevels.findUser(getIntent().getLongExtra("talker_uid_key", 0L)).getNickName())).setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(R.string.pixy_common_block, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The block state is read again at confirmation, so the same button
                            // toggles: a blocked talker is unblocked, and any other talker is
                            // blocked.
                            if (GiftAccess.isBlocked(getIntent().getLongExtra("talker_uid_key", 0L))) {
                                ServiceManager.getInstance().getMessageService().unblockUser(getIntent().getLongExtra("talker_uid_key", 0L));
                            } else {
                                ServiceManager.getInstance().getMessageService().blockUser(getIntent().getLongExtra("talker_uid_key", 0L));
                            }
                            // The wait dialog stays up until an action_block or action_unblock
                            // broadcast hides it and closes the screen.
                            showCancelableWaitDialog();
                        }
                    }).create().show();
                    break;
                case R.id.callend_home:
                    // Home simply closes the summary.
                    finish();
                    break;
            }
        }
    };
}
