/*
 * Describes a short video attachment and can build one from a video file already on disk. The
 * factory copies the file to a new store path and reads width, height, rotation and duration from
 * the file's metadata. It then sets the result size equal to the original size and turns
 * compression off. clone gives a shallow copy.
 */
package com.braranor.pixy.dao.model;

import android.media.MediaMetadataRetriever;

import com.obrilia.android.util.FileStore;
import com.obrilia.android.util.FileUtil;

import java.io.File;
import java.io.Serializable;

public class ShortVideoBlob extends BaseChatBlob implements Serializable, Cloneable{

	public static final String TAG = "ShortVideoBlob";
	public String videourl;
	public String fileaes256key;
	public String minetype;
	public long videosize;
	public String thumb_bytes;
	public int videotype;
	public int diamonds;



	// 时长
	public int duration;
	// 原始尺寸
	public int originalWidth;
	public int originalHeight;
	public double originalDuration;
	// 旋转角度
	public int rotationValue;
	public int bitrate;
	public int resultWidth;
	public int resultHeight;
	public int resultQuality_soft;
	public String local16mpath;
	public long videoOriginalSize;		//原视频文件长度
	public String localorgpath;
	public String localimgpath;
	public long startTime;
	public long endTime;
	public boolean canCompress;
	public boolean cancelByUser;
	public String coverUrl;
	public String title;
	public float compressionRate;



	/**
	 * Returns null only when a step outside the metadata block fails, such as the copy. A metadata
	 * failure still gives a blob, with zero sizes and duration.
	 */
	public static ShortVideoBlob getShortVideoBlobFromKanvasVideo(String kanvasOutPath){
		ShortVideoBlob blob = new ShortVideoBlob();
		try {
			String targetOutputPath = FileStore.genNewFilePath();
			FileUtil.copyFile(new File(kanvasOutPath), new File(targetOutputPath));
			blob.local16mpath = targetOutputPath ;

			blob.localorgpath = kanvasOutPath ;

			// Both size fields come from the source file; File.length gives 0 if that file does
			// not exist.
			blob.videosize = new File(kanvasOutPath).length();

			blob.videoOriginalSize = new File(kanvasOutPath).length() ;

			int originalWidth = 0;
			int originalHeight = 0;
			float originalDuration = 0;
			int rotationValue = 0 ;
			// metadata failures keep the defaults instead of dropping the blob
			try {
				final MediaMetadataRetriever mmr = new MediaMetadataRetriever();

				mmr.setDataSource(kanvasOutPath);
				String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				// The duration arrives in milliseconds and is divided by 1000, then truncated, so
				// 12345 ms becomes 12 seconds.
				originalDuration = Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

				originalDuration /= 1000 ;

				originalDuration = (int)originalDuration ;

				// Duration is set before width and height are parsed, so a bad width keeps the
				// duration but leaves both sizes at 0.
				originalWidth = Integer.parseInt(width);
				originalHeight = Integer.parseInt(height);

				// A missing or non-numeric rotation falls back to 0 and does not affect the other
				// values.
				try {
					rotationValue = Integer.parseInt(rotation);
				} catch (Throwable e) {
					rotationValue = 0;
				}

			} catch (Throwable t) {

			}

			blob.originalWidth = originalWidth ;

			blob.originalHeight = originalHeight ;

			blob.originalDuration = originalDuration ;

			blob.rotationValue = rotationValue ;

			blob.resultWidth = blob.originalWidth ;

			blob.resultHeight  = blob.originalHeight ;

			blob.duration  = (int) blob.originalDuration ;

			blob.localorgpath = kanvasOutPath ;

			// -1 means no start or end time is set.
			blob.startTime = -1 ;

			blob.endTime = -1 ;

			blob.canCompress = false ;

			blob.minetype = "video/mp4" ;

			blob.videotype = 0 ;

		} catch (Throwable t) {
			return null ;
		}
		return blob ;

	}

	/**
	 * Shallow copy through Object.clone, so reference fields are shared with the original; returns
	 * null if cloning fails.
	 */
	@Override
	public ShortVideoBlob clone() {
		ShortVideoBlob o = null;
		try {
			o = (ShortVideoBlob) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;

	}

}
