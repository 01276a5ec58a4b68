/*
 * Shows an available app update and runs its download screen. onCreate takes the version bean from
 * the app version service and finishes at once if there is none. onResume picks either the install
 * view or the offer view, which shows a skip action unless the update is forced. onDownload starts
 * a version check and swaps the button for the loading area, and progress broadcasts then drive
 * the bar. The first nonzero progress is reached by a Timer animation that sets the static
 * initialDone flag; after that, broadcasts set the bar directly until the downloaded broadcast
 * switches to the install view.
 */
package com.braranor.pixy.application.version;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.CheckVersionCallback;
import com.braranor.pixy.biz.service.appversion.CheckVersionBean;
import com.braranor.pixy.biz.service.download.DownloadHolder;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.numberprogressbar.NumberProgressBar;
import com.braranor.pixy.common.widgets.numberprogressbar.OnProgressBarListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class VersionAvailableActivity extends ToolbarActivity implements OnProgressBarListener {
	private static final String TAG = "VersionAvailableActivity";
	private LinearLayout loadingLayout;
	private Button downloadButton;
	private NumberProgressBar progressBar;
	private CheckVersionBean versionBean;

	private TextView titleView2;

	private Timer timer;

	private int initialProgress = 0;
	/**
	 * Static, so other code can read it without an instance: true from onCreate or onResume until
	 * onStop.
	 */
	public static boolean isAlive = false;

	/**
	 * Static, so its value outlives this activity instance; only a 0% report in updateApkProgress
	 * resets it.
	 */
	private static AtomicBoolean initialDone = new AtomicBoolean(false);

	@Override
	protected void disableSync() {
		ServiceManager.getInstance().getAppVersionService().setChecking(true);
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		String action = intent.getAction();
		if ("ACTION_VERSION_UPDATE_PROGRESS".equals(action)) {
			DownloadHolder dh = (DownloadHolder) intent.getSerializableExtra("data_holder");
			if (dh == null) {
				return;
			}
			// Progress is ignored while the loading area is hidden, that is, before onDownload
			// shows it or after showInstallState has hidden it.
			if (loadingLayout.getVisibility() == View.GONE) {
				return;
			}
			// Float division keeps fractions: 3 MB downloaded of 12 MB gives 0.25 * 100 = 25,
			// where integer division would give 0.
			int progress = (int) ((float) dh.downedSize / dh.fileSize * 100);
			// Until the opening animation has finished, reports go to updateApkProgress so the bar
			// is not set directly.
			if (initialDone.get()) {
				progressBar.setProgress(progress);
			} else {
				updateApkProgress(dh);
			}
		} else if ("ACTION_APK_DOWNLOADED_SUCCESS".equals(action)) {
			showInstallState();
		} else if ("action_checkversion_end".equals(action)) {
			// Reload the bean once a version check ends so later reads see the service's current
			// data.
			versionBean = ServiceManager.getInstance().getAppVersionService().getVersionBean();
		}
	}

	private void updateApkProgress(DownloadHolder dh) {
		if (dh == null) {
			return;
		}
		int progress = (int) ((float) dh.downedSize / dh.fileSize * 100);
		// A 0% report clears the flag and schedules nothing, so the animation starts on the next
		// nonzero report.
		if (progress == 0) {
			initialDone.set(false);
			return;
		}
		// While the animation runs, each report moves its target up to the latest progress.
		if (!initialDone.get()) {
			initialProgress = progress;
		}

		AZusLog.d(TAG, "apk progrss == " + progress + " initalBoolean.get() == " + initialDone.get() + " initalProgrss == " + initialProgress);
		if (!initialDone.get() && loadingLayout.getVisibility() == View.VISIBLE) {
			AZusLog.d(TAG, "apk init progrss ");
			// animate the bar up to the first reported progress before following real updates
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					VersionAvailableActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.incrementProgressBy(1);
							AZusLog.d(TAG, " <-----------timer------------>");
							if (progressBar.getProgress() >= initialProgress) {
								if (timer != null) {
									// Cancelling ends the animation; setting the flag then routes
									// later broadcasts straight to setProgress.
									timer.cancel();
								}
								initialDone.set(true);
							}
						}
					});
				}
			}, 500, 100);

		}
	}

	@Override
	protected void addFilterActions(IntentFilter intentFilter) {
		// super keeps the base class actions; the three added here are the ones
		// onBroadcastReceived handles.
		super.addFilterActions(intentFilter);
		intentFilter.addAction("ACTION_VERSION_UPDATE_PROGRESS");
		intentFilter.addAction("ACTION_APK_DOWNLOADED_SUCCESS");
		intentFilter.addAction("action_checkversion_end");
	}

	@Override
	protected boolean shouldShowBanner() {
		return false;
	}

	@Override
	protected void prepare() {
		// Dismisses the update dialog, then exits the whole app if this activity is the task root,
		// otherwise only closes it.
		ServiceManager.getInstance().getAppVersionService().dismissUpdateDialog();
		if (isTaskRoot()) {
			ServiceManager.getInstance().getLoginService().exitApp();
		} else {
			finish();
		}
	}

	protected void showInstallState() {
		if (isActivityDestroyed()) {
			return;
		}
		// Clears the right-hand skip text so the install view offers no skip.
		setRightText(null);
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			ServiceManager.getInstance().getAppVersionService().isForceUpdate();
		}
		downloadButton.setText(R.string.pixy_common_install);
		titleView2.setText(R.string.pixy_update_versionready);
		loadingLayout.setVisibility(View.GONE);
		downloadButton.setVisibility(View.VISIBLE);
		ServiceManager.getInstance().getLoginService().showInstallNotification();
	}

	@Override
	public void onProgressChange(int current, int max) {
	}

	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The empty body swallows the back key, so this screen stays until code finishes it.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.version_available_activity);
		// Set before the bean check, so it is true even on the path that finishes at once.
		isAlive = true;
		CheckVersionCallback service = ServiceManager.getInstance().getAppVersionService();
		versionBean = service.getVersionBean();
		if (versionBean == null) {
			finish();
			return;
		}
		initViews();
		service.hideUpdateDialog();
	}

	private void initViews() {
		toolbarHelper.setBusy(false);
		downloadButton = (Button) findViewById(R.id.download);
		titleView2 = (TextView) findViewById(R.id.titleTv);

		TextView descTextView = (TextView) findViewById(R.id.updatedetail);
		descTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

		progressBar = (NumberProgressBar) findViewById(R.id.progressbar);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// Starts hidden, so progress broadcasts are dropped until onDownload shows it.
		loadingLayout.setVisibility(View.GONE);

		// set progress bar
		int color = getResources().getColor(R.color.subject_color_2001);
		progressBar.setProgressTextColor(color);
		progressBar.setProgressTextSize(40f);
		progressBar.setReachedBarColor(color);

		String remoteVersionInfo = versionBean.upgradeinfo;
		// When upgradeinfo is null or empty, a formatted string with latestversion is shown
		// instead.
		descTextView.setText(TextUtils.isEmpty(remoteVersionInfo) ? getResources().getString(R.string.pixy_update_versionx, versionBean.latestversion)
		    : remoteVersionInfo);

		// Shared with updateApkProgress, which schedules on it, and onBeforeDestroy, which cancels
		// it.
		timer = new Timer();
	}

	public void onDownload(View view) {
		CheckVersionCallback service = ServiceManager.getInstance().getAppVersionService();
		if (service.getVersionBean() == null) {
			return;
		}

		// When the service reports a forced update, a tap does nothing here. Otherwise network and
		// SD card are checked first, each failure showing a toast and returning.
		if (!service.isForceUpdate()) {
			if (!HelperFunc.isNetworkConnected()) {
				showShortToastResource(R.string.pixy_common_networkerr);
				return;
			}

			if (!FileCacheStore.isSDCardAvailable()) {
				showShortToastResource(R.string.pixy_nosdcard);
				return;
			}
			service.checkVersion();
			ServiceManager.getInstance().getAppVersionService().checkVersion();

			loadingLayout.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAlive = true;
		// A finished download shows the install state on return, the same view that
		// showInstallState sets.
		if (ServiceManager.getInstance().getAppVersionService().isUpdateAvailable()) {
			setRightText(null);
			downloadButton.setText(R.string.pixy_common_install);
			titleView2.setText(R.string.pixy_update_versionready);
			loadingLayout.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			ServiceManager.getInstance().getLoginService().showInstallNotification();
		} else {
			// Forced updates get no skip text; the button label differs as well.
			if (versionBean.needForceUpdate()) {
				setRightText(null);
			} else {
				setRightText(R.string.pixy_update_skip);
			}
			titleView2.setText(R.string.pixy_newversiontitle);

			// getApkSizeM of 12 appends " (12M)" to the update label.
			String vSize = " (" + versionBean.getApkSizeM() + "M)";
			downloadButton.setText(getResources().getString(versionBean.needForceUpdate() ? R.string.pixy_update_required : R.string.pixy_updatenow)
			    + vSize);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared on stop rather than destroy, so a hidden screen reads as not alive.
		isAlive = false;
		AZusLog.d(TAG, "logprefix isAlive = false");
	}

}
