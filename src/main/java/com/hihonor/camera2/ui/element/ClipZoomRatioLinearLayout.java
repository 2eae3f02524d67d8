/*
 * A RelativeLayout that cuts a circular hole in its children's drawing. Before the children draw,
 * it clips out a circle centered in the layout, so they render everywhere except that circle. The
 * radius is half the dot hot-area size minus a margin.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

/**
 * ClipZoomRatioLinearLayout
 *
 */
public class ClipZoomRatioLinearLayout extends RelativeLayout {

    /**
     * Both dimensions are read once, when the class loads.
     */
    private static final int DOT_HOT_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.zoom_switcher_dot_hot_width);
    private static final int DOT_HOT_CLIP_MARGIN = AppUtil.getDimensionPixelSize(R.dimen.zoom_switcher_dot_img_top_margin);

    private static final float WIDTH_HEIGHT_DIVIDE = 2;

    private Path path;

    public ClipZoomRatioLinearLayout(Context context) {
        super(context);
        initPath();
    }

    public ClipZoomRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();
    }

    public ClipZoomRatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPath();
    }

    /**
     * A single guard shared by all constructors so the path is created once.
     */
    private void initPath() {
        if (path == null) {
            path = new Path();
        }
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Rebuilt on each draw so that it follows size changes.
        path.reset();
        // For example, a hot size of 40 px and a margin of 6 px give a radius of 20 - 6 = 14 px.
        path.addCircle(getMeasuredWidth() / WIDTH_HEIGHT_DIVIDE, getMeasuredHeight() / WIDTH_HEIGHT_DIVIDE,
                DOT_HOT_HEIGHT / WIDTH_HEIGHT_DIVIDE - DOT_HOT_CLIP_MARGIN, Path.Direction.CW);
        // clipOutPath needs API 26 or higher; only the drawing dispatched to children is clipped
        // here.
        canvas.clipOutPath(path);
        super.dispatchDraw(canvas);
    }
}
