package com.hihonor.rapidcapture;

import android.content.Context;
import android.os.IBinder;

/**
 * The camera helper of rapid capture: it works in the service's context and previews on bind
 * unless a wake-up asks otherwise.
 */
final class RapidCameraHelper extends AbstractCameraHelper {
    final Context context;

    RapidCameraHelper(Context context, Listener listener) {
        super(context, listener);
        this.context = context;
    }

    IBinder getBinder() {
        return onBind();
    }

    /**
     * The next capture previews on bind again, as only a wake-up turns that off.
     */
    @Override
    void prepareCapture() {
        setPreviewOnBind(true);
    }
}
