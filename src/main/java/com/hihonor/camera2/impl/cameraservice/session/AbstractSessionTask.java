/*
 * Provides shared state and helpers for session-creation tasks. These include the task's surfaces,
 * callback and handler, and a list of OutputConfiguration objects built up before the session is
 * created. addOutputConfiguration keeps at most one configuration per surface in that list. When a
 * fold-display system property is present it may also set mirroring and surface sharing, and it
 * remembers the last shared configuration for getOutputConfiguration. cancel and finish report the
 * task's outcome to the SessionTaskStateCallBack supplied at construction. Subclasses supply
 * execute and prepare, and can override the empty session hooks.
 */
package com.hihonor.camera2.impl.cameraservice.session;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.impl.cameraservice.utils.ReflectionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import camerasession.CameraSession.SessionCallback;
import cameramode.CameraModeUtil;
import surface.SurfaceWrapper;
import camerakeys.CaptureRequestKeys;

abstract class AbstractSessionTask implements SessionTask {

    private static final String TAG = "CSI_" + AbstractSessionTask.class.getSimpleName();

    /**
     * A single reflective handle to android.os.SystemProperties, shared by all tasks and created
     * once when the class loads.
     */
    private static ReflectionHelper reflectionHelper;

    static {
        // If creating the handle throws, the error is only logged and the field stays null.
        try {
            reflectionHelper = new ReflectionHelper("android.os.SystemProperties");
        } catch (ClassFormatError e) {
            Logger.e(TAG, "ClassFormatError");
        } catch (SecurityException e) {
            Logger.e(TAG, "Initialize SystemProperties failed.");
        } catch (Exception e) {
            Logger.e(TAG, "Exception : " + e.getLocalizedMessage());
        }
    }

    private SessionTaskStateCallBack stateCallBack;

    List<SurfaceWrapper> surfaces;

    SessionCallback sessionCallback;

    Handler handler;

    String name;

    /**
     * getPreviewSurface treats a surface as the preview when its name equals one of these three
     * names.
     */
    protected List<String> previewSurfaceTypes = Arrays.asList(
            "service_host_preview", "normal_preview", "service_host_d3d_preview");

    /**
     * A raw list, so the loops below filter elements with instanceof. It starts with a capacity of
     * 10, and cancel empties it.
     */
    ArrayList outputConfigurations = new ArrayList<>(10);

    /**
     * The last output configuration that had surface sharing enabled.
     */
    protected OutputConfiguration lastOutputConfiguration;

    AbstractSessionTask(SessionTaskStateCallBack callback) {
        stateCallBack = callback;
    }

    /**
     * True only when the property value has at least one non-whitespace character. For example, "
     * " gives false and "1,0" gives true.
     */
    protected static boolean hasFoldDisplayConfig() {
        String value = (String) reflectionHelper.get("msc.config.fold_disp");
        return value != null && !"".equals(value.trim());
    }

    /**
     * Splits the property on commas and checks the last field. For "1,2,0" the last field is "0",
     * so the result is true; "1,2,1" gives false. A null, non-String or blank value gives false.
     */
    protected static boolean isFoldDisplayMirrored() {
        Object obj = reflectionHelper.get("msc.config.fold_disp");
        String value;
        if (obj instanceof String) {
            value = (String) obj;
        } else {
            return false;
        }
        if (value == null || "".equals(value.trim())) {
            return false;
        }
        String[] arr = value.split(",");
        return arr[arr.length - 1].equals("0");
    }

    /**
     * Add outputConfiguration for physicalCameraId
     *
     * @param surface          Output surface.
     * @param physicalCameraId Physical camera id.
     * @param multiResolution  multi-resolution flag.
     * @param mirror           The image displayed on screen will be symmetric.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    protected final void addOutputConfiguration(
            Surface surface, String physicalCameraId, boolean multiResolution, boolean mirror) {
        if (surface == null) {
            Logger.i(TAG, "add OutputConfiguration,surface is null");
            return;
        }
        if (!surface.isValid()) {
            Logger.e(TAG, "surface is invalid!");
            return;
        }
        // Removes any earlier configuration for the same surface, so re-adding a surface replaces
        // its old entry and places the new one at the end of the list.
        Iterator<Object> iterator = outputConfigurations.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (!(object instanceof OutputConfiguration)) {
                continue;
            }
            OutputConfiguration out = (OutputConfiguration) object;
            // Drop any existing configuration for the same surface
            if (out != null && out.getSurface() != null && out.getSurface().equals(surface)) {
                Logger.i(TAG, "remove outputConfiguration from outputConfigurations");
                iterator.remove();
            }
        }
        Logger.i(
                TAG,
                "add OutputConfiguration,surface:"
                        + Integer.toHexString(surface.hashCode())
                        + "surface valid:"
                        + surface.isValid()
                );
        // If the constructor throws, the error is logged and the method returns without adding
        // anything.
        OutputConfiguration outputConfiguration = null;
        try {
            // Output configuration without a surface group.
            outputConfiguration = new OutputConfiguration(OutputConfiguration.SURFACE_GROUP_ID_NONE, surface);
        } catch (UnsupportedOperationException exception) {
            Logger.e(TAG, "addOutputConfiguration: UnsupportedOperationException");
        } catch (IllegalArgumentException exception) {
            Logger.e(TAG, "addOutputConfiguration: IllegalArgumentException");
        }
        if (outputConfiguration == null) {
            Logger.e(TAG, "addOutputConfiguration: outputConfiguration is null!");
            return;
        }
        if (physicalCameraId != null) {
            // Set the physicalCameraId as a target for this output configuration.
            outputConfiguration.setPhysicalCameraId(physicalCameraId);
        }
        // Mirroring and surface sharing apply only when multiResolution is set and the fold
        // property is non-blank. Otherwise the mirror flag is ignored and lastOutputConfiguration
        // is left unchanged.
        if (multiResolution && hasFoldDisplayConfig()) { // only when a fold display config is present
            if (mirror) { //  Set the mirror mode of this output target.
                // A property ending in ",0" selects vertical mirroring. Any other non-blank value
                // selects horizontal mirroring.
                outputConfiguration.setMirrorMode(isFoldDisplayMirrored()
                        ? OutputConfiguration.MIRROR_MODE_V : OutputConfiguration.MIRROR_MODE_H);
            }
            // Allow this output to be shared by several surfaces
            outputConfiguration.enableSurfaceSharing();
            Logger.d(TAG, "enableSurfaceSharing: ");
            lastOutputConfiguration = outputConfiguration;
        }
        outputConfigurations.add(outputConfiguration);
    }

    /**
     * Returns the first surface, in list order, whose name is one of previewSurfaceTypes. It
     * returns null when the list is null, empty or has no match.
     */
    public SurfaceWrapper getPreviewSurface() {
        if (surfaces == null || surfaces.size() == 0) {
            return null;
        }

        for (SurfaceWrapper surface : surfaces) {
            if (previewSurfaceTypes.contains(surface.getName())) {
                return surface;
            }
        }

        return null;
    }

