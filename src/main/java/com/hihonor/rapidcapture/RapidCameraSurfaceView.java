/*
 * Sizes the rapid-capture preview surface to a fullscreen aspect ratio chosen from this screen's
 * main view size and the back camera's characteristics.
 */
package com.hihonor.rapidcapture;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;

/**
 * Rapid camera surface view
 */
public class RapidCameraSurfaceView extends AbstractCameraSurfaceView {

    /**
     * Stays 0.0 until onFinishInflate runs, so getAspectRatio returns 0.0 if it is asked earlier.
     */
    private double fullscreenRatio;

    public RapidCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        UiInfo uiInfo = new UiInfo(this.getContext());
        Size screenSize = new Size(uiInfo.mainViewWidth, uiInfo.mainViewHeight);

        // Computed once at inflation and never updated afterwards.
        fullscreenRatio = FullscreenSizeUtil.getSupportedFullscreenRatio(screenSize,
                CameraUtil.getBackCameraCharacteristics());
        Logger.d("RapidCameraSurfaceView", "Calculated the fullscreen ratio=" +
                fullscreenRatio);
    }

    @Override
    protected final double getAspectRatio() {
        return fullscreenRatio;
    }
}
