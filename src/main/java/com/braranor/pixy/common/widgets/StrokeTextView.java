/*
 * Draws outlined text by keeping a second TextView that is never attached, whose paint strokes the
 * glyphs in white, and drawing it beneath this view's normal text. The copy gets this view's text
 * in onMeasure, the same measure specs, layout bounds and layout params, so both follow the same
 * size and position.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;

public class StrokeTextView extends TextView {
	private TextView strokeView = null;

	public StrokeTextView(Context context) {
		super(context);
		strokeView = new TextView(context);
		applyStroke();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeView = new TextView(context, attrs);
		applyStroke();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeView = new TextView(context, attrs, defStyle);
		applyStroke();
	}

	public void applyStroke() {

		TextPaint paint = strokeView.getPaint();

		paint.setStrokeWidth(4); //设置空心框的宽度

		paint.setStyle(Paint.Style.STROKE);

		strokeView.setTextColor(getResources().getColor(R.color.white));

		// Gravity is copied only here, so later setGravity calls do not reach the outline copy.
		strokeView.setGravity(getGravity());

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Outline first, then the normal text over it, so the stroke shows around the edges of the
		// glyphs.
		strokeView.draw(canvas);

		super.onDraw(canvas);

	}

	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,

	                        int bottom) {

		super.onLayout(changed, left, top, right, bottom);

		strokeView.layout(left, top, right, bottom);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 此处用来判断是否改变了文字

		CharSequence s1 = strokeView.getText();

		CharSequence s2 = this.getText();

		// Text changes reach the outline copy only here, so the outline follows setText on the
		// next measure pass.
		if (s1 == null) {

			strokeView.setText(this.getText());

			this.postInvalidate();

		} else {

			if (!s1.equals(s2)) {

				strokeView.setText(this.getText());

				this.postInvalidate();

			}

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Measured with the same specs so its size matches this view's.
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {

		super.setLayoutParams(params);

		strokeView.setLayoutParams(params);

	}
}
