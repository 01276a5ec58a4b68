/*
 * Lets the user pick a video frame as a cover image. onCreate reads the path from the "videoPath"
 * extra, and initViews reads duration and size through TuSDK, fits the preview, and fills a strip
 * with thumbnails sized to the screen width. Dragging the marker turns its margin into a time in
 * microseconds and posts it to FrameHandler on a worker HandlerThread. That extracts one frame
 * there and posts the bitmap to the preview on the UI thread. OK saves the previewed bitmap as a
 * PNG and returns its path in "coverPath"; back returns cancelled.
 */
package com.braranor.pixy.application.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.common.util.DensityUtil;
import com.braranor.pixy.common.util.HelperFunc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.lasque.tusdk.api.video.retriever.TuSDKVideoImageExtractor;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.common.TuSDKMediaDataSource;
import org.lasque.tusdk.core.common.TuSDKMediaUtils;
import org.lasque.tusdk.core.decoder.TuSDKVideoInfo;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.video.editor.TuSdkTimeRange;

public class VideoCoverActivity extends ToolbarActivity implements View.OnClickListener {

	private String videoPath;
	private long durationUs;
	private int videoWidth;
	private int videoHeight;
	private ImageView previewView;
	private LinearLayout frameList;
	private float frameListWidth;
	private RelativeLayout frameContent;
	private float edgeOffset;
	private int frameWidth;
	private int screenWidth;
	private View currentFrame;
	private FrameHandler frameHandler;
	/**
	 * Started in onCreate and quit in onBeforeDestroy; its looper runs FrameHandler, so frame
	 * extraction stays off the UI thread.
	 */
	private HandlerThread workerThread = new HandlerThread("worker");

	/**
	 * Holds the activity weakly so a queued message does not keep it alive. A message with what
	 * 100 carries a Long time in microseconds and runs extractFrameAt on the worker thread.
	 */
	private static class FrameHandler extends Handler {

		private WeakReference<VideoCoverActivity> activityRef;

		public FrameHandler(VideoCoverActivity activity, Looper looper) {
			super(looper);
			this.activityRef = new WeakReference<VideoCoverActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final VideoCoverActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}

