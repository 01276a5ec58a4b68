package com.braranor.pixy.common.widgets.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Caps the width of a dialog that would reach the full screen width at a fraction of the screen:
 * 80% in portrait, 65% in landscape.
 */
public class WeightedLinearLayout extends LinearLayout {
	private float landscapeRatio;
	private float portraitRatio;

	public WeightedLinearLayout(Context context) {
		// This constructor leaves both ratios at 0, so the width is never adjusted.
		super(context);
	}

	public WeightedLinearLayout(Context context, AttributeSet attributes) {
		super(context, attributes);
		landscapeRatio = 0.65f;
		portraitRatio = 0.80f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		boolean isPortrait = screenWidth < screenHeight;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boolean dialogBig = getMeasuredWidth() >= screenWidth;

		// If the width mode is AT_MOST and the measured width reaches the
		// screen width, then measure again with an EXACTLY width that is a
		// percentage of the screen width. The percentage will either be the
		// landscape or portrait ratio
		float windowRatio = isPortrait ? portraitRatio : landscapeRatio;
		boolean adjustWindow = false;
		// Example: a 1080-pixel-wide portrait screen with a measured width of 1080 is remeasured
		// at exactly 864 (1080 × 0.80). EXACTLY and UNSPECIFIED specs are left alone.
		if (widthMode == MeasureSpec.AT_MOST
				&& windowRatio > 0
				&& dialogBig) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					(int) (screenWidth * windowRatio), MeasureSpec.EXACTLY);
			adjustWindow = true;
		}

		// If the width mode was adjusted, then remeasure
		if (adjustWindow) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

}
