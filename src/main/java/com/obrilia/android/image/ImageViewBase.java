package com.obrilia.android.image;

import android.graphics.drawable.Drawable;

/**
 * An image view that shows the picture at a URL.
 */
public interface ImageViewBase {
	void loadImage(String url);

	/**
	 * placeHolder is shown instead when there is no picture to show.
	 */
	void loadImage(String url, Drawable placeHolder);
}
