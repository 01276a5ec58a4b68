package com.obrilia.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: memory size, decoding a file down to a size, writing JPEG files, and sizing a
 * layout for an image of a known size.
 */
public class ImageUtil {

	public static int getBitmapSize(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Decodes the image file, sampled down by a power of two until it fits maxWidth x maxHeight
	 * (a bound of 0 or less is no bound); null when the file isn't an image.
	 */
	public static Bitmap fileToBitmapThumb(String path, int maxWidth, int maxHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while ((maxWidth > 0 && opts.outWidth / (sample * 2) >= maxWidth)
				|| (maxHeight > 0 && opts.outHeight / (sample * 2) >= maxHeight)) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Bitmap.createBitmap, or null when memory runs out.
	 */
	public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
		try {
			return Bitmap.createBitmap(source, x, y, width, height, m, filter);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static void writeBitmap(String path, Bitmap bitmap) throws IOException {
		writeBitmap(path, bitmap, 100);
	}

	/**
	 * Writes the bitmap to path as a JPEG of the given quality (0-100).
	 */
	public static void writeBitmap(String path, Bitmap bitmap, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	public static void initLayout(Bitmap bitmap, ViewGroup layout, int maxWidth) {
		initLayout(bitmap.getWidth(), bitmap.getHeight(), layout, maxWidth);
	}

	/**
	 * Sizes the layout of a list item for a width x height image: its own size, shrunk to
	 * maxWidth keeping the aspect ratio.
	 */
	public static void initLayout(int width, int height, ViewGroup layout, int maxWidth) {
		if (width <= 0 || height <= 0) {
			return;
		}
		if (width > maxWidth) {
			height = height * maxWidth / width;
			width = maxWidth;
		}
		setSize(layout, width, height);
	}

	public static void initLayoutDetail(Bitmap bitmap, ViewGroup layout, int maxWidth) {
		initLayoutDetail(bitmap.getWidth(), bitmap.getHeight(), layout, maxWidth);
	}

	/**
	 * Sizes the layout of a detail view for a width x height image: maxWidth wide, height
	 * keeping the aspect ratio.
	 */
	public static void initLayoutDetail(int width, int height, ViewGroup layout, int maxWidth) {
		if (width <= 0 || height <= 0) {
			return;
		}
		setSize(layout, maxWidth, height * maxWidth / width);
	}

	private static void setSize(ViewGroup layout, int width, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		layout.setLayoutParams(lp);
	}
}
