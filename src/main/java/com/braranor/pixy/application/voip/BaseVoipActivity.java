/*
 * Base screen for a one-to-one audio or video call. Concrete subclasses supply the views and
 * call-state behaviour through abstract hooks. onCreate checks the launch, copies the peer and
 * room details from the Intent into the shared VoipManager singleton, and then either starts the
 * call UI or finishes when an incoming call's room timestamp already matches. onResume attaches
 * this screen to VoipManager, registers voipReceiver and starts proximity listening; onStop
 * detaches it and may post an incoming-call notification. The end paths (hangUp,
 * showInitErrorDialog, handleBalanceError, showAdminDialog) mark the call terminated and later run
 * releaseCallResources and finish, which can open a follow-up screen while the call timer is still
 * running.
 */
package com.braranor.pixy.application.voip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.cocovoice.audio.SoundPlayManager;
import com.braranor.cocovoice.audio.VoiceAudioManager;
import com.braranor.cocovoice.voip.CocoVoiceManager;
import com.braranor.pixy.R;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.rtc.RtcBlobHolder;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationHelper;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.emoji.EmojiSpanFactory;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.RtcBlob;
import com.braranor.pixy.dao.model.UserModel;

public abstract class BaseVoipActivity extends BaseActivity implements View.OnClickListener, ProximitySensorHelper.ProximityListener, VoipEventListener {
	private final static String TAG = "k";

	/**
	 * Created in setupWindow, so it stays null if onCreate exits before that; onResume and onStop
	 * check for null.
	 */
	private ProximitySensorHelper proximityHelper;
	/**
	 * The peer id as text: the decimal uid when a "uId" extra is given, otherwise the string
	 * "toCocoNumber" extra.
	 */
	private String peerNumber;
	/**
	 * Read from the "income" extra. It decides whether onIncomingStart runs, whether room info is
	 * applied, and which follow-up screen finish opens.
	 */
	protected boolean incoming;

	protected boolean voipStarted = false;

	protected boolean fromNotification = false; // 是否通过通知栏方式启动activity
	private String talkId;
	/**
	 * Set only in showAdminDialog and passed to CallEndActivity by finish; it stays 0 on every
	 * other end path.
	 */
	private int callDuration;
	private Dialog olderVersionDialog;

    protected UserModel peerUser;

