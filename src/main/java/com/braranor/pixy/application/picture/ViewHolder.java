/*
 * Caches one list row's views plus the path it currently shows, so late thumbnails can check the
 * row.
 */
package com.braranor.pixy.application.picture;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public String path;
	public ImageView thumbnail;
	public TextView nameView;
	public TextView countView;
	public TextView extraView;
	public boolean loaded=true;
}
