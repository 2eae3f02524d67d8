/*
 * Fades the top and bottom edges of a view's drawn content. setFadingRect must run first, with the
 * view size and fade length, to build two strips with vertical gradients. dispatchDraw then draws
 * the content into an offscreen layer and paints the strips over it with DST_IN. This keeps the
 * content only as far as the gradient is opaque, and then the layer is composited back.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * 此类提供工具方法，通过设置图像来混合原始内容和纯色
 *
 */
class MoreEdgeHelper {
    private static final int[] FADE_COLORS = new int[]{0x00000000, 0xFF000000};

    /**
     * Gradient stops: the first tenth of each strip is fully transparent and the fade runs over
     * the rest. For a 100 px strip, content is hidden over the outer 10 px and fades in up to 100
     * px.
     */
    private static final float[] FADE_COLOR_POSITIONS = new float[]{0.1f, 1f};

    private final Rect gradientRectTop;

    private final Rect gradientRectBottom;

    private final Paint gradientPaintTop;

    private final Paint gradientPaintBottom;

    private int saveLayerId;

    private int viewHeight;

    private int viewWidth;

    MoreEdgeHelper() {
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        gradientPaintTop = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaintTop.setXfermode(xfermode);
        gradientPaintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaintBottom.setXfermode(xfermode);
        gradientRectTop = new Rect();
        gradientRectBottom = new Rect();
    }

    void dispatchDraw(Canvas canvas, Runnable overrideDispatchDraw, boolean fadeTop,
        boolean fadeBottom) {
        // The layer bounds come from setFadingRect. DST_IN acts only inside this layer, so
        // whatever was drawn beneath the view is not cut away.
        saveLayerId = canvas.saveLayer(0.0f, 0.0f, viewWidth, viewHeight, null);
        overrideDispatchDraw.run();
        if (fadeBottom) {
            canvas.drawRect(gradientRectBottom, gradientPaintBottom);
        }
        if (fadeTop) {
            canvas.drawRect(gradientRectTop, gradientPaintTop);
        }
        canvas.restoreToCount(saveLayerId);
    }

    void setFadingRect(int fadeMLength, int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        gradientRectTop.set(0, 0, viewWidth, fadeMLength);
        gradientPaintTop.setShader(new LinearGradient(gradientRectTop.left, gradientRectTop.top,
                gradientRectTop.left, gradientRectTop.bottom, FADE_COLORS, FADE_COLOR_POSITIONS,
                Shader.TileMode.CLAMP));

        gradientRectBottom.set(0, viewHeight - fadeMLength, viewWidth, viewHeight);
        gradientPaintBottom
                .setShader(new LinearGradient(gradientRectBottom.left, gradientRectBottom.bottom,
                        gradientRectBottom.left, gradientRectBottom.top, FADE_COLORS,
                        FADE_COLOR_POSITIONS, Shader.TileMode.CLAMP));
    }
}
