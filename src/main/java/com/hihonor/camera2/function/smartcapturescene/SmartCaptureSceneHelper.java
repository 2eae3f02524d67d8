package com.hihonor.camera2.function.smartcapturescene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;

/**
 * Holds the one smart capture card that the photo and the smart super night extensions share, so
 * the card a scene showed in one mode is the card the other mode goes on with.
 */
public class SmartCaptureSceneHelper {
    private static final String TAG = "SmartCaptureSceneHelper";

    private Context context;

    private SmartCaptureTip2 smartCaptureTip;

    /**
     * Inflates the card for the context; a second call with the same context keeps the card.
     */
    public void init(Context context, PlatformService platformService) {
        if (context == null) {
            Logger.w(TAG, "init: no context");
            return;
        }
        if (smartCaptureTip != null && this.context == context) {
            return;
        }
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.smart_capture_card, null, false);
        smartCaptureTip = view instanceof SmartCaptureTip2 ? (SmartCaptureTip2) view : null;
    }

    public SmartCaptureTip2 getSmartCaptureTip() {
        return smartCaptureTip;
    }

    /**
     * Drops the card and its context; the next init inflates a new one.
     */
    public void release() {
        smartCaptureTip = null;
        context = null;
    }
}