			super.handleMessage(msg);
			switch (msg.what) {
				case 100:
					activity.extractFrameAt((Long) msg.obj);
					break;
			}
		}
	}

	private void seekToTime(long time) {
		Message msg = this.frameHandler.obtainMessage(100);
		// Dropping queued requests before sending means a fast drag collapses to its latest
		// position; an extraction already running is not interrupted.
		if (this.frameHandler.hasMessages(100)) {
			this.frameHandler.removeMessages(100);
		}
		msg.obj = new Long(time);
		msg.sendToTarget();
	}

	private View createThumbnailView(final Bitmap bitmap) {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(HelperFunc.dipToPx(this, 50),
				HelperFunc.dipToPx(this, 60));

		imageView.setLayoutParams(lp);
		imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		return imageView;
	}

	private void extractFrameAt(final long timeUs) {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		TuSdkSize imageSize = TuSdkSize.create(this.videoWidth, this.videoHeight);
		TuSDKVideoImageExtractor extractor = TuSDKVideoImageExtractor.createExtractor();

		// Asks for one frame at full video size from a 100 µs window starting at timeUs.
		extractor.setOutputImageSize(imageSize).setTimeRange(TuSdkTimeRange.makeTimeUsRange(timeUs, timeUs + 100))
				.setVideoDataSource(TuSDKMediaDataSource.create(this.videoPath)).setExtractFrameCount(1);

		// Captured once so the callback sets the preview view as it stood when extraction began.
		final ImageView imageView = this.previewView;

		extractor.extractImageList(new TuSDKVideoImageExtractor.TuSDKVideoImageExtractorDelegate() {
			@Override
			public void onVideoImageListDidLoaded(List<Bitmap> list) {

			}

			@Override
			public void onVideoNewImageLoaded(final Bitmap bitmap) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Sets up the screen. It reads the video info, lays out the preview and
	 * the frame strip, and wires the draggable frame marker.
	 */
	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		TuSDKVideoInfo videoInfo = TuSDKMediaUtils.getVideoInfo(this.videoPath);
		this.durationUs = videoInfo.durationTimeUs;
		this.videoWidth = videoInfo.width;
		this.videoHeight = videoInfo.height;

		this.screenWidth = this.getScreenWidth();

		this.previewView = (ImageView) findViewById(R.id.image_content);
		this.updatePreviewMatrix();

		this.frameContent = (RelativeLayout) findViewById(R.id.frame_content);
		this.currentFrame = findViewById(R.id.current_frame);
		this.currentFrame.setOnTouchListener(new View.OnTouchListener() {

			// -1 means no drag is active; MOVE events are ignored until a DOWN sets a real
			// position.
			private float lastX = -1;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						this.lastX = event.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						if (this.lastX < 0) {
							break;
						}

						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) currentFrame.getLayoutParams();
						// The margin moves by the finger's delta; under RTL the start margin is on
						// the right, so the delta is subtracted.
						int leftRightMargin = (int) (HelperFunc.isRtlLayout() ?
								(lp.getMarginStart() - (event.getX() - lastX)) :
								(lp.getMarginStart() + (event.getX() - lastX)));

						// 控制在左右两个边界
						if (leftRightMargin < edgeOffset) {
							leftRightMargin = (int) edgeOffset;
						} else if (leftRightMargin > screenWidth - edgeOffset - frameWidth) {
							leftRightMargin = (int) (screenWidth - edgeOffset - frameWidth);
						}

						lp.setMarginStart(leftRightMargin);
						currentFrame.setLayoutParams(lp);

						// 更新播放时间时间
						double percent = (leftRightMargin - edgeOffset - 2) / (frameListWidth - frameWidth);

						seekToTime((long) (percent * durationUs));
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						this.lastX = -1;
						break;
				}
				return true;
			}
		});

		this.frameList = (LinearLayout) findViewById(R.id.frame_list);
		this.loadFrameList();
	}

	/**
	 * Needs screenWidth, videoWidth and videoHeight already set, which initViews does before
	 * calling it.
	 */
	private void updatePreviewMatrix() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float scale_w = 1;
		float scale_h = 1;
		int width = this.screenWidth - HelperFunc.dipToPx(this, 60);
		// Integer math: width 900 gives 900 / 6 * 5 = 750, while 1000 gives 166 * 5 = 830.
		int height = width / 6 * 5;
		Matrix matrix = new Matrix(this.previewView.getMatrix());
		float dx = 0;
		float dy = 0;

		// 计算居中内容的位置。
		if (this.videoWidth * dm.heightPixels > width * this.videoHeight) {
			scale_w = (float) dm.heightPixels / this.videoHeight;
			scale_h = scale_w;
			dx = (width - this.videoWidth * scale_w) * 0.5f;
		} else {
			scale_w = (float) width / this.videoWidth;
			scale_h = scale_w;
		}

		// The added half pixel makes the later int cast round dx instead of truncating it.
		dx += 0.5f;
		matrix.setScale(scale_w, scale_h);
		// Moves the image down 140 dp less a quarter of its scaled height, then a clip rectangle
		// starting at a quarter of the screen height shows a band height px tall.
		matrix.postTranslate((int) dx, (int) (HelperFunc.dipToPx(this, 140) - (this.videoHeight * scale_h / 4)));
		this.previewView.setImageMatrix(matrix);
		this.previewView.setClipBounds(new Rect(0, dm.heightPixels / 4, width, (dm.heightPixels / 4 + height)));
	}

	private void loadFrameList() {
		this.frameWidth = HelperFunc.dipToPx(this, 50);

		String imgPath = this.videoPath;

		float w = DensityUtil.pxToDp(this, this.screenWidth);
		// Counts the 50 dp thumbnails that fit after 4 dp of margin: a 360 dp screen gives 356 /
		// 50 = 7.
		int frameCount = (int) ((w - 4) / 50);

		// 影片帧列表
		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) this.frameList.getLayoutParams();
		lay.width = HelperFunc.dipToPx(this, frameCount * 50);
		this.frameList.setLayoutParams(lay);

		// Half the leftover width less 2 dp, in px: 360 dp with 7 frames gives (360 - 350) / 2 - 2
		// = 3 dp.
		this.edgeOffset = HelperFunc.dipToPx(this, ((w - frameCount * 50) / 2 - 2));
		this.frameListWidth = lay.width;

		TuSdkSize imageSize = TuSdkSize.create(TuSdkContext.dip2px(50), TuSdkContext.dip2px(60));
		TuSDKVideoImageExtractor extractor = TuSDKVideoImageExtractor.createExtractor();

		extractor.setOutputImageSize(imageSize).setVideoDataSource(TuSDKMediaDataSource.create(imgPath))
				.setExtractFrameCount(frameCount);
		// Extraction is asynchronous; each delivered bitmap becomes one 50 × 60 dp thumbnail
		// appended to the strip.
		extractor.asyncExtractImageList(new TuSDKVideoImageExtractor.TuSDKVideoImageExtractorDelegate() {
			@Override
			public void onVideoImageListDidLoaded(List<Bitmap> list) {

			}

			@Override
			public void onVideoNewImageLoaded(final Bitmap bitmap) {
				frameList.addView(createThumbnailView(bitmap));
			}
		});
	}

	private int getScreenWidth() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public String saveCover(Bitmap bitmap) {
		// 创建文件名
		String fileName = "cover_" + (new Date().getTime()) + ".png";
		File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
		// 如果存在封面图，则删除之前图片
		if (file.exists()) {
			file.delete();
		}

		// On a write failure the stack trace is printed and the path is still returned.
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file.getPath();
	}

	@Override
	protected void onBeforeDestroy() {
		// Drops a pending extraction so that it does not run against a destroyed activity. The
		// worker thread is quit as well.
		this.frameHandler.removeMessages(100);
		this.workerThread.quit();
		super.onBeforeDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				this.setResult(RESULT_CANCELED);
				break;
			case R.id.btn_ok:
				Drawable drawable = this.previewView.getDrawable();
				// No frame has been shown yet, so the tap returns without saving or finishing.
				if (drawable == null) {
					return;
				}
				// setImageBitmap wraps its bitmap in a BitmapDrawable, which makes this cast hold
				// for frames set by extractFrameAt.
				String coverPath = this.saveCover(((BitmapDrawable) drawable).getBitmap());

				Intent data = new Intent();
				data.putExtra("coverPath", coverPath);
				this.setResult(RESULT_OK, data);
				break;
			default:
				// Other view ids return before finish, so only the two buttons close the screen.
				return;
		}

		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videocover);

		// Must be read before initViews, which reads video info and thumbnails from this path.
		this.videoPath = getIntent().getStringExtra("videoPath");

		this.initViews();

		// The thread must be started before getLooper can return its looper; the handler exists
		// only after initViews, so seeks come from touches after onCreate.
		this.workerThread.start();
		this.frameHandler = new FrameHandler(this, this.workerThread.getLooper());

		// Loads the frame at time 0 as the initial preview and default cover.
		this.seekToTime(0);
	}
}
