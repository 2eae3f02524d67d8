package com.hihonor.camera2.uiservice;

import android.view.View;

import androidx.annotation.Nullable;

import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;

import java.util.List;

/**
 * Container
 */
public interface Container {
    /**
     * service View
     *
     * @return View
     */
    View getView();

    /** Animator Listener */
    default DynamicEngine.DynamicAnimatorListener getDynamicAnimatorListener() {
        // Null is the default, so a container with no dynamic animation need not override this and
        // callers must handle a null listener.
        return null;
    }

    /**
     * update Elements
     *
     * @param currentRenderMenuList currentRenderMenuList
     */
    void updateElements(@Nullable List<RadioMenuHolder> currentRenderMenuList);

    /**
     * UiType
     *
     * @param uiType uiType
     * @param force force
     */
    void onUiType(UiType uiType, boolean force);

    /**
     * on Ui Style Changed
     *
     * @param currentUiStyle currentUiStyle
     * @param animatorInfo animatorInfo
     */
    default void onUiStyleChanged(UiStyle currentUiStyle, DynamicEngine.AnimatorInfo animatorInfo) {}

    /**
     * On Orientation Changed
     *
     * @param orientation orientation
     * @param isStable isStable
     */
    void onOrientationChanged(int orientation, boolean isStable);

    /**
     * method On Preview Area Changed
     * @param areaInfo param areaInfo
     */
    void onPreviewAreaChanged(PreviewAreaInfo areaInfo);
}
