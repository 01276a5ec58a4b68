/*
 * A RelativeLayout whose clickability comes from android:clickable in its attributes, true when
 * absent. On detach it drops its click listener and all of its children.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundCornerRelativeRow extends RelativeLayout
{

	public RoundCornerRelativeRow(Context context)
	{
		super(context);
		applyClickable(true);
	}

	public RoundCornerRelativeRow(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		// Reads android:clickable from the XML and falls back to true when the attribute is
		// missing.
		applyClickable(context.obtainStyledAttributes(attrs,
				new int[]
					{ android.R.attr.clickable }).getBoolean(0, true));
	}

	public RoundCornerRelativeRow(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		applyClickable(context.obtainStyledAttributes(attrs,
				new int[]
					{ android.R.attr.clickable }).getBoolean(0, true));		
	}

	private void applyClickable(boolean clickable)
	{
		setClickable(clickable);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Detaching clears the listener and the children, so a row that is attached again later is
		// empty.
		setOnClickListener(null);
		removeAllViews();
	}
}
