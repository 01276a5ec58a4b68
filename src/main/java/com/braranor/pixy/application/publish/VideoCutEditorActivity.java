/*
 * Lets the user trim a local MP4 before publishing it. onCreate first parses the file's track
 * boxes in loadVideoInfo to get the duration, byte counts, bitrate, rotation and a downscaled
 * target size, and closes the screen when the file is rejected. It then builds the toolbar, starts
 * asynchronous MediaPlayer preparation and wires the views. The selector's two cursors are
 * fractions of the clip: moving one seeks the player, and updateCursorLabels turns them into start
 * and end times, a duration and an estimated output size. A background thread polls playback,
 * posts seek-bar updates to the main thread and pauses at the right cursor; goToPublish copies all
 * of this into a ShortVideoBlob for the publish screen.
 */
package com.braranor.pixy.application.publish;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;
import com.braranor.cocovoice.audio.SoundPlayManager;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.VideoClipUtil;
import com.braranor.pixy.common.util.compress.VideoCompressorManager;
import com.braranor.pixy.common.widgets.video.CutVideoSelectorView;
import com.braranor.pixy.common.widgets.video.FrameListView;
import com.braranor.pixy.dao.model.ShortVideoBlob;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoCutEditorActivity extends BaseActivity implements TextureView.SurfaceTextureListener
{
	private static final String TAG					= "VideoCutEditorActivity";

	/**
	 * Set at the end of onCreate, so a later onCreate call on the same instance skips setup.
	 */
	private boolean				initialized			= false;
	private MediaPlayer			mediaPlayer			= null;
	private TextView			editedSizeView		= null;
	private TextView			editedDurationView	= null;
	private TextView			totalDurationView	= null;
	private ImageView			playButton			= null;
	private TextureView			textureView			= null;
	private SeekBar				seekBar				= null;
	private FrameListView		frameListView		= null;
	private CutVideoSelectorView	cursorSelector		= null;

	/**
	 * Becomes true when the player reports prepared; seek-bar seeks and togglePlayback do nothing
	 * before that.
	 */
	private boolean				playerPrepared		= false;
	private String				videoPath			= null;
	/**
	 * Set when a cursor drag moved the player, so the next start first jumps back to the left
	 * cursor.
	 */
	private boolean				seekPending			= false;

	/**
	 * Guards playbackThread, so only one polling thread is started and the thread can clear the
	 * field as it exits.
	 */
	private final Object		playbackLock		= new Object();
	private Thread				playbackThread		= null;

	private int					rotation			= 0;
	private int					originalWidth		= 0;
	private int					originalHeight		= 0;
	private int					resultWidth			= 0;
	private int					resultHeight		= 0;
	private int					resultQuality		= 2;
	private int					bitrate				= 0;
	/**
	 * Holds seconds while loadVideoInfo parses the tracks and milliseconds from the end of
	 * loadVideoInfo on; every seek and label computed afterwards treats it as milliseconds.
	 */
	private float				durationSeconds		= 0;
	/**
	 * Each is -1 when its cursor sits exactly at the edge, meaning that side is not trimmed;
	 * otherwise it is the cursor fraction times the millisecond duration times 1000.
	 */
	private long				startTime			= 0;
	private long				endTime				= 0;
	private long				audioBytes			= 0;
	private long				videoBytes			= 0;
	private int					editedSize			= 0;
	private long				selectedDuration	= 0;
	private long				fileSize			= 0;
	/**
	 * Cleared on API levels 16 and 17 when no usable H.264 encoder is found; it decides which size
	 * estimate is used.
	 */
	private boolean				canCompress			= true;
	private long				lastTimestamp		= 0;
	private ShortVideoBlob		shortVideoBlob		= new ShortVideoBlob();
	private static int			menuId;

	/**
	 * Scales the total track payload by ratio and adds 16 bytes for each full 32768 bytes: 100000
	 * payload bytes at ratio 1 give 100000 / 32768 = 3, so the result is 100048.
	 */
	private int estimateSize(float ratio)
	{
		int size = (int) ((audioBytes + videoBytes) * ratio);
		return size + size / 32768 * 16;
	}

	private void initViews()
	{
		editedSizeView = (TextView) findViewById(R.id.edited_video_size);
		editedDurationView = (TextView) findViewById(R.id.edited_video_duration);
		totalDurationView = (TextView) findViewById(R.id.video_duration);
		seekBar = (SeekBar) findViewById(R.id.video_seekbar);
		// Progress runs from 0 to 1000, so a seek goes to duration × progress / 1000 ms; with a
		// 60000 ms clip, progress 250 seeks to 15000 ms.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Only user drags seek; setProgress calls from the polling thread or pausePlayback
				// arrive with fromUser false and are ignored.
				if (fromUser && mediaPlayer != null && playerPrepared)
				{
					mediaPlayer.seekTo((int) (durationSeconds * progress / 1000));
				}
			}
		});

		frameListView = (FrameListView) findViewById(R.id.framelistview);
		frameListView.setDataSource(videoPath);

		cursorSelector = (CutVideoSelectorView) findViewById(R.id.cutvideoselectorview);

		// Relies on loadVideoInfo having already filled the byte counts, the blob duration and
		// canCompress.
		long estimateSize = canCompress ? estimateSize(1.0f) : VideoClipUtil.estimateFileSize(shortVideoBlob);

		// The blob duration is in milliseconds here, so this is the cursor fraction for a 3-second
		// minimum; a 60000 ms clip gives 0.05.
		float minWidth = 3000.0f
				/ shortVideoBlob.duration;
		cursorSelector.setMinWidth(minWidth);

		// When the whole clip is estimated above 16777216 bytes, the selection width is capped at
		// that share; an estimate of 33554432 bytes allows at most 0.5.
		if (estimateSize > 16777216L)
		{
			float maxWidth = 1.6777216E07f
					/ estimateSize;

			cursorSelector.setMaxWidth(maxWidth);
		}

		cursorSelector.setCursorChangeListener(new CutVideoSelectorView.CursorChangeListener()
		{
			@Override
			public void onCursorChanged(float pos)
			{
				// The player is nulled on destroy; after that, cursor moves neither seek nor
				// update the labels.
				if (mediaPlayer == null)
				{
					return;
				}
				if (mediaPlayer.isPlaying())
				{
					mediaPlayer.pause();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				if (playButton != null)
					playButton.setImageResource(R.mipmap.video_play);
				// A drag stops playback and previews the frame at pos; seekPending makes the next
				// start return to the left cursor instead of playing on from here.
				seekPending = true;
				mediaPlayer.seekTo((int) (durationSeconds * pos));
				updateCursorLabels();
			}
		});

		playButton = (ImageView) findViewById(R.id.video_play_button);
		playButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				togglePlayback();
			}
		});

		textureView = (TextureView) findViewById(R.id.video_view);
		textureView.setSurfaceTextureListener(this);

		updateSizeLabels();
		updateCursorLabels();
	}

	private void isPlaying()
	{
		// Routes the player's output into a new Surface that wraps the texture's SurfaceTexture;
		// this needs both the player and an available texture, so it is called when the texture
		// becomes available.
		if (textureView != null && textureView.isAvailable() && mediaPlayer != null)
		{
			try
			{
				Surface surface = new Surface(textureView.getSurfaceTexture());
				mediaPlayer.setSurface(surface);
				if (playerPrepared)
				{
				}
			} catch (Exception e)
			{
				AZusLog.e(TAG, e);
			}
		}
	}

	private void pausePlayback()
	{
		if (playButton != null)
			playButton.setImageResource(R.mipmap.video_play);

		if (mediaPlayer == null)
		{
			return;
		}
		mediaPlayer.pause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Pausing always rewinds to the left cursor, so the next start replays the selection from
		// its beginning, and the seek bar is moved to match.
		mediaPlayer.seekTo((int) (durationSeconds * cursorSelector.getLeftCursorpos()));
		float progress = mediaPlayer.getCurrentPosition() / (float) durationSeconds * 1000;
		seekBar.setProgress((int) progress);

	}

	private void updateSizeLabels()
	{
		int width = (rotation == 90 || rotation == 270) ? originalHeight : originalWidth;
		int height = (rotation == 90 || rotation == 270) ? originalWidth : originalHeight;
		String size = String.format("%dx%d", width, height);

		long duration = (long) Math.ceil(durationSeconds) / 1000;
		int minutes = (int) (duration / 60);
		int seconds = (int) Math.ceil(duration) - minutes * 60;

		String videoDimension = String.format("%d:%02d, %s", minutes, seconds,
				HelperFunc.formatFileSize(fileSize));
	}

	private void updateCursorLabels()
	{

		// Returns until initViews has looked up the views, so the call at the end of
		// loadVideoInfo, made before the layout exists, does nothing.
		if (editedSizeView == null)
			return;

		// Exact edge positions map to -1; otherwise, with a 60000 ms clip, a left cursor at 0.25
		// gives 15000000.
		if (cursorSelector.getLeftCursorpos() == 0.0f)
			startTime = -1;
		else
			startTime = (long) (cursorSelector.getLeftCursorpos() * durationSeconds * 1000);
		if (cursorSelector.getRightCursorpos() == 1.0f)
			endTime = -1;
		else
			endTime = (long) (cursorSelector.getRightCursorpos() * durationSeconds * 1000);

		// The selection length in milliseconds, rounded up; the blob duration is updated first
		// because the non-compressing estimate reads it.
		selectedDuration = (long) Math.ceil((cursorSelector.getRightCursorpos() - cursorSelector.getLeftCursorpos())
				* durationSeconds);
		shortVideoBlob.duration = (int) selectedDuration;
		editedSize = !canCompress ? VideoClipUtil
				.estimateFileSize(shortVideoBlob) : estimateSize(selectedDuration / (float) durationSeconds);

		// Division is integral, so 95500 ms gives minutes 1 and seconds 95 - 60 = 35, shown as
		// "01:35", with fixSeconds 95.
		int minutes = (int) (selectedDuration / 1000 / 60);
		int seconds = (int) Math.ceil(selectedDuration / 1000) - minutes * 60;
		int fixSeconds = (int) Math.ceil(selectedDuration / 1000);

		editedDurationView.setText(String.format("%02d:%02d", minutes, seconds));
		editedSizeView.setText(HelperFunc.formatFileSize(editedSize));

		totalDurationView
				.setText(HelperFunc
						.getString(R.string.prince_publishvideo_interceptvideo_tip, new Object[] { String
								.valueOf(fixSeconds) }));
	}

	private void layoutVideoView()
	{
		// The frame is fitted inside a portrait box: the shorter screen side is the width, and the
		// longer side minus the status bar is the height.
		int width = Math.min(HelperFunc.screenSize.x, HelperFunc.screenSize.y);
		int height = Math.max(HelperFunc.screenSize.x, HelperFunc.screenSize.y) - HelperFunc.statusBarHeight;
		AZusLog.d(TAG, "width == " + width + " height == " + height);
		// Rotation 90 or 270 swaps the stored track size into the displayed orientation.
		int actualWidth = (rotation == 90 || rotation == 270) ? originalHeight : originalWidth;
		int actualHeight = (rotation == 90 || rotation == 270) ? originalWidth : originalHeight;
		float screenRatio = actualWidth / (float) actualHeight;
		float aspectRatio = width / (float) actualWidth;
		// The tighter side sets the size and the other follows the aspect ratio; on a 1080 by 1920
		// screen with a 60 px status bar, a 1280 by 720 video gets 1080 by 607.
		if (aspectRatio > (height / (float) actualHeight))
		{
			width = (int) (height * screenRatio);
		} else
		{
			height = (int) (width / screenRatio);
		}

		if (textureView != null)
		{
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			textureView.setLayoutParams(layoutParams);
		}
	}

	private void togglePlayback()
	{

		// Ignored until onPrepared has set playerPrepared.
		if (mediaPlayer == null || !playerPrepared)
		{
			return;
		}
		SoundPlayManager.requestAudioFocus();
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			playButton.setImageResource(R.mipmap.video_play);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else
		{
			try
			{
				playButton.setImageDrawable(null);
				// After a cursor drag the player sits at the dragged point, so playback restarts
				// from the left cursor.
				if (seekPending)
				{
					mediaPlayer.seekTo((int) (durationSeconds * cursorSelector.getLeftCursorpos()));
					seekPending = false;
				}
				mediaPlayer.start();
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// The check and creation share the lock the polling thread uses to clear the field
				// on exit, so at most one polling thread exists, and a thread that has already
				// cleared the field is replaced.
				synchronized (playbackLock)
				{
					if (playbackThread == null)
					{
						playbackThread = new Thread(playbackRunnable);
						playbackThread.start();
					}
				}
			} catch (Exception e)
			{
				AZusLog.e(TAG, e);
			}
		}
	}

	private Runnable	playbackRunnable	= new Runnable()
											{
												@Override
												public void run()
												{
													// Polls every 50 ms while the player plays; once it
													// stops, the thread clears playbackThread under the
													// lock and ends, so the next togglePlayback starts a
													// fresh one.
													while (true)
													{
														boolean playing = false;
														synchronized (playbackLock)
														{
															try
															{
																if (mediaPlayer != null
																		&& mediaPlayer.isPlaying())
																	playing = true;
															} catch (Exception e)
															{
																AZusLog.e(TAG, e);
															}

															if (!playing)
															{
																playbackThread = null;
																break;
															}
														}

														// The seek bar and player are touched on the main
														// thread; this task moves the bar and pauses once
														// the position reaches the right cursor, e.g. at
														// 45000 ms for a 60000 ms clip with the right cursor
														// at 0.75.
														HelperFunc.postToMain(new Runnable()
														{

															@Override
															public void run()
															{
																if (mediaPlayer != null
																		&& mediaPlayer.isPlaying())
																{
																	float progress = mediaPlayer.getCurrentPosition() / (float) durationSeconds * 1000;
																	seekBar.setProgress((int) progress);
																	if (mediaPlayer.getCurrentPosition() >= durationSeconds
																			* cursorSelector.getRightCursorpos())
																	{
																		try
																		{
																			pausePlayback();
																		} catch (Exception e)
																		{
																			AZusLog.e(TAG, e);
																		}
																	}
																}
															}
														});

														try
														{
															Thread.sleep(50);
														} catch (Exception e)
														{
															AZusLog.e(TAG, e);
														}
													}
												}
											};

	private boolean loadVideoInfo()
	{
		try
		{
			// The source file's byte size, later stored in the blob.
			fileSize = new File(videoPath).length();
			IsoFile isoFile = new IsoFile(videoPath);
			List<Box> boxes = Path.getPaths(isoFile, "/moov/trak/");
			boolean haveAudio = false;
			boolean haveVideo = false;

			// A file without an mp4a sample entry is rejected at once; the avc1 result is checked
			// further down.
			haveAudio = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/") != null ? true : false;
			haveVideo = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/avc1/") != null ? true : false;

			if (!haveAudio)
			{
				showToastResourceIfResumed(R.string.baba_video_unsupfile);
				return false;
			}
			TrackHeaderBox videoHeader = null;

			for (Box box : boxes)
			{
				TrackBox trackBox = (TrackBox) box;
				long sampleSizes = 0;
				long trackBitrate = 0;

				try
				{
					MediaBox mediaBox = trackBox.getMediaBox();
					MediaHeaderBox mediaHeaderBox = mediaBox.getMediaHeaderBox();
					SampleSizeBox sampleSizeBox = mediaBox.getMediaInformationBox().getSampleTableBox()
							.getSampleSizeBox();
					long[] size = sampleSizeBox.getSampleSizes();
					for (int index = 0, count = size.length; index < count; index++)
					{
						sampleSizes += size[index];
					}
					// Each track overwrites the duration in seconds (media duration over
					// timescale), so the last track listed sets it; the track bitrate is bits per
					// second from the summed sample bytes.
					durationSeconds = (float) mediaHeaderBox.getDuration() / mediaHeaderBox.getTimescale();
					trackBitrate = (int) (sampleSizes * 8 / durationSeconds);
				} catch (Exception e)
				{
					AZusLog.e(TAG, e);
				}
				TrackHeaderBox headerBox = trackBox.getTrackHeaderBox();
				// Tracks with a non-zero header size count as video, and their bitrate is rounded
				// down to a multiple of 100000, so 2345678 becomes 2300000; every other track adds
				// to audioBytes.
				if (headerBox.getWidth() != 0 && headerBox.getHeight() != 0)
				{
					bitrate = (int) (trackBitrate / 100000 * 100000);
					videoBytes += sampleSizes;
					videoHeader = headerBox;
				} else
				{
					audioBytes += sampleSizes;
				}
			}

			// The file is rejected unless at least one track has a size.
			if (videoHeader == null)
			{
				showToastResourceIfResumed(R.string.baba_video_unsupfile);
				return false;
			}

			Matrix matrix = videoHeader.getMatrix();
			MatrixUtil.normalizeTranslation(matrix);

			// Only exact matches with mp4parser's 90, 180 and 270 degree matrices set a rotation;
			// any other matrix leaves 0.
			if (matrix.equals(Matrix.ROTATE_90))
				rotation = 90;
			else if (matrix.equals(Matrix.ROTATE_180))
				rotation = 180;
			else if (matrix.equals(Matrix.ROTATE_270))
				rotation = 270;

			originalWidth = (int) videoHeader.getWidth();
			originalHeight = (int) videoHeader.getHeight();
			resultWidth = originalWidth;
			resultHeight = originalHeight;

			// If either side is above 800, the longer side is scaled to 640, so 1920 by 1080
			// becomes 640 by 360; with a known bitrate the target becomes 1000000 bit/s, and
			// videoBytes is re-estimated as 3750000 bytes for 30 seconds.
			if (resultWidth > 800 || resultHeight > 800)
			{
				float scale = 640.0f / (resultWidth > resultHeight ? resultWidth : resultHeight);
				resultWidth *= scale;
				resultHeight *= scale;
				if (bitrate != 0)
				{
					bitrate = 1000000;
					videoBytes = (long) ((bitrate / 8) * durationSeconds);
				}
			}
			// Without an avc1 entry, the file is kept only when the downscale above changed both
			// sides.
			if (!haveVideo)
			{
				if (resultWidth == originalWidth || resultHeight == originalHeight)
				{
					showToastResourceIfResumed(R.string.baba_video_unsupfile);
					return false;
				}
			}
		} catch (Exception e)
		{
			AZusLog.e(TAG, e);
			showToastResourceIfResumed(R.string.baba_video_unsupfile);
			return false;
		}
		// Converts to milliseconds; everything after this point, including the blob, uses the
		// millisecond value.
		durationSeconds = durationSeconds * 1000;
		shortVideoBlob.localorgpath = videoPath;
		shortVideoBlob.videoOriginalSize = fileSize;
		shortVideoBlob.originalDuration = durationSeconds;
		shortVideoBlob.duration = (int) durationSeconds;

		canCompress = true;
		try
		{
			VideoClipUtil.updateCompressionRate(shortVideoBlob);
		} catch (IOException e)
		{
			AZusLog.e(TAG, e);
		}
		// The H.264 encoder is checked only on API levels 16 and 17: a missing encoder, one of the
		// listed encoder names, a zero colour format or any exception clears canCompress.
		if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT > 15)
		{
			try
			{
				MediaCodecInfo codecInfo = VideoCompressorManager.selectCodec("video/avc");
				if (codecInfo == null)
				{
					canCompress = false;
				} else
				{
					String name = codecInfo.getName();
					if (name.equals("OMX.google.h264.encoder"))
					{
						canCompress = false;
					} else if (name.equals("OMX.ST.VFM.H264Enc"))
					{
						canCompress = false;
					} else if (name.equals("OMX.Exynos.avc.enc"))
					{
						canCompress = false;
					} else if (name.equals("OMX.MARVELL.VIDEO.HW.CODA7542ENCODER"))
					{
						canCompress = false;
					} else if (name.equals("OMX.MARVELL.VIDEO.H264ENCODER"))
					{
						canCompress = false;
					} else if (name.equals("OMX.k3.video.encoder.avc"))
					{
						canCompress = false;
					} else if (name.equals("OMX.TI.DUCATI1.VIDEO.H264E"))
					{
						canCompress = false;
					} else
					{
						int colorFormat = VideoCompressorManager.selectColorFormat(codecInfo, "video/avc");
						if (colorFormat == 0)
						{
							canCompress = false;
						}
					}
				}
			} catch (Exception e)
			{
				canCompress = false;
				AZusLog.e(TAG, e);
			}
		}

		// This runs before the layout is inflated, so updateCursorLabels returns early here.
		updateSizeLabels();
		updateCursorLabels();
		return true;
	}

	private void goToPublish()
	{
		// Selections under 3000 ms are refused with a toast, matching the selector's minimum
		// width.
		if (selectedDuration < 3000)
		{
			showToastResourceIfResumed(R.string.prince_publishvideo_choosevideo_tooshortalert);
			return;
		}
		shortVideoBlob.startTime = startTime;
		shortVideoBlob.endTime = endTime;
		shortVideoBlob.rotationValue = rotation;
		shortVideoBlob.originalWidth = originalWidth;
		shortVideoBlob.originalHeight = originalHeight;
		shortVideoBlob.bitrate = bitrate;
		shortVideoBlob.resultWidth = resultWidth;
		shortVideoBlob.resultHeight = resultHeight;
		shortVideoBlob.resultQuality_soft = resultQuality;
		shortVideoBlob.localorgpath = videoPath;
		shortVideoBlob.canCompress = canCompress;
		// Unlike the milliseconds held elsewhere, the blob's duration goes out in whole seconds:
		// 95500 becomes 95.
		shortVideoBlob.duration = (int) selectedDuration / 1000;
		shortVideoBlob.originalDuration = durationSeconds;
		shortVideoBlob.videosize = editedSize;
		shortVideoBlob.videoOriginalSize = fileSize;
		shortVideoBlob.minetype = "video/mp4";
		shortVideoBlob.videotype = 0;

		Intent intent = new Intent(VideoCutEditorActivity.this, VideoPublishActivity.class);
		intent.putExtra("KEY_SHORT_VIDEO_BLOB", shortVideoBlob);
		startActivity(intent);
		// The caller receives RESULT_OK, and this screen closes while the publish screen opens.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onBeforeDestroy()
	{
		super.onBeforeDestroy();
		// The player is released and the field nulled, so later callbacks that check mediaPlayer
		// for null skip their work.
		if (mediaPlayer != null)
		{
			try
			{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e)
			{
				AZusLog.e(TAG, e);
			}
		}
		if (frameListView != null)
			frameListView.release();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (initialized)
		{
			return;
		}

		videoPath = getIntent().getStringExtra("video_path");
		AZusLog.d(TAG, "videoPath == " + videoPath);
		// The file is parsed before any layout is set, so a rejected file closes the screen
		// without inflating views.
		if (videoPath == null|| !loadVideoInfo())
		{
			finish();
			return;
		}

		setContentView(R.layout.video_editor_layout);

		ToolbarManager toolbarHelper = new ToolbarManager((Toolbar) findViewById(R.id.tool_bar));
		toolbarHelper.setBackground(R.color.transparent);
		toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.transparent));
		toolbarHelper.getToolbar().setNavigationIcon(R.mipmap.ic_back_white);
		toolbarHelper.setNavigationClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});

		toolbarHelper.putMenuItem(menuId, new ToolbarManager.MenuItemConfig(
				menuId,
				R.string.pixy_common_ok,
				R.mipmap.pb_ic_ok,
				0,
				new ToolbarManager.ActionClickListener()
				{
					@Override
					public void onClick()
					{
						goToPublish();
					}
				}));
		toolbarHelper.updateMenu();

		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				HelperFunc.postToMain(new Runnable()
				{
					@Override
					public void run()
					{
						pausePlayback();
					}
				});
			}
		});
		// Once prepared, playback is enabled and, 100 ms later, the player seeks to the left
		// cursor so it starts at the selection.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				playerPrepared = true;
				postDelayedRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						if (mediaPlayer != null)
							mediaPlayer.seekTo((int) (durationSeconds * cursorSelector.getLeftCursorpos()));
					}
				}, 100);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int i, int i1)
			{
				// Any player error shows the unsupported-file toast and closes the screen;
				// returning false also lets MediaPlayer call the completion listener.
				showToastResourceIfResumed(R.string.baba_video_unsupfile);
				finish();
				return false;
			}
		});
		try
		{
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.prepareAsync();
		} catch (Exception e)
		{
			AZusLog.e(TAG, e);
			finish();
			return;
		}

		// Views are wired after prepareAsync; layoutVideoView needs the rotation and track size
		// from loadVideoInfo.
		initViews();
		layoutVideoView();
		initialized = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SoundPlayManager.requestAudioFocus();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen pauses playback, clears the keep-screen-on flag and restores the play
		// icon.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (playButton != null)
				playButton.setImageResource(R.mipmap.video_play);
		}
		SoundPlayManager.scheduleSystemMediaResume();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h)
	{
		// The texture is usable only from this point, so the player's surface is attached here.
		isPlaying();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		// Returning true lets the TextureView release its SurfaceTexture once the player's display
		// has been cleared.
		if (mediaPlayer == null)
		{
			return true;
		}
		mediaPlayer.setDisplay(null);
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
	}
}
