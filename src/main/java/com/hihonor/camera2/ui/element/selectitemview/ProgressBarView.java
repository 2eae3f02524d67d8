/*
 * Ring progress indicator that draws its own arc from a local progress value. Color, stroke width
 * and capacity come from styled attributes, with defaults. setProgress stores the value and
 * schedules a redraw. onDraw sweeps progress over capacity as a share of 360 degrees, starting at
 * the top. Selection switches the paint between the activated color and the active color.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import styleable.AttrStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

public class ProgressBarView extends HwProgressBar {
  private static final int DEFAULT_WIDTH = 2;
  private static final int MAX_PROGRESS = 100;
  private static final int PAINT_START_ANGLE = -90;

  private final Context context;
  private Paint progressPaint;
  /**
   * Progress value that fills the whole circle; it defaults to 100.
   */
  private int capacity;
  private int progress;
  private int progressColor;
  private float ringWidth;

  public ProgressBarView(Context context) {
    this(context, null);
  }

  public ProgressBarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initAttrs(context, attrs);
    initPaint();
  }

  private void initAttrs(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.PROGRESS_BAR_VIEW);
    // Attribute index 0 is read as the color, 2 as the stroke width (default 2), and 1 as the
    // capacity.
    progressColor = typedArray.getColor(
        0, AppUtil.getColor(R.color.custom_select_item_view_active_alpha));
    ringWidth = typedArray.getDimension(2, DEFAULT_WIDTH);
    capacity = typedArray.getInteger(1, MAX_PROGRESS);
    typedArray.recycle();
  }

  private void initPaint() {
    progressPaint = new Paint();
    progressPaint.setColor(progressColor);
    progressPaint.setStrokeWidth(ringWidth);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
    progressPaint.setAntiAlias(true);
    progressPaint.setStyle(Paint.Style.STROKE);
  }

  @Override
  public int getProgress() {
    return progress;
  }

  @Override
  protected void onDraw(@NonNull Canvas canvas) {
    super.onDraw(canvas);
    float center = getWidth() * 0.5F;
    float centerY = getHeight() * 0.5F;
    // The radius depends only on the width, minus half the stroke so the stroke stays inside: for
    // a view 40 wide with a stroke of 2, the radius is 19 and the arc box spans x 1 to 39.
    final float radius = center - (ringWidth * 0.5F);
    RectF rectF = new RectF(center - radius, centerY - radius, center + radius,
                            centerY + radius);
    // Integer arithmetic before the float conversion: 25 of 100 gives 90 degrees, and 1 of 7 gives
    // 51.
    float sweepAngle = progress * 360 / capacity;
    canvas.drawArc(rectF, PAINT_START_ANGLE, sweepAngle, false, progressPaint);
  }

  public void setCapacity(int maxProgress) {
    // Zero is ignored, so this setter never makes the onDraw divisor zero.
    if (maxProgress != 0) {
      capacity = maxProgress;
    }
  }

  @Override
  public void setProgress(int progress) {
    this.progress = progress;
    postInvalidate();
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    progressPaint.setColor(
        selected ? this.context.getColor(R.color.magic_camera_activated)
                 : this.context.getColor(R.color.custom_select_item_view_active_alpha));
  }
}
