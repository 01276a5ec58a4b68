/*
 * A TextView for chat bubbles that draws a time stamp and, unless hidden, a delivery-status icon
 * along the bottom of its own area. onMeasure widens the view or adds a row so the stamp fits:
 * beside the last text line when it has room, otherwise below it. setTimeString computes the stamp
 * width from hideStatusIcon, so setHideStatusIcon must be called first, as both chat items do. In
 * RTL layouts the icon and time are drawn from the left edge; otherwise they are right-aligned.
 * The bitmaps and paint are static and shared by all instances.
 */
package com.braranor.pixy.application.chat.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ScreenUtil;

public class OneClickTextView extends TextView {

	private static int maxWidthWide = ScreenUtil.getScreenWidth() - HelperFunc.dpToPxInt(97);
	private static int maxWidthNarrow = ScreenUtil.getScreenWidth() - HelperFunc.dpToPxInt(139);
    private static int iconGap = HelperFunc.dpToPxInt(4);
	private static int rightPadding = HelperFunc.dpToPxInt(8);
	private static int iconSize = HelperFunc.dpToPxInt(18);
	private static int timeTextSize = (int) HelperFunc.spToPx(12.0f);
	private static float timeBaseline = HelperFunc.dpToPxFloat(3.5f);
	private static int extraHeight = HelperFunc.dpToPxInt(2);
	/**
	 * Decoded once when the class loads, which needs the application context to be available by
	 * then.
	 */
	private static Bitmap sendingIcon = BitmapFactory.decodeResource(PixyApplication.getAppContext().getResources(), R.drawable.icon_sending_session);
	private static Bitmap sentIcon = BitmapFactory.decodeResource(PixyApplication.getAppContext().getResources(), R.drawable.icon_sent);
	private static Bitmap deliveredIcon = BitmapFactory.decodeResource(PixyApplication.getAppContext().getResources(), R.drawable.icon_delivered);
	private static Bitmap readIcon = BitmapFactory.decodeResource(PixyApplication.getAppContext().getResources(), R.drawable.icon_read);

	private static Paint timePaint = new Paint();

	static {
		timePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		timePaint.setTextSize(timeTextSize);
		timePaint.setColor(PixyApplication.getAppContext().getResources().getColor(R.color.color_chatitem_stamp));
	}

	private String timeString;
	
	private float timeTextWidth;
	
	//the width of icon and time string
	private float contentWidth;
	
	private float textHeight;
	
	/**
	 * Values 0 and 1 show the sending icon, 2 sent, 3 delivered, 4 read; any other value draws no
	 * icon.
	 */
	private int status = 0; 
	
	private boolean hideStatusIcon = false;
	
	/**
	 * onMeasure uses this as the widest a last line plus the stamp may be before the stamp moves
	 * to its own row.
	 */
	private int maxWidth = maxWidthNarrow;
	
	/**
	 * Read once per instance at construction.
	 */
	private boolean isRtl = HelperFunc.isRtlLayout();
	
	public OneClickTextView(Context context) {
		super(context);
	}
	
	public OneClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneClickTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

    /**
     * In RTL the icon sits at the left edge and the time follows it after iconGap, both
     * bottom-aligned; with the icon hidden the time starts at x = 0.
     */
    private void drawIconFirst(Canvas canvas) {
		canvas.save();
		
		float xpos = 0;
		float ypos = getHeight();
		if (!hideStatusIcon) {
			Bitmap bp = null;
            switch (status) {
                case 0:
                case 1:
                    bp = sendingIcon;
                    break;
                case 2:
                    bp = sentIcon;
                    break;
                case 3:
                    bp = deliveredIcon;
                    break;
                case 4:
                    bp = readIcon;
                    break;
                default:
                    break;
            }
            
            if (bp != null) {
            	// y = height - iconSize puts the icon's bottom on the view's bottom edge.
            	canvas.drawBitmap(bp, xpos, ypos - iconSize, null);
            	xpos += iconSize + iconGap;
            }
		}
		
		if (timeString != null) {
			canvas.drawText(timeString, xpos, ypos - timeBaseline, timePaint);
		}
		
		canvas.restore();
    }
    
    private int getIconWidth() {
    	return hideStatusIcon ? 0 : iconSize;
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	//if rtl layout, draw status bar first
    	if (isRtl) {
    		drawIconFirst(canvas);
    		
    		return;
    	}
    	
		canvas.save();
		
		// contentWidth is time + gap + icon, so the icon ends exactly at the right edge: with
		// width 300, time 40, gap 4 and icon 18, the time starts at 238 and the icon at 282.
		float xpos = getWidth() - contentWidth;
		float ypos = getHeight();
		if (timeString != null) {
			canvas.drawText(timeString, xpos, ypos - timeBaseline, timePaint);
		}
		
		if (!hideStatusIcon) {
			xpos += timeTextWidth + iconGap;
			Bitmap bp = null;
            switch (status) {
                case 0:
                case 1:
                    bp = sendingIcon;
                    break;
                case 2:
                    bp = sentIcon;
                    break;
                case 3:
                    bp = deliveredIcon;
                    break;
                case 4:
                    bp = readIcon;
                    break;
                default:
                    break;
            }
            
            if (bp != null) {
            	canvas.drawBitmap(bp, xpos, ypos - iconSize, null);
            }
		}
		
		canvas.restore();
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The space reserved beside the last line is the stamp width plus rightPadding.
		int iconWidth = (int) contentWidth + rightPadding;
		// The extra row added when the stamp cannot share the last line is the icon height plus
		// one pixel.
		int ionHeight = (int) textHeight + 1;
		
		int lineCount = getLayout().getLineCount();
		int lastlineIndex = lineCount - 1;
		// Width the last line would need with the stamp beside it, for example 500 of text + 80 of
		// stamp + 8 of padding = 588.
		int lastLineWidth = (int) (getLayout().getLineWidth(lastlineIndex) + iconWidth);
		
		
		//if the last line is not left align, or is align by text center
		boolean notLeftAlign = isRtl ? (getLayout().getLineLeft(lastlineIndex)== 0) : (getLayout().getLineLeft(lastlineIndex) > 0);
		// A last line that is not left-aligned in reading order (in RTL, starting at x = 0; in
		// LTR, starting past 0) is pushed over maxWidth so the stamp always goes on its own row.
		if (notLeftAlign) {
			lastLineWidth = maxWidth + 1;
		}
	
		// With maxWidth 700, a needed width of 738 adds a row below; 588 fits, and if the view is
		// only 400 wide it grows to 588 with extraHeight added; if it is already 588 or wider
		// nothing changes.
		if (lastLineWidth > maxWidth) {
			//status bar cannot in same line
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + ionHeight);
		} else if (lastLineWidth > getMeasuredWidth()){
			//status bar in the same line, and the added measured width is larger then current
			setMeasuredDimension(lastLineWidth, getMeasuredHeight() + extraHeight);					
		}
	}

	public void setHideStatusIcon(boolean hideStatusIcon) {
		this.hideStatusIcon = hideStatusIcon;
	}

	/**
	 * The new status is used on the next draw; this setter does not request one.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setTimeString(String timeString) {
		this.timeString = timeString;
		timeTextWidth = timePaint.measureText(this.timeString);
		// The width depends on hideStatusIcon as it is at this moment, so changing that flag
		// afterwards leaves contentWidth stale until the time is set again.
		contentWidth = timeTextWidth + getIconWidth();
		if (!hideStatusIcon) {
			contentWidth += iconGap;
		}
		
		// The stamp height is always the icon size, whether or not the icon is shown.
		textHeight = iconSize;
	}
}
