/*
 * Lays out children in wrapping rows, starting a new row when the accumulated width reaches the
 * available width. onMeasure measures the visible children, records each row's last child index in
 * lineEnds and its height in lineHeights, and sets its own height to the sum of those rows plus
 * vertical padding. onLayout then reads the same lists to place children from the left or, when
 * isRtl is set, from the right, so layout depends on the preceding measure pass. Children that are
 * not VISIBLE take no space.
 */
package com.braranor.pixy.common.widgets.autoplace;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AutoPlaceLayout extends ViewGroup {
    /**
     * Read by onLayout to choose the direction; setIsRTL changes it and requests a new layout.
     */
    protected boolean isRtl = false;

    public AutoPlaceLayout(Context context) {
        super(context);
    }

    public AutoPlaceLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public AutoPlaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public AutoPlaceLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Uses the line breaks computed by onMeasure, so it must run after a measure pass. Children
     * before each line end are placed left to right, advancing by measured width plus any margins.
     */
    private void layoutLeftToRight(int l, int t, int r, int b) {
        int currentTop = getPaddingTop();
        int viewIndex = 0;
        int count = lineEnds.size();
        for (int m = 0; m < count; m++) {
            int lineEnd = lineEnds.get(m);
            int lineHeight = lineHeights.get(m);
            int currentLeft = getPaddingLeft();
            // Walks from the first child after the previous row's end up to and including this
            // row's end.
            for (int i = viewIndex; i <= lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int lm = 0, tm = 0, rm = 0;
                    if (child.getLayoutParams() instanceof MarginLayoutParams) {
                        MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
                        lm = mlp.leftMargin;
                        tm = mlp.topMargin;
                        rm = mlp.rightMargin;
                    }
                    int cl = currentLeft + lm;
                    int ct = currentTop + tm;
                    int cr = cl + childWidth;
                    int cb = ct + childHeight;
                    child.layout(cl, ct, cr, cb);
                    // Advances by the child's outer width: a 50 px child with 4 px margins on each
                    // side moves the next one 58 px to the right.
                    currentLeft += childWidth + lm + rm;
                }
            }
            viewIndex = lineEnd + 1;
            // Each row moves down by its recorded height, so shorter children sit at the row top
            // plus their top margin.
            currentTop += lineHeight;
        }

    }

    /**
     * Mirrors layoutLeftToRight, but each right edge is the measured width minus the accumulated
     * offset and the right margin. Example: width 300, left padding 10, a 50 px child with right
     * margin 4 gets cr 286 and cl 236.
     */
    private void layoutRightToLeft(int l, int t, int r,int b) {
        int currentTop = getPaddingTop();
        int viewIndex = 0;
        int count = lineEnds.size();
        int widthSize = getMeasuredWidth();
        for (int m = 0; m < count; m++) {
            int lineEnd = lineEnds.get(m);
            int lineHeight = lineHeights.get(m);
            int currentRight = getPaddingLeft();
            for (int i = viewIndex; i <= lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int lm = 0, tm = 0, rm = 0;
                    if (child.getLayoutParams() instanceof MarginLayoutParams) {
                        MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
                        lm = mlp.leftMargin;
                        tm = mlp.topMargin;
                        rm = mlp.rightMargin;
                    }
                    int cr = widthSize - currentRight - rm;
                    int cl = cr - childWidth;
                    int ct = currentTop + tm;
                    int cb = ct + childHeight;
                    child.layout(cl, ct, cr, cb);
                    currentRight += childWidth + lm + rm;
                }
            }
            viewIndex = lineEnd + 1;
            currentTop += lineHeight;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        // With no children there are no rows to place.
        if (count == 0) {
            return;
        }

        if (!isRtl) {
            layoutLeftToRight(l, t, r, b);
        } else {
            layoutRightToLeft(l, t, r, b);
        }
    }

    /**
     * Written by onMeasure and read by the layout methods; entry m in both lists describes the
     * same row.
     */
    private List<Integer> lineEnds = new ArrayList<Integer>();
    private List<Integer> lineHeights = new ArrayList<Integer>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        lineEnds.clear();
        lineHeights.clear();

        int widthSpecMode= MeasureSpec.getMode(widthMeasureSpec);
        // The available row width excludes horizontal padding.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int currentTop = 0;
        int currentLineWidth = 0;
        int currentLineHeight = 0;
        int count = getChildCount();
        // The last visible index is found first so the main loop knows which child must close the
        // final open row.
        int lastVisible = -1;
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).getVisibility() == VISIBLE) {
                lastVisible = i;
            }
        }
        for(int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                if (child.getLayoutParams() instanceof MarginLayoutParams) {
                    // Each child is measured against the full parent spec, with margins taken into
                    // account only for margin layout params.
                    measureChildWithMargins(child, widthMeasureSpec, 0,heightMeasureSpec, 0);
                }else{
                    measureChild(child,widthMeasureSpec,heightMeasureSpec);
                }
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                if (child.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams)child.getLayoutParams();
                    // From here on, widths and heights are outer sizes that include margins.
                    childWidth += (marginLayoutParams.leftMargin+marginLayoutParams.rightMargin);
                    childHeight += (marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
                }

                currentLineWidth += childWidth;
                // A row breaks when the width reaches or exceeds the space, so an exactly full row
                // also breaks. Example: space 200 and children 80, 80 and 60 give 220 at the third
                // child, so the row closes at the second child.
                if (currentLineWidth >= widthSize) {
                    // The running width equals this child's width only when the row was empty
                    // before it.
                    if (currentLineWidth == childWidth) {
                        // a child too wide for the line gets a line of its own
                        currentTop += childHeight;
                        currentLineWidth = 0;
                        currentLineHeight = 0;
                        lineEnds.add(i);
                        lineHeights.add(childHeight);
                    } else {
                        currentTop += currentLineHeight;
                        // The previous row ends at the child before this one, and this child opens
                        // a new row with its own width and height.
                        lineEnds.add(i - 1);
                        lineHeights.add(currentLineHeight);
                        currentLineWidth = childWidth;
                        currentLineHeight = childHeight;
                        // If this is the last visible child, its new line is closed at once so it is
                        // counted in the height.
                        if (i == lastVisible) {
                            lineEnds.add(i);
                            lineHeights.add(childHeight);
                            currentTop += childHeight;
                        }
                    }
                } else {
                    // The row height is the tallest outer height seen so far in the row.
                    currentLineHeight = currentLineHeight <= childHeight ? childHeight : currentLineHeight;
                    // Only the last visible child closes the final open line.
                    if (i == lastVisible) {
                        currentTop += currentLineHeight;
                        lineEnds.add(i);
                        lineHeights.add(currentLineHeight);
                    }
                }
            }
        }
        // The height counts only rows that were closed and added to currentTop, plus top and
        // bottom padding.
        setMeasuredDimension(widthMeasureSpec, currentTop + getPaddingTop() + getPaddingBottom());
    }

    public void setIsRTL(boolean isRTL) {
        this.isRtl = isRTL;
        requestLayout();
    }
}
