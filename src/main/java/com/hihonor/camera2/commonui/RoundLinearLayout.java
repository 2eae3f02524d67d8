/*
 * A LinearLayout that clips its own drawing to a rounded rectangle whose four corner radii are
 * read once from the ROUND_CORNER attributes at construction. getAttrs turns them into eight
 * values, x and y pairs clockwise from top-left, and onDraw hands those with the measured bounds
 * to HnCurvatureRoundUtils.clipCanvasWithType before LinearLayout draws.
 */
package com.hihonor.camera2.commonui;

import styleable.AttrStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

/**
 * 弧度圆角列表布局
 *
 */
public class RoundLinearLayout extends LinearLayout {
    private static final float DEFAULT_RADIUS = 0;
    private Path path = new Path();
    private RectF rectF = new RectF();
    /**
     * Replaced entirely by getAttrs in every constructor that takes attributes.
     */
    private float[] radii = new float[8];

    /**
     * With this constructor every corner radius stays 0.
     */
    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        getAttrs(context, attr);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        getAttrs(context, attr);
    }

    public RoundLinearLayout(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        getAttrs(context, attr);
    }

    private void getAttrs(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, AttrStyleables.ROUND_CORNER);
        float topLeft = typedArray.getDimension(4, DEFAULT_RADIUS);
        float topRight = typedArray.getDimension(6, DEFAULT_RADIUS);
        float bottomLeft = typedArray.getDimension(3, DEFAULT_RADIUS);
        float bottomRight = typedArray.getDimension(5, DEFAULT_RADIUS);
        // The typed array is recycled as soon as the four floats are read.
        typedArray.recycle();
        // Bottom-right precedes bottom-left because the pairs run clockwise from top-left.
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    /**
     * ViewGroups skip onDraw while marked will-not-draw, the default without a background, so this
     * clip only runs when the layout draws something itself.
     */
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The clip area is the measured size from the origin, with padding not subtracted.
        rectF.set(0, 0, width, height);
        HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, path, 1, rectF, radii);
        super.onDraw(canvas);
    }
}
