/*
 * Runs the screen shown before going live: the user picks at most one share app, toggles camera
 * and location, types a title, then taps start. Start checks the network and the audio-camera
 * permission. With a share app chosen it launches that app and sets pendingShare, and onResume
 * creates the channel on return; otherwise shareOrCreateChannel creates it at once. The result
 * arrives as an evt_action_createchannel broadcast, which opens LivingActivity or reports the
 * error. The share choice and the camera flag persist in device storage under
 * prefence_last_shared_app and prefence_camera_on.
 */
package com.braranor.pixy.application.living;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.biz.helper.CocoLocationManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.CreateChannelInfo;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.permission.PermissionHelper;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.PageTracker;
import com.braranor.pixy.common.util.ShareHelper;
import com.braranor.pixy.dao.model.CurrentUser;

public class StartLivingActivity extends BaseActivity {
	private ImageView facebookIcon;

	private ImageView twitterIcon;

	private ImageView instagramIcon;

	private ImageView snapIcon;

	private ImageView kikIcon;

	private ImageView whatsappIcon;

	private ViewGroup cameraLayout;

	private ImageView cameraIcon;

	private TextView cameraLabel;

	private EditText titleEdit;

	private TextView locationView;

	private LivingSharePopup shareMenu;

	/**
	 * Last place name from the location manager; it is kept even while location is off but sent
	 * only when locationEnabled is true.
	 */
	private String locationName = "";

	private CocoLocationManager locationManager;

	/**
	 * Set when a share app has been launched, so onResume knows to create the channel on return.
	 */
	private boolean pendingShare = false;

	private boolean locationEnabled = true;

	/**
	 * The first onNoLocation call turns location off without a toast; later calls warn the user if
	 * location was on.
	 */
	private boolean firstLocationCallback = true;

	/**
	 * Share target code: 0 facebook, 1 twitter, 2 instagram, 3 snapchat, 4 kik, 5 whatsapp, -1
	 * none chosen, -2 nothing stored yet.
	 */
	private int selectedShare = -1;

	/**
	 * Each tap selects the tapped app, or clears the selection when that app was already selected.
	 * It then shows a popup with an on or off message and stores the result.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override public void onClick(View v) {
			int previousSelected = selectedShare;
			String name = null;
			if (shareMenu == null) {
				shareMenu = new LivingSharePopup(StartLivingActivity.this);
			}

			switch (v.getId()) {
			case R.id.start_living_facebook:
				selectedShare = 0;
				updateShareIcons(selectedShare);
				name = getString(R.string.pixy_signup_openid_fb);
				shareMenu.setBackground(R.drawable.ic_sharebg_left);
				break;
			case R.id.start_living_twitter:
				selectedShare = 1;
				updateShareIcons(selectedShare);
				name = getString(R.string.pixy_signup_openid_twt);
				shareMenu.setBackground(R.drawable.ic_sharebg);
				break;
			case R.id.start_living_instagram:
				selectedShare = 2;
				updateShareIcons(selectedShare);
				name = getString(R.string.pixy_signup_openid_ins);
				shareMenu.setBackground(R.drawable.ic_sharebg);
				break;
			case R.id.start_living_whatsapp:
				selectedShare = 5;
				updateShareIcons(selectedShare);
				name = getString(R.string.pixy_livepre_share_whatsapp);
				shareMenu.setBackground(R.drawable.ic_sharebg_right);
				break;
			case R.id.start_living_snap:
				selectedShare = 3;
				updateShareIcons(selectedShare);
				name = getString(R.string.pixy_livepre_share_snapchat);
				shareMenu.setBackground(R.drawable.ic_sharebg);
				break;
			case R.id.start_living_kik:
				selectedShare = 4;
				updateShareIcons(selectedShare);
				name = getString(R.string.pixy_livepre_share_kik);
				shareMenu.setBackground(R.drawable.ic_sharebg);
				break;
			}

			String toastMessage;
			// Tapping the already selected icon leaves selectedShare unchanged. For example, with
			// twitter selected (1), tapping twitter gives previousSelected 1 == 1, so the off
			// message is used and the selection drops to -1.
			boolean on = (previousSelected != selectedShare);
			if (on) {
				toastMessage = getString(R.string.pixy_livepre_share_on, name);
			} else {
				toastMessage = getString(R.string.pixy_livepre_share_off, name);
			}

			if (!on) {
				selectedShare = -1;
				updateShareIcons(selectedShare);
			}

			// When the selection is cleared, previousSelected is passed so the popup still refers
			// to the app just switched off.
			shareMenu.show(v, toastMessage, selectedShare != -1 ? selectedShare : previousSelected);

			SessionStorage.getInstance().getDeviceInfo().putInt("prefence_last_shared_app", selectedShare);
		}

	};

	/**
	 * Turns every icon off first so at most one shows as on; -1, -2 or any other code leaves all
	 * six off.
	 */
	private void updateShareIcons(int selectedShare) {
		facebookIcon.setImageResource(R.mipmap.ic_facebookoff);
		twitterIcon.setImageResource(R.mipmap.ic_twitteroff);
		instagramIcon.setImageResource(R.mipmap.ic_instagramoff);
		snapIcon.setImageResource(R.mipmap.ic_snapoff);
		kikIcon.setImageResource(R.mipmap.ic_kikoff);
		whatsappIcon.setImageResource(R.mipmap.ic_whatsappoff);
		switch (selectedShare) {
		case 0:
			facebookIcon.setImageResource(R.mipmap.ic_facebookon);
			break;
		case 1:
			twitterIcon.setImageResource(R.mipmap.ic_twitteron);
			break;
		case 2:
			instagramIcon.setImageResource(R.mipmap.ic_instagramon);
			break;
		case 3:
			snapIcon.setImageResource(R.mipmap.ic_snapon);
			break;
		case 4:
			kikIcon.setImageResource(R.mipmap.ic_kikon);
			break;
		case 5:
			whatsappIcon.setImageResource(R.mipmap.ic_whatsappon);
			break;
		}
	}

