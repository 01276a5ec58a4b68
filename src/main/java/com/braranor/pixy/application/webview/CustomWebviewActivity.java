/*
 * Shows a web page inside the app with a toolbar title, back/forward/reload buttons, an optional
 * share action and a progress bar. onCreate reads the URL and title from the launching intent,
 * sets up the WebView and its clients, then loads the URL after passing it through
 * HelperFunc.openAppStore and WebUrlHelper.appendAuth. Every link the page follows goes through
 * handleUrl, which sends mail links to an email app, lets UrlDispatcher.handleUri take over in-app
 * routes, and loads everything else itself. The progress bar is driven jointly by a timed message
 * loop in onHandleMessage and the real load progress from the WebChromeClient, which share the
 * progress and loadFinished fields. Broadcast replies tagged with page index 5 close this screen
 * and open a live or personal page.
 */
package com.braranor.pixy.application.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.person.PersonalPageActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.dialog.share.ShareContent;
import com.braranor.pixy.common.widgets.dialog.share.ShareDialog2;

public final class CustomWebviewActivity extends ToolbarActivity {

	private ProgressBar progressBar;
	private ImageButton backButton;
	private ImageButton forwardButton;
	private WebView webView;
	/**
	 * Page address from the intent; besides being loaded, it is the share subject and the text
	 * copied to the clipboard.
	 */
	private String url;
	/**
	 * Simulated progress on the bar's 0–10000 scale, advanced by the timed tick; real load
	 * progress only moves the bar once this reaches 9000.
	 */
	private int progress;
	/**
	 * Set once the WebChromeClient reports 100 percent; the timed tick checks it to jump the bar
	 * to full and hide it.
	 */
	private boolean loadFinished;

