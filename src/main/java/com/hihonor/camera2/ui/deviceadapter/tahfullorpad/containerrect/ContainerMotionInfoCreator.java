/*
 * Fills the data's container motion info map for TAB_BAR, FAST_FUNCTION_BAR, EFFECT_BAR,
 * PRO_MENU_BAR and FUNCTION_BAR at orientations 0, 90, 180 and 270. Keys follow the rect map's
 * pattern of location name plus degrees. Every entry is built from container rects read through
 * getContainerRect, so those rects are needed for each location and orientation touched here. Most
 * entries pair a rect with itself, and TAB_BAR also ends at alpha 0. FUNCTION_BAR pairs a copy of
 * TAB_BAR's rect, stretched by a design constant, with its own rect, and starts at alpha 0.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.containerrect;

import android.graphics.Rect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

/**
 * ContainerMotionInfoCreator is used for Create container motion animation information.
 *
 */
public class ContainerMotionInfoCreator implements UiSkeleton.Creator<TahFullUiData> {
    private static final String TAG = "ContainerMotionInfoCreator";
    /**
     * Supplies the operators' starting rect by looking up the stored container rect for the given
     * location and orientation.
     */
    private UiSkeleton.InitData<Rect, TahFullUiData, Location, Integer> initData =
            (uiData, location, orientation) -> uiData.getContainerRect(location, orientation);

    /**
     * un-function bar motion info operator
     *
     */
    public static class UnFunctionBarMotionOperator
            implements UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, TahFullUiData, Location, Rect, Integer> {

        /**
         * Uses the same Rect object for both rects of the motion info. Every location except
         * EFFECT_BAR and FAST_FUNCTION_BAR gets end alpha 0, and of the locations createMotionRect
         * passes here that is only TAB_BAR.
         */
        @Override
        public UiSkeleton.ContainerMotionInfo calculate(TahFullUiData uiData, Location location,
                                                        Integer orientation,
                                                        UiSkeleton.InitData<Rect, TahFullUiData, Location, Integer> initData) {
            Rect calRect = initData.init(uiData, location, orientation);
            UiSkeleton.ContainerMotionInfo container = new UiSkeleton.ContainerMotionInfo(calRect, calRect);
            if (location != Location.EFFECT_BAR && location != Location.FAST_FUNCTION_BAR) {
                container.setEndAlpha(0.0f);
            }
            return container;
        }
    }

    /**
     * un-function fixed bar motion info operator
     *
     */
    public static class UnFunctionBarFixedMotionOperator
            implements UiSkeleton.OperatorEx<UiSkeleton.ContainerMotionInfo, TahFullUiData, Location, Rect, Integer> {

        /**
         * Pairs the looked-up rect with itself and sets no alpha, so the entry keeps whatever
         * alphas ContainerMotionInfo has by default.
         */
        @Override
        public UiSkeleton.ContainerMotionInfo calculate(TahFullUiData uiData, Location location,
                                                        Integer orientation,
                                                        UiSkeleton.InitData<Rect, TahFullUiData, Location, Integer> initData) {
            Rect calRect = initData.init(uiData, location, orientation);
            return new UiSkeleton.ContainerMotionInfo(calRect, calRect);
        }
    }

