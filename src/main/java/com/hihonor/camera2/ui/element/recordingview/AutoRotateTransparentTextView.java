/*
 * Text view whose glyphs can be cut out of what is already drawn, leaving see-through text on a
 * semi-transparent dark rounded backing. setTextTransparent switches between this look and normal
 * text and redraws the view.
 */
package com.hihonor.camera2.ui.element.recordingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.hihonor.camera2.commonui.AutoRotateTextView;
import com.hihonor.camera2.utils.AppUtil;

public class AutoRotateTransparentTextView extends AutoRotateTextView {
    private static final int SHADOW_WIDTH = AppUtil.dpToPixel(6);
    private static final int SHADOW_RADIUS = AppUtil.dpToPixel(4);
    private final RectF rectF = new RectF();
    /**
     * DST_OUT clears the existing pixels wherever the text is drawn.
     */
    private final PorterDuffXfermode porterDuffDstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private final PorterDuffXfermode porterDuffSrcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    /**
     * DST_OVER paints only where the existing pixels are not fully opaque, so the backing goes
     * under what is already there instead of covering it.
     */
    private final PorterDuffXfermode porterDuffDstOver = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private boolean isTextTransparent = true;
    private Paint backgroundPaint = new Paint();

    public AutoRotateTransparentTextView(Context context) {
        this(context, null);
    }

    public AutoRotateTransparentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRotateTransparentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AutoRotateTransparentTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mode has to be set on the text paint before super.onDraw, which draws the text with
        // that paint.
        if (isTextTransparent) {
            getPaint().setXfermode(porterDuffDstOut);
        } else {
            // SRC_OVER is set explicitly because the paint keeps whatever mode the last draw left
            // on it.
            getPaint().setXfermode(porterDuffSrcOver);
        }
        super.onDraw(canvas);
        if (isTextTransparent) {
            backgroundPaint.setColor(0x99000000);
            backgroundPaint.setXfermode(porterDuffDstOver);
            // The backing is inset by 6dp on every side and drawn with 4dp corners. For example, a
            // 200 by 80 px view at 3 px per dp gives a rectangle from 18,18 to 182,62.
            rectF.set(SHADOW_WIDTH, SHADOW_WIDTH, getWidth() - SHADOW_WIDTH, getHeight() - SHADOW_WIDTH);
            canvas.drawRoundRect(rectF, SHADOW_RADIUS, SHADOW_RADIUS, backgroundPaint);
        }
    }

    public void setTextTransparent(boolean textTransparent) {
        isTextTransparent = textTransparent;
        invalidate();
    }
}
