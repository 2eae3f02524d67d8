/*
 * Turns a preview crop rectangle into four observable black-bar sizes, one for each side of the
 * surface view. A side with no uncovered area gets 0; any other side gets its uncovered size plus
 * a 2-pixel margin.
 */
package com.hihonor.camera2.ui.data;

import android.graphics.Rect;

import androidx.databinding.ObservableField;

/**
 * Set to four directions according to the size of the extra black upper and lower left and right
 *
 */
public class PreviewBlackEdge {
    /**
     * Marks an edge that has not been computed yet; every edge holds it until the first
     * updateRect.
     */
    private static final int BACKGROUND_DEFAULT_VALUE = -1;

    private ObservableField<Integer> headBlackHeight;

    private ObservableField<Integer> footBlackHeight;

    private ObservableField<Integer> leftBlackWidth;

    private ObservableField<Integer> rightBlackWidth;

    public PreviewBlackEdge() {
        headBlackHeight = new ObservableField<>(BACKGROUND_DEFAULT_VALUE);
        footBlackHeight = new ObservableField<>(BACKGROUND_DEFAULT_VALUE);
        leftBlackWidth = new ObservableField<>(BACKGROUND_DEFAULT_VALUE);
        rightBlackWidth = new ObservableField<>(BACKGROUND_DEFAULT_VALUE);
    }

    public ObservableField<Integer> getFootBlackHeight() {
        return footBlackHeight;
    }

    public ObservableField<Integer> getHeadBlackHeight() {
        return headBlackHeight;
    }

    public ObservableField<Integer> getLeftBlackWidth() {
        return leftBlackWidth;
    }

    public ObservableField<Integer> getRightBlackWidth() {
        return rightBlackWidth;
    }

    /**
     * Update preview shape
     *
     * @param cropRect cropRect
     * @param surfaceViewWidth surfaceViewWidth
     * @param surfaceViewHeight surfaceViewHeight
     */
    public void updateRect(Rect cropRect, int surfaceViewWidth, int surfaceViewHeight) {
        final int DOUBLE_ROUNDED = 2;
        leftBlackWidth.set((cropRect.left <= 0) ? 0 : (cropRect.left + DOUBLE_ROUNDED));
        headBlackHeight.set((cropRect.top <= 0) ? 0 : (cropRect.top + DOUBLE_ROUNDED));
        // Right and bottom margins are measured from the surface size. For example, width 1080
        // with crop right 1000 gives 80, stored as 82, while crop left 0 stores 0.
        int rightCropInput = surfaceViewWidth - cropRect.right;
        int bottomCropInput = surfaceViewHeight - cropRect.bottom;
        rightBlackWidth.set((rightCropInput <= 0) ? 0 : (rightCropInput + DOUBLE_ROUNDED));
        footBlackHeight.set((bottomCropInput <= 0) ? 0 : (bottomCropInput + DOUBLE_ROUNDED));
    }
}
