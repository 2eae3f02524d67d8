/*
 * Builds the start and end rects used to animate four bars, for every orientation in
 * ConstantValue.ORIENTATION_LIST. It stores each result in the FlipUiData motion-info map under
 * the location name followed by the orientation. Each operator works only from orientation-0
 * container rects, so ContainerRectCreator must already have filled those rects. transformRect
 * then flips both rects vertically for any non-zero orientation. FunctionBarMotionOperator also
 * writes the function-bar swipe length into a static UiDesignData field, which is shared with
 * other code.
 */
package com.hihonor.camera2.ui.deviceadapter.flip.containerrect;

import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.List;

public class ContainerMotionInfoFlipCreator implements UiSkeleton.Creator<FlipUiData> {
    /**
     * The operators always call this with orientation 0, whatever orientation they are given.
     */
    private UiSkeleton.InitData<Rect, FlipUiData, Location, Integer> initData =
            (flipUiData, location, orientation) -> flipUiData.getContainerRect(location, orientation);

    private UiSkeleton.ContainerMotionInfo createMotionInfo(FlipUiData flipUiData, Location location,
                                                            Integer orientation) {
        UiSkeleton.ContainerMotionInfo containerMotionInfo;
        // FUNCTION_BAR slides in from below, and FAST_FUNCTION_BAR stays in place with an end
        // alpha of -1. EFFECT_BAR, TAB_BAR and any other location stay in place without alpha
        // changes.
        switch (location) {
            case FUNCTION_BAR:
                containerMotionInfo = new FunctionBarMotionOperator()
                        .calculate(flipUiData, location, orientation, initData);
                break;
            case FAST_FUNCTION_BAR:
                containerMotionInfo = new UnFunctionBarMotionOperator()
                        .calculate(flipUiData, location, orientation, initData);
                break;
            default:
                containerMotionInfo = new UnFunctionBarFixedMotionOperator()
                        .calculate(flipUiData, location, orientation, initData);
                break;
        }

        transformRect(orientation, flipUiData, containerMotionInfo);

        return containerMotionInfo;
    }

    private void createMotionRect(FlipUiData flipUiData) {
        List<Location> locationList = Arrays
                .asList(Location.FUNCTION_BAR, Location.FAST_FUNCTION_BAR, Location.EFFECT_BAR, Location.TAB_BAR);
        for (Integer orientation : ConstantValue.ORIENTATION_LIST) {
            for (Location location : locationList) {
                // An example key is "FUNCTION_BAR90". Running create again overwrites the existing
                // entries under the same keys.
                String key = location.name() + orientation;
                flipUiData.getContainerMotionInfoMap().put(key, createMotionInfo(flipUiData, location, orientation));
            }
        }
    }

    /**
     * At orientation 0 the same Rect object is returned; 90, 180 and 270 all get the vertical
     * reverse.
     */
    private Rect revertRect(int orientation, FlipUiData flipUiData, Rect rect) {
        if (orientation == 0) {
            return rect;
        } else {
            return flipUiData.getVerticalReverseRect(rect);
        }
    }

    private void transformRect(int orientation, FlipUiData flipUiData,
                               UiSkeleton.ContainerMotionInfo containerMotionInfo) {
        Rect startRect = containerMotionInfo.getStartRect();
        Rect endRect = containerMotionInfo.getEndRect();
        containerMotionInfo.setStartRect(revertRect(orientation, flipUiData, startRect));
        containerMotionInfo.setEndRect(revertRect(orientation, flipUiData, endRect));
    }

    @Override
    public void create(FlipUiData flipUiData) {
        createMotionRect(flipUiData);
    }

    public static class FunctionBarMotionOperator
            implements UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, FlipUiData, Location, Rect, Integer> {

        @Override
        public UiSkeleton.ContainerMotionInfo calculate(FlipUiData flipUiData, Location location,
                Integer orientation, UiSkeleton.InitData<Rect, FlipUiData, Location, Integer> initData) {
            // The end rect is the function bar's resting place in the orientation-0 layout.
            Rect endRect = initData.init(flipUiData, location, 0);

            // The start sits above the indicator bar by the toggle height plus a small vertical
            // gap. With an indicator top of 1800, a toggle height of 60 and a gap of 12, startTop
            // is 1728.
            int startTop = flipUiData.getContainerRect(Location.INDICATOR_BAR, 0).top
                    - UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT
                    - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            Rect startRect = new Rect(flipUiData.getOffset(), startTop,
                    flipUiData.getViewWidth(), startTop + endRect.height());

            // This value is the distance the bar travels; with startTop 1728 and an end top of
            // 1500 it is 228. Each orientation computes the same value, because every input comes
            // from orientation 0.
            UiDesignData.FUNCTION_TOGGLE_BUTTON_SWIPE_LENGTH_PHONE = startRect.top - endRect.top;

            UiSkeleton.ContainerMotionInfo containerMotionInfo =
                    new UiSkeleton.ContainerMotionInfo(startRect, endRect);
            // The bar starts fully transparent, so it fades in as it moves to the end rect.
            containerMotionInfo.setStartAlpha(0f);

           return containerMotionInfo;
        }
    }

    public static class UnFunctionBarFixedMotionOperator
            implements UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, FlipUiData, Location, Rect, Integer> {

        @Override
        public UiSkeleton.ContainerMotionInfo calculate(FlipUiData flipUiData, Location location,
                Integer orientation, UiSkeleton.InitData<Rect, FlipUiData, Location, Integer> initData) {
            Rect fastFunctionBar = initData.init(flipUiData, location, 0);
            // The same rect is used for start and end, so this bar does not move.
            return new UiSkeleton.ContainerMotionInfo(fastFunctionBar, fastFunctionBar);
        }
    }

    public static class UnFunctionBarMotionOperator
            implements UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, FlipUiData, Location, Rect, Integer> {
        @Override
        public UiSkeleton.ContainerMotionInfo calculate(FlipUiData flipUiData, Location location,
                Integer orientation, UiSkeleton.InitData<Rect, FlipUiData, Location, Integer> initData) {
            Rect fastFunctionBar = initData.init(flipUiData, location, 0);
            UiSkeleton.ContainerMotionInfo containerMotionInfo =
                    new UiSkeleton.ContainerMotionInfo(fastFunctionBar, fastFunctionBar);
            // This end alpha of -1 is the only difference from UnFunctionBarFixedMotionOperator.
            containerMotionInfo.setEndAlpha(-1f);
            return containerMotionInfo;
        }
    }
}