	/**
	 * Runs on the main looper, so inactivity checks and every delayed finish posted on it execute
	 * on the UI thread.
	 */
	protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				// Elapsed time since the last activity. For example, 6000 ms reaches the 5000 ms
				// limit and calls isPlaying. 2000 ms re-posts the check after another 2000 ms,
				// which is the elapsed time, not the remaining time. A value of 0 or less posts
				// nothing, and the check loop stops.
				long time = System.currentTimeMillis() - lastActiveTime;
				if (time > 0) {
					if (time >= 1 * 5000) {
						isPlaying();
					} else {
						uiHandler.removeMessages(1000);
						uiHandler.sendEmptyMessageDelayed(1000, time);
					}
				}
			}
		}
	};
	/**
	 * Removing any pending 1000 message first keeps at most one check queued. The first check
	 * comes 2500 ms after this call.
	 */
	protected void scheduleTimeoutCheck() {
		uiHandler.removeMessages(1000);
		uiHandler.sendEmptyMessageDelayed(1000, 1 * 2500);
	}

	/**
	 * Registered in onResume and unregistered on every end path, in finish and in onBeforeDestroy,
	 * so updates stop once the call has ended.
	 */
	BroadcastReceiver voipReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A call ended elsewhere. The player is stopped and the notification and active flag
			// are cleared before finish, so finish itself does no further teardown for this path.
			if ("ACTION_BACKGROUD_VOIP_END".equals(intent.getAction())) {
				VoipManager2.stopPlayer();
				NotificationHelper.getInstance().cancelRunningVoipNotification();
				VoipManager2.clearVoipActive();
				finish();
			} else if ("kDAOAction_UserTable".equals(intent.getAction()) || "kDAOAction_UserTableBatch".equals(intent.getAction())) {
				onUserUpdated();
			}
		}
	};

	long createdTime;
	/**
	 * Reference time for the uiHandler inactivity check. This class only reads it.
	 */
	protected long lastActiveTime;
	private boolean fromVideo;
	protected AudioManager audioManager;
	protected abstract View getToastView();

	@Override
	protected boolean shouldShowBanner() {
		return false;
	}

	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();

		LocalBroadcast.unregister(voipReceiver);
	}

	protected abstract void prepare();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup falls through to the catch and finishes the screen. This
		// includes a NumberFormatException from parseIntent.
		try {
			super.onCreate(savedInstanceState);

            // Announced before any of the checks below, so the broadcast is sent even when the
            // screen then finishes at once.
            LocalBroadcast.send(new Intent("action_voip_start"));

			fromVideo = getIntent().getBooleanExtra("fromVideo", false);
			createdTime = System.currentTimeMillis();
			// A restored instance, or a launch with no signed-in user, is closed without touching
			// call state; only the ongoing-call notification is cleared.
			if (savedInstanceState != null || UserSession.getCurrentUser() == null) {
                NotificationHelper.getInstance().cancelRunningVoipNotification();
				finish();
				return;
			}
            // When no call was marked active yet, the main tab is brought up first. The active
            // flag is set right after, so a second launch during the same call skips this step.
            if (!VoipManager2.getVoipActive()) {
			    HelperFunc.backToMainTab(this);
			}

			VoipManager2.setVoipActive(true);
			// Launches from the video screen continue an existing call, so callStarted and
			// applyCallInfo below are set only for other launches.
			if (!fromVideo) {
				VoipManager2.callStarted = true;
			}
			setupWindow();
			// parseIntent returns false only when the Intent has no extras, because it always
			// leaves peerUser non-null otherwise.
			if (!parseIntent()) {

				VoipManager2.clearVoipActive();
				finish();
				return;
			}

			// callType 0 is audio and uses the audio layout; any other value uses the video
			// layout.
			if (VoipManager.getInstance().callType == 0) {
				setContentView(R.layout.activity_audio);
			} else {
				setContentView(R.layout.activity_video);
			}

			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);

			// Called after setContentView so that subclasses can look up their views.
			prepare();
			if (incoming) {
				if (!VoipManager2.getCanCall()) {
					onIncomingStart();
				}
			}

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Outgoing calls always start. An incoming call starts only when its chatRoomId and
			// created time do not match VoipManager2's local room record. On a match the screen
			// runs onVoipInit, clears the active flag and finishes without starting.
			if (!incoming
					|| !VoipManager2.isLocalRoomTimestampMatch(getIntent().getStringExtra("chatRoomId"),
									   getIntent().getLongExtra("created", 0))) {
				onVoipInit();
				SoundPlayManager.requestAudioFocus();
				onCallStarted();
				// The mobile-data hint is shown only before the call is connected.
				if (!VoipManager.getInstance().inCall) {
					showFadeHint();
				}
				if (!fromVideo) {
					VoipManager.getInstance().applyCallInfo(incoming, VoipManager.getInstance().callType);
				}
			} else {
				VoipManager2.clearVoipActive();
				onVoipInit();
                finish();
			}
		} catch (Exception e) {
            e.printStackTrace();
			finish();
		}
	}

	/**
	 * Reads the peer, the call type and, for incoming calls, the room credentials from the Intent
	 * into this screen and the VoipManager singleton.
	 */
	private boolean parseIntent() {
		boolean fromVideo = getIntent().getBooleanExtra("fromVideo", false);

		if (getIntent().getExtras() == null) {
			return false;
		}
		this.fromNotification = getIntent().getBooleanExtra("fromNotification", false);
		// Ordinary launches always release the VoipManager instance so the call starts from fresh
		// state. Video and notification launches keep the instance while a call is marked active.
		if (fromVideo || fromNotification) {
			if (!VoipManager2.getVoipActive()) {
                VoipManager.releaseInstance();
			}
		} else {
            VoipManager.releaseInstance();
		}

		// -1 means no uid extra, and the peer is then taken from the string extra instead.
		long uid = getIntent().getLongExtra("uId", -1);

		// From the video screen the current sessionId wins over any uid extra.
		if (fromVideo) {
			uid = VoipManager.getInstance().sessionId;
		}

		// Long.parseLong throws on a null or non-numeric extra; the exception is caught in
		// onCreate, which then finishes the screen.
		if (uid == -1) {
			peerNumber = getIntent().getStringExtra("toCocoNumber");
            peerUser = UserLevels.findUser(Long.parseLong(peerNumber));

		} else {
            VoipManager.getInstance().sessionId = uid;
			peerNumber = uid + "";
            peerUser = UserLevels.findUser(uid);
			// An unknown uid still gets a placeholder model carrying that id, so later calls to
			// peerUser.getUserId() have a value.
			if (peerUser == null) {
                peerUser = new UserModel();
                peerUser.setUserId(uid);
			}
		}

		// Reached only when the string-id lookup found no user. The id is parsed again inside a
		// try, so a failed parse leaves the id unset instead of throwing.
		if (peerUser == null) {
            peerUser = new UserModel();
			try {
				long uidtemp = Long.parseLong(peerNumber);
                peerUser.setUserId(uidtemp);
			} catch (Exception e) {
			}
            peerUser.setNickName("Coco");
		} else {
            VoipManager.getInstance().sessionId = peerUser.getUserId();
		}
		// "voipType" defaults to 0 (audio). Video launches keep the callType already held by
		// VoipManager.
		if (!fromVideo) {
            VoipManager.getInstance().callType = (getIntent().getIntExtra("voipType", 0));
		}

		incoming = getIntent().getBooleanExtra("income", false);

		// The room id, created time, keys and server blob all travel in the Intent and are handed
		// to VoipManager in a single applyRoomInfo call.
		if (incoming) {
			RtcBlob rtcBlob = JSONUtils.fromJson(getIntent().getStringExtra("serverBlobs"), RtcBlob.class);
			String roomId = getIntent().getStringExtra("chatRoomId");
			boolean caller = getIntent().getBooleanExtra("caller", false);
			long created = getIntent().getLongExtra("created", 0);
            VoipManager.getInstance().created = created;
			long time = getIntent().getLongExtra("time", 0);
			String venderKey = getIntent().getStringExtra("venderKey");
			String signKey = getIntent().getStringExtra("signKey");
			String sessionKey = getIntent().getStringExtra("key_aeskey");
			// A room and timestamp already recorded by VoipManager2 forces the call to audio
			// (callType 0).
			if(VoipManager2.isRoomTimestampMatch(roomId, created)){
                VoipManager.getInstance().callType = 0;
			}
            VoipManager.getInstance().applyRoomInfo(RtcBlobHolder.fromBlob(rtcBlob), roomId, caller, created, venderKey, signKey, sessionKey);
		}
		return peerUser != null;
	}

	/**
	 * recharge false gives a single OK button; recharge true adds a title and Cancel and Recharge
	 * buttons. Every button dismisses the dialog, then after 2000 ms releases call resources and
	 * finishes. The dialog ignores both back and outside taps.
	 */
	private void showCallErrorDialog(boolean recharge, int titleRes, String msg) {
		String nname = peerUser.getNickName();

		Dialog dialog;
		if (!recharge) {
			dialog = AlertDialogBuilder
					.createBuilder(this)
					.setMessage(msg)
					.setPositiveButton(R.string.pixy_common_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									uiHandler.postDelayed(new Runnable() {
										public void run() {
                                            releaseCallResources();
											finish();
											AZusLog.i(TAG, "VoipActivity ...finish()");
										}
									}, 1 * 2000);
								}
							}
					).create();
		} else {
			dialog = AlertDialogBuilder
					.createBuilder(this)
					.setTitle(getString(titleRes))
					.setMessage(msg)
					.setPositiveButton(R.string.pixy_common_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									uiHandler.postDelayed(new Runnable() {
										public void run() {
                                            releaseCallResources();
											finish();
											AZusLog.i(TAG, "VoipActivity ...finish()");
										}
									}, 1 * 2000);
								}
							}
					)
					.setNegativeButton(R.string.pixy_diamonds_recharge,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									uiHandler.postDelayed(new Runnable() {
										public void run() {
                                            // Set before finish so that finish skips the follow-up
                                            // call screen and only the diamonds page opens.
                                            recharging = true;
                                            releaseCallResources();
											finish();
											Navigator.openDiamonds(BaseVoipActivity.this);
											AZusLog.i(TAG, "VoipActivity ...finish()");
										}
									}, 1 * 2000);
								}
							}
					)
					.create();
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Returns true when the given permission is already granted. Otherwise it requests all three
	 * PERMISSIONS entries under requestCode and returns false; the user's answer arrives later
	 * through onRequestPermissionsResult.
	 */
	public boolean requestPermission(String permission, int requestCode) {
		Log.i("ClearHttpClient", "checkSelfPermission "+permission+" "+requestCode);
		if (ContextCompat.checkSelfPermission(this,
				permission)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
			return false;
		} else {
			return true;
		}
	}


	/**
	 * The flags let the call screen appear over the lock screen, wake the display and keep it on
	 * for the whole call.
	 */
	private void setupWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);

		proximityHelper = new ProximitySensorHelper(this);
		// Must run before onResume, which starts listening only when the helper exists.
		proximityHelper.setThreshold(0.9f);

	}

	private static final String[] PERMISSIONS = new String[]{
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Shown only when the network type is neither "UNKNOWN" nor "WIFI". The toast view is hidden
	 * after its fade-out animation ends, which starts 3000 ms after it appears.
	 */
	private void showFadeHint() {
		String network = HelperFunc.getNetworkType(this);
		if (!"UNKNOWN".equals(network) && !"WIFI".equals(network)) {
			getToastView().setVisibility(
					View.VISIBLE);
			uiHandler
					.postDelayed(new Runnable() {
						public void run() {
							Animation fadeOutAnim = AnimationUtils
									.loadAnimation(
											BaseVoipActivity.this,
											R.anim.fade_out);
							fadeOutAnim
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationEnd(
												Animation animation) {
											getToastView()
													.setVisibility(
															View.GONE);
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationStart(
												Animation animation) {
										}
									});
							getToastView()
									.startAnimation(
											fadeOutAnim);
						}
					},
							1 * 3000);
		}
	}

	/**
	 * Set by hangUp and showInitErrorDialog and cleared by releaseCallResources. onStop and finish
	 * both check it, so the cleanup runs once.
	 */
	private boolean needCleanup = false;

	boolean isCallOngoing() {
		return VoipManager.getInstance().hasCallId();
	}

	/**
	 * Records the room id for the quality screen and sets endHandled, so onStop posts no incoming
	 * notification. Resource release is left to onStop or finish through needCleanup.
	 */
	private void hangUp() {
		this.talkId = VoipManager.getInstance().roomId;
        needCleanup = true;
        VoipManager.getInstance().detachUi(this);
		showStatus(getString(R.string.call_ended));
		hideProgressDialog();
        NotificationHelper.getInstance().cancelRunningVoipNotification();
		LocalBroadcast.unregister(voipReceiver);
		endHandled = true;
        VoipManager.getInstance().terminated = true;
		callEnded = true;

		onCallTerminated();
	}

	@Override
	protected void onStop() {
		super.onStop();

        VoipManager.getInstance().detachUi(this);

		// While the end has not been handled, leaving the screen reposts the call as an incoming
		// notification built from the launch Intent.
		if (!endHandled) {
            VoipManager.getInstance().showIncomingNotification(getIntent());
		}

        VoipManager.getInstance().stopCallAndSave();


		if (proximityHelper != null) {
			proximityHelper.stopListening();
		}

		if (needCleanup) {
			releaseCallResources();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Volume keys go to VoipManager first; only the keys it does not consume reach the default
        // handling.
        boolean ret = VoipManager.getInstance().onVolumeKey(keyCode, evt);
		if (ret) {
			return ret;
		}
		return super.onKeyDown(keyCode, evt);
	}

	public void hideSystemUI(View view) {
	}

	@SuppressLint("NewApi")
	public void showSystemUI(View view) {
		if (Build.VERSION.SDK_INT >= 11) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			);
		}
	}

	/**
	 * The order matters: the screen must be attached to VoipManager before the receiver and
	 * proximity listening start. Video calls already in progress also get an inactivity check 5000
	 * ms later.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        NotificationHelper.getInstance().cancelRunningVoipNotification();
        VoipManager.getInstance().pauseVideo();
		onCallStateChanged();
		refreshView();
        VoipManager.getInstance().attachUi(this);
        VoipManager.getInstance().cancelPendingRing();

		IntentFilter intentFilter = new IntentFilter();
		addReceiverActions(intentFilter);
		LocalBroadcast.register(voipReceiver, intentFilter);

		// Both room timestamp records are cleared as soon as the screen is shown.
		VoipManager2.clearLocalRoomTimestamps();
		VoipManager2.clearRoomTimestamps();

		if (proximityHelper != null) {
			proximityHelper.startListening(this);
		}

		if (VoipManager.getInstance().callType == 1 && VoipManager.getInstance().isInCall()) {
			uiHandler.removeMessages(1000);
			uiHandler.sendEmptyMessageDelayed(1000, 1 * 5000);
		}
	}

	protected abstract void onCallPrepare();

	protected abstract void onResumeCall();

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected abstract void onUserUpdated();

	protected abstract void onProximityNear();

	protected abstract void hideScreen();

	protected void onCallStart() {

	}

	/**
	 * Ignored for video (callType 1). A reading with 0 <= distance < maxRange counts as near, for
	 * example 0 with a maxRange of 5. A near reading is ignored while a wired or Bluetooth headset
	 * is connected. Any other reading calls hideScreen.
	 */
	@Override
	public void onProximityChanged(float distance, float maxRange) {
		if (VoipManager.getInstance().callType == 1) {
			return;
		}

		if (distance < maxRange && distance >= 0) {
			if (audioManager.isWiredHeadsetOn() || HelperFunc.isBluetoothHeadsetConnected()) {
				return;
			}
			onProximityNear();
		} else {
			hideScreen();
		}
	}

	protected boolean endHandled = false;

	protected abstract void onCallStateChanged();


	/**
	 * Subclasses can override this to add actions. Because an Intent matches only when all of its
	 * categories are in the filter, the two categories let row-replace and row-remove user updates
	 * through.
	 */
	protected void addReceiverActions(IntentFilter intentFilter) {
		intentFilter.addAction("ACTION_BACKGROUD_VOIP_END");
		intentFilter.addAction("kDAOAction_UserTable");
		intentFilter.addAction("kDAOAction_UserTableBatch");
		intentFilter.addCategory("kDAOCategory_RowReplace");
		intentFilter.addCategory("kDAOCategory_RowRemove");
	}

	protected abstract void onCallConnected();

	public void onCallAnswered() {
		onCallConnected();

	}

	protected abstract void onVoipInit();

	protected abstract void onCallStarted();

    public void onVoipUpdate(int networkStatus) {
    }

    protected abstract void onCallTerminated();

	/**
	 * An invalid price ends the call through the rate-changed dialog. Busy, not-on-duty,
	 * low-balance, not-found and invalid-talker codes show a message; any other code is ignored.
	 */
	public void handleErrorCode(int errorValue) {
		if (errorValue == EErrorcode.TALKER_PRICE_INVALID.getValue()) {
            showRateChangedDialog();
            return;
        }
		boolean recharge = false;
		String msg;
		if (errorValue == EErrorcode.TALKER_IS_BUSY.getValue() || errorValue == EErrorcode.TALKER_NOT_ONDUTY.getValue()) {
			msg = getString(R.string.pixy_call_busy, peerUser.getNickName());
		} else if (errorValue == EErrorcode.TALKER_MONEY_NOT_ENOUGH.getValue()) {
			// Passed to CallEndActivity by finish.
			moneyNotEnough = true;
			msg = getString(R.string.pixy_call_gems_insufficient, peerUser.getPrice(), peerUser.getNickName());
			recharge = true;
		} else if (errorValue == EErrorcode.TALKER_NOT_FOUND.getValue() || errorValue == EErrorcode.TALKER_INVALID_TALKER.getValue()) {
			msg = getString(R.string.pixy_call_ireach_notice);
		} else {
			return;
		}

        VoipManager2.stopPlayer();
		// The tone is chosen before hangUp, which sets callEnded; a call that has already ended
		// gets no second tone.
		if (!callEnded) {
			if (recharge) {
                VoipManager2.playHangupTone(this);
			} else {
                VoipManager2.playBusyTone(this, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
			}
		}
		showCallErrorDialog(recharge, R.string.pixy_live_dialog_balance_title, msg);
		hangUp();
	}

	/**
	 * 服务器版本信息强提示
	 */
	public void showVersionTooOld(int type, long delay) {
		// Outside taps cannot dismiss this dialog, but the back key can. OK ends the call through
		// showAdminDialog with a 2000 ms delay.
		final String str = ApplicationHelper.getContext().getString(R.string.voip_user_older_version);
		String title = ApplicationHelper.getContext().getString(R.string.pixy_common_notice);

		olderVersionDialog = AlertDialogBuilder
				.createBuilder(this)
				.setTitle(title)
				.setMessage(EmojiSpanFactory.toEmojiSpannable(str))
				.setPositiveButton(R.string.pixy_common_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								BaseVoipActivity.this.showAdminDialog(true, 2000);
							}
						}
				).create();
		olderVersionDialog.setCanceledOnTouchOutside(false);
		olderVersionDialog.show();
	}

	public abstract void onIncomingStart();

	public abstract void onRingStart();

	@Override
	public abstract void onClick(View v);

	private boolean recharging = false;

	// Called when no activity was registered for 5 seconds since lastActiveTime.
	protected abstract void isPlaying();

	private boolean moneyNotEnough = false;

	/**
	 * While the call timer runs and no recharge was chosen, a follow-up screen opens first.
	 * Outgoing calls get CallQualityActivity with talkId; incoming calls get CallEndActivity with
	 * the balance flag and callDuration. FLAG_ACTIVITY_NEW_TASK is needed because it starts from
	 * the application context.
	 */
	@Override
	public void finish() {

        if (VoipManager.getInstance().isTimerRunning() && !recharging) {
			Intent intent;
            if (!incoming) {
				intent = new Intent(ApplicationHelper.getContext(), CallQualityActivity.class);
				intent.putExtra("talk_id_key", talkId);
                intent.putExtra("talker_uid_key", peerUser.getUserId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = new Intent(ApplicationHelper.getContext(), CallEndActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("money_not_enough_key", moneyNotEnough);
				intent.putExtra("talk_duration_key", callDuration);
                intent.putExtra("talker_uid_key", peerUser.getUserId());
			}
			ApplicationHelper.getContext().startActivity(intent);
		}

		if (needCleanup) {
			releaseCallResources();
		}

		// The extra is reset before navigating, so a second finish call does not return to the
		// main tab again.
		if (getIntent().getBooleanExtra("key_hidetomaintab", false)) {
			getIntent().putExtra("key_hidetomaintab", false);
			HelperFunc.backToMainTab(this);
		}

		super.finish();
        overridePendingTransition(R.anim.push_down_behind,R.anim.push_down);
		LocalBroadcast.unregister(voipReceiver);
	}

    /**
     * needCleanup is cleared first, so the finish that callers run right after does not repeat
     * this work.
     */
    private void releaseCallResources() {
        needCleanup = false;

        VoipManager.getInstance().cleanup();
        VoipManager2.stopPlayer();
        VoipManager2.clearVoipActive();
        callEnded = false;
		VoipManager.getInstance().routeToEarpiece();

		// Returns audio to normal mode and turns Bluetooth SCO off after the call's routing.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        SoundPlayManager.scheduleSystemMediaResume();
        VoipManager.getInstance().resetState();
        VoiceAudioManager.getInstance().hasError();
    }

	public void onConnectionChanged(int status, int NAT) {

	}

	/**
	 * True once an end path has run. It stops a second hangup or busy tone and makes
	 * showAdminDialog return early. releaseCallResources resets it.
	 */
	private boolean callEnded = false;

	public void onCallTypeChanged(int type) {

	}

	public void onSizeChanged(int width, int height, int oldwidth, int oldheight) {

	}

	public void onRemoteVideoStopped(int uid) {
	}

	public abstract void onStateChanged(String status, int duration);

	public abstract void refreshView();

	public abstract void showStatus(String msg);

	public abstract void onPeerStatus(int level);

	/**
	 * Hangs up before the dialog shows. Call-again waits 2000 ms, releases resources, finishes,
	 * then redials: callType 1 stays video and any other value becomes audio (0).
	 */
	public void showRateChangedDialog() {
        hangUp();
        String msg = getString(R.string.pixy_call_rate_changed, peerUser.getNickName(), peerUser.getPrice());
		Dialog alert = AlertDialogBuilder.createBuilder(BaseVoipActivity.this)
				.setTitle(R.string.pixy_common_notice)
				.setMessage(msg)
				.setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						uiHandler
								.postDelayed(new Runnable() {
												 public void run() {
                                                     releaseCallResources();
													 finish();
													 AZusLog.i(TAG,
															   "VoipActivity ...finish()");
												 }
											 },
										 1 * 2000
								);
					}
				})
				.setPositiveButton(R.string.pixy_chats_call, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						uiHandler
								.postDelayed(new Runnable() {
												 public void run() {
                                                     releaseCallResources();
													 finish();
                                                     VoipManager2.startCall(BaseVoipActivity.this, peerUser.getUserId(),
											VoipManager.getInstance().callType != 1
													? 0
													: 1
									);
													 AZusLog.i(TAG,
															   "VoipActivity ...finish()");
												 }
											 },
										 1 * 2000
								);
					}
				})
				.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	public void setMoneyNotEnough(boolean moneyNotEnough) {
		this.moneyNotEnough = moneyNotEnough;
	}

	/**
	 * The new type is written back into the launch Intent so later reads of "voipType" from it see
	 * audio.
	 */
	public void switchToAudio(boolean caller) {
        VoipManager.getInstance().callType = 0;
        getIntent().putExtra("voipType", VoipManager.getInstance().callType);
        VoipManager.getInstance().stopVideo();
    }

	/**
	 * Repeats the hangUp steps but does not record talkId. It adds a hangup tone, then shows an OK
	 * dialog that releases resources and finishes after 2000 ms.
	 */
	public void showInitErrorDialog(boolean caller) {
        needCleanup = true;
        VoipManager.getInstance().detachUi(this);
		showStatus(getString(R.string.call_ended));
		hideProgressDialog();
        NotificationHelper.getInstance().cancelRunningVoipNotification();
		LocalBroadcast.unregister(voipReceiver);
		endHandled = true;

        VoipManager2.stopPlayer();
        if (!callEnded) {
            VoipManager2.playHangupTone(this);
        }
        VoipManager.getInstance().terminated = true;
		callEnded = true;
		onCallTerminated();

		Dialog dialog = AlertDialogBuilder
				.createBuilder(this)
				.setMessage(getString(R.string.baba_voip_initializeerror))
				.setPositiveButton(R.string.pixy_common_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								uiHandler.postDelayed(new Runnable() {
									public void run() {
                                        releaseCallResources();
										finish();
										AZusLog.i(TAG, "VoipActivity ...finish()");
									}
								}, 1 * 2000);
							}
						}
				).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * errorValue 0 shows the OK-only balance dialog and 1 the recharge dialog; any other value
	 * finishes silently after 2000 ms.
	 */
	public void handleBalanceError(int errorValue) {

        // The tone is decided before hangUp, because hangUp sets callEnded and would otherwise
        // suppress it.
        VoipManager2.stopPlayer();
        if (!callEnded) {
            VoipManager2.playHangupTone(this);
        }


        hangUp();

		if (errorValue == 0) {
			String msg = getString(R.string.pixy_call_gems_usedup, peerUser.getNickName());

			showCallErrorDialog(false, R.string.pixy_live_dialog_balance_title, msg);
        } else if (errorValue == 1) {
            String msg = getString(R.string.pixy_call_gems_usedup, peerUser.getNickName());
            showCallErrorDialog(true, R.string.pixy_live_dialog_balance_title, msg);
        }else {
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    releaseCallResources();
                    finish();
                    AZusLog.i(TAG, "VoipActivity ...finish()");
                }
            }, 1 * 2000);
        }
    }

    /**
     * The talk id and duration are captured before detaching, for finish to pass on. A second call
     * after the call has ended only repeats the UI teardown.
     */
    public void showAdminDialog(boolean timeUit, long delay) {
		this.talkId=VoipManager.getInstance().roomId;
        this.callDuration = VoipManager.getInstance().getCallDuration();

        VoipManager.getInstance().detachUi(this);
		showStatus(getString(R.string.call_ended));
		hideProgressDialog();
        NotificationHelper.getInstance().cancelRunningVoipNotification();
        LocalBroadcast.unregister(voipReceiver);
		endHandled = true;

		if (callEnded == true) {
			return;
		}

		// After the delay, this resets the audio route, mode and SCO much as releaseCallResources
		// does. VoipManager.cleanup is not part of it, because that already runs immediately
		// below.
		uiHandler.postDelayed(new Runnable() {
            public void run() {
				Log.e("VoipTrace", "=====voipActivity =====postDelayed===");
                VoipManager2.stopPlayer();
				callEnded = false;
				VoipManager.getInstance().routeToEarpiece();

				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                SoundPlayManager.scheduleSystemMediaResume();
                VoipManager.getInstance().resetState();
                VoiceAudioManager.getInstance().hasError();

                VoipManager2.clearVoipActive();

				Log.e("VoipTrace", "=====voipActivity =====endCall====1");
				finish();
				Log.e("VoipTrace", "=====voipActivity =====endCall");
				AZusLog.i(TAG, "VoipActivity ...finish()");
			}
		}, delay);

        VoipManager2.stopPlayer();
        // callEnded is always false here because of the early return above, so the hangup tone
        // always plays on this path.
        if (!callEnded) {
            VoipManager2.playHangupTone(this);
		}
        VoipManager.getInstance().terminated = true;
		callEnded = true;

        VoipManager.getInstance().cleanup();
		onCallTerminated();
        CocoVoiceManager.getInstance().releaseEngine();
	}
}