    /**
     * Takes the along-bar extent from location's rect and the across-bar position from
     * murLocation's rect, then widens that side by the design constant. For example, at 0 with a
     * TAB_BAR rect of (0,2000,1080,2200) and a FUNCTION_BAR rect of (100,1800,980,1900), the
     * result is (100,2000,980,2200+constant).
     */
    private void addFunctionMotionInfo(TahFullUiData uiData, Location location, float startAplha, int orientation, Location murLocation) {
        Rect rect = uiData.getContainerRect(location, orientation);
        // The copy is needed because the edges below are changed, and those changes must not reach
        // the stored murLocation rect.
        Rect motionRect = new Rect(uiData.getContainerRect(murLocation, orientation));
        // At 90 and 270 the extent is taken from top and bottom and the left or right edge is
        // widened; 270 moves left outward and 90 moves right outward.
        if (orientation == 90 || orientation == 270) {
            motionRect.top = rect.top;
            motionRect.bottom = rect.bottom;
            if (orientation == 270) {
                motionRect.left -= UiDesignData.FUNCTION_BAR_VISION_HEIGHT_EXPEND_FOR_TAB_BAR;
            } else {
                motionRect.right += UiDesignData.FUNCTION_BAR_VISION_HEIGHT_EXPEND_FOR_TAB_BAR;
            }
        } else {
            // At 0 and 180 the extent is taken from left and right; 180 raises top and 0 lowers
            // bottom.
            motionRect.left = rect.left;
            motionRect.right = rect.right;

            if (orientation == 180) {
                motionRect.top -= UiDesignData.FUNCTION_BAR_VISION_HEIGHT_EXPEND_FOR_TAB_BAR;
            } else {
                motionRect.bottom += UiDesignData.FUNCTION_BAR_VISION_HEIGHT_EXPEND_FOR_TAB_BAR;
            }
        }
        UiSkeleton.ContainerMotionInfo info = new UiSkeleton.ContainerMotionInfo(motionRect, rect);
        // createMotionRect passes 0f here, so FUNCTION_BAR starts fully transparent.
        info.setStartAlpha(startAplha);
        uiData.getContainerMotionInfoMap().put(location.name() + orientation, info);
    }

    private void addUnFunctionFixedMotionInfo(TahFullUiData uiData, Location location, int orientation) {
        // A new stateless operator is made for each call, and its result replaces any entry
        // already stored under this key.
        uiData.getContainerMotionInfoMap()
                .put(location.name() + orientation,
                        new UnFunctionBarFixedMotionOperator().calculate(uiData, location, orientation, initData));
    }

    private void addUnFunctionMotionInfo(TahFullUiData uiData, Location location, int orientation) {
        uiData.getContainerMotionInfoMap()
                .put(location.name() + orientation,
                        new UnFunctionBarMotionOperator().calculate(uiData, location, orientation, initData));
    }

    private void createFunctionMotionInfo(TahFullUiData uiData, Location location, float startAplha, Location murLocation) {
        addFunctionMotionInfo(uiData, location, startAplha, 0, murLocation);
        addFunctionMotionInfo(uiData, location, startAplha, 90, murLocation);
        addFunctionMotionInfo(uiData, location, startAplha, 180, murLocation);
        addFunctionMotionInfo(uiData, location, startAplha, 270, murLocation);
    }

    /**
     * FUNCTION_BAR reads TAB_BAR's container rect, not its motion info, so the order of these
     * calls does not change any result.
     */
    private void createMotionRect(TahFullUiData uiData) {
        createUnFunctionMotionInfo(uiData, Location.TAB_BAR);
        createUnFunctionMotionInfo(uiData, Location.FAST_FUNCTION_BAR);
        createUnFunctionMotionInfo(uiData, Location.EFFECT_BAR);
        createUnFunctionFixedMotionInfo(uiData, Location.PRO_MENU_BAR);
        createFunctionMotionInfo(uiData, Location.FUNCTION_BAR, 0f, Location.TAB_BAR);
    }

    private void createUnFunctionFixedMotionInfo(TahFullUiData uiData, Location location) {
        addUnFunctionFixedMotionInfo(uiData, location, 0);
        addUnFunctionFixedMotionInfo(uiData, location, 90);
        addUnFunctionFixedMotionInfo(uiData, location, 180);
        addUnFunctionFixedMotionInfo(uiData, location, 270);
    }

    private void createUnFunctionMotionInfo(TahFullUiData uiData, Location location) {
        addUnFunctionMotionInfo(uiData, location, 0);
        addUnFunctionMotionInfo(uiData, location, 90);
        addUnFunctionMotionInfo(uiData, location, 180);
        addUnFunctionMotionInfo(uiData, location, 270);
    }

    @Override
    public void create(TahFullUiData uiData) {
        // Null data is logged and the map is left as it was.
        if (uiData == null) {
            Logger.e(TAG, "create: input information error");
            return;
        }
        createMotionRect(uiData);
    }
}
