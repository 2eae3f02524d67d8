/*
 * Builds phone container motion data. For five bars it computes a start rect, an end rect and
 * alpha, and stores one shared object under each of the four rotation keys. It reads container
 * rects already placed by ContainerRectCreator, so it must run after that creator. The function
 * bar operator also writes two static UiDesignData fields, making the last computed values shared
 * by every model. create ends by copying the function bar's 0° container rect onto all four
 * angles.
 */
package com.hihonor.camera2.ui.deviceadapter.phone.containerrect;

import logging.DebugLogger;

import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;
import com.hihonor.camera2.utils.AppUtil;

import java.util.Map;

public class ContainerMotionInfoPhoneCreator implements UiSkeleton.Creator<PhoneUiData> {
    /**
     * Supplies each operator's starting rect: the container rect already stored for that location
     * and angle.
     */
    private UiSkeleton.InitData<Rect, PhoneUiData, Location, Integer> initData =
            (iModel, type, dialAngle) -> iModel.getContainerRect(type, dialAngle);

    private void addContainerMotionData(PhoneUiData iModel, Location location,
            UiSkeleton.ContainerMotionInfo containerMotionInfo) {
        // Keys are the enum name followed by the angle, such as "TAB_BAR90". All four keys hold
        // the same instance, so a change made through one key shows through all of them.
        iModel.getContainerMotionInfoMap().put(location.name() + 0,
                containerMotionInfo);
        iModel.getContainerMotionInfoMap().put(location.name() + 90,
                containerMotionInfo);
        iModel.getContainerMotionInfoMap().put(location.name() + 180,
                containerMotionInfo);
        iModel.getContainerMotionInfoMap().put(location.name() + 270,
                containerMotionInfo);
    }

    private void createMotionRect(PhoneUiData iModel) {
        Location functionBar = Location.FUNCTION_BAR;
        addContainerMotionData(iModel, functionBar,
                new FunctionBarMotionOperator().calculate(iModel, functionBar, 0, initData));
        Location fastFunctionBar = Location.FAST_FUNCTION_BAR;
        addContainerMotionData(iModel, fastFunctionBar,
                new UnFunctionBarFixedMotionOperator().calculate(iModel, fastFunctionBar, 0,
                        initData));
        Location proMenuBar = Location.PRO_MENU_BAR;
        addContainerMotionData(iModel, proMenuBar,
                new UnFunctionBarMotionOperator().calculate(iModel, proMenuBar, 0, initData));
        Location effectBar = Location.EFFECT_BAR;
        addContainerMotionData(iModel, effectBar,
                new UnFunctionBarFixedMotionOperator().calculate(iModel, effectBar, 0, initData));
        Location tabBar = Location.TAB_BAR;
        addContainerMotionData(iModel, tabBar,
                new UnFunctionBarFixedMotionOperator().calculate(iModel, tabBar, 0, initData));
        // Re-stores the function bar's 0° rect for every angle after its motion data is built.
        updateContainerRect(iModel, functionBar, iModel.getContainerRect(functionBar, 0));
    }

    /**
     * Update the container rect of a location for all angles.
     *
     * @param iModel ui data
     * @param type Location
     * @param rect Rect
     */
    private void updateContainerRect(PhoneUiData iModel, Location type, Rect rect) {
        // Each call hands the same map and rect to DebugLogger.putForAngle, with one of the four
        // angles and a fresh StringBuilder.
        Map<String, Rect> containerRectMap = iModel.getContainerRectMap();
        DebugLogger.putForAngle(type, new StringBuilder(), 0, containerRectMap, rect);
        Map<String, Rect> containerRectMap2 = iModel.getContainerRectMap();
        DebugLogger.putForAngle(type, new StringBuilder(), 90, containerRectMap2, rect);
        Map<String, Rect> containerRectMap3 = iModel.getContainerRectMap();
        DebugLogger.putForAngle(type, new StringBuilder(), 180, containerRectMap3, rect);
        Map<String, Rect> containerRectMap4 = iModel.getContainerRectMap();
        DebugLogger.putForAngle(type, new StringBuilder(), 270, containerRectMap4, rect);
    }