    @Override
    public void cancel() {
        // The list is emptied before the abort callback runs, so the callback sees no pending
        // configurations. lastOutputConfiguration is not reset here.
        outputConfigurations.clear();
        if (stateCallBack != null) {
            stateCallBack.onSessionTaskAborted();
        }
    }

    /**
     * Copies the builder's SCALER_CROP_REGION into the vendor key as left, top, width, height. For
     * example, Rect(100, 50, 1100, 800) becomes [100, 50, 1000, 750]. It returns null when the
     * builder is null, when multi-camera or crop-region config is off, or when no Rect is set.
     */
    protected Rect applyScalerCropRegion(
            CaptureRequestBuilder previewBuilder, CaptureRequestBuilder physicalPreviewBuilder) {
        Rect rect = null;
        if (previewBuilder == null
                || !CameraModeUtil.isMultiCamEnabled()
                || !CameraModeUtil.isCropRegionConfigSupported()) {
            return rect;
        }

        try {
            Object object = previewBuilder.get(CaptureRequest.SCALER_CROP_REGION);
            if (object instanceof Rect) {
                rect = (Rect) object;
                // The physical builder receives the same array. If either set throws
                // IllegalArgumentException, the error is logged and null is returned, though the
                // logical builder may already hold the value.
                previewBuilder.set(CaptureRequestKeys.MTK_CONFIG_SCALER_CROP_REGION, new int[]{rect.left,
                        rect.top, rect.width(), rect.height()});
                // we should set both logic camera and physical camera crop region
                if (physicalPreviewBuilder != null) {
                    physicalPreviewBuilder.set(CaptureRequestKeys.MTK_CONFIG_SCALER_CROP_REGION, new int[]{rect.left,
                            rect.top, rect.width(), rect.height()});
                }
                return rect;
            }
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "Set multiCamConfigScalerCropRegion failed: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void finish() {
        if (stateCallBack != null) {
            stateCallBack.onSessionTaskComplete();
        }
    }

    /**
     * finish calls onSessionTaskComplete and cancel calls onSessionTaskAborted. Neither method
     * makes a call when no callback was given.
     */
    interface SessionTaskStateCallBack {
        void onSessionTaskComplete();
        void onSessionTaskAborted();
    }

    static final class SessionTaskParams {
        private Handler handler;

        private SessionCallback sessionCallback;

        private List<SurfaceWrapper> surfaces;

        public final Handler getHandler() {
            return handler;
        }

        public final SessionCallback getSessionCallback() {
            return sessionCallback;
        }

        public final List<SurfaceWrapper> getSurfaces() {
            return surfaces;
        }

        public final void setHandler(Handler handler) {
            this.handler = handler;
        }

        public final void setSessionCallback(SessionCallback sessionCallback) {
            this.sessionCallback = sessionCallback;
        }

        /**
         * The setter only accepts a CopyOnWriteArrayList, so the stored list can be iterated while
         * another thread adds surfaces. The getter exposes it as a plain List.
         */
        public final void setSurfaces(CopyOnWriteArrayList<SurfaceWrapper> surfaces) {
            this.surfaces = surfaces;
        }
    }

    @Override
    public OutputConfiguration getOutputConfiguration() {
        return lastOutputConfiguration;
    }

    @Override
    public void onCaptureSessionDestroy() {}

    @Override
    public void removeSurfaceFromRequest() {}

    @Override
    public void onPreviewSurfaceReady(SurfaceWrapper surface, Size size) {
        // do nothing
    }
}