	/**
	 * Toggles location and requests a fresh lookup only when it is switched on; the view shows the
	 * hint while location is off.
	 */
	private void prepare() {
		locationEnabled = !locationEnabled;
		if (locationEnabled) {
			locationManager.requestLocation();
		}
		updateLocationView();
	}

	/**
	 * Needs a signed-in user, else does nothing. The share message is the localized text with the
	 * nickname, or the login id when the nickname is empty, followed by the profile link.
	 */
	private void shareOrCreateChannel() {
		CurrentUser me = UserSession.getCurrentUser();
		if (me == null) {
			return;
		}

		TrackingEvents.sendEvent(TrackingEvents.liveStart);

		String link = ShareHelper.getUserProfileUrl(me.getUserId());
		String nickName = me.getNickName();
		if (TextUtils.isEmpty(nickName)) {
			nickName = me.getLoginId();
		}
		String message = getString(R.string.pixy_share_mine, nickName) + " " + link;

		// -2 means no choice was ever stored; it is saved as -1 so the next onCreate keeps "none"
		// instead of picking a default from the login type.
		if (selectedShare == -2) {
			selectedShare = -1;
		}

		SessionStorage.getInstance().getDeviceInfo().putInt("prefence_last_shared_app", selectedShare);
		// Each share case only launches the app and sets pendingShare; onResume creates the
		// channel. Instagram gets the avatar and user id rather than the text message.
		switch (selectedShare) {
		case 0:
			pendingShare = true;
			ShareHelper.shareToFacebook(this, message, me.getAvatarUrl(), link);
			PageTracker.logPageView("prefacebookshare");
			break;
		case 1:
			pendingShare = true;
			ShareHelper.shareToTwitter(this, message, me.getAvatarUrl());
			PageTracker.logPageView("pretwittershare");
			break;
		case 2:
			pendingShare = true;
			ShareHelper.shareToInstagram(this, me.getAvatarUrl(), me.getUserId());
			PageTracker.logPageView("preinstagramshare");
			break;
		case 5:
			pendingShare = true;
			ShareHelper.shareToWhatsApp(this, message);
			PageTracker.logPageView("prewhatsappshare");
			break;
		case 3:
			pendingShare = true;
			ShareHelper.shareToSnapchat(this, message);
			PageTracker.logPageView("presnapchatshare");
			break;
		case 4:
			pendingShare = true;
			ShareHelper.shareToKik(this, message);
			PageTracker.logPageView("prekikshare");
			break;
		// No share app: create the channel now, sending the location name only when enabled, the
		// title text, and the camera flag, which defaults to true.
		default:
			HelperFunc.hideKeyboard(titleEdit);
			showCancelableWaitDialog();
			ServiceManager.getInstance().getChannelService().sendWithFlag(locationEnabled ? locationName : null,
					titleEdit.getText().toString(),
					SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true));

			return;
		}
	}

	private void isPlaying() {
		// The camera flag defaults to true when never stored; the label is visible only while the
		// camera is on.
		boolean isPlaying = SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true);
		cameraIcon.setImageResource(isPlaying ? R.mipmap.ic_live_cameraon : R.mipmap.ic_live_cameraoff);
		cameraLabel.setText(getString(isPlaying ? R.string.pixy_livepre_cameraon : R.string.pixy_livepre_cameraoff).toUpperCase());
		cameraLabel.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -2 comes back when no choice has been stored yet.
		selectedShare = SessionStorage.getInstance().getDeviceInfo().getInt("prefence_last_shared_app", -2);

		final CurrentUser me = UserSession.getCurrentUser();
		// Without a signed-in user the method returns before setContentView, so no views and no
		// location manager are created.
		if (me == null) {
			return;
		}

		// First visit: default the share target from how the user logged in. Facebook or email
		// login gives 0, twitter 1 and instagram 2; any other leaves -2, shown as no selection.
		if (selectedShare == -2) {
			if (me.isFacebookLogin() || me.isEmailLogin()) {
				selectedShare = 0;
			} else if (me.isTwitterLogin()) {
				selectedShare = 1;
			} else if (me.isInstragramLogin()) {
				selectedShare = 2;
			}
		}

		setContentView(R.layout.activity_start_living);

		findViewById(R.id.start_living_start).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!HelperFunc.isNetworkConnected()) {
					showToastResourceIfResumed(R.string.pixy_live_neterror);
					return;
				}
				// Returns true when permission must still be asked; then shareOrCreateChannel runs from
				// onGranted instead of here.
				if (PermissionHelper.requestAudioCameraPermission(StartLivingActivity.this, new PermissionHelper.PermissionCallback() {
					@Override public void onGranted() {
						shareOrCreateChannel();
					}
				})) {
					return;
				}
				shareOrCreateChannel();
			}
		});

		findViewById(R.id.start_living_close).setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.start_living_share_layout).setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Taps that no icon consumes, such as taps on icons made unclickable below, reach
				// this container and show the not-installed toast.
				showShortToastResource(R.string.pixy_livepre_share_notinstall);
			}
		});

		findViewById(R.id.click_content).setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				HelperFunc.hideKeyboard(titleEdit);
			}
		});

		facebookIcon = (ImageView) findViewById(R.id.start_living_facebook);
		facebookIcon.setOnClickListener(shareClickListener);

		twitterIcon = (ImageView) findViewById(R.id.start_living_twitter);
		twitterIcon.setOnClickListener(shareClickListener);

		instagramIcon = (ImageView) findViewById(R.id.start_living_instagram);
		instagramIcon.setOnClickListener(shareClickListener);
		// Apps other than facebook and twitter are enabled and clickable only when their package
		// is installed.
		instagramIcon.setEnabled(HelperFunc.isPackageInstalled("com.instagram.android"));
		instagramIcon.setClickable(HelperFunc.isPackageInstalled("com.instagram.android"));

		snapIcon = (ImageView) findViewById(R.id.start_living_snap);
		snapIcon.setOnClickListener(shareClickListener);
		snapIcon.setEnabled(HelperFunc.isPackageInstalled("com.snapchat.android"));
		snapIcon.setClickable(HelperFunc.isPackageInstalled("com.snapchat.android"));

		kikIcon = (ImageView) findViewById(R.id.start_living_kik);
		kikIcon.setOnClickListener(shareClickListener);
		kikIcon.setEnabled(HelperFunc.isPackageInstalled("kik.android"));
		kikIcon.setClickable(HelperFunc.isPackageInstalled("kik.android"));

		whatsappIcon = (ImageView) findViewById(R.id.start_living_whatsapp);
		whatsappIcon.setOnClickListener(shareClickListener);
		whatsappIcon.setEnabled(HelperFunc.isPackageInstalled("com.whatsapp"));
		whatsappIcon.setClickable(HelperFunc.isPackageInstalled("com.whatsapp"));

		cameraLayout = (ViewGroup) findViewById(R.id.start_living_camera_layout);
		cameraIcon = (ImageView) findViewById(R.id.start_living_camera_iv);
		cameraLabel = (TextView) findViewById(R.id.start_living_camera_tv);
		cameraLayout.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Toggling the camera needs audio-camera permission; if that must still be asked,
				// the flip and refresh run in onGranted instead of below.
				if (PermissionHelper.requestAudioCameraPermission(StartLivingActivity.this, new PermissionHelper.PermissionCallback() {
					@Override public void onGranted() {
						SessionStorage.getInstance().getDeviceInfo()
								.putBoolean("prefence_camera_on",
										!SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true));
						isPlaying();
					}
				})) {
					return;
				}

				SessionStorage.getInstance().getDeviceInfo()
						.putBoolean("prefence_camera_on",
								!SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true));
				isPlaying();
			}
		});
		isPlaying();

		titleEdit = (EditText) findViewById(R.id.start_living_edit_text);
		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void afterTextChanged(Editable s) {
				// Titles are capped at 40 characters: pasting 45 deletes the last 5 and shows a
				// toast. The delete calls this method again, but the length is then 40, so it
				// stops.
				if (s.length() > 40) {
					String toastText = getString(R.string.pixy_livepre_toast_titlelength, "40");
					s.delete(40, s.length());
					showShortToast(toastText);
				}
			}
		});

		locationView = (TextView) findViewById(R.id.start_living_location);
		findViewById(R.id.location_ll).setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// Toggling location waits for location permission the same way, and prepare flips
				// the flag.
				if (PermissionHelper.requestLocationPermission(StartLivingActivity.this, new PermissionHelper.PermissionCallback() {
					@Override public void onGranted() {
						prepare();
					}
				})) {
					return;
				}

				prepare();
			}
		});
		// locationEnabled starts true, so the view first shows the empty locationName until a
		// location arrives.
		updateLocationView();

		locationManager = new CocoLocationManager(StartLivingActivity.this);
		locationManager.setListener(new CocoLocationManager.LocationResultCallback() {
			@Override public void onLocationReceived(String location) {
				locationName = location;
				// The name is stored even while location is off, so turning location on later
				// through prepare can show it.
				locationView.setText(locationEnabled ? location : "");
			}

			@Override public void onNoLocation() {
				// The toast decision uses locationEnabled before it is forced false below, after
				// which the text and icon always show the off state.
				if (firstLocationCallback) {
					firstLocationCallback = false;
				} else {
					if (locationEnabled) {
						showShortToastResource(R.string.pixy_livepre_toast_locationaccess);
					}
				}

				locationEnabled = false;
				locationView.setText(locationEnabled ? locationName : getString(R.string.pixy_livepre_hint_locationoff));

				Drawable topDrawable = getResources().getDrawable(locationEnabled ? R.mipmap.ic_locationbigon : R.mipmap.ic_locationbigoff);
				HelperFunc.setDrawables(locationView, topDrawable, null, null, null);
			}
		});
		// Location is looked up at once only if permission is already held; otherwise the user
		// must tap the location row.
		if (PermissionHelper.hasLocationPermission(this)) {
			locationManager.requestLocation();
		}

		// Shows the restored or defaulted share choice.
		updateShareIcons(selectedShare);
	}

	private Runnable hideCameraLabel = new Runnable() {

		@Override public void run() {
			cameraLabel.setVisibility(View.INVISIBLE);
		}
	};

	private void updateLocationView() {
		locationView.setText(locationEnabled ? locationName : getString(R.string.pixy_livepre_hint_locationoff));
		Drawable topDrawable = getResources().getDrawable(locationEnabled ? R.mipmap.ic_locationbigon : R.mipmap.ic_locationbigoff);
		HelperFunc.setDrawables(locationView, topDrawable, null, null, null);
	}

	@Override protected void onBroadcastReceived(Context context, Intent intent) {
		String action = intent.getAction();

		// Only the channel-create result is handled, since addFilterActions registers nothing
		// else.
		if ("evt_action_createchannel".equals(action)) {
			hideProgressDialog();
			int retCode = intent.getIntExtra("retCode", -1);
			// On success, the CreateChannelInfo in the data extra goes to LivingActivity with
			// EXTRA_BROADCAST set, and this screen finishes. For the level-limit code, data holds
			// a string shown in the toast. A negative or missing retCode (read as -1) is a network
			// error, and any other code goes to showErrorCode.
			if (retCode == 0) {
				Bundle bundle = intent.getExtras();
				CreateChannelInfo createChannelInfo = (CreateChannelInfo) bundle.get("data");
				Intent goToLivingIntent = new Intent();
				goToLivingIntent.setClass(this, LivingActivity.class);
				goToLivingIntent.putExtra("EXTRA_BROADCAST", true);
				goToLivingIntent.putExtra("EXTRA_CREATEINFO", createChannelInfo);
				startActivity(goToLivingIntent);
				finish();
			} else if (retCode == EErrorcode.CHANNEL_CREATE_FAILED_BY_LEVEL_LIMIT.getValue()) {
				String levelLimit = intent.getStringExtra("data");
				showShortToast(getString(R.string.pixy_live_toast_cantlive, levelLimit));
			} else if (retCode < 0) {
				showToastResourceIfResumed(R.string.pixy_live_neterror);
			} else {
				showErrorCode(retCode);
			}
		}
	}

	@Override protected void addFilterActions(IntentFilter intentFilter) {
		intentFilter.addAction("evt_action_createchannel");
	}

	@Override protected void onResume() {
		super.onResume();
		// pendingShare is set only when a share app was launched from shareOrCreateChannel.
		if (pendingShare) {
			// Back from the share app: create the channel now.
			pendingShare = false;
			showCancelableWaitDialog();
			// Same arguments as the direct path in shareOrCreateChannel.
			ServiceManager.getInstance().getChannelService().sendWithFlag(locationEnabled ? locationName : null, titleEdit.getText().toString(),
					SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true));
		}
	}

	@Override protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		// locationManager stays null when onCreate returned early without a user.
		if (locationManager != null) {
			locationManager.stop();
		}
	}

}
