/*
 * An ImageView that draws its RotateDrawable through a 3D camera matrix, so a flat wheel image
 * looks tilted in perspective. Turning is driven through setRotate, which maps a position to the
 * drawable's level.
 */
package com.braranor.pixy.common.widgets.gift.fullscreen.car;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braranor.pixy.R;

public class WheelView extends ImageView
{

  /**
   * Camera angles in degrees. init applies them once, and resetRotation changes the Y angle.
   */
  private float rotateX = -2f;
  private float rotateY = -30f;

  private Matrix matrix;
  private Camera camera;

  private float offsetX = -1f, offsetY = -1.2f;
  private Bitmap wheelBitmap;

  private int level = 0;

  private Context context;

  private float rotate;

  private RotateDrawable drawable;

  private boolean matrixDisabled;


  public WheelView(Context context)
  {
    super(context);
    this.context = context;
    init();
  }

  public WheelView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    init();
  }

  public WheelView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.context = context;
    init();
  }

  @TargetApi(21)
  public WheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    init();
  }

  /**
   * Builds the perspective matrix from the camera's X and Y rotations, then pre-scales it by 1.1
   * horizontally and 1.2 vertically.
   */
  private void init()
  {
    wheelBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wheel);
    matrix = new Matrix();
    camera = new Camera();

    camera.rotateX(rotateX);
    camera.rotateY(rotateY);
    camera.getMatrix(matrix);

    matrix.preScale(1.1F, 1.2F);
  }

  /**
   * Rebuilds the matrix with a steeper Y angle of -54 degrees and without the extra pre-scale that
   * init applied.
   */
  public void resetRotation()
  {
    rotateX = -2f;
    rotateY = -54f;
    matrix.reset();
    camera = new Camera();

    camera.rotateX(rotateX);
    camera.rotateY(rotateY);
    camera.getMatrix(matrix);
    matrixDisabled = false;
  }

  public float getRotate()
  {
    return rotate;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Concatenating before super.onDraw makes the drawable, and the rotation its level sets,
    // render through the perspective.
    if (!matrixDisabled)
      canvas.concat(matrix);
    super.onDraw(canvas);
  }

  /**
   * Needs the view's drawable to be a RotateDrawable, otherwise the cast fails. Only the fraction
   * matters: 2.25 gives 22500 % 10000 = 2500, a quarter of the way through the drawable's 0..10000
   * level range.
   */
  public void setRotate(float rotate)
  {
    // fractional part of the rotation mapped to the drawable level range
    level = (int) (rotate * 10000 % 10000);
    this.rotate = rotate;
    drawable = (RotateDrawable) getDrawable();
    drawable.setLevel(level);

    invalidate();
  }
}
