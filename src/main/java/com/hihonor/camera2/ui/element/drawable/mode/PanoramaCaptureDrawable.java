/*
 * Panorama capture shutter drawable whose start and show animations can be switched off by a flag.
 * setIsNeedStartAnimation reports the change as a user action and then stores it. While the flag
 * is false, start does nothing and show falls back to onCancel. The flag is true until it is first
 * set.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import android.content.Context;

import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.drawable.layer.LoadingDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableLoading;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * PanoramaCaptureDrawable Class is used for Panorama Capture object
 */
public class PanoramaCaptureDrawable extends LoadingDrawable implements ModeConfiguration.PanoramaCaptureDrawable {
    private boolean isNeedStartAnimation = true;

    /**
     * Constructor of PanoramaCaptureDrawable
     *
     * @param context context
     * @param videoDrawable VideoDrawableLoading
     * @param loadingDirtyRingDrawable LoadingRingDrawable
     */
    public PanoramaCaptureDrawable(Context context, VideoDrawableLoading videoDrawable,
                                   LoadingRingDrawable loadingDirtyRingDrawable) {
        super(context, videoDrawable, loadingDirtyRingDrawable);
    }

    @Override
    public void setIsNeedStartAnimation(boolean needStartAnimation) {
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(UserActionService.UserAction.ACTION_PANORAMA_CAPTURE_ANIMATABLE_CHANGED);
        builder.setChangedFrom(UserActionService.PanoramaCaptureAnimatableChangedFrom.PANORAMA_NEED_START);
        // The new value is the only action parameter, and it is reported before the field is
        // updated.
        List<Object> list = new ArrayList<>();
        list.add(needStartAnimation);
        builder.setParams(list);
        super.onAnimtableAction(builder);
        isNeedStartAnimation = needStartAnimation;
    }

    @Override
    public void start() {
        // When the flag is false, the parent's start is not called at all.
        if (isNeedStartAnimation) {
            super.start();
        }
    }

    @Override
    public void show() {
        if (isNeedStartAnimation) {
            super.show();
        } else {
            // The parent's show is never reached while the start animation is turned off.
            onCancel();
        }
    }
}
