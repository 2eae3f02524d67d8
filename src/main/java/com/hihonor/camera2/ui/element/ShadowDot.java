/*
 * Draws a white anti-aliased dot with a soft dark shadow, centered in the view. The radius is half
 * the measured width less the shadow radius of density * 1.5, so the shadow fits in the width. At
 * density 2, a 40 px wide view gets a 3 px shadow and a 17 px radius.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShadowDot extends View {
    private static final int SHADOW_COLOR = 0x66000000;

    private static final double DENSITY_SCALE = 1.5;

    private Paint paint;

    private float density = 1.0f;

    public ShadowDot(Context context) {
        super(context);
        initPaint();
    }

    public ShadowDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShadowDot(Context context, AttributeSet attrs, int defSyleAttr) {
        super(context, attrs, defSyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        density = getContext().getResources().getDisplayMetrics().density;
        paint.setShadowLayer((float) (density * DENSITY_SCALE), 0, 0, SHADOW_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height only places the centre, so a view taller or shorter than it is wide keeps the
        // width-based radius.
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        canvas.drawCircle(width * 0.5f, height * 0.5f, width * 0.5f - (float) (density * DENSITY_SCALE), paint);
    }

}
