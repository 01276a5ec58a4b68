/*
 * Prepares a live broadcast. The user enters a title, turns location and camera on or off, and
 * picks at most one share target. The share choice is stored in device preferences under
 * "prefence_last_shared_app" and restored in onCreate. The start button checks the network and
 * asks for audio/camera permission. It then either opens the chosen share flow and leaves channel
 * creation to onResume, or creates the channel directly. The "evt_action_createchannel" broadcast
 * carries the result: success opens SpeechChatActivity and finishes this screen, and any other
 * code shows a toast or an error.
 */
package com.braranor.pixy.application.speech;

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
import com.braranor.pixy.application.living.LivingSharePopup;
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

public class StartSpeechActivity
  extends BaseActivity
{
  private EditText editTitle;
  private TextView locationText;
  private CocoLocationManager locationManager;
  private ImageView facebookButton;
  private ImageView twitterButton;
  private ImageView instagramButton;
  private ImageView snapButton;
  private ImageView kikButton;
  private ImageView whatsappButton;
  private LivingSharePopup sharePopup;
  private ViewGroup cameraLayout;
  private ImageView cameraIcon;
  private TextView cameraLabel;
  /**
   * Stays empty until onLocationReceived fills it. createChannel receives it only while
   * locationEnabled is true; otherwise it receives null.
   */
  private String locationName = "";
  // -1: no share app selected, -2: nothing stored yet
  private int selectedShareApp = -1;
  /**
   * Set by shareOrCreateChannel for every share target and read once by onResume, which clears it
   * and creates the channel.
   */
  private boolean shareInProgress = false;
  /**
   * Starts true. prepare flips it, and onNoLocation forces it to false, so the location view can
   * show "on" before any fix has arrived.
   */
  private boolean locationEnabled = true;
  /**
   * Cleared by the first onNoLocation call only. Later failures show a toast if location was still
   * enabled.
   */
  private boolean firstUpdate = true;
  /**
   * Shared by all six share buttons. The view ids map to indexes 0 to 5, and selectShareApp and
   * shareOrCreateChannel use the same numbering in their switches.
   */
  private View.OnClickListener shareClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      // Captured before the switch changes selectedShareApp, so a second tap on the same button
      // can be detected.
      int previousApp = StartSpeechActivity.this.selectedShareApp;
      // The popup is created on the first tap and reused by later taps.
      if (StartSpeechActivity.this.sharePopup == null) {
        StartSpeechActivity.this.sharePopup = new LivingSharePopup(StartSpeechActivity.this);
      }
      String appName;
      switch (view.getId())
      {
      case R.id.start_living_facebook: 
        StartSpeechActivity.this.selectedShareApp = 0;
        StartSpeechActivity.this.selectShareApp(StartSpeechActivity.this.selectedShareApp);
        appName = StartSpeechActivity.this.getString(R.string.pixy_signup_openid_fb);
        StartSpeechActivity.this.sharePopup.setBackground(R.drawable.ic_sharebg_left);
        break;
      case R.id.start_living_instagram: 
        StartSpeechActivity.this.selectedShareApp = 2;
        StartSpeechActivity.this.selectShareApp(StartSpeechActivity.this.selectedShareApp);
        appName = StartSpeechActivity.this.getString(R.string.pixy_signup_openid_ins);
        StartSpeechActivity.this.sharePopup.setBackground(R.drawable.ic_sharebg);
        break;
      case R.id.start_living_kik: 
        StartSpeechActivity.this.selectedShareApp = 4;
        StartSpeechActivity.this.selectShareApp(StartSpeechActivity.this.selectedShareApp);
        appName = StartSpeechActivity.this.getString(R.string.pixy_livepre_share_kik);
        StartSpeechActivity.this.sharePopup.setBackground(R.drawable.ic_sharebg);
        break;
      case R.id.start_living_snap: 
        StartSpeechActivity.this.selectedShareApp = 3;
        StartSpeechActivity.this.selectShareApp(StartSpeechActivity.this.selectedShareApp);
        appName = StartSpeechActivity.this.getString(R.string.pixy_livepre_share_snapchat);
        StartSpeechActivity.this.sharePopup.setBackground(R.drawable.ic_sharebg);
        break;
      case R.id.start_living_twitter: 
        StartSpeechActivity.this.selectedShareApp = 1;
        StartSpeechActivity.this.selectShareApp(StartSpeechActivity.this.selectedShareApp);
        appName = StartSpeechActivity.this.getString(R.string.pixy_signup_openid_twt);
        StartSpeechActivity.this.sharePopup.setBackground(R.drawable.ic_sharebg);
        break;
      case R.id.start_living_whatsapp: 
        StartSpeechActivity.this.selectedShareApp = 5;
        StartSpeechActivity.this.selectShareApp(StartSpeechActivity.this.selectedShareApp);
        appName = StartSpeechActivity.this.getString(R.string.pixy_livepre_share_whatsapp);
        StartSpeechActivity.this.sharePopup.setBackground(R.drawable.ic_sharebg_right);
        break;
      default: 
        appName = null;
      }
      // The same comparison chooses the off or on text. Example: with 1 stored, tapping button id
      // start_living_twitter sets 1 again, so 1 == 1 and the "off" text is used.
      String message = StartSpeechActivity.this.getString(previousApp == StartSpeechActivity.this.selectedShareApp ? R.string.pixy_livepre_share_off : R.string.pixy_livepre_share_on, appName);
      // tapping the selected app again turns sharing off
      if (previousApp == StartSpeechActivity.this.selectedShareApp)
      {
        StartSpeechActivity.this.selectedShareApp = -1;
        StartSpeechActivity.this.selectShareApp(StartSpeechActivity.this.selectedShareApp);
      }
      // When the tap turned sharing off, selectedShareApp is -1, so previousApp is passed instead.
      // Example: a second tap on index 1 still passes 1 to the popup.
      StartSpeechActivity.this.sharePopup.show(view, message, StartSpeechActivity.this.selectedShareApp != -1 ? StartSpeechActivity.this.selectedShareApp : previousApp);
      // Stores -1 as well, so the next onCreate restores "none" and does not apply the login-based
      // default that only -2 triggers.
      SessionStorage.getInstance().getDeviceInfo().putInt("prefence_last_shared_app", StartSpeechActivity.this.selectedShareApp);
    }
  };
  private Runnable hideCameraLabelTask = new Runnable()
  {
    @Override
    public void run()
    {
      StartSpeechActivity.this.cameraLabel.setVisibility(View.INVISIBLE);
    }
  };
  
  /**
   * Reads "prefence_camera_on" (default true) and sets the icon and upper-cased label to match.
   * The label is VISIBLE (0) only when the camera is on and INVISIBLE (4) otherwise.
   */
  private void isPlaying()
  {
    boolean cameraOn = SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true);
    this.cameraIcon.setImageResource(cameraOn ? R.mipmap.ic_live_cameraon : R.mipmap.ic_live_cameraoff);
    this.cameraLabel.setText(getString(cameraOn ? R.string.pixy_livepre_cameraon : R.string.pixy_livepre_cameraoff).toUpperCase());
    this.cameraLabel.setVisibility(cameraOn ? 0 : 4);
  }
  
  /**
   * Requests a new fix only when the toggle turns location on. refreshLocationState runs at once,
   * so it may show the old or empty locationName until onLocationReceived updates it.
   */
  private void prepare()
  {
    this.locationEnabled ^= true;
    if (this.locationEnabled) {
      this.locationManager.requestLocation();
    }
    refreshLocationState();
  }
  
  /**
   * Shows locationName with the "on" icon, or the location-off hint with the "off" icon.
   * onNoLocation draws the same way inline.
   */
  private void refreshLocationState()
  {
    this.locationText.setText(this.locationEnabled ? this.locationName : getString(R.string.pixy_livepre_hint_locationoff));
    Drawable drawable = getResources().getDrawable(this.locationEnabled ? R.mipmap.ic_locationbigon : R.mipmap.ic_locationbigoff);
    HelperFunc.setDrawables(this.locationText, drawable, null, null, null);
  }
  
  /**
   * Resets all six buttons to their off images first, then lights only the button for the given
   * index. Any value outside 0 to 5, such as -1 or -2, returns early and leaves every button off.
   */
  private void selectShareApp(int shareApp)
  {
    this.facebookButton.setImageResource(R.mipmap.ic_facebookoff);
    this.twitterButton.setImageResource(R.mipmap.ic_twitteroff);
    this.instagramButton.setImageResource(R.mipmap.ic_instagramoff);
    this.snapButton.setImageResource(R.mipmap.ic_snapoff);
    this.kikButton.setImageResource(R.mipmap.ic_kikoff);
    this.whatsappButton.setImageResource(R.mipmap.ic_whatsappoff);
    ImageView button;
    int resId;
    switch (shareApp)
    {
    case 0: 
      button = this.facebookButton;
      resId = R.mipmap.ic_facebookon;
      break;
    case 1: 
      button = this.twitterButton;
      resId = R.mipmap.ic_twitteron;
      break;
    case 2: 
      button = this.instagramButton;
      resId = R.mipmap.ic_instagramon;
      break;
    case 3: 
      button = this.snapButton;
      resId = R.mipmap.ic_snapon;
      break;
    case 4: 
      button = this.kikButton;
      resId = R.mipmap.ic_kikon;
      break;
    case 5: 
      button = this.whatsappButton;
      resId = R.mipmap.ic_whatsappon;
      break;
    default: 
      return;
    }
    button.setImageResource(resId);
  }
  
  private void shareOrCreateChannel()
  {
    // Returns without tracking, storing or creating a channel when no user is logged in.
    CurrentUser currentUser = UserSession.getCurrentUser();
    if (currentUser == null) {
      return;
    }
    TrackingEvents.sendEvent(TrackingEvents.liveStart);
    String profileUrl = ShareHelper.getUserProfileUrl(currentUser.getUserId());
    String nickName = currentUser.getNickName();
    // Uses the nickname, or the login id when the nickname is empty, formatted into the share
    // string and followed by a space and the profile URL.
    String shareText = getString(R.string.pixy_share_mine, TextUtils.isEmpty(nickName) ? currentUser.getLoginId() : nickName) + " " + profileUrl;
    // A -2 left over from onCreate means no default matched. It is stored as -1 so it is treated
    // as "no share app".
    if (this.selectedShareApp == -2) {
      this.selectedShareApp = -1;
    }
    SessionStorage.getInstance().getDeviceInfo().putInt("prefence_last_shared_app", this.selectedShareApp);
    String event;
    switch (this.selectedShareApp)
    {
    case 0: 
      // The flag is set before the share app opens, so the channel is not created here. It is
      // created in onResume once the user returns.
      this.shareInProgress = true;
      ShareHelper.shareToFacebook(this, shareText, currentUser.getAvatarUrl(), profileUrl);
      event = "prefacebookshare";
      break;
    case 1: 
      this.shareInProgress = true;
      ShareHelper.shareToTwitter(this, shareText, currentUser.getAvatarUrl());
      event = "pretwittershare";
      break;
    case 2: 
      this.shareInProgress = true;
      ShareHelper.shareToInstagram(this, currentUser.getAvatarUrl(), currentUser.getUserId());
      event = "preinstagramshare";
      break;
    case 3: 
      this.shareInProgress = true;
      ShareHelper.shareToSnapchat(this, shareText);
      event = "presnapchatshare";
      break;
    case 4: 
      this.shareInProgress = true;
      ShareHelper.shareToKik(this, shareText);
      event = "prekikshare";
      break;
    case 5: 
      this.shareInProgress = true;
      ShareHelper.shareToWhatsApp(this, shareText);
      event = "prewhatsappshare";
      break;
    default: 
      // no share app selected: create the channel right away
      HelperFunc.hideKeyboard(this.editTitle);
      showCancelableWaitDialog();
      // The title is sent exactly as typed, up to the 40 characters the text watcher allows.
      ServiceManager.getInstance().getChannelService().createChannel(this.locationEnabled ? this.locationName : null, this.editTitle.getText().toString());
      return;
    }
    // Reached only by the six share branches, because the default branch returns early.
    PageTracker.logPageView(event);
  }
  
  @Override
  protected void addFilterActions(IntentFilter filter)
  {
    // Without this action the channel-creation result would never reach onBroadcastReceived.
    filter.addAction("evt_action_createchannel");
  }
  
  @Override
  protected void onBeforeDestroy()
  {
    super.onBeforeDestroy();
    // locationManager is still null when onCreate returned early because no user was logged in.
    if (this.locationManager != null) {
      this.locationManager.stop();
    }
  }
  
  @Override
  protected void onBroadcastReceived(Context context, Intent intent)
  {
    if ("evt_action_createchannel".equals(intent.getAction()))
    {
      hideProgressDialog();
      // A missing "retCode" extra defaults to -1 and therefore takes the network-error branch
      // below.
      int retCode = intent.getIntExtra("retCode", -1);
      if (retCode == 0)
      {
        // On success the "data" extra holds a CreateChannelInfo, which is passed to the chat
        // screen together with the broadcast flag.
        CreateChannelInfo createInfo = (CreateChannelInfo)intent.getExtras().get("data");
        Intent chatIntent = new Intent();
        chatIntent.setClass(this, SpeechChatActivity.class);
        chatIntent.putExtra("EXTRA_BROADCAST", true);
        chatIntent.putExtra("EXTRA_CREATEINFO", createInfo);
        startActivity(chatIntent);
        finish();
      }
      else if (retCode == EErrorcode.CHANNEL_CREATE_FAILED_BY_LEVEL_LIMIT.getValue())
      {
        // For the level-limit code, "data" is read as a string and formatted into the toast
        // instead.
        showShortToast(getString(R.string.pixy_live_toast_cantlive, intent.getStringExtra("data")));
      }
      else if (retCode < 0)
      {
        showToastResourceIfResumed(R.string.pixy_live_neterror);
      }
      else
      {
        showErrorCode(retCode);
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Returns -2 when nothing has been stored yet, and only that value triggers the login-based
    // default below.
    this.selectedShareApp = SessionStorage.getInstance().getDeviceInfo().getInt("prefence_last_shared_app", -2);
    CurrentUser currentUser = UserSession.getCurrentUser();
    if (currentUser == null) {
      // Returns before setContentView, so no views are bound. onResume still does nothing because
      // shareInProgress stays false.
      return;
    }
    // default the share app to the login account type
    if (this.selectedShareApp == -2)
    {
      // A Facebook or email login selects 0. Otherwise a Twitter login selects 1 and an Instagram
      // login selects 2. If none match, the value stays -2: no button lights up, and
      // shareOrCreateChannel later turns it into -1.
      if ((!currentUser.isFacebookLogin()) && (!currentUser.isEmailLogin()))
      {
        if (currentUser.isTwitterLogin()) {
          this.selectedShareApp = 1;
        } else if (currentUser.isInstragramLogin()) {
          this.selectedShareApp = 2;
        }
      }
      else
      {
        this.selectedShareApp = 0;
      }
    }
    setContentView(R.layout.activity_start_living);
    findViewById(R.id.start_living_start).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (!HelperFunc.isNetworkConnected())
        {
          StartSpeechActivity.this.showToastResourceIfResumed(R.string.pixy_live_neterror);
          return;
        }
        // A true return is treated as "permission request in progress": shareOrCreateChannel()
        // then runs only from onGranted. A false return runs shareOrCreateChannel() right away.
        if (PermissionHelper.requestAudioCameraPermission(StartSpeechActivity.this, new PermissionHelper.PermissionCallback()
        {
          @Override
          public void onGranted()
          {
            StartSpeechActivity.this.shareOrCreateChannel();
          }
        })) {
          return;
        }
        StartSpeechActivity.this.shareOrCreateChannel();
      }
    });
    findViewById(R.id.start_living_close).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        StartSpeechActivity.this.finish();
      }
    });
    findViewById(R.id.start_living_share_layout).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Receives taps that disabled share buttons do not consume, which happens for apps found
        // not installed.
        StartSpeechActivity.this.showShortToastResource(R.string.pixy_livepre_share_notinstall);
      }
    });
    findViewById(R.id.click_content).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        HelperFunc.hideKeyboard(StartSpeechActivity.this.editTitle);
      }
    });
    this.facebookButton = ((ImageView)findViewById(R.id.start_living_facebook));
    this.facebookButton.setOnClickListener(this.shareClickListener);
    this.twitterButton = ((ImageView)findViewById(R.id.start_living_twitter));
    this.twitterButton.setOnClickListener(this.shareClickListener);
    this.instagramButton = ((ImageView)findViewById(R.id.start_living_instagram));
    this.instagramButton.setOnClickListener(this.shareClickListener);
    // setOnClickListener makes the view clickable, so setClickable has to come after it. If the
    // package is missing, the button stops consuming taps and they reach
    // start_living_share_layout's listener. The Facebook and Twitter buttons are not checked this
    // way.
    this.instagramButton.setEnabled(HelperFunc.isPackageInstalled("com.instagram.android"));
    this.instagramButton.setClickable(HelperFunc.isPackageInstalled("com.instagram.android"));
    this.snapButton = ((ImageView)findViewById(R.id.start_living_snap));
    this.snapButton.setOnClickListener(this.shareClickListener);
    this.snapButton.setEnabled(HelperFunc.isPackageInstalled("com.snapchat.android"));
    this.snapButton.setClickable(HelperFunc.isPackageInstalled("com.snapchat.android"));
    this.kikButton = ((ImageView)findViewById(R.id.start_living_kik));
    this.kikButton.setOnClickListener(this.shareClickListener);
    this.kikButton.setEnabled(HelperFunc.isPackageInstalled("kik.android"));
    this.kikButton.setClickable(HelperFunc.isPackageInstalled("kik.android"));
    this.whatsappButton = ((ImageView)findViewById(R.id.start_living_whatsapp));
    this.whatsappButton.setOnClickListener(this.shareClickListener);
    this.whatsappButton.setEnabled(HelperFunc.isPackageInstalled("com.whatsapp"));
    this.whatsappButton.setClickable(HelperFunc.isPackageInstalled("com.whatsapp"));
    this.cameraLayout = ((ViewGroup)findViewById(R.id.start_living_camera_layout));
    this.cameraIcon = ((ImageView)findViewById(R.id.start_living_camera_iv));
    this.cameraLabel = ((TextView)findViewById(R.id.start_living_camera_tv));
    this.cameraLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The stored camera flag is flipped only after permission is granted, either here or in
        // onGranted, and isPlaying then redraws the control.
        if (PermissionHelper.requestAudioCameraPermission(StartSpeechActivity.this, new PermissionHelper.PermissionCallback()
        {
          @Override
          public void onGranted()
          {
            SessionStorage.getInstance().getDeviceInfo().putBoolean("prefence_camera_on", !SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true));
            StartSpeechActivity.this.isPlaying();
          }
        })) {
          return;
        }
        SessionStorage.getInstance().getDeviceInfo().putBoolean("prefence_camera_on", !SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_camera_on", true));
        StartSpeechActivity.this.isPlaying();
      }
    });
    // Draws the camera control from the stored preference before the user touches it.
    isPlaying();
    this.editTitle = ((EditText)findViewById(R.id.start_living_edit_text));
    this.editTitle.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
        // Extra text is cut back to 40 characters. Example: pasting 45 characters removes
        // positions 40 to 44 and shows a toast. The delete calls this watcher again with length
        // 40, which passes the check and stops.
        if (editable.length() > 40)
        {
          String str = StartSpeechActivity.this.getString(R.string.pixy_livepre_toast_titlelength, "40");
          editable.delete(40, editable.length());
          StartSpeechActivity.this.showShortToast(str);
        }
      }
      
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    });
    this.locationText = ((TextView)findViewById(R.id.start_living_location));
    findViewById(R.id.location_ll).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Location is toggled only after location permission is granted, either now or through
        // onGranted.
        if (PermissionHelper.requestLocationPermission(StartSpeechActivity.this, new PermissionHelper.PermissionCallback()
        {
          @Override
          public void onGranted()
          {
            StartSpeechActivity.this.prepare();
          }
        })) {
          return;
        }
        StartSpeechActivity.this.prepare();
      }
    });
    // Runs before any fix has arrived, so with locationEnabled true it shows the empty
    // locationName with the "on" icon.
    refreshLocationState();
    this.locationManager = new CocoLocationManager(this);
    this.locationManager.setListener(new CocoLocationManager.LocationResultCallback()
    {
      @Override
      public void onNoLocation()
      {
        // no toast for the first failure
        if (StartSpeechActivity.this.firstUpdate) {
          StartSpeechActivity.this.firstUpdate = false;
        } else if (StartSpeechActivity.this.locationEnabled) {
          StartSpeechActivity.this.showShortToastResource(R.string.pixy_livepre_toast_locationaccess);
        }
        // Any failure leaves location off. The redraw below therefore always shows the
        // location-off hint and the off icon.
        StartSpeechActivity.this.locationEnabled = false;
        StartSpeechActivity.this.locationText.setText(StartSpeechActivity.this.locationEnabled ? StartSpeechActivity.this.locationName : StartSpeechActivity.this.getString(R.string.pixy_livepre_hint_locationoff));
        Drawable drawable = StartSpeechActivity.this.getResources().getDrawable(StartSpeechActivity.this.locationEnabled ? R.mipmap.ic_locationbigon : R.mipmap.ic_locationbigoff);
        HelperFunc.setDrawables(StartSpeechActivity.this.locationText, drawable, null, null, null);
      }
      
      @Override
      public void onLocationReceived(String location)
      {
        // The name is kept even while location is disabled, so the next prepare can show it
        // straight away.
        StartSpeechActivity.this.locationName = location;
        StartSpeechActivity.this.locationText.setText(!StartSpeechActivity.this.locationEnabled ? "" : location);
      }
    });
    // Requests a fix only if permission is already held. Otherwise the first request comes from
    // prepare after the user taps the location row.
    if (PermissionHelper.hasLocationPermission(this)) {
      this.locationManager.requestLocation();
    }
    // Runs after the buttons are bound, so the restored or default choice is lit when the screen
    // first appears.
    selectShareApp(this.selectedShareApp);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // returning from a share app: create the channel now
    if (this.shareInProgress)
    {
      this.shareInProgress = false;
      showCancelableWaitDialog();
      ServiceManager.getInstance().getChannelService().createChannel(this.locationEnabled ? this.locationName : null, this.editTitle.getText().toString());
    }
  }
}
