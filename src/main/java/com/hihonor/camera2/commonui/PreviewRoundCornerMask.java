/*
 * Fills the part of the view that lies outside a rounded rectangle inscribed in its bounds, so
 * only the corner slivers are painted over whatever lies beneath. The corner radii come from the
 * roundCornerMask styled attributes when the view is inflated with attributes. onSizeChanged
 * rebuilds the fill path for each new size, and anti-colour events switch the paint between the
 * dark foreground and background colours before redrawing.
 */
package com.hihonor.camera2.commonui;

import styleable.AttrStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.AntiColorView;

/**
 * Fills the area outside a rounded rectangle to mask the preview corners.
 */
public class PreviewRoundCornerMask extends AntiColorView {
    /**
     * A missing attribute gives a square corner, so nothing is painted at that corner.
     */
    private static final float DEFAULT_RADIUS = 0;

    private Paint paint;
    /**
     * Eight values in the order that Path.addRoundRect expects, as x/y radius pairs for top-left,
     * top-right, bottom-right and bottom-left; with the single-argument constructor they stay zero
     * and the mask is empty.
     */
    private float[] radius = new float[8];
    private RectF roundRectF;
    private Path roundRectPath;
    private Path rectanglePath;

    public PreviewRoundCornerMask(Context context) {
        super(context);
        initView();
    }

    public PreviewRoundCornerMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        getAttrs(context, attrs);
    }

    public PreviewRoundCornerMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        getAttrs(context, attrs);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        // Each dimension is read from its styleable index and converted to pixels; the TypedArray
        // is recycled once the four values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrStyleables.roundCornerMask);
        float leftTop = ta.getDimension(4, DEFAULT_RADIUS);
        float rightTop = ta.getDimension(6, DEFAULT_RADIUS);
        float leftBottom = ta.getDimension(3, DEFAULT_RADIUS);
        float rightBottom = ta.getDimension(5, DEFAULT_RADIUS);
        // Each radius is used for both x and y, giving circular corners; for example, 24px top
        // corners and 0 bottom corners give {24,24,24,24,0,0,0,0}.
        radius = new float[] {leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom,
            leftBottom, leftBottom};
        ta.recycle();
    }

    private void initView() {
        roundRectF = new RectF();
        roundRectPath = new Path();
        rectanglePath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starts with the background colour; onAntiColorEvent swaps it to the foreground colour
        // when the background is anti-coloured.
        paint.setColor(getResources().getColor(R.color.magic_color_bg_dark));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        super.onAntiColorEvent(event);
        paint.setColor(getResources().getColor(
            event.isAntiBackground() ? R.color.magic_color_fg_dark
                : R.color.magic_color_bg_dark));
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The path is empty until the first onSizeChanged call, so nothing is drawn before the
        // view is sized.
        canvas.drawPath(rectanglePath, paint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldXM, int oldYM) {
        super.onSizeChanged(width, height, oldXM, oldYM);
        roundRectF.set(0, 0, width, height);
        roundRectPath.reset();
        roundRectPath.addRoundRect(roundRectF, radius, Path.Direction.CW);
        rectanglePath.reset();
        rectanglePath.addRect(roundRectF, Path.Direction.CW);
        // The full rectangle minus the rounded rectangle leaves only the corners; with a radius of
        // 20px, each corner piece is a 20 by 20 square less a quarter circle.
        rectanglePath.op(roundRectPath, Path.Op.DIFFERENCE);
    }
}
