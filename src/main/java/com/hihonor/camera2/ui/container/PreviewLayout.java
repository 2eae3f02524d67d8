/*
 * A FrameLayout that passes each RelativeLayout layout-param update on to a separate preview
 * holder found in the hosting Activity, so the holder and its SurfaceView children take the same
 * size. On curved-edge screens the holder gets equal start and end margins. When the
 * CameraActivity reports that its surface is not ready, the relayout is deferred to a callback
 * that reruns it with the params stored last. The layout can also refuse touch events and keeps
 * measuring errors from propagating.
 */
package com.hihonor.camera2.ui.container;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.Optional;

/**
 * PreviewLayout is shown on the screen.
 * When developer want to change preview layout, please operate on it.
 */
public class PreviewLayout extends FrameLayout {
    private static final String TAG = PreviewLayout.class.getSimpleName();

    private View preview;
    private View previewHolder;
    private boolean isDisableTouchEvent;

    public PreviewLayout(Context context) {
        super(context);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks the holder up in the Activity by id and caches it; the lookup is retried on each call
     * while it is still null, and a view that is not a ViewGroup yields an empty result.
     */
    private Optional<ViewGroup> getPreviewHolder() {
        if (previewHolder == null) {
            Context context = getContext();
            if (context instanceof Activity) {
                previewHolder = ((Activity)context).findViewById(R.id.real_preview_holder);
            }
        }

        return previewHolder instanceof ViewGroup ? Optional.of((ViewGroup) previewHolder) : Optional.empty();
    }

    /**
     * Deferred callback: acts only on a true status and reads getLayoutParams, so it applies
     * whatever params super.setLayoutParams stored most recently.
     */
    private void relayoutIfAble(boolean isEnable) {
        if (!isEnable) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            relayoutRealPreviewHolder((RelativeLayout.LayoutParams) params);
        }
    }

    private void relayoutRealPreviewHolder(RelativeLayout.LayoutParams params) {
        // Half the curved side padding becomes the margin on each side, e.g. a padding of 60 gives
        // 30 at start and 30 at end.
        int curveRadius = CustomConfigurationUtil.getCurvedSidePadding(getContext()) / 2;
        if (curveRadius > 0) {
            // Only width, height and the top and bottom margins are copied; any other rules of the
            // given params are dropped in favour of horizontal centring.
            RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(params.width, params.height);
            newLayoutParams.setMarginStart(curveRadius);
            newLayoutParams.setMarginEnd(curveRadius);
            newLayoutParams.topMargin = params.topMargin;
            newLayoutParams.bottomMargin = params.bottomMargin;
            newLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params = newLayoutParams;
        }
        ViewGroup previewHolder = getPreviewHolder().orElse(null);
        if (previewHolder != null) {
            Logger.logD(TAG, "previewHolder.updateLayoutParams "
                + params.width + "," + params.height);
            // Without curved padding the holder receives the very same params object as this
            // layout, so the two views share it.
            previewHolder.setLayoutParams(params);

            for (int i = 0; i < previewHolder.getChildCount(); i++) {
                View child = previewHolder.getChildAt(i);
                // SurfaceView children are resized in place to the holder's width and height.
                if (child instanceof SurfaceView && child.getLayoutParams() != null) {
                    child.getLayoutParams().width = params.width;
                    child.getLayoutParams().height = params.height;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isDisableTouchEvent) {
            // Returning false keeps the event from the children and reports it as unhandled.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // An IllegalStateException while measuring is only logged, so it does not end the
            // layout pass with a crash.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException exception) {
            Logger.i(TAG, "onMeasure fail." + exception.getMessage());
        }
    }

    /**
     * return preview-view
     *
     * @return view
     */
    public View previewView() {
        if (preview == null) {
            // Found by the tag PreviewView inside the holder and cached once found.
            getPreviewHolder().ifPresent(viewGroup -> preview = viewGroup.findViewWithTag("PreviewView"));
        }
        return preview;
    }

    /**
     * set whether touch event is disable or not
     *
     * @param disableTouchEvent whether touch-event is disabled,
     *                          true means disabled,false means not disabled
     */
    public void setDisableTouchEvent(boolean disableTouchEvent) {
        isDisableTouchEvent = disableTouchEvent;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Any other params type is ignored outright, super call included, so this view keeps its
        // previous params.
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        Context context = getContext();
        boolean isSurfaceViewAbleToRelayout = true;
        if (context instanceof CameraActivity) {
            isSurfaceViewAbleToRelayout = ((CameraActivity) context).isSurfaceReadyForLandscape();
        }
        Logger.logD(TAG, "setLayoutParams isSurfaceViewAbleToRelayout=" + isSurfaceViewAbleToRelayout);
        if (isSurfaceViewAbleToRelayout) {
            relayoutRealPreviewHolder((RelativeLayout.LayoutParams)params);
        } else if (context instanceof CameraActivity) {
            ((CameraActivity) context).setSurfaceViewStatusCallback(this::relayoutIfAble);
        }

        Logger.logD(TAG, "super.updateLayoutParams " + params.width + "," + params.height);
        super.setLayoutParams(params);
    }
}
