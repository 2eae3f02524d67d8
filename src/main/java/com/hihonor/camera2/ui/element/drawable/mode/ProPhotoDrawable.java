/*
 * Pro-mode photo shutter drawable that runs the parent count animation only for long exposures.
 * setCurrentExposureTime stores the exposure in milliseconds as the count ring duration. Show and
 * startAutoAnimation compare that duration with 1000 ms and set isLongExposure, which gates start,
 * stop and removeLostImageLogger. The exposure time must therefore be set before show for the ring
 * to match it.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import capturesession.CaptureSessionManager;

import android.content.Context;
import android.text.TextUtils;

import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.storageservice.JpegFileDataManager;
import com.hihonor.camera2.ui.element.drawable.layer.CountDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.unit.CountRingDrawable;
import com.hihonor.util.ActionBuilder;
import com.hihonor.util.ActionFactory;

import text.StringBuilderUtil;

/**
 * Defined for PRO photo layer element draw.
 */
public class ProPhotoDrawable extends CountDrawable implements
    ModeConfiguration.ShutterButtonExposureTime {
    private static final String TAG = "ProPhotoDrawable";

    /**
     * Set only by show and startAutoAnimation; it is false until one of them runs, so start and
     * stop do nothing before then.
     */
    private boolean isLongExposure = false;

    /**
     * Construction to init ProPhotoDrawable.
     *
     * @param context           Context.
     * @param videoDrawable     videoDrawable
     * @param countRingDrawable countRingDrawable
     */
    public ProPhotoDrawable(Context context, VideoDrawableUnStop videoDrawable, CountRingDrawable countRingDrawable) {
        super(context, videoDrawable, countRingDrawable);
    }

    @Override
    public void start() {
        LogAndTextHelper.appendAndLog(StringBuilderUtil.create("start: "), isLongExposure, TAG);
        if (isLongExposure) {
            super.start();
        }
    }

    @Override
    public void stop() {
        if (isLongExposure) {
            super.stop();
        }
    }

    /**
     * removeLostImageLogger.
     *
     * @param reason lostImage reason
     */
    public void removeLostImageLogger(String reason) {
        // Records only while a long-exposure count is running. The key is the capture session's
        // current file name, or the current JPEG file name when that is empty.
        if (isLongExposure && isRunning()) {
            String contextKey = CaptureSessionManager.getInstance().getCurrentFileName();
            if (TextUtils.isEmpty(contextKey)) {
                contextKey = JpegFileDataManager.instance().getCurrentJpegFileName();
            }
            CaptureSessionManager.getInstance().setLostImageRecord(contextKey, reason);
        }
    }

    @Override
    public void show() {
        // Example: 0.5 s gives 500 ms and takes the cancel branch; 2 s gives 2000 ms and shows the
        // count; exactly 1 s gives 1000 ms, which still counts as short.
        if (countRingDrawable.getConfiguration().getDuration() <= 1000) {
            Logger.d(TAG, "show: false");

            isLongExposure = false;
            super.onCancel();
        } else {
            Logger.d(TAG, "show: true");

            isLongExposure = true;
            super.show();
        }
    }

    @Override
    public void startAutoAnimation() {
        if (countRingDrawable.getConfiguration().getDuration() <= 1000) {
            isLongExposure = false;
            // A short exposure runs the inner drawable's auto animation and reports it; a long
            // exposure shows the count exactly as show does.
            innerDrawable.startAutoAnimation();
            ActionBuilder builder = new ActionBuilder();
            builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_CHANGED);
            builder.setChangedFrom(UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_START_AUTO_ANIMATION);
            super.onAnimtableAction(builder);
        } else {
            isLongExposure = true;
            super.show();
        }
    }

    @Override
    public void setCurrentExposureTime(float currentExposureTime) {
        Logger.i(TAG, "setCurrentExposureTime :" + currentExposureTime);
        super.onAnimtableAction(ActionFactory.exposureTimeAction(currentExposureTime));
        // Converts seconds to milliseconds; the cast truncates, so 1.0005 s becomes 1000 ms and is
        // treated as short.
        countRingDrawable.getConfiguration().setDuration((long) (currentExposureTime * 1000));
    }
}
