/*
 * Resolves an incoming link for a logged-in user and turns the reply into a dialog or a jump to a
 * live stream. On its first resume it checks for a user and a data URI, shows a wait dialog and
 * passes the URI to UrlDispatcher. The reply arrives as a broadcast, which onBroadcastReceived
 * turns into either a live-ended notice or an offer to join the channel. The dialog field holds
 * the one dialog on screen; prepare dismisses it before another is built, and answering or
 * dismissing a dialog closes the activity.
 */
package com.braranor.pixy.application.link;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.webview.UrlDispatcher;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.UserModel;

public class PixyLinkActivity extends BaseActivity {
	private AlertDialogBuilder dialog;

	/**
	 * URI this instance has already dispatched, used to skip the same link when it arrives again.
	 */
	private Uri lastUri = null;
	/**
	 * Limits dispatch to the first onResume, not every return to the foreground.
	 */
	private boolean firstResume = true;

	private void showLiveEndedDialog(final long userID) {
		prepare();
		// Falls back to the id: uid 12345 without a nickname gives "12345: " followed by the ended
		// title.
		String userName = String.valueOf(userID);
		final UserModel user = UserLevels.findUser(userID);
		if (user != null && !TextUtils.isEmpty(user.getNickName())) {
			userName = user.getNickName();
		}
		userName += ": " + getString(R.string.pixy_live_ended_title);

		dialog = new AlertDialogBuilder.Builder(this).setMessage(userName).setNeutralButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	private void showPushConfirmDialog(final long userID, final String channel) {
		prepare();

		String userName = String.valueOf(userID);
		final UserModel user = UserLevels.findUser(userID);
		if (user != null && !TextUtils.isEmpty(user.getNickName())) {
			userName = user.getNickName();
		}
		dialog = new AlertDialogBuilder.Builder(this).setTitle(R.string.pixy_common_notice).setMessage(getString(R.string.pixy_live_push_confirm, userName))
				.setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setPositiveButton(R.string.pixy_live_push_join, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(PixyLinkActivity.this, LivingActivity.class);
						intent.putExtra("EXTRA_CHANNELID", channel == null ? "" : channel);
						intent.putExtra("EXTRA_USERID", userID);
						PixyLinkActivity.this.startActivity(intent);
						finish();
					}
				}).create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});

		dialog.show();
	}

	private void prepare() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		String action = intent.getAction();
		// Any other broadcast reaching this method falls through to finish() at the end.
		if ("action_get_useraccountpb_byuid".equals(action)) {
			hideProgressDialog();

			int page = intent.getIntExtra("key_page_index", -1);
			// Replies with another page index are ignored and leave the screen open; 2 is the
			// value onResume passes to UrlDispatcher.dispatch.
			if (page != 2) {
				return;
			}

			try {
				int ret = intent.getIntExtra("retCode", -1);
				if (ret == 0) {
					long userID = intent.getLongExtra("uid", -1L);
					String channel = intent.getStringExtra("channel");
					// retCode 0 with a real uid keeps the screen open behind a dialog: no channel
					// means the stream ended, and a channel offers to join it. Other replies show
					// a network-error toast and reach finish().
					if (-1L != userID) {
						if (channel == null) {
							showLiveEndedDialog(userID);
						} else {
							showPushConfirmDialog(userID, channel);
						}
						return;
					}
				}
				showToastResourceIfResumed(R.string.pixy_common_networkerr);
			} catch (Exception e) {
				AZusLog.e("PixyLinkActivity", e);
			}
		}

		finish();
	}

	@Override
	protected void addFilterActions(IntentFilter intentFilter) {
		super.addFilterActions(intentFilter);
		intentFilter.addAction("action_get_useraccountpb_byuid");
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a user, login is started and the screen closes before any layout is set.
		if (UserSession.getCurrentUser() == null) {
			ServiceManager.getInstance().getLoginService().startLogin();
			finish();
			return;
		}

		setTitle(R.string.pixy_app);

		setContentView(R.layout.chat_link);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		postRunnable(new Runnable() {
			@Override
			public void run() {
				if (UserSession.getCurrentUser() == null) {
					finish();
					return;
				}

				if (intent.getData() == null) {
					finish();
					return;
				}

				if (intent.getData().equals(lastUri)) {
					return;
				}

				// A new link replaces this screen: it is closed, its dialog is dismissed, and the
				// intent is started again so the new URI goes through a first resume.
				finish();

				prepare();

				startActivity(intent);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (firstResume) {
			firstResume = false;
			postRunnable(new Runnable() {
				@Override
				public void run() {

					if (UserSession.getCurrentUser() == null) {
						finish();
						return;
					}

					if (getIntent().getData() == null) {
						finish();
						return;
					}

					// Unlike onNewIntent, a repeated URI here finishes the activity instead of
					// being ignored.
					if (getIntent().getData().equals(lastUri)) {
						finish();
						return;
					}

					// Recorded before dispatch, so a redelivery of the same link during the wait
					// is skipped.
					lastUri = getIntent().getData();

					showCancelableWaitDialog();

					// A false return closes the screen; on true the wait dialog stays until the
					// reply reaches onBroadcastReceived.
					if (UrlDispatcher.dispatch(PixyLinkActivity.this, getIntent().getData().toString(), null, 2) == false) {
						finish();
					}
				}
			});
		}
	}
}
