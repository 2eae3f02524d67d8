/*
 * Draws a circular progress indicator. The three-argument constructor reads colors, sizes, the
 * maximum and the style from styled attributes, falling back to defaults. Each onDraw paints a
 * background disc and a ring, then an arc sweeping progress * 360 / max degrees. In STROKE style
 * this is an open arc starting at the top; in FILL style it is a pie wedge starting at the right.
 * setProgress clamps its value to max and posts a redraw.
 */
package com.hihonor.camera2.ui.element.materialview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class RoundProgressBar extends View {
    /**
     * draw stroke angle
     */
    public static final int STROKE = 0;

    /**
     * draw fill angle
     */
    public static final int FILL = 1;

    /**
     * default max
     */
    private static final int DEFAULT_MAX = 100;

    /**
     * start angle
     */
    private static final int CIRCLE_DEGREE_NEGATIVE_90 = -90;

    /**
     * fully opaque alpha
     */
    private static final int ALPHA_FF = 255;

    /**
     * default ring width
     */
    private static final int DEFAULT_ROUND_WIDTH = 5;

    /**
     * default text size
     */
    private static final int DEFAULT_TEXT_SIZE = 15;

    /**
     * Reused by every onDraw rather than allocating a new rectangle per frame.
     */
    private final RectF ovalRectF = new RectF();

    private Paint paint = new Paint(); // 画笔

    private int roundColor; // 外圆颜色

    private int bgColor; // 外圆背景颜色

    private int roundProgressColor; // 圆弧颜色

    private int textColor; // 字体颜色

    /**
     * setMax rejects values below 0.
     */
    private int max; // 最多进度

    private float roundWidth; // 外圆圆弧宽度

    private float textSize; // 字体大小

    /**
     * setProgress keeps this between 0 and the max in effect at the time of the call.
     */
    private int progress;  // 当前进度

    /**
     * draw circle style (stroke or fill)
     */
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position in RoundProgressBarStyleables.ATTRS. The TypedArray is
        // recycled only after every value has been copied into fields.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, MaterialViewStyleables.RoundProgressBarStyleables.ATTRS);

        textColor = typedArray.getColor(7, Color.GREEN);// 字体颜色
        bgColor = typedArray.getColor(0, Color.TRANSPARENT);// 圆环背景的颜色
        roundColor = typedArray.getColor(2, Color.WHITE);// 圆环的颜色
        roundProgressColor = typedArray.getColor(3, Color.GREEN);// 圆环进度的颜色

        textSize = typedArray.getDimension(9, DEFAULT_TEXT_SIZE);// 字体大小
        roundWidth = typedArray.getDimension(5, DEFAULT_ROUND_WIDTH);// 圆环的宽度
        max = typedArray.getInteger(1, DEFAULT_MAX);// 默认最大进度
        style = typedArray.getInt(6, STROKE);// STROKE
        typedArray.recycle();
    }

    /**
     * Fills a disc of radius centre, the full half-width, in bgColor, then strokes a ring of
     * radius in roundColor. For example, with width 100 and roundWidth 10, centre is 50 and radius
     * 45, so the ring spans 40 to 50 from the centre and ends at the view's edge.
     */
    private void drawCircle(Canvas canvas, int centre, int radius) {
        // circle bg color
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(centre);
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, centre, paint);

        // center color
        paint.setColor(roundColor);
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint);
    }

    public synchronized long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // calculate circle center
        int centre = (int) (getWidth() * 0.5f);
        // Centre comes from the width alone, so the view is drawn as if square. The radius is
        // reduced by half the stroke width so the stroke stays inside the view.
        int radius = (int) (centre - roundWidth * 0.5f); // 圆半径

        // 画出最底层的圆环，设置宽度，绑定paint
        drawCircle(canvas, centre, radius);

        paint.setStrokeWidth(0); // 设置宽度
        paint.setColor(textColor); // 颜色
        paint.setTextSize(textSize); // 大小
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置粗体

        paint.setColor(roundProgressColor);// 圆弧颜色
        paint.setStrokeWidth(roundWidth); // 圆弧宽度
        // setAlpha comes after setColor because setColor also replaces alpha, and this keeps the
        // arc fully opaque.
        paint.setAlpha(ALPHA_FF);

        ovalRectF.set(centre - radius, centre - radius, centre + radius, centre + radius);

        // For example, progress 25 and max 100 give a sweep of 25 * 360 / 100 = 90 degrees. FILL
        // draws a wedge through the centre from 0 degrees and draws nothing at zero progress. Any
        // other style draws an open arc from -90 degrees.
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (progress != 0) {
                canvas.drawArc(ovalRectF, 0,
                        (float) (progress * 360) / max,
                        true, paint); // 根据进度画圆弧
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(ovalRectF, CIRCLE_DEGREE_NEGATIVE_90,
                    (float) (progress * 360) / max,
                    false, paint);
        }
    }

    /**
     *
     * setMax
     *
     * @param max max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted. The current progress is not re-clamped and no redraw is posted, so the
        // new max shows on the next draw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     *
     * setProgress
     *
     * @param progress progress
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0, progress is " + progress);
        }

        // Values above max are clamped; with max 100, a value of 130 stores 100. Because
        // postInvalidate is used, this can be called off the UI thread.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