    /**
     * Used for the pro menu bar. The rect does not move, the info is tagged with PHONE style,
     * angle and location, and the end alpha is set to -0.5.
     */
    public static class UnFunctionBarMotionOperator implements
            UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, PhoneUiData, Location, Rect, Integer> {

        @Override
        public UiSkeleton.ContainerMotionInfo calculate(PhoneUiData iModel, Location type,
                Integer dialAngle, UiSkeleton.InitData<Rect, PhoneUiData, Location, Integer> initData) {
            Rect rect = initData.init(iModel, type, dialAngle);
            UiSkeleton.ContainerMotionInfo containerMotionInfo = new UiSkeleton.ContainerMotionInfo(
                    UiStyle.PHONE, dialAngle, type, rect, rect);
            containerMotionInfo.setEndAlpha(-0.5f);
            return containerMotionInfo;
        }
    }

    /**
     * Fixed variant: start and end are the same container rect, and no alpha or style is set here.
     */
    public static class UnFunctionBarFixedMotionOperator implements
            UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, PhoneUiData, Location, Rect, Integer> {

        @Override
        public UiSkeleton.ContainerMotionInfo calculate(PhoneUiData iModel, Location type,
                Integer dialAngle, UiSkeleton.InitData<Rect, PhoneUiData, Location, Integer> initData) {
            Rect rect = initData.init(iModel, type, dialAngle);
            return new UiSkeleton.ContainerMotionInfo(rect, rect);
        }
    }

    public static class FunctionBarMotionOperator implements
            UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, PhoneUiData, Location, Rect, Integer> {

        /**
         * Function bar contains the toggle button; the motion runs from the toggle button rect
         * to the function bar rect.
         */
        @Override
        public UiSkeleton.ContainerMotionInfo calculate(PhoneUiData iModel, Location functionBar,
                Integer dialAngle, UiSkeleton.InitData<Rect, PhoneUiData, Location, Integer> initData) {
            // The function bar's bottom edge sits on the indicator bar's top, with a fixed
            // short-side height.
            int functionBarHeight = UiDesignData.FUNCTION_BAR_SHORT_SIZE_LENGTH_PHONE;
            int functionBarTop = iModel.getContainerRect(Location.INDICATOR_BAR, 0).top;
            // Static shared value: the distance from the 4:3 preview bottom down to the indicator
            // bar top.
            UiDesignData.FUNCTION_AREA_TRANSLATE_Y = functionBarTop
                    - iModel.getPreviewAreaRect((float) (4.0d / 3), dialAngle).bottom;
            Rect functionRect = new Rect(0, functionBarTop - functionBarHeight,
                    iModel.getViewWidth(), functionBarTop);

            // The toggle starts above the indicator top by the toggle height plus a small spacing
            // and keeps the bar's height. With indicator top 2000, bar 200, toggle 60 and spacing
            // 8, the function rect is 1800..2000, the toggle rect 1932..2132 and the swipe length
            // 132.
            int toggleButtonTop = iModel.getContainerRect(Location.INDICATOR_BAR, 0).top
                    - UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT - AppUtil
                    .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            Rect toggleButtonRect = new Rect(0, toggleButtonTop, iModel.getViewWidth(),
                    toggleButtonTop + functionBarHeight);

            UiDesignData.FUNCTION_TOGGLE_BUTTON_SWIPE_LENGTH_PHONE =
                    toggleButtonRect.top - functionRect.top;
            UiSkeleton.ContainerMotionInfo containerMotionInfo = new UiSkeleton.ContainerMotionInfo(
                    toggleButtonRect, functionRect);
            // Motion runs from the toggle rect to the function rect, starting fully transparent.
            containerMotionInfo.setStartAlpha(0.0f);
            return containerMotionInfo;
        }

    }

    @Override
    public void create(PhoneUiData iModel) {
        createMotionRect(iModel);
    }
}
