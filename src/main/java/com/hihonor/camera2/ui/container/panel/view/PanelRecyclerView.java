/*
 * A horizontal or vertical panel list that refuses touch input while it or a RelativeLayout parent
 * is partly transparent. It forces full fading edges on the side it is translated toward, with one
 * case that removes the right fade. It widens the padding offsets by the translation so the drawn
 * fade follows the moved content.
 */
package com.hihonor.camera2.ui.container.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.Util;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * Panel RecyclerView
 *
 */
public class PanelRecyclerView extends HwRecyclerView {
    public PanelRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PanelRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false leaves the event unhandled, so a list that is fading in or out through
        // its parent's alpha can't be tapped or scrolled.
        if (getParent() instanceof RelativeLayout
                && !Util.floatEqual(((RelativeLayout) getParent()).getAlpha(), 1f)) {
            return false;
        }
        if (!Util.floatEqual(getAlpha(), 1f)) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected float getTopFadingEdgeStrength() {
        float topFadingEdgeStrength = super.getTopFadingEdgeStrength();
        if (getTranslationY() < 0) {
            // An upward translation moves content above the top edge, so the top fade is drawn at
            // full strength whatever the scroll state.
            return 1.0f;
        }
        return topFadingEdgeStrength;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        float bottomFadingEdgeStrength = super.getBottomFadingEdgeStrength();
        if (getTranslationY() > 0) {
            bottomFadingEdgeStrength = 1.0f;
        }
        return bottomFadingEdgeStrength;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        float leftFadingEdgeStrength = super.getLeftFadingEdgeStrength();
        if (getTranslationX() < 0) {
            leftFadingEdgeStrength = 1.0f;
        }
        return leftFadingEdgeStrength;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        float rightFadingEdgeStrength = super.getRightFadingEdgeStrength();
        if (getTranslationX() > 0) {
            rightFadingEdgeStrength = 1.0f;
        }
        // The style and orientation lookup needs the parent's context, so without a View parent
        // the value from the translation check is used as it is.
        if (getParent() == null || !(getParent() instanceof View)) {
            return rightFadingEdgeStrength;
        }
        Context context = ((View) getParent()).getContext();
        UiStyle uiStyle = BaseUiModel.from(context).getCurrentUiStyle();
        int orientation = BaseUiModel.from(context).getCurrentOrientation();
        // For the TAH_FULL_STENTS style at orientation 180, when the list is not shifted right and
        // cannot scroll further right, the right fade is turned off entirely.
        if (getTranslationX() <= 0 && uiStyle == UiStyle.TAH_FULL_STENTS
                && orientation == 180 && !canScrollHorizontally(1)) {
            rightFadingEdgeStrength = 0.0f;
        }
        return rightFadingEdgeStrength;
    }

    @Override
    protected int getTopPaddingOffset() {
        // Subtracting a negative translation enlarges the offset, for example super 0 with
        // translationY -20 gives 20, so the fade region reaches the moved content.
        return (getTranslationY() < 0) ? (super.getTopPaddingOffset() - (int) getTranslationY()) : super.getTopPaddingOffset();
    }

    @Override
    protected int getBottomPaddingOffset() {
        return (getTranslationY() > 0) ? (super.getBottomPaddingOffset() - (int) getTranslationY()) : super.getBottomPaddingOffset();
    }

    @Override
    protected int getLeftPaddingOffset() {
        return (getTranslationX() < 0) ? (super.getLeftPaddingOffset() - (int) getTranslationX()) : super.getLeftPaddingOffset();
    }

    @Override
    protected int getRightPaddingOffset() {
        return (getTranslationX() > 0) ? (super.getRightPaddingOffset() - (int) getTranslationX()) : super.getRightPaddingOffset();
    }

    @Override
    protected boolean isPaddingOffsetRequired() {
        // Any non-zero translation on either axis turns on the offset methods above, so the fade
        // region is widened only while the list is moved.
        return !Util.floatEqual(getTranslationX(), 0) || !Util.floatEqual(getTranslationY(), 0);
    }
}
