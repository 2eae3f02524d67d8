package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.previewrect;

import android.graphics.Rect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

public class PreviewRectOperator implements UiSkeleton.Operator<TahFullUiData> {
    private static final String TAG = "PreviewRectOperator";

    /**
     * Miniaturization ratio for regular aspect ratios.
     */
    private static final float SCALING_RATIO = 0.985f;

    /**
     * Notch offset for 21:9 aspect ratio.
     */
    private static final double NOTCH_OFFSET_21_TO_9 = 0.4f;

    @Override
    public void calculate(TahFullUiData input) {
        if (input == null || input.isDataError()) {
            Logger.e(TAG, "calculate: input information error");
            return;
        }
        // surfaceHeight ends up as the rect's horizontal extent and surfaceWidth as its vertical
        // one, as the Rect below shows.
        int surfaceWidth; // Preview width.
        int surfaceHeight; // Preview height.
        int offsetX = 0;
        int offsetY = 0;

        if (input.getViewRatio() > input.getPreviewRatio()) {
            //Horizontal screen, preview TextureView shrinks horizontally, centered.
            surfaceWidth = (int) (input.getViewWidth() * input.getPreviewRatio());
            surfaceHeight = input.getViewWidth();
            if (!isHorizontalCommonRatio1To1(input)) {
                // Example: viewWidth 1080, ratio 1.5 and viewHeight 2400 give surfaceWidth 1620
                // and offsetY 390. A 1:1 preview on a short screen stays at the top.
                offsetY = (input.getViewHeight() - surfaceWidth) / 2;
            }

        } else {
            // Portrait, shrink vertically, centered.
            surfaceHeight = (int) (input.getViewHeight() / input.getPreviewRatio());
            // Example: viewHeight 1800 and ratio 1.5 give a horizontal extent of 1200; with
            // viewWidth 2000 the centered offsetX is 400.
            surfaceWidth = input.getViewHeight();
            // The 21:9 preview is centered, then moved left by 0.4 of the notch width, truncated;
            // notchWidth 100 moves it 40 px.
            if (isTahFull21To9(input)) {
                // 21:9 aspect ratio in portrait mode is offset by 0.4 times the notch width
                offsetX = (input.getViewWidth() - surfaceHeight) / 2
                        - (int) (input.getUiInfo().notchWidth * NOTCH_OFFSET_21_TO_9);
            } else if (isTahFull5To4(input)) {
                // In portrait mode, the 5:4 aspect ratio is wrapped with the content related to the regular aspect ratio.
                surfaceHeight = (int) (input.getViewHeight() / 1.3333334f * SCALING_RATIO);
                // With viewHeight 1200 the 4:3 width of 900 shrinks to 886, giving a vertical
                // extent of 1107 and offsetY 46; offsetX stays 0.
                surfaceWidth = (int) (surfaceHeight * 1.25f);
                offsetY = (input.getViewHeight() - surfaceWidth) / 2;
            } else if (isVerticalCommonRatioOnLeft(input)) {
                // In the case of TAH_FULL product line, the preview content related to commonly used aspect ratios in portrait mode (4:3 / 3:2) will be offset to the left.
                offsetX = 0;
            } else {
                // In the case of a portrait screen, the preview texture view shrinks vertically, and it is offset to the center.
                offsetX = (input.getViewWidth() - surfaceHeight) / 2;
            }
        }
        Rect previewRect = new Rect(offsetX, offsetY, surfaceHeight + offsetX, surfaceWidth + offsetY);
        // The baseline map keeps the unrotated rect. Keys are the exact float ratios, so lookups
        // need the same float value.
        input.getPreviewRectMapForBaseLine().put(input.getPreviewRatio(), previewRect);

        if (input.getUiInfo().uiType == UiType.TAH_FULL) {
            input.getPreviewRectMap().put(input.getPreviewRatio(), previewRect);
        } else {
            input.getPreviewRectMap().put(input.getPreviewRatio(), input.convert270(previewRect));
        }
    }

    /**
     * Determine whether it is a 1:1 preview in landscape mode.
     */
    private boolean isHorizontalCommonRatio1To1(TahFullUiData input) {
        return (Math.abs(input.getPreviewRatio() - 1.0f) < 0.01f)
                && input.getSchemeType(UiSkeleton.ClassificationScheme.TAH_FULL_HORIZONTAL)
                == UiSkeleton.ScreenType.SHORT;
    }

    /**
     * Judging TAH_FULL screen 21:9 aspect ratio.
     */
    private boolean isTahFull21To9(TahFullUiData input) {
        return (Math.abs(input.getPreviewRatio() - 2.3333333f) < 0.01f)
                && (input.getUiInfo().uiType == UiType.TAH_FULL);
    }

    /**
     * Detecting TAH_FULL 5:4 preview in portrait mode.
     */
    private boolean isTahFull5To4(TahFullUiData input) {
        return (Math.abs(input.getPreviewRatio() - 1.25f) < 0.01f)
                && (input.getUiInfo().uiType == UiType.TAH_FULL);
    }

    /**
     * Determine whether the commonly used 4:3/3:2 preview in the portrait mode on the TAH_FULL product line needs to be offset to the Left.
     */
    private boolean isVerticalCommonRatioOnLeft(TahFullUiData input) {
        // Accepts ratios above 1.2833334 and below 1.55, covering 4:3 and 3:2 with a 0.05 margin.
        return (input.getPreviewRatio() + 0.05f > 1.3333334f)
                && (input.getPreviewRatio() - 0.05f < 1.5f)
                && input.getSchemeType(UiSkeleton.ClassificationScheme.TAH_FULL_VERTICAL)
                == UiSkeleton.ScreenType.SHORT;
    }
}
