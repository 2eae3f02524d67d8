/*
 * Draws a bitmap thumbnail with a thin white border, plus a centred white frame sized to fovRatio
 * divided by maxFovRatio of the view. Callers set both ratios through the setters. The setters do
 * not redraw, so new values show on the next onDraw. Each draw reuses the two Rect fields and the
 * two Paint objects rather than allocating new ones. Every touch on the view is consumed.
 */
package com.hihonor.camera2.function.pictureinpicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;

/**
 * pip image view
 */
public class PipImageView extends ImageView {
    private static final String TAG = "PipImageView";

    /**
     * Border stroke width in pixels, held as an int, so halving it below uses integer division.
     */
    private static final int STROKE_WIDTH = AppUtil.dpToPixel(0.5f);

    private static final float highlightStrokeWidth = AppUtil.dpToPixel(1.5f);

    private final Rect strokeRect = new Rect();

    private final Rect clipBounds = new Rect();

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float fovRatio;

    private float maxFovRatio;

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public PipImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so onDraw is called and the border and frame overlays get
        // painted.
        setWillNotDraw(false);
    }

    /**
     * set fov
     *
     * @param fovRatio fov ratio
     */
    public final void setFovRatio(float fovRatio) {
        Logger.d(TAG, "setFovRatio: " + fovRatio);
        this.fovRatio = fovRatio;
    }

    /**
     * set max fov ratio
     *
     * @param maxFovRatio max fov ratio
     */
    public final void setMaxFovRatio(float maxFovRatio) {
        this.maxFovRatio = maxFovRatio;
    }

    @Override
    protected final void onDraw(@NonNull Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable with a live, non-recycled bitmap is drawn. Any other drawable, or
        // none, returns before super.onDraw, so the view shows neither image nor border. Drawing a
        // recycled bitmap would throw.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                super.onDraw(canvas);
            } else {
                Logger.d(TAG, "onDraw: bitMap is invalid");
                return;
            }
        } else {
            return;
        }
        // The stroke straddles the rectangle edge, so insetting by half its width keeps the line
        // inside the clip bounds. With integer division, a 1-pixel stroke gets no inset.
        canvas.getClipBounds(clipBounds);
        strokeRect.set(clipBounds);
        strokeRect.bottom -= STROKE_WIDTH / 2;
        strokeRect.right -= STROKE_WIDTH / 2;
        strokeRect.left += STROKE_WIDTH / 2;
        strokeRect.top += STROKE_WIDTH / 2;
        borderPaint.setStrokeWidth(STROKE_WIDTH);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(strokeRect, borderPaint);

        focusPaint.setColor(Color.WHITE);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(highlightStrokeWidth);
        focusPaint.setShadowLayer(2, 0, 0, AppUtil.getColor(R.color.auto_bg_color));

        // The inner frame is the clip size times fovRatio / maxFovRatio, centred. For example,
        // width 400, maxFovRatio 4 and fovRatio 1 give 400 - 100 = 300, dxl = 150, and a 100-wide
        // frame. When fovRatio equals maxFovRatio, the frame fills the bounds.
        float hintWidth = clipBounds.width() - (clipBounds.width() / maxFovRatio) * fovRatio;
        float dxl = hintWidth / 2.0f;
        float hintHeight = clipBounds.height() - (clipBounds.height() / maxFovRatio) * fovRatio;
        float dyt = hintHeight / 2.0f;
        canvas.drawRect(clipBounds.left + dxl, clipBounds.top + dyt, clipBounds.right - dxl,
                clipBounds.bottom - dyt, focusPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so no event passes through to views behind the
        // thumbnail.
        return true;
    }
}
