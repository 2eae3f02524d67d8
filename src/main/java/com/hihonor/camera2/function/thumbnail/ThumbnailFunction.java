package com.hihonor.camera2.function.thumbnail;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.HnPostStorageInterface;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.functionbase.FunctionBase;

/**
 * The thumbnail view function: serves the thumbnail service that modes and flows use to show a
 * new picture in the thumbnail view, and on each attach loads the last saved picture into it.
 */
public class ThumbnailFunction extends FunctionBase {
    private static final String TAG = "ThumbnailFunction";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateLastThumbnailTask lastThumbnailTask;

    /**
     * Set once a picture has been shown in place of the default thumbnail.
     */
    private volatile boolean isDefaultThumbnailReplaced = false;

    private final ThumbnailService thumbnailService = new ThumbnailService() {
        @Override
        public void updateThumbnail(Bitmap bitmap) {
            showThumbnail(bitmap);
        }

        @Override
        public boolean isDefaultThumbnailReplaced() {
            return isDefaultThumbnailReplaced;
        }

        @Override
        public void setPostThumbnailCallback(HnPostStorageInterface.PostThumbnailCallback callback) {
            // The quick thumbnail of a capture arrives through the application's service host.
            if (context != null && context.getApplicationContext() instanceof CameraApplication) {
                ((CameraApplication) context.getApplicationContext()).setPostThumbnailCallback(callback);
            }
        }
    };

    public ThumbnailFunction(FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
    }

    public void setLastThumbnailTask(UpdateLastThumbnailTask lastThumbnailTask) {
        this.lastThumbnailTask = lastThumbnailTask;
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        if (platformService != null) {
            platformService.bindService(ThumbnailService.class, thumbnailService);
        }
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // The last picture may have changed while the camera was away, so it is loaded again.
        if (lastThumbnailTask != null && context != null) {
            lastThumbnailTask.requireThumbnail(context, this::showThumbnail);
        }
    }

    @Override
    public void destroy() {
        if (platformService != null) {
            platformService.unbindService(ThumbnailService.class);
        }
        super.destroy();
    }

    private void showThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.d(TAG, "no thumbnail to show");
            return;
        }
        // The view is only touched on the main thread.
        mainHandler.post(() -> {
            UiServiceInterface ui = uiService;
            if (ui != null) {
                ui.updateThumbnail(bitmap);
                isDefaultThumbnailReplaced = true;
            }
        });
    }
}
