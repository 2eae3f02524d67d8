/*
 * Builds the motion data for the bars of the flip-stand layout. For every angle in
 * ConstantValue.ORIENTATION_LIST and each of five bar locations, create() fills both the default
 * and the switched motion maps of FlipStentsUiData. Each entry comes from one of three operators,
 * chosen by location. Each operator is fed an InitData lambda that reads either the default or the
 * switched container rects. Because the operators read container rects from uiData, those rects
 * (the indicator bar's included) must already be available before create() runs.
 */
package com.hihonor.camera2.ui.deviceadapter.flipstents.containerrect;

import util.KeyJoiner;

import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsUiData;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.Arrays;
import java.util.List;

public class ContainerMotionInfoFlipStentsCreator implements UiSkeleton.Creator<FlipStentsUiData> {
    /**
     * Reads a location's default container rect. It is handed to the operators that fill the
     * default motion map.
     */
    private UiSkeleton.InitData<Rect, FlipStentsUiData, Location, Integer> initData;
    /**
     * Reads a location's switched container rect. It is handed to the operators that fill the
     * switch motion map.
     */
    private UiSkeleton.InitData<Rect, FlipStentsUiData, Location, Integer> switchedData;

    public ContainerMotionInfoFlipStentsCreator() {
        this.initData = (data, location, rotation) -> data.getContainerRect(location, rotation);
        this.switchedData = (data, location, rotation) -> data.getContainerSwitchedRect(location, rotation);
    }

    /**
     * Picks the operator for the default map. The function bar gets a moving entry. The fast
     * function and pro menu bars keep one rect but carry an end alpha. Every other location (the
     * effect and tab bars here) gets a fixed entry whose start equals its end.
     */
    private UiSkeleton.ContainerMotionInfo createMotionInfo(FlipStentsUiData uiData, Location location, Integer rotation) {
        if (location == Location.FUNCTION_BAR) {
            return new FunctionBarMotionOperator().calculate(uiData, location, rotation, this.initData);
        }
        if (location == Location.FAST_FUNCTION_BAR || location == Location.PRO_MENU_BAR) {
            return new UnFunctionBarMotionOperator().calculate(uiData, location, rotation, this.initData);
        }
        return new UnFunctionBarFixedMotionOperator().calculate(uiData, location, rotation, this.initData);
    }

    private void createMotionRect(FlipStentsUiData uiData) {
        // Only these five locations get motion entries; the indicator, footer and area locations
        // get none.
        List<?> stentsList = Arrays.asList(Location.FUNCTION_BAR, Location.FAST_FUNCTION_BAR, Location.PRO_MENU_BAR, Location.EFFECT_BAR, Location.TAB_BAR);
        for (Integer rotation : ConstantValue.ORIENTATION_LIST) {
            int deg = rotation.intValue();
            for (Object obj : stentsList) {
                Location location = (Location) obj;
                // Keyed by location and orientation
                uiData.getContainerMotionInfoMap().put(KeyJoiner.join(location, new StringBuilder(), deg),
                        createMotionInfo(uiData, location, Integer.valueOf(deg)));
                // The switch map is filled under the same key, so one key gives both the default
                // and the switched motion for a location and angle.
                uiData.getContainerMotionInfoSwitchMap().put(KeyJoiner.join(location, new StringBuilder(), deg),
                        transformMotionInfo(uiData, location, Integer.valueOf(deg)));
            }
        }
    }

    /**
     * Unlike createMotionInfo, the fast function and pro menu bars fall through to the fixed
     * operator here, so in switched state only the function bar entry moves.
     */
    private UiSkeleton.ContainerMotionInfo transformMotionInfo(FlipStentsUiData uiData, Location location, Integer rotation) {
        if (location == Location.FUNCTION_BAR) {
            return new FunctionBarMotionOperator().calculate(uiData, location, rotation, this.switchedData);
        }
        return new UnFunctionBarFixedMotionOperator().calculate(uiData, location, rotation, this.switchedData);
    }

    @Override // com.hihonor.camera2.ui.deviceadapter.UiSkeleton.Creator
    public void create(FlipStentsUiData uiData) {
        createMotionRect(uiData);
    }

    public static class FunctionBarMotionOperator implements UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, FlipStentsUiData, Location, Rect, Integer> {
        @Override
        public UiSkeleton.ContainerMotionInfo calculate(FlipStentsUiData uiData, Location target, Integer rotation, UiSkeleton.InitData<Rect, FlipStentsUiData, Location, Integer> initData) {
            Rect endRect = initData.init(uiData, target, rotation);
            Rect indicatorInitRect = initData.init(uiData, Location.INDICATOR_BAR, rotation);
            // The start top sits above the indicator top by the toggle's visible height plus a
            // small vertical margin. For example, indicator top 1660, height 50 and margin 8 give
            // 1602.
            int start = (indicatorInitRect.top - UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT) - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            // The start rect keeps the end rect's height. With an end rect of top 1360 and height
            // 300, the start rect spans 1602 to 1902.
            Rect startRect = new Rect(0, start, uiData.getViewWidth(), endRect.height() + start);
            // Writes a shared static that every call overwrites. After create() it holds the last
            // function bar result computed, which is the switched one for the final angle. In the
            // example, 1602 - 1360 = 242.
            UiDesignData.FUNCTION_TOGGLE_BUTTON_SWIPE_LENGTH_PHONE = startRect.top - endRect.top;
            UiSkeleton.ContainerMotionInfo containerMotionInfo = new UiSkeleton.ContainerMotionInfo(startRect, endRect);
            // The function bar entry begins fully transparent.
            containerMotionInfo.setStartAlpha(0.0f);
            return containerMotionInfo;
        }
    }

    public static class UnFunctionBarMotionOperator implements UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, FlipStentsUiData, Location, Rect, Integer> {
        @Override
        public UiSkeleton.ContainerMotionInfo calculate(FlipStentsUiData uiData, Location target, Integer rotation, UiSkeleton.InitData<Rect, FlipStentsUiData, Location, Integer> initData) {
            Rect startRect = initData.init(uiData, target, rotation);
            UiSkeleton.ContainerMotionInfo containerMotionInfo = new UiSkeleton.ContainerMotionInfo(startRect, startRect);
            // Start and end are the same rect, so the entry does not move; only the end alpha is
            // set.
            containerMotionInfo.setEndAlpha(-1.0f);
            return containerMotionInfo;
        }
    }

    public static class UnFunctionBarFixedMotionOperator implements UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, FlipStentsUiData, Location, Rect, Integer> {
        @Override
        public UiSkeleton.ContainerMotionInfo calculate(FlipStentsUiData uiData, Location target, Integer rotation, UiSkeleton.InitData<Rect, FlipStentsUiData, Location, Integer> initData) {
            Rect rect = initData.init(uiData, target, rotation);
            // Same rect at both ends and no alpha set, so the container stays in place.
            return new UiSkeleton.ContainerMotionInfo(rect, rect);
        }
    }
}
