/*
 * Clips its children to a rounded rectangle on every draw, using a corner radius chosen from the
 * current UI style. Each of the three constructors creates the Path and RectF that dispatchDraw
 * fills on each frame, so drawing reuses them instead of creating new ones.
 */
package com.hihonor.camera2.ui.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

public class RoundFrameLayout extends FrameLayout {
    private Path path;
    private RectF rectF;

    public RoundFrameLayout(@NonNull Context context) {
        super(context);
        this.path = new Path();
        this.rectF = new RectF();
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.path = new Path();
        this.rectF = new RectF();
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.path = new Path();
        this.rectF = new RectF();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        UiStyle uiStyle = UiDataModel.getInstance().getCurrentUiStyle();
        // FLIP uses the medium radius, FLIP_STENTS the extra-small one, and every other style the
        // small one; the style is read at draw time, so a style change applies on the next redraw.
        int radiusRes = uiStyle == UiStyle.FLIP ? R.dimen.magic_corner_radius_mediums
                : uiStyle == UiStyle.FLIP_STENTS ? R.dimen.magic_corner_radius_xsmal : R.dimen.magic_corner_radius_small;
        int cornerRadius = AppUtil.getDimensionPixelSize(radiusRes);
        int boldRoundRectType = 1;
        // The clip covers the whole measured size and is set before super.dispatchDraw, so the
        // children are drawn inside it.
        rectF.set(0, 0, width, height);
        HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, path, boldRoundRectType, rectF, cornerRadius);
        super.dispatchDraw(canvas);
    }
}