	/**
	 * Shared by the back, forward and reload buttons, dispatching on the clicked view's id; any
	 * other id is ignored.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.webview_back:
				webView.goBack();
				break;
			case R.id.webview_forward:
				webView.goForward();
				break;
			case R.id.webview_reload:
				webView.reload();
				break;

			}
		}
	};

	/**
	 * The message/rfc822 type makes the chooser offer email apps; the recipient goes in as a
	 * one-element array, while cc is passed as a single string.
	 */
	private void sendEmail(String mailto, String subject, String body, String cc) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_CC, cc);
		emailIntent.setType("message/rfc822");
		startActivity(emailIntent);
	}

	/**
	 * Runs on every page start, so a link followed mid-load restarts the bar from zero rather than
	 * continuing the previous page's progress.
	 */
	private void startLoadingProgress() {
		loadFinished = false;
		this.sendEmptyMessage(123, 30);

		progress = 0;
		progressBar.setMax(10000);
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		if ("action_get_useraccountpb_byuid".equals(intent.getAction())) {
			int page_index = intent.getIntExtra("key_page_index", -1);
			// 5 is the page index that identifies this screen
			if (page_index != 5) {
				return;
			}
			hideProgressDialog();
			try {
				int retCode = intent.getIntExtra("retCode", -1);
				// A live page opens only when the call succeeded and carried a uid; every other
				// outcome falls through to the network-error toast.
				if (retCode == 0) {
					long uid = intent.getLongExtra("uid", -1);
					String channelId = intent.getStringExtra("channel");
					if (-1 != uid) {
						// 跳转
						Intent livingActivity = new Intent(this, LivingActivity.class);
						// A missing channel is passed on as an empty string rather than null.
						livingActivity.putExtra("EXTRA_CHANNELID", channelId == null ? "" : channelId);
						livingActivity.putExtra("EXTRA_USERID", uid);
						startActivity(livingActivity);
						finish();
						return;

					}
				}
				this.showToastResourceIfResumed(R.string.pixy_common_networkerr);
			} catch (Exception e) {
				AZusLog.e("CustomWebviewActivity", e);
			}
		} else if ("action_follow".equals(intent.getAction())) {
			int page_index = intent.getIntExtra("key_page_index", -1);
			if (page_index != 5) {
				return;
			}
			hideProgressDialog();
			try {
				int retCode = intent.getIntExtra("retCode", -1);
				long uid = intent.getLongExtra("uid", -1);

				// The personal page opens whatever the result; only the success toast depends on
				// retCode, and a missing uid reaches the page as -1.
				if (retCode == 0) {
					showShortToastResource(R.string.pixy_banner_follow_toast);
				}

				Intent personalPageIntent = new Intent(this, PersonalPageActivity.class);
				personalPageIntent.putExtra("uid", uid);
				startActivity(personalPageIntent);
				finish();
			} catch (Exception e) {
				AZusLog.e("CustomWebviewActivity", e);
			}
		}
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		filter.addAction("action_follow");
		filter.addAction("action_get_useraccountpb_byuid");
	}

	@Override
	public void onHandleMessage(Message msg) {
		// Each tick adds 90 of 10000 and re-queues itself every 30 ms while below 9000, so on its
		// own the bar creeps to 90% in 100 ticks, about three seconds, and then waits for real
		// progress.
		if (msg.what == 123) {
			// Clearing pending ticks first keeps only one tick queued, even if
			// startLoadingProgress ran again before this one fired.
			this.removeMessages(123);
			progress += 90;
			progressBar.setProgress(progress);

			if(progress < 9000) {
				this.sendEmptyMessage(123, 30);
			}
			// Once the page has finished, any just-queued tick is dropped, the bar jumps to full,
			// and it hides 300 ms later so the full state is briefly visible.
			if(loadFinished) {
				this.removeMessages(123);
				progressBar.setProgress(10000);
				postDelayedRunnable(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
					}
				}, 300);
			}
		}
		super.onHandleMessage(msg);
	}

	
	/**
	 * Decides what happens to each link the page navigates to; the WebView never loads it by
	 * itself because shouldOverrideUrlLoading always returns true. An empty URL closes the screen.
	 */
	public void handleUrl(WebView view, String url) {
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		
		final Uri uri = Uri.parse(url);
		// Mail links open an email app and leave the current page in place.
		if (url.startsWith("mailto:")) {
			MailTo mailTo = MailTo.parse(url);
			sendEmail(mailTo.getTo(), mailTo.getSubject(),
					mailTo.getBody(), mailTo.getCc());
		} else if(UrlDispatcher.handleUri(this, uri)) {
			return;
		} else {
            // Any other link is loaded here from the result of HelperFunc.openAppStore with auth
            // appended; an empty result closes the screen, the same rule onCreate applies to the
            // first URL.
            String appStoreUrl = HelperFunc.openAppStore(getContext(), url);

            if (TextUtils.isEmpty(appStoreUrl)) {
            	finish();
            	return ;
			}

			view.loadUrl(WebUrlHelper.appendAuth(appStoreUrl));
        }
	}

	@Override
	protected void onBeforeDestroy() {
		if (webView != null) { // shut down webview if exist
			// 1. detach webview
			if (webView.getParent() != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}

			// 2. stop loading
			webView.stopLoading();

			// 3. destroy
			webView.destroy();
			// Nulling the field makes the null checks in the back handlers skip the destroyed
			// WebView.
			webView = null;
		}
		super.onBeforeDestroy();
	}

    @Override
    protected void isPlaying() {
    	// Steps back in the page history when there is any; otherwise defers to the superclass.
    	if (backButton != null && webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.isPlaying();
		}
    }
    
    @Override
    public void onBackPressed() {
    	// Back navigates inside the page history only while the back button is enabled and history
    	// exists; otherwise the activity handles back as usual.
    	if (backButton != null && webView != null && backButton.isEnabled() && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = "";
		try {
			// An absent extra gives null, which the TextUtils.isEmpty checks below treat as empty.
			url = getIntent().getStringExtra("KEY_URL");
			title = getIntent().getStringExtra("KEY_TITLE");
		} catch (Exception e) {
			;
		}
		
		if (TextUtils.isEmpty(url)) {
			finish();
		}

		inflateContent(R.layout.custom_webview);
		if (TextUtils.isEmpty(title)) {
			setTitle(R.string.pixy_app);
		} else {
			setTitle(title);
		}

		final String shareText = getIntent().getStringExtra("KEY_SHARE_TEXT");

		// The share action appears only when the intent supplies share text; the shared link is
		// that text, a space, the page URL and a trailing space.
		if (!TextUtils.isEmpty(shareText)) {
			getToolbarHelper().putMenuItem(0,  new ToolbarManager.MenuItemConfig(0, R.string.pixy_app, R.mipmap.ic_share_black, new ToolbarManager.ActionClickListener() {
				@Override
				public void onClick() {
					String coverUrl = getIntent().getStringExtra("KEY_SHARE_COVER");
                    String shareLink = shareText + " " + url + " ";
                    ShareContent shareContent = new ShareContent.ShareContentBuilder().setLink(shareLink).setMessage(coverUrl).setSubject(url).build();

					// This dialog subclass blanks the Twitter text and the Facebook subject, and
					// copies the bare page URL to the clipboard instead of the text it is given.
					new ShareDialog2(CustomWebviewActivity.this, shareContent) {
						@Override
						protected void shareTwitter(Activity activity, String imagePath, String text) {
							super.shareTwitter(activity, imagePath, "");
						}

						@Override
						protected void shareFacebook(Activity activity, String image, String subject, String text) {
							super.shareFacebook(activity, image, "", text);
						}

						@Override
						protected void copyToClipboard(String text) {
							super.copyToClipboard(url);
						}
					}.show();
				}
			}));

			getToolbarHelper().updateMenu();
		}

		progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		webView = (WebView) findViewById(R.id.webview);
		// removeJavascriptInterface exists only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.removeJavascriptInterface("searchBoxJavaBredge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
        
		// Passwords are not saved; JavaScript and DOM storage are turned on for the pages and the
		// local_obj bridge.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			/*
			 * 在WebViewClient中重新doUpdateVisitedHistory函数，用来监听该WebView历史访问记录的变化，当历史记录发生变化时我们下一步前进按钮的状态
			 * 
			 */
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload){
				super.doUpdateVisitedHistory(view, url, isReload);
				backButton.setEnabled(view.canGoBack());
				forwardButton.setEnabled(view.canGoForward());
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Restarts the simulated progress and refreshes the button states for the new
				// page.
				startLoadingProgress();
				backButton.setEnabled(view.canGoBack());
				forwardButton.setEnabled(view.canGoForward());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,final String url) {

				handleUrl(view, url);
				// Returning true always keeps the WebView from loading the link itself; handleUrl
				// loads it, routes it elsewhere or closes the screen.
				return true;
			}
		});
		
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes WebInterface to page scripts under the name local_obj.
		webView.addJavascriptInterface(new WebInterface(this), "local_obj");
		// Downloads are not handled in the app; the URL goes to whatever app handles a view intent
		// for it.
		webView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,  
                    String contentDisposition, String mimetype,  
                    long contentLength) {
				if(!TextUtils.isEmpty(url)) {
					 Uri uri=Uri.parse(url);  
					 Intent intent=new Intent(Intent.ACTION_VIEW,uri);  
					 startActivity(intent);
				}
				
			}
			
		});

		// We want the progress bar to be moving as the page is loading
		webView.setWebChromeClient(new WebChromeClient() {

					// Real progress arrives as 0–100 and is scaled by 100 to the bar's range. It
					// moves the bar only after the timed tick has reached 9000, then maps into
					// 9000–9900 in steps of 100: for 57, 5700/1000 is 5, so the bar shows 9500.
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);

						AZusLog.d("CustomWebviewActivity", "onProgressChanged newProgress == " + newProgress);

						newProgress = newProgress * 100;

						if (newProgress == 10000) {
							// Recorded even before the tick reaches 9000, so the next tick can
							// finish the bar.
							loadFinished = true;
						}

						if(progress < 9000) {
							return;
						}

						if (newProgress < 10000) {
							progressBar.setProgress(9000 + newProgress/1000*100);
						} else {
							progressBar.setProgress(10000);
							postDelayedRunnable(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									loadFinished = true;
								}
							}, 300);
						}
					}

					public void onReceivedTitle(WebView view, final String title) {
						super.onReceivedTitle(view, title);
						// The page title replaces the toolbar title, posted as a runnable rather
						// than set inside the callback.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								setTitle(title);
							}
						});
						
					}
				});

		// The buttons must be assigned before the first loadUrl below, since onPageStarted and
		// doUpdateVisitedHistory dereference them.
		backButton = (ImageButton) findViewById(R.id.webview_back);
		backButton.setOnClickListener(navClickListener);
        forwardButton = (ImageButton) findViewById(R.id.webview_forward);
		forwardButton.setOnClickListener(navClickListener);
		findViewById(R.id.webview_reload).setOnClickListener(navClickListener);


		if(!TextUtils.isEmpty(url)) {
			String appStoreUrl = HelperFunc.openAppStore(getContext(), url);

			if (TextUtils.isEmpty(appStoreUrl)) {
				finish();
				return;
			}

			webView.loadUrl(WebUrlHelper.appendAuth(appStoreUrl));
		}

	}

	/**
	 * Object the page's scripts call through local_obj; only methods marked with the annotation
	 * are callable, and WebView invokes them on its own background thread.
	 */
	public static class WebInterface {
		private Context mContext;

		/** Instantiate the interface and set the context */
		public WebInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void anchorAuth() {
			// Asks the message service to refresh the current user's info, then opens the anchor
			// authentication screen for that same user.
			ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
			Navigator.openAnchorAuthentication(mContext, HelperFunc.getCurrentUserId());
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void loadUserInfo() {
			// Only requests a refresh of the current user's info; nothing is returned to the page.
			ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void balanceNotEnough() {
			Navigator.openDiamonds(mContext);
		}
	}
}
