/*
 * An ImageView that clips its drawing to a rounded rectangle. Radii come from the ROUND_CORNER
 * styleable when built from XML, either as absolute corners or as start and end corners mapped by
 * layout direction, or later from setRoundRadius. Every path stores eight values, x and y radius
 * pairs for top-left, top-right, bottom-right and bottom-left. onDraw passes them with the view's
 * measured bounds to HnCurvatureRoundUtils.clipCanvasWithType before ImageView draws, and draws
 * unclipped while no radii are set.
 */
package com.hihonor.camera2.commonui;

import styleable.AttrStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

/**
 * RoundImageView
 *
 */
public class RoundImageView extends ImageView {
    private static final float DEFAULT_RADIUS = 0;
    private final Path path = new Path();
    private final RectF rectF = new RectF();
    /**
     * Stays null only with the context-only constructor until setRoundRadius is called.
     */
    private float[] radii;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attr) {
        super(context, attr);
        getAttrs(context, attr);
    }

    public RoundImageView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        getAttrs(context, attr);
    }

    private void getAttrs(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, AttrStyleables.ROUND_CORNER);
        // A true boolean at index 2 selects start and end radii; otherwise the four absolute
        // corners are read.
        if (typedArray.getBoolean(2, false)) {
            initLocalizedRadii(typedArray, context);
        } else {
            initAbsRadii(typedArray, context);
        }
        // The radii are plain floats by now, so the typed array can be returned to the pool.
        typedArray.recycle();
    }

    private void initAbsRadii(TypedArray typedArray, Context context) {
        float leftTop = typedArray.getDimension(4, DEFAULT_RADIUS);
        float rightTop = typedArray.getDimension(6, DEFAULT_RADIUS);
        float leftBottom = typedArray.getDimension(3, DEFAULT_RADIUS);
        float rightBottom = typedArray.getDimension(5, DEFAULT_RADIUS);
        radii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
    }

    private void initLocalizedRadii(TypedArray typedArray, Context context) {
        float start = typedArray.getDimension(8, DEFAULT_RADIUS);
        float end = typedArray.getDimension(1, DEFAULT_RADIUS);
        float bottomEnd = typedArray.getDimension(7, DEFAULT_RADIUS);
        float bottomStart = typedArray.getDimension(0, DEFAULT_RADIUS);
        // In right-to-left layouts the start corners sit on the right, so start and end trade
        // places: start 8 and end 0 give {0, 0, 8, 8, ...}, rounding the top-right corner.
        if (DevkitUiUtil.isLayoutDirectionRtl(context)) {
            radii = new float[]{end, end, start, start, bottomStart, bottomStart, bottomEnd, bottomEnd};
        } else {
            radii = new float[]{start, start, end, end, bottomEnd, bottomEnd, bottomStart, bottomStart};
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (radii == null) {
            super.onDraw(canvas);
        } else {
            // The path is reused across frames and cleared before each clip.
            path.reset();
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The clip covers the measured size from the view's origin, ignoring padding.
            rectF.set(0, 0, width, height);
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, path, 1, rectF, radii);
            super.onDraw(canvas);
        }
    }

    /**
     * Gives all four corners the same radius, allocating the array only when it is missing or not
     * eight long; no invalidate follows, so the change shows at the next draw.
     */
    public void setRoundRadius(int roundRadius) {
        if (radii == null || radii.length != 8) {
            radii = new float[8];
            radii[0] = radii[1] = roundRadius;
            radii[2] = radii[3] = roundRadius; // 2: radius parameters
            radii[4] = radii[5] = roundRadius; // 4, 5: radius parameters
            radii[6] = radii[7] = roundRadius; // 6, 7: radius parameters
        } else {
            radii[0] = radii[1] = roundRadius;
            radii[2] = radii[3] = roundRadius; // 2: radius parameters
            radii[4] = radii[5] = roundRadius; // 4, 5: radius parameters
            radii[6] = radii[7] = roundRadius; // 6, 7: radius parameters
        }
    }

    /**
     * setRoundRadius
     *
     * @param topLeft topLeft
     * @param topRight topRight
     * @param bottomLeft bottomLeft
     * @param bottomRight bottomRight
     */
    public void setRoundRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        if (radii == null || radii.length != 8) {
            radii = new float[8];
            radii[0] = radii[1] = topLeft;
            radii[2] = radii[3] = topRight; // 2: radius parameters
            radii[4] = radii[5] = bottomRight; // 4, 5: radius parameters
            radii[6] = radii[7] = bottomLeft; // 6, 7: radius parameters
        } else {
            radii[0] = radii[1] = topLeft;
            radii[2] = radii[3] = topRight; // 2: radius parameters
            radii[4] = radii[5] = bottomRight; // 4, 5: radius parameters
            radii[6] = radii[7] = bottomLeft; // 6, 7: radius parameters
        }
    }
}
