/*
 * Reads an image file's EXIF orientation as 0, 90, 180 or 270 degrees and passes that angle with a
 * decoded bitmap to HelperFunc.rotateBitmap. getExifRotation feeds rotateBitmapByExif, and
 * ThumbnailLoader calls both.
 */
package com.braranor.pixy.application.picture;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.braranor.pixy.common.util.HelperFunc;

import java.io.File;

public class ExifRotationUtil {

	@TargetApi(5)
	public static int getExifRotation(File imageFile){
		// ExifInterface exists only from API level 5, so older devices and a null file both fall
		// back to 0, meaning no rotation.
		if (Build.VERSION.SDK_INT < 5 || imageFile == null){
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(
					imageFile.getAbsolutePath());
			// We only recognize a subset of orientation tag values
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {

			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;

			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;

			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;

			// Flip, transpose and unknown orientation values all land here as 0, so mirrored
			// images are left as they are.
			default:
				return 0;
			}
		} catch (Exception ex) {
		}
		// Reached only when opening or reading the file throws; the exception is dropped and
		// treated as no rotation.
		return 0;
	}

	/**
	 * Returns null when bmp is null, srcPath is empty or the file no longer exists; otherwise the
	 * angle is handed to rotateBitmap even when it is 0.
	 */
	public static Bitmap rotateBitmapByExif(Bitmap bmp,String srcPath){
		if(bmp != null && !TextUtils.isEmpty(srcPath)){
			File imageFile = new File(srcPath);
			if(!imageFile.exists()){
				return null;
			}
			int rotate = getExifRotation(imageFile);
			return HelperFunc.rotateBitmap(bmp, rotate);
		}
		return null;
	}

}
