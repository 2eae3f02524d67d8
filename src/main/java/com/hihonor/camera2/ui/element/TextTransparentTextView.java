/*
 * Draws the text with a DST_OUT transfer mode when transparency is on, then draws a rounded,
 * semi-transparent black rectangle inset from the edges with DST_OVER, so it lies behind what is
 * already drawn; when transparency is off the text is drawn normally with SRC_OVER and no
 * rectangle. setTextTransparent switches between the two modes and redraws.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.hihonor.camera2.utils.AppUtil;

/**
 * transparent text view.
 *
 */
public class TextTransparentTextView extends Rotate180TextView {
    /**
     * Shadow width.
     */
    private static final int SHADOW_WIDTH = AppUtil.dpToPixel(6);
    /**
     * Shadow radius.
     */
    private static final int SHADOW_RADIUS = AppUtil.dpToPixel(4);
    /**
     * These are allocated once and reused on every draw, so onDraw creates no objects.
     */
    private final RectF rectF = new RectF();
    private final PorterDuffXfermode porterDuffDstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private final PorterDuffXfermode porterDuffSrcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    private final PorterDuffXfermode porterDuffDstOver = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    /**
     * Transparent mode is on by default.
     */
    private boolean isTextTransparent = true;
    private Paint backgroundPaint = new Paint();

    public TextTransparentTextView(Context context) {
        this(context, null);
    }

    public TextTransparentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTransparentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextTransparentTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isTextTransparent) {
            // The text paint keeps its transfer mode between draws, so both branches set it each
            // time; without the else branch, turning transparency off would still draw with
            // DST_OUT.
            getPaint().setXfermode(porterDuffDstOut);
        } else {
            getPaint().setXfermode(porterDuffSrcOver);
        }
        super.onDraw(canvas);
        if (isTextTransparent) {
            // Black with alpha 0x99, which is 153 of 255, or about 60% opacity.
            backgroundPaint.setColor(0x99000000);
            backgroundPaint.setXfermode(porterDuffDstOver);
            // The rectangle is inset by SHADOW_WIDTH pixels on every side, and its corners are
            // rounded by SHADOW_RADIUS.
            rectF.set(SHADOW_WIDTH, SHADOW_WIDTH, getWidth() - SHADOW_WIDTH, getHeight() - SHADOW_WIDTH);
            if (canvas != null) {
                canvas.drawRoundRect(rectF, SHADOW_RADIUS, SHADOW_RADIUS, backgroundPaint);
            }
        }
    }

    /**
     * Sets whether the text is drawn transparent over the background.
     * @param textTransparent True for Support text transparency. False otherwise.
     */
    public void setTextTransparent(boolean textTransparent) {
        isTextTransparent = textTransparent;
        // invalidate makes the next onDraw use the new mode.
        invalidate();
    }
}
