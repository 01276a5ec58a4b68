/*
 * Plays a live channel on a SurfaceView with an Android MediaPlayer and keeps trying until
 * playback starts or a time limit passes. The constructor registers the surface callback, starts a
 * one-second timer running retryTask, and posts the first startPlayer after 500 ms. startPlayer
 * releases any earlier player, issues a new requestId, broadcasts the channel and prepares a new
 * player asynchronously; once prepared it plays looped, attaches the display and cancels the
 * timers. Retries go through scheduleRetry, which posts requestPlayServer after 1–3 s; a valid
 * reply for the still-current requestId calls startPlayer again. Clearing requestId in release or
 * destroy ends this cycle.
 */
package com.braranor.pixy.application.cblive;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.http.ServiceNode;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.AndroidZusTimer;
import com.obrilia.android.util.MD5Util;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.biz.network.BaseHttpRequest;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.IOException;
import java.util.Random;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class LivePlayer {
	// true on every device except the Nexus 6P
	private static final boolean isNexus6P = !"Nexus 6P".equals(Build.MODEL);
	/**
	 * Compared by retryTask against time since construction; once exceeded, a playfailed broadcast
	 * is sent and the timers are cancelled.
	 */
	static long playTimeout = 270000;//4min 30sec
	private MediaPlayer player;
	private CBLivingActivity activity;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private boolean stopped = false;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int surfaceWidth;
	private int surfaceHeight;
	private int attemptCount = 0;
	private final int unsetValue = -101;

	private String channelId = null;

	private String appId = "YOUR_APP_ID";
	private String appSecret = "YOUR_APP_SECRET";
	/**
	 * Server name from the last getplayserver reply; sent back as the failServer query parameter
	 * and compared with the next reply.
	 */
	private String failServer = "";

	/**
	 * Token for the current play attempt: a fresh UUID on each startPlayer, cleared by release and
	 * destroy; while empty, scheduleRetry and requestPlayServer return at once, and a reply
	 * captured under an older id is dropped.
	 */
	private String requestId = null;
	private String playUrl = null;
	private long prepareTime = 0;
	private long startTime;// request play time
	private long lastRetryTime;// last request play time

	private boolean destroyed = false;
	/**
	 * Only pause sets this, and nothing here clears it; while set, each retryTask tick returns
	 * without acting, though the timer keeps firing.
	 */
	private AtomicBoolean cancelFlag = new AtomicBoolean();
	/**
	 * Fires retryTask every second from one second after construction; cancelTimers nulls both,
	 * and nothing here creates them again.
	 */
	private AndroidZusTimer retryTimer = new AndroidZusTimer();
	private boolean pendingStart = false;
	private ServiceNode serverNode = null;

	public LivePlayer(CBLivingActivity activity, SurfaceView surfaceView,
			String id) {
		this.activity = activity;
		this.surfaceView = surfaceView;
		this.channelId = id;
		startTime = System.currentTimeMillis();
		lastRetryTime = System.currentTimeMillis();
		surfaceView.getHolder().addCallback(surfaceCallback);
		retryTimer.scheduleAtFixedRate(retryTask, 1000, 1000);
		surfaceView.postDelayed(new Runnable() {
			public void run() {
				startPlayer(false);
			}
		}, 500);
	}

	public void resume() {
		startPlayer(false);
	}

	public void pause() {
		// reset, not stop: stop throws while prepareAsync is still preparing.
		if (player != null)
			player.reset();
		stopped = true;

		cancelFlag.set(true);
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}

		AudioManager audiomanager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		audiomanager.abandonAudioFocus(null);

		// With the id cleared, any queued requestRunnable or later scheduleRetry returns without
		// sending a request.
		requestId = null;
	}

	/**
	 * playUrl is always set to channelId here, and the broadcast below carries that same value in
	 * both extras. The new requestId makes any getplayserver reply still in flight for the old id
	 * be ignored.
	 */
	private void startPlayer(boolean bool) {
		MediaPlayer prePlayer = player;
		if (prePlayer != null) {
			prePlayer.release();
		}
		requestId = UUID.randomUUID().toString();
		attemptCount = 0;
		prepareTime = 0;
		playUrl = channelId;
		Log.e("dev", "==play=======" + playUrl);
		Intent intent = new Intent("evt_action_getchannelurl");
		intent.putExtra("channel", channelId);
		intent.putExtra("data", playUrl);

		LocalBroadcast.send(intent);

		try {
			player = new MediaPlayer();
			player.setDataSource(activity, Uri.parse(playUrl));
			// prepareAsync() returns at once; the prepared listener registered below fires
			// when preparation completes.
			player.prepareAsync();
			player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

				@Override
				public void onVideoSizeChanged(MediaPlayer arg0, int arg1,
						int arg2) {
					adjustVideoLayout();
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Display attachment, the state reset and the activity calls below run only if
					// isPlaying reports true right after start.
					player.start();
					player.setLooping(true);
					try {
						if (player.isPlaying()) {
							if (surfaceHolder != null) {
								player.setDisplay(surfaceHolder);
							}
							stopped = false;
							// Successful playback stops retryTask for good, so no further timed
							// retries and no playfailed broadcast follow.
							cancelTimers();

							if (activity != null) {
								activity.scheduleHide();
							}
							if (activity != null) {
								activity.onUserLeave();
							}
						}
					} catch (Exception e) {
						Log.d("vlc-event", e.toString());
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			// A failing data source is not rethrown; instead a server request is queued 1–3 s
			// later.
			scheduleRetry();
		}

	}

	/**
	 * Wraps scheduleRetry so an exception is printed instead of escaping on the main thread;
	 * destroy removes it from the main handler.
	 */
	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				scheduleRetry();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Posted by scheduleRetry on the main handler; exceptions are printed so a failed request does
	 * not propagate out of the posted task.
	 */
	private Runnable requestRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				requestPlayServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sends an asynchronous GET with a signed query; a failure or an empty server field schedules
	 * another retry, so the loop runs until a reply is accepted or requestId is cleared.
	 */
	private void requestPlayServer() {
		if (TextUtils.isEmpty(requestId))
			return;

		final String baseUrl = ServerUrls.rtmpApiUrl + "/getplayserver";
		final String appType = String.valueOf(1);
		// Captured so the reply can tell whether startPlayer, release or destroy replaced or
		// cleared requestId in the meantime.
		final String expectedId = requestId;

		new BaseHttpRequest(PixyApplication.getAppContext()) {
			@Override
			public String getUrl() {
				// The query is built when the URL is requested, so the timestamp and signature are
				// taken at send time.
				final String url = baseUrl + "?" + buildQuery();
				return url;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType fail_type, int error_code,
					String error_human_msg, JSONObject response) {

				AZusLog.w("LivePlayer",
						"process fail error code:" + error_code);
				scheduleRetry();
			}

			@Override
			public void processResult(JSONObject jsonResp) {
				String resultServer = jsonResp.optString("server");
				if (TextUtils.isEmpty(resultServer)) {
					scheduleRetry();
					return;
				}
				if (!TextUtils.isEmpty(requestId)
						&& expectedId.equals(requestId)) {
					// True when no server was recorded yet or the reply names a different one:
					// with failServer "" and reply "a" it is true; a second reply "a" then gives
					// false.
					boolean isOK = TextUtils.isEmpty(failServer)
							|| !resultServer.equals(failServer);
					// Stored even when equal to the previous value, so the next query reports this
					// server.
					failServer = resultServer;
					AZusLog.w("LivePlayer", "resultServer url = " + failServer);
					startPlayer(isOK);
				} else {
					AZusLog.w("LivePlayer", "giveup for requestUUID is empty");
				}
			}

		}.aGet(null);
	}

	/**
	 * Runs on the timer thread each second. With no retry yet, a tick 12 s after construction sees
	 * 12000 > 10000 and calls scheduleRetry, which moves lastRetryTime forward, so the next timed
	 * retry waits another 10 s.
	 */
	private TimerTask retryTask = new TimerTask() {
		@Override
		public void run() {
			if (cancelFlag.get()) {
				return;
			}
			if ((System.currentTimeMillis() - startTime) > playTimeout) {
				AZusLog.e("LivePlayer", "retryTask END");
				Intent intent = new Intent();
				intent.setAction("evt_action_livechannel_playfailed");
				LocalBroadcast.send(intent);

				cancelTimers();

			} else if ((System.currentTimeMillis() - (Math.max(startTime,
					lastRetryTime))) > 10 * 1000) {
				AZusLog.e("LivePlayer", "retryTask RETRY");
				scheduleRetry();
			}
		}
	};

	/**
	 * Both fields are nulled, so a second call finds null and does nothing.
	 */
	private void cancelTimers() {
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
		if (retryTask != null) {
			retryTask.cancel();
			retryTask = null;
		}
	}

	/**
	 * A player created before the surface exists gets its display in surfaceCreated; one created
	 * after gets it in onPrepared through surfaceHolder.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		boolean firstCreate = true;

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			viewWidth = width;
			viewHeight = height;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceHolder = holder;
			if (player != null)
				player.setDisplay(holder);

			if (firstCreate) {
				firstCreate = false;
			}
			// These view sizes feed adjustVideoLayout; viewWidth and viewHeight from
			// surfaceChanged feed videoSizeListener instead.
			surfaceWidth = surfaceView.getWidth();
			surfaceHeight = surfaceView.getHeight();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};

	/**
	 * In the first branch the video is scaled by the smaller ratio so it covers the view: 1280x720
	 * in a 1080x1920 view gives ratios 1.185 and 0.375, so layout 3414x1920, centered and cropped.
	 * The other branch always yields the view's own size. Zero sizes skip the resize.
	 */
	private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(int width, int height) {
			AZusLog.i("LivePlayer", "onVideoSizeChanged, width = " + width
					+ ",height = " + height);
			if (width != 0 && height != 0 && viewWidth != 0 && viewHeight != 0) {
				int layoutWidth;
				int layoutHeight;
				float ratioW = (float) width / (float) viewWidth;
				float ratioH = (float) height / (float) viewHeight;
				if (isNexus6P) {
					float ratio = Math.min(ratioW, ratioH);

					layoutWidth = (int) Math.ceil((float) width / ratio);
					layoutHeight = (int) Math.ceil((float) height / ratio);
				} else {
					layoutWidth = (int) Math.ceil((float) width / ratioW);
					layoutHeight = (int) Math.ceil((float) height / ratioH);
				}

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						layoutWidth, layoutHeight);
				lp.gravity = Gravity.CENTER;
				surfaceView.setLayoutParams(lp);
			}
		}
	};

	/**
	 * Removing requestRunnable before posting means calls within the delay collapse into one
	 * request; updating lastRetryTime also pushes back retryTask's next 10 s check.
	 */
	void scheduleRetry() {
		if (TextUtils.isEmpty(requestId)) {
			AZusLog.w("LivePlayer",
					"app already canceld, giveup retryGetStreamPlayServer");
			return;
		}
		lastRetryTime = System.currentTimeMillis();
		// 1-3s
		int delaySeconds = new Random().nextInt(3) + 1;
		PixyApplication.getMainHandler().removeCallbacks(requestRunnable);
		PixyApplication.getMainHandler().postDelayed(requestRunnable,
				delaySeconds * 1000);
	}

	/**
	 * MD5 of appId, appSecret, timestamp, devType "1" and "1.0.0" joined in that order; buildQuery
	 * passes the same timestamp it sends, so signature and timestamp parameter match.
	 */
	String buildSignature(long timestamp) {
		String devType = String.valueOf(1);
		return MD5Util.md5(new StringBuffer().append(appId).append(appSecret)
				.append(String.valueOf(timestamp)).append(devType)
				.append("1.0.0").toString());
	}

	String buildQuery() {
		String devType = String.valueOf(1);
		String sdkVersion = "1.0.0";
		String version = PixyApplication.getVersionName();
		String uid = UserSession.getCurrentUser().getLoginId();
		long timestamp = System.currentTimeMillis();
		String tsString = String.valueOf(timestamp);
		String signature = buildSignature(timestamp);

		RequestParams params = new RequestParams();
		params.put("devType", devType);
		params.put("appversion", version);
		params.put("appid", appId);
		params.put("sdkVersion", sdkVersion);
		params.put("appuid", uid);
		params.put("signupmd5", signature);
		params.put("timestamp", tsString);
		// Sent even when empty, before any server has been returned.
		params.put("failServer", failServer);
		return params.toString();
	}
    /**
     * Orientation 1 is portrait; in landscape the surface sides are swapped in the ratios. The
     * larger ratio fits the whole video inside: 1280x720 on a 1080x1920 surface gives 1.185 and
     * 0.375, so about 1080x608, centered. Needs a non-null player and sizes from surfaceCreated.
     */
    public void adjustVideoLayout(){
		int videoWidth = player.getVideoWidth();
		int videoHeight = player.getVideoHeight();
		float widthRatio = 1;
		float heightRatio = 1;
		float finalAspectRatio = 0;


		if (activity.getResources().getConfiguration().orientation == 1) {
			widthRatio = videoWidth / (float)surfaceWidth;
			heightRatio = videoHeight / (float)surfaceHeight;
		} else {
			widthRatio = videoWidth / (float)surfaceHeight;
			heightRatio = videoHeight / (float)surfaceWidth;
		}
		finalAspectRatio = Math.max(widthRatio, heightRatio);

		int layoutWidth = (int)Math.ceil((float)videoWidth / finalAspectRatio);
		int layoutHeight = (int)Math.ceil((float)videoHeight / finalAspectRatio);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
		lp.gravity = Gravity.CENTER;
		surfaceView.setLayoutParams(lp);
    }
	/**
	 * Clears requestId and removes both queued runnables so no request or retry runs afterwards;
	 * the player itself is released only by release.
	 */
	public void destroy() {
		destroyed = true;
		requestId = null;
		PixyApplication.getMainHandler().removeCallbacks(retryRunnable);
		PixyApplication.getMainHandler().removeCallbacks(requestRunnable);

		cancelTimers();
	}

}
