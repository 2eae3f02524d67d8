package com.hihonor.camera2.function.portraitmovie;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.functionbase.FunctionBase;

/**
 * Makes sure no other mode keeps the portrait movie layout: when a photo or video mode other than
 * portrait movie is attached while the last layout told to the views is the portrait movie one
 * (for example one kept from before the camera was closed), the views are told to leave it.
 */
public class ResetPortraitMovieFunction extends FunctionBase {
    private static final String TAG = "ResetPortraitMovieFunction";

    private static final String PORTRAIT_MOVIE_MODE = "com.hihonor.camera2.mode.beauty.PortraitMovieMode";

    public ResetPortraitMovieFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        if (bus == null || PORTRAIT_MOVIE_MODE.equals(mode.getModeName())) {
            return;
        }
        GlobalChangeEvent.PortraitMovieEvent last = bus.getStickyEvent(GlobalChangeEvent.PortraitMovieEvent.class);
        if (last != null && last.isEnable()) {
            Logger.i(TAG, "reset portrait movie layout in " + mode.getModeName());
            bus.post(new GlobalChangeEvent.PortraitMovieEvent(false, last.getPreviewLayoutSize(), 0));
        }
    }
}
