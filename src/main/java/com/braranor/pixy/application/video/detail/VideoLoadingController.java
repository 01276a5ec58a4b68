/*
 * A player controller overlay that shows a thumbnail and a thin white loading bar along the bottom
 * edge while a video prepares. initView finds the thumbnail in the layout and builds the two
 * lines, which starts the animation at once. setPlayState then starts or stops the animation and
 * shows or hides the thumbnail as the player reports state codes. startLoading and stopLoading
 * share loadingAnimator, which is non-null only while the bar animates.
 */
package com.braranor.pixy.application.video.detail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.obrilia.android.util.AZusLog;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.braranor.pixy.R;
import com.braranor.pixy.common.widgets.PixyImageView;

public class VideoLoadingController extends
		BaseVideoController {

	private PixyImageView thumb;
	private static final String TAG = "com.braranor.pixy.application.video.a.a";
	private View bottomLine;
	private View topLine;
	private ObjectAnimator loadingAnimator;

	public VideoLoadingController(@NonNull Context context) {
		super(context);
	}

	public void setupLines() {
		// Heights are in pixels: the static top line is 1 px and the animated line is 2 px, both
		// across the full width and anchored to the bottom.
		int height = 1;
		topLine = new View(getContext());
		topLine.setBackgroundColor(0xFFFFFFFF);
		FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		topParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addView(topLine,topParams);
		topLine.setVisibility(GONE);

		bottomLine = new View(getContext());
		height = 2;
		bottomLine.setBackgroundColor(0xFFFFFFFF);
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addView(bottomLine,bottomParams);
		bottomLine.setVisibility(GONE);
		// Loading starts as soon as the lines exist, before any play state arrives.
		startLoading();
	}

	public void startLoading() {
		// Repeated calls while the animator runs leave the running animation in place.
		if (loadingAnimator != null) {
			return;
		}
		// topLine and bottomLine are created in initView, so this and stopLoading must not run
		// before it.
		topLine.setVisibility(VISIBLE);
		bottomLine.setVisibility(VISIBLE);
		// Only the bottom line stretches, from 1% to 70% of its width every 500 ms, restarting
		// without end until cancelled.
		loadingAnimator = ObjectAnimator.ofFloat(bottomLine,"scaleX",0.01f,0.7f);
		loadingAnimator.setDuration(500);
		loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
		loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		loadingAnimator.start();
	}

	public void stopLoading() {
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
			// Clearing the field lets a later startLoading build a fresh animator.
			loadingAnimator = null;
		}
		topLine.setVisibility(GONE);
		bottomLine.setVisibility(GONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_tiktok_controller;
	}

	public PixyImageView getThumb() {
		return thumb;
	}

	@Override
	protected void initView() {
		super.initView();
		thumb = (PixyImageView) controllerView.findViewById(R.id.iv_thumb);
		// setupLines has to run after the layout is inflated, since it adds views to this
		// controller.
		setupLines();
	}

	/**
	 * 显示播放状态改变
	 */
	@Override
	public void setPlayState(int playState) {
		// The status view is always hidden first; only error, idle, prepared and playing states
		// change anything here. Idle leaves the loading lines, which show while a video prepares.
		currentPlayState = playState;
		hideStatusView();
		switch (playState) {
			case -1:
				AZusLog.i(TAG, "STATE_ERROR");
				stopLoading();
				break;
			case 0:
				AZusLog.i(TAG, "STATE_IDLE");
				thumb.setVisibility(VISIBLE);
				break;
			case 3:
				AZusLog.i(TAG, "STATE_PLAYING");
				thumb.setVisibility(GONE);
				stopLoading();
				break;
			case 2:
				AZusLog.i(TAG, "STATE_PREPARED");
				startLoading();
				break;
		}
	}

	/**
	 * Left empty so that no status view is ever shown by this controller.
	 */
	@Override
	public void showStatusView() {
	}
}
