/*
 * Fades two opposite edges of a view's drawing to transparent. setFadingRect, or one of its phone
 * and pad shortcuts, must run first. It sizes the two edge strips and gives each paint a linear
 * gradient along its own strip. dispatchDraw then draws the view's content into an offscreen layer
 * and masks it with both strips before the layer is composited back.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * FadingEdgeHelper ： 给view加一个渐变的边效果
 *
 */
public class FadingEdgeHelper {

    /**
     * The left or top strip goes from transparent at the outer edge to black inward; the reverse
     * array mirrors this for the right or bottom strip.
     */
    private static final int[] FADE_COLORS = new int[]{Color.TRANSPARENT, Color.BLACK};
    private static final int[] REVERSE_FADE_COLORS = new int[]{Color.BLACK, Color.TRANSPARENT};
    /**
     * Phone stops keep the outer 16% of each strip fully transparent before the ramp begins: the
     * left strip from 0.16 on, the right strip up to 0.84.
     */
    private static final float[] FADE_POSITIONS = new float[]{0.16f, 1.0f};
    private static final float[] REVERSE_FADE_POSITIONS = new float[]{0.0f, 0.84f};
    private Paint gradientPaintLeft;
    private Paint gradientPaintRight;
    private Rect gradientRectLeft;
    private Rect gradientRectRight;
    private int viewWidth;
    private int viewHeight;

    public FadingEdgeHelper() {
        // DST_IN keeps the content already in the layer, scaled by the alpha of what is drawn over
        // it, so black keeps pixels and transparent erases them. One mode object is shared by both
        // paints.
        PorterDuffXfermode xFermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        gradientPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaintLeft.setXfermode(xFermode);
        gradientPaintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaintRight.setXfermode(xFermode);

        gradientRectLeft = new Rect();
        gradientRectRight = new Rect();
    }

    public void dispatchDraw(Canvas canvas, Runnable drawRunnable) {
        // A layer the size of the view means the mask affects only this view's content, not what
        // is already on the canvas beneath it. Before setFadingRect has run, the size and both
        // strips are zero.
        int layerId = canvas.saveLayer(0f, 0f, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        drawRunnable.run();
        // The masks come after the content because DST_IN needs that content already in the layer.
        canvas.drawRect(gradientRectRight, gradientPaintRight);
        canvas.drawRect(gradientRectLeft, gradientPaintLeft);
        canvas.restoreToCount(layerId);
    }

    /**
     * 设置渐变边效果区域
     *
     * @param fadingWidth  渐变区域宽度/高度
     * @param width        view width
     * @param height       view height
     * @param fadePosition 渐变颜色线性点
     */
    public void setFadingRect(int fadingWidth, int width, int height, float[] fadePosition,
            float[] reverseFadePosition, boolean isHorizontal) {
        viewWidth = width;
        viewHeight = height;
        if (isHorizontal) {
            gradientRectLeft.set(0, 0, fadingWidth, viewHeight);
            gradientPaintLeft.setShader(new LinearGradient(gradientRectLeft.left, gradientRectLeft.top,
                    gradientRectLeft.right, gradientRectLeft.top, FADE_COLORS, fadePosition, Shader.TileMode.CLAMP));

            // Example: fadingWidth 40 and width 1000 give strips covering x 0..40 and 960..1000,
            // each at full height.
            gradientRectRight.set(viewWidth - fadingWidth, 0, viewWidth, viewHeight);
            gradientPaintRight.setShader(new LinearGradient(gradientRectRight.left,
                    gradientRectRight.top,
                    gradientRectRight.right, gradientRectRight.top, REVERSE_FADE_COLORS, reverseFadePosition,
                    Shader.TileMode.CLAMP));
        } else {
            gradientRectLeft.set(0, 0, viewWidth, fadingWidth);
            // In the vertical case the gradients run from each strip's top to its bottom, so the
            // top strip fades out upward and the bottom strip fades out downward.
            gradientPaintLeft.setShader(new LinearGradient(gradientRectLeft.left, gradientRectLeft.top,
                    gradientRectLeft.left, gradientRectLeft.bottom, FADE_COLORS, fadePosition, Shader.TileMode.CLAMP));

            gradientRectRight.set(0, viewHeight - fadingWidth, viewWidth, viewHeight);
            gradientPaintRight.setShader(new LinearGradient(gradientRectRight.left,
                    gradientRectRight.top,
                    gradientRectRight.left, gradientRectRight.bottom, REVERSE_FADE_COLORS, reverseFadePosition,
                    Shader.TileMode.CLAMP));
        }
    }

    public void setPadFadingRect(int fadingWidth, int width, int height, boolean isHorizontal) {
        // With null positions, LinearGradient spreads the two colours evenly across each strip.
        setFadingRect(fadingWidth, width, height, null, null, isHorizontal);
    }

    public void setPhoneFadingRect(int fadingWidth, int width, int height) {
        // The phone layout is always horizontal and uses the offset stops.
        setFadingRect(fadingWidth, width, height, FADE_POSITIONS, REVERSE_FADE_POSITIONS, true);
    }
}
