/*
 * Computes one container's rect for a location and orientation from four inputs in the data:
 * location info (which screen side and vertical edge it aligns to), offset info, vision baseline
 * values, and side lengths. A false flag to getContainerSideLength gives the horizontal length and
 * true gives the vertical one. Horizontally the rect is anchored on the left or right baseline,
 * shifted by the horizontal offset, and extended by its length. Vertically it sits on, above,
 * below or centered on the shifted center line. At 90 and 180 the horizontal offset and extension
 * are negated, and at 90 and 270 the axes are swapped when the Rect is built.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.containerrect;

import android.graphics.Rect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

/**
 * This class is used to create container rect.
 *
 */
public class ContainerRectCreateOperator
        implements UiSkeleton.RectCreateOperator<Location, TahFullUiData> {
    private static final String TAG = "ContainerRectCreateOperator";

    /**
     * Example: left anchor with baseline 40, offset 10 and width 200 gives left 50 and right 250.
     * A center line of 1000 with offset -20 gives 980; TOP with height 100 gives 980..1080, and
     * centered gives 930..1030.
     */
    @Override
    public Rect calculateOrientation0(Location location, TahFullUiData tahFullUiData) {
        if (location == null || tahFullUiData == null) {
            Logger.e(TAG, "calculateOrientation0: input information error");
            // Null input yields an empty Rect, so callers still store a value.
            return new Rect();
        }
        UiSkeleton.ContainerLocationInfo locationInfo = tahFullUiData.getContainerLocationInfo(location, 0);
        UiSkeleton.ContainerOffsetInfo offsetInfo = tahFullUiData.getContainerOffsetInfo(location, 0);
        int left, right, top, bottom;
        // Any screen location other than SCREEN_HORIZONTAL_LEFT is anchored on the right baseline.
        if (locationInfo.getScreenLocation() == UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT) {
            left = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, 0)
                    + offsetInfo.getHorizontalOffset();
            right = left + tahFullUiData.getContainerSideLength(location, false);
        } else {
            right = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT, 0)
                    + offsetInfo.getHorizontalOffset();
            left = right - tahFullUiData.getContainerSideLength(location, false);
        }

        int centerLine = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_VERTICAL_CENTER, 0)
                + offsetInfo.getVerticalOffset();
        if (locationInfo.getVerticalAlignEdge() == UiSkeleton.AlignEdge.TOP) {
            top = centerLine;
            bottom = centerLine + tahFullUiData.getContainerSideLength(location, true);
        } else if (locationInfo.getVerticalAlignEdge() == UiSkeleton.AlignEdge.BOTTOM) {
            bottom = centerLine;
            top = centerLine - tahFullUiData.getContainerSideLength(location, true);
        } else {
            // Integer division drops the odd pixel, so a length of 101 gives half 50 and a total
            // height of 100.
            int halfLength = tahFullUiData.getContainerSideLength(location, true) / 2;
            top = centerLine - halfLength;
            bottom = centerLine + halfLength;
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Mirror of orientation 0. Offsets are subtracted, the extension runs toward smaller x, and
     * TOP or BOTTOM alignment flips which edge sits on the center line.
     */
    @Override
    public Rect calculateOrientation180(Location location, TahFullUiData tahFullUiData) {
        if (location == null || tahFullUiData == null) {
            Logger.e(TAG, "calculateOrientation180: input information error");
            return new Rect();
        }
        UiSkeleton.ContainerLocationInfo locationInfo = tahFullUiData.getContainerLocationInfo(location, 180);
        UiSkeleton.ContainerOffsetInfo offsetInfo = tahFullUiData.getContainerOffsetInfo(location, 180);
        int left, right, top, bottom;
        if (locationInfo.getScreenLocation() == UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT) {
            left = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, 180)
                    - offsetInfo.getHorizontalOffset();
            right = left - tahFullUiData.getContainerSideLength(location, false);
        } else {
            right = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT, 180)
                    - offsetInfo.getHorizontalOffset();
            left = right + tahFullUiData.getContainerSideLength(location, false);
        }

        int centerLine = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_VERTICAL_CENTER, 180)
                - offsetInfo.getVerticalOffset();

        if (locationInfo.getVerticalAlignEdge() == UiSkeleton.AlignEdge.TOP) {
            bottom = centerLine;
            top = centerLine - tahFullUiData.getContainerSideLength(location, true);
        } else if (locationInfo.getVerticalAlignEdge() == UiSkeleton.AlignEdge.BOTTOM) {
            top = centerLine;
            bottom = centerLine + tahFullUiData.getContainerSideLength(location, true);
        } else {
            int halfLength = tahFullUiData.getContainerSideLength(location, true) / 2;
            top = centerLine - halfLength;
            bottom = centerLine + halfLength;
        }
        // Passing right first puts the smaller x into Rect.left, keeping the rect well-ordered.
        return new Rect(right, top, left, bottom);
    }

    /**
     * Horizontal math matches orientation 0, while the vertical offset and the TOP/BOTTOM edges
     * are flipped as at 180.
     */
    @Override
    public Rect calculateOrientation270(Location location, TahFullUiData tahFullUiData) {
        if (location == null || tahFullUiData == null) {
            Logger.e(TAG, "calculateOrientation270: input information error");
            return new Rect();
        }
        UiSkeleton.ContainerLocationInfo locationInfo = tahFullUiData.getContainerLocationInfo(location, 270);
        UiSkeleton.ContainerOffsetInfo offsetInfo = tahFullUiData.getContainerOffsetInfo(location, 270);
        int left, right, top, bottom;
        if (locationInfo.getScreenLocation() == UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT) {
            left = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, 270)
                    + offsetInfo.getHorizontalOffset();
            right = left + tahFullUiData.getContainerSideLength(location, false);
        } else {
            right = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT, 270)
                    + offsetInfo.getHorizontalOffset();
            left = right - tahFullUiData.getContainerSideLength(location, false);
        }

        int centerLine = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_VERTICAL_CENTER, 270)
                - offsetInfo.getVerticalOffset();

        if (locationInfo.getVerticalAlignEdge() == UiSkeleton.AlignEdge.TOP) {
            bottom = centerLine;
            top = centerLine - tahFullUiData.getContainerSideLength(location, true);
        } else if (locationInfo.getVerticalAlignEdge() == UiSkeleton.AlignEdge.BOTTOM) {
            top = centerLine;
            bottom = centerLine + tahFullUiData.getContainerSideLength(location, true);
        } else {
            int halfLength = tahFullUiData.getContainerSideLength(location, true) / 2;
            top = centerLine - halfLength;
            bottom = centerLine + halfLength;
        }
        // The axes are swapped: the vertical range becomes x and the horizontal range becomes y.
        // For example, left 50, right 250, top 900 and bottom 1000 give Rect(900, 50, 1000, 250).
        return new Rect(top, left, bottom, right);
    }

    /**
     * Horizontal math matches 180, so right is less than left for either anchor, and vertical math
     * matches 0.
     */
    @Override
    public Rect calculateOrientation90(Location location, TahFullUiData tahFullUiData) {
        if (location == null || tahFullUiData == null) {
            Logger.e(TAG, "calculateOrientation90: input information error");
            return new Rect();
        }
        UiSkeleton.ContainerLocationInfo locationInfo = tahFullUiData.getContainerLocationInfo(location, 90);
        UiSkeleton.ContainerOffsetInfo offsetInfo = tahFullUiData.getContainerOffsetInfo(location, 90);
        int left, right, top, bottom;
        if (locationInfo.getScreenLocation() == UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT) {
            left = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, 90)
                    - offsetInfo.getHorizontalOffset();
            right = left - tahFullUiData.getContainerSideLength(location, false);
        } else {
            right = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT, 90)
                    - offsetInfo.getHorizontalOffset();
            left = right + tahFullUiData.getContainerSideLength(location, false);
        }

        // The vertical offset is added at 0 and 90 and subtracted at 180 and 270.
        int centerLine = tahFullUiData.getVisionBaseLineValue(UiSkeleton.VisionLocation.SCREEN_VERTICAL_CENTER, 90)
                + offsetInfo.getVerticalOffset();

        if (locationInfo.getVerticalAlignEdge() == UiSkeleton.AlignEdge.TOP) {
            top = centerLine;
            bottom = centerLine + tahFullUiData.getContainerSideLength(location, true);
        } else if (locationInfo.getVerticalAlignEdge() == UiSkeleton.AlignEdge.BOTTOM) {
            bottom = centerLine;
            top = centerLine - tahFullUiData.getContainerSideLength(location, true);
        } else {
            int halfLength = tahFullUiData.getContainerSideLength(location, true) / 2;
            top = centerLine - halfLength;
            bottom = centerLine + halfLength;
        }
        // The axes are swapped as at 270, with right before left so that the smaller value becomes
        // the y top.
        return new Rect(top, right, bottom, left);
    }
}
