package com.hihonor.camera2.uiservice.renderer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.camera2.commonui.RotatableImageView;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

import styleable.AttrStyleables;

public class RotatableRoundImageView extends RotatableImageView {
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    private float topLeftRadius;
    private Path clipPath = new Path();
    private float[] radii;
    private RectF clipBounds;

    public RotatableRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.roundImageView);
        this.topLeftRadius = typedArray.getDimension(4, 0.0f);
        this.topRightRadius = typedArray.getDimension(6, 0.0f);
        this.bottomLeftRadius = typedArray.getDimension(3, 0.0f);
        this.bottomRightRadius = typedArray.getDimension(5, 0.0f);
        typedArray.recycle();
        // The radii use Path's order: x/y pairs for top-left, top-right, bottom-right and
        // bottom-left. Equal pairs make each corner circular.
        this.radii = new float[]{this.topLeftRadius, this.topLeftRadius, this.topRightRadius, this.topRightRadius, this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius};
    }

    @Override
    protected final void onDraw(@NonNull Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The clip rectangle follows the current measured size on every draw.
        if (clipBounds == null) {
            this.clipBounds = new RectF(0.0f, 0.0f, measuredWidth, measuredHeight);
        } else {
            this.clipBounds.set(0.0f, 0.0f, measuredWidth, measuredHeight);
        }
        // The clip must come before super.onDraw, so the image is painted only inside the rounded
        // outline. The path is reused across draws, so it is reset before the clip rebuilds it.
        this.clipPath.reset();
        HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, this.clipPath, 1, this.clipBounds, this.radii);
        super.onDraw(canvas);
    }
}
