package com.hihonor.camera2.function.portraitmovie;

import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * Lays the screen out for the portrait movie mode: while the mode is attached it tells the views
 * that follow the portrait movie layout (the tip hint, the range scroll bars) the preview's size
 * and the margin left beside it, and turns that layout off again when the mode goes.
 */
public class PortraitMovieFunctionExtension extends FunctionBase {
    private static final String TAG = "PortraitMovieFunctionExtension";

    private Size previewLayoutSize = new Size(0, 0);

    private boolean isAttached = false;

    public PortraitMovieFunctionExtension(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    /**
     * Half of the screen width the preview leaves free; 0 while no preview is laid out.
     */
    private int getMarginWidth() {
        if (previewLayoutSize.getWidth() == 0) {
            return 0;
        }
        return Math.max(0, (AppUtil.getScreenWidth() - previewLayoutSize.getWidth()) / 2);
    }

    private void postLayout(boolean isEnable) {
        if (bus == null) {
            return;
        }
        int marginWidth = isEnable ? getMarginWidth() : 0;
        Logger.i(TAG, "portrait movie layout " + isEnable + ", margin " + marginWidth);
        bus.post(new GlobalChangeEvent.PortraitMovieEvent(isEnable, previewLayoutSize, marginWidth));
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        if (bus != null) {
            bus.register(this);
        }
    }

    @Override
    public void destroy() {
        if (bus != null) {
            bus.unregister(this);
        }
        super.destroy();
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        isAttached = true;
        postLayout(true);
    }

    @Override
    public void detach() {
        super.detach();
        isAttached = false;
        postLayout(false);
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        return CameraUtil.isPortraitMovieSupported(characteristics);
    }

    /**
     * A new preview layout moves the margin while the mode is attached.
     */
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        if (event.getSize() == null) {
            return;
        }
        previewLayoutSize = event.getSize();
        if (isAttached) {
            postLayout(true);
        }
    }
}
