/*
 * Fresco image view that ImageViewBase callers use: loadImage parses a URL string into a Uri and
 * sets it, ignoring null input.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obrilia.android.image.ImageViewBase;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class PixyImageView extends SimpleDraweeView implements ImageViewBase {


	public PixyImageView(Context context) {
		super(context);
	}

	public PixyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PixyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public PixyImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PixyImageView(Context context,GenericDraweeHierarchy hierarchy){
		super(context,hierarchy);
	}

    public void setImageUri(Uri uri) {
        if (uri == null) {
            return;
        }
        this.setImageURI(uri);
    }
    @Override
    public void loadImage(String url) {
        if (url == null) {
            return;
        }
        this.setImageURI(Uri.parse(url));
    }

    @Override
    public void loadImage(String url, Drawable placeHolder) {
        if (TextUtils.isEmpty(url)) {
            url = "";
            getHierarchy().setPlaceholderImage(placeHolder);
        }
        loadImage(url);
    }
}
