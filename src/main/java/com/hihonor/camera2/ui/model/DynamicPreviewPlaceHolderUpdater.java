/*
 * Computes and animates the area reserved for the preview. The area is a top margin and a height,
 * derived from the preview resolution, the wide-sensor flag and the main view width. Setters store
 * their inputs and recompute the targets. prepareAnimation takes the current rectangle as the
 * start, and setAnimationProgress interpolates toward the targets, passing each rectangle to the
 * callback. The first target computation jumps straight to the end, so one rectangle is reported
 * without animation. setMainViewSize must run before the other setters, because the target height
 * reads the main view width.
 */
package com.hihonor.camera2.ui.model;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.WideSensorUiUtil;

/**
 *  根据不同比例计算出对应的预留空间大小
 */
public class DynamicPreviewPlaceHolderUpdater implements OnUiTypeChangedCallback {
    private static final String TAG = "DynamicPreviewPlaceHolderUpdater";
    private final Context context;
    private final OnRectChangedCallback onRectChangedCallback;

    // 原始预览分辨率
    private Size currentResolution;
    private Size mainViewSize;
    private boolean isWideSensorPreview;
    private float currentHeight;
    private float heightTo;
    private float heightFrom;

    private int currentMarginTop;
    private int marginTopTo;
    private int marginTopFrom;
    private boolean hasInitialized = false;

    /**
     * Registers for UI type changes only when the activity provides a UI service; without one,
     * forced updates never arrive.
     */
    public DynamicPreviewPlaceHolderUpdater(@NonNull Context context,
            @NonNull OnRectChangedCallback onRectChangedCallback) {
        this.context = context;
        this.onRectChangedCallback = onRectChangedCallback;
        UiServiceInterface service = ActivityUtil.getUiService(context);
        if (service != null) {
            service.addUiTypeCallback(this);
        }
    }

    /**
     * Writes only the target fields, and reports a rectangle only on its first call. A null
     * resolution leaves every target unchanged.
     */
    private void updatePositionTo(boolean isWideSensorPreview, Size currentResolution) {
        if (currentResolution == null) {
            return;
        }
        float previewLayoutRatio = LandscapeUtil.getPreviewLayoutRatio(currentResolution);
        previewLayoutRatio = WideSensorUiUtil.trimPreviewRatio(previewLayoutRatio, isWideSensorPreview);

        // 判断预览比例是否为4:3或1:1
        boolean isSameRatioWithPreviewView = Math.abs(
                1.3333334F - previewLayoutRatio) < 0.01F;
        boolean isSameRatioWithPreviewScreen = Math.abs(
                1.0F - previewLayoutRatio) < 0.01F;
        // A ratio within 0.01 of 4:3 or 1:1, with no wide sensor, takes the 4:3 aligned top plus
        // an offset (the HD variant when the preview uses HD) and the base layout ratio. Any other
        // ratio, such as 1.78, or any wide-sensor preview, takes the plain 4:3 aligned top and the
        // real 3:2 ratio.
        if (!(isSameRatioWithPreviewView || isSameRatioWithPreviewScreen) || isWideSensorPreview) {
            marginTopTo = UiUtil.getPreviewAreaAlignTop(context, 1.3333334F);
            previewLayoutRatio = CameraUtil.getReal3to2PreviewRatio();
        } else {
            // 4:3和1:1时，在对齐位置上加上预览顶部偏移
            int marginTopOffset = CameraUtil.isCurrentPreviewUsingHd()
                    ? WideSensorUiUtil.getPreviewMarginTopOffsetForHd(1.3333334F, context)
                    : WideSensorUiUtil.getPreviewMarginTopOffset(1.3333334F, context);
            marginTopTo = UiUtil.getPreviewAreaAlignTop(context, 1.3333334F) + marginTopOffset;
            previewLayoutRatio = LandscapeUtil.getBasePreviewLayoutRatio();
        }
        // Target height is the ratio times the main view width; a ratio of 1.5 at width 1080 gives
        // 1620.
        heightTo = previewLayoutRatio * mainViewSize.getWidth();
        if (!hasInitialized) {
            prepareAnimation();
            setAnimationProgress(1f);
            hasInitialized = true;
        }
        Logger.i(TAG, "updatePositionTo marginTopTo=" + marginTopTo + ", heightRatioTo=" + heightTo);
    }

    @Override
    public void onUiType(UiType uiType, boolean isForceUpdate) {
        // Non-forced changes are ignored. A forced change recomputes the targets and jumps to
        // them, reporting only if they differ from the current rectangle.
        if (isForceUpdate) {
            updatePositionTo(isWideSensorPreview, currentResolution);
            prepareAnimation();
            setAnimationProgress(1f);
        }
    }

    /**
     * 预留空间预处理函数
     */
    public boolean prepareAnimation() {
        // Returns true when the height or the margin would change, so callers can skip animating
        // otherwise.
        marginTopFrom = currentMarginTop;
        heightFrom = currentHeight;
        return !Util.floatEqual(heightFrom, heightTo) || marginTopFrom != marginTopTo;
    }

    /**
     * 预留空间动态调整函数
     *
     * @param progress 预留空间动画进度
     */
    public void setAnimationProgress(float progress) {
        if (Util.floatEqual(heightFrom, heightTo) && marginTopFrom == marginTopTo) {
            return;
        }
        // Linear interpolation. A margin moving from 100 to 200 and a height from 1440 to 1620, at
        // progress 0.5, give margin 150 and height 1530, so the rect runs from (0,150) to
        // (width,1680). The margin and the height are truncated to int.
        currentHeight = heightFrom + (heightTo - heightFrom) * progress;
        currentMarginTop = (int) (marginTopFrom + (marginTopTo - marginTopFrom) * progress);
        onRectChangedCallback.onRectChanged(new Rect(0, currentMarginTop, mainViewSize.getWidth(),
                currentMarginTop + (int) currentHeight));
    }

    public void setCurrentResolution(Size pictureSize) {
        Logger.d(TAG, "setCurrentResolution " + pictureSize);
        currentResolution = pictureSize;
        updatePositionTo(isWideSensorPreview, currentResolution);
    }

    public void setMainViewSize(Size mainViewSize) {
        this.mainViewSize = mainViewSize;
    }

    public void setWideSensorPreview(boolean wideSensorPreview) {
        Logger.d(TAG, "setWideSensorPreview " + wideSensorPreview);
        isWideSensorPreview = wideSensorPreview;
        updatePositionTo(isWideSensorPreview, currentResolution);
    }
}
