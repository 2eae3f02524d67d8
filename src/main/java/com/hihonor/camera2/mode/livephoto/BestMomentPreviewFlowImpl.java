/*
 * Extends the preview flow so that best-moment processing is reinitialized whenever the preview
 * size changes, using the capture size last reported by the resolution service. A resolution
 * callback registered in the constructor records that capture size. setParameter watches the size
 * key and calls BestMomentModeImpl.reInit when a new size arrives, and needRecreate clears the
 * remembered size to force the next reinit. Before each repeating request is submitted, the impl's
 * surface is removed from it.
 */
package com.hihonor.camera2.mode.livephoto;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.internal.PreviewFlowImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.ResDef;

public class BestMomentPreviewFlowImpl extends PreviewFlowImpl {
    private static final String TAG = "BestMomentPreviewFlowImpl";
    /**
     * Last size seen through the size key; null means the next size that is set triggers reInit.
     */
    private Size previewSize = null;
    /**
     * Set from the resolution callback; it is still null when reInit runs if no resolution change
     * has been reported yet.
     */
    private Size captureSize = null;
    private BestMomentModeImpl bestMomentModeImpl;
    private ResolutionService.ResolutionCallback resolutionCallback = new ResolutionService.ResolutionCallback() {
        public void onPreChangeResolution(String value, boolean isMini) {
            // Recorded before the change is applied, so the next preview-size update reinitializes
            // with the new capture size; a value that cannot be parsed gives null.
            captureSize = convertStringToSize(value);
            Logger.d(TAG, "onPreChangeResolution:" + value);
        }

        public void onPostChangeResolution(String value, boolean isMini) {

        }

        public void onRestartFirstPreviewArrived(boolean needUnlockFocus) {

        }
    };

    /**
     * Constructor
     *
     * @param service    CameraService
     * @param previewInterface StartPreviewInterface
     * @param platformService  PlatformService
     * @param orientation  请求预览的角度
     * @param bestMomentModeImpl BestMomentModeImpl
     */
    public BestMomentPreviewFlowImpl(@NonNull CameraService service,
            StartPreviewInterface previewInterface, PlatformService platformService, int orientation,
            BestMomentModeImpl bestMomentModeImpl) {
        super(service, previewInterface, orientation);
        this.bestMomentModeImpl = bestMomentModeImpl;
        // Without a platform service no callback is registered, so captureSize stays null.
        if (platformService != null) {
            platformService.getService(ResolutionService.class).addResolutionCallback(resolutionCallback);
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_BOXED_PRIMITIVE_FOR_PARSING")
    private static Size convertStringToSize(String resIndexValue) {
        ResDef def = ResDef.from(resIndexValue);
        // Returns null when ResDef cannot parse the value.
        return (def == null) ? null : def.getSize();
    }

    public synchronized void needRecreate() {
        // Clearing the size makes the next size parameter count as changed, even if it equals the
        // old one.
        previewSize = null;
    }

    @Override
    public synchronized <T> void setParameter(@NonNull CaptureRequest.Key<T> key, T value) {
        super.setParameter(key, value);
        // reInit runs only for a new Size on the size key. For example, setting the same size
        // twice calls it once. A value that is not a Size still goes to the base class but leaves
        // previewSize unchanged.
        if (Key.CONTROL_SIZE.equals(key)) {
            if (previewSize == null || !previewSize.equals(value)) {
                Logger.d(TAG, "previewSize:" + previewSize);
                if (value instanceof Size) {
                    previewSize = (Size) value;
                    Logger.d(TAG, "bestMomentModeImpl.reInit(captureSize):" + captureSize);
                    bestMomentModeImpl.reInit(captureSize);
                }
            }
        }
    }

    @Override
    protected int setRepeating(@NonNull CaptureRequestBuilder builder,
            @NonNull CameraCaptureSession.CaptureCallback callback) {
        // The best-moment surface is removed from the builder before submission, so the repeating
        // request built here does not target it.
        builder.removeTarget(bestMomentModeImpl.getSurface());
        return super.setRepeating(builder, callback);
    }
}
