/*
 * Serves as both camera controller and camera service. The constructor starts a background thread
 * whose looper backs the service's handler, then builds a device factory bound to this object and
 * registers it with the service. Open, prepare, switch and close calls are forwarded to that
 * factory, while the view's surfaces are turned into a Surface for the service. Size and session
 * changes go to the superclass first, then to the event hub as named events. onDestroy tears down
 * the factory before the thread quits.
 */
package cameracontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraDependencyInterface;
import com.hihonor.camera2.api.cameraservice.DeviceEventHubInterface;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.impl.cameraservice.CameraServiceImpl;
import com.hihonor.camera2.impl.cameraservice.CameraStateCallback;
import com.hihonor.camera2.impl.cameraservice.device.DeviceFactory;

/**
 * The camera engine as the activity and the modes see it: the controller that opens, switches and
 * closes the cameras (through the device factory, on the engine's background thread) and takes the
 * view's preview surface, and, being the camera service too, the session and requests of the
 * opened camera.
 */
public class CameraControllerImpl extends CameraServiceImpl implements CameraController {
    private static final String TAG = "CameraControllerImpl";

    /**
     * Created and started before the superclass constructor runs, since its looper is needed
     * there; it is quit only in onDestroy.
     */
    private final HandlerThread backgroundThread;

    private final DeviceFactory deviceFactory;

    private final DeviceEventHubInterface eventHub;

    /**
     * Handed out through getCameraStateCallback. Each begin mark is paired with an end mark of the
     * same name in the matching done callback.
     */
    private final CameraStateCallback stateCallback = new CameraStateCallback() {
        @Override
        public void onCameraOpenStart() {
            Logger.begin(TAG, "openCamera");
        }

        @Override
        public void onCameraOpened() {
            Logger.end(TAG, "openCamera", "opened");
        }

        @Override
        public void onCameraCloseStart() {
            Logger.begin(TAG, "closeCamera");
        }

        @Override
        public void onCameraClosed() {
            Logger.end(TAG, "closeCamera", "closed");
            // Besides the log mark, a finished close is passed on to this object's own close
            // handling with a false flag.
            CameraControllerImpl.this.onCameraClosed(false);
        }

        @Override
        public void onSessionConfigStart() {
            Logger.begin(TAG, "configureSession");
        }

        @Override
        public void onSessionConfiged() {
            Logger.end(TAG, "configureSession", "configured");
        }
    };

    /**
     * Set by onIgnoreDestroySurfaceRequest; while true, onSurfaceDestroyed leaves the current
     * preview surface in place.
     */
    private boolean isIgnoreDestroySurfaceRequest;

    public CameraControllerImpl(Context context, DeviceEventHubInterface eventHub,
            CameraDependencyInterface cameraDependent) {
        // The thread is made by a helper call inside this(...), because no statement may run
        // before the superclass constructor call.
        this(context, eventHub, cameraDependent, startBackgroundThread());
    }

    private CameraControllerImpl(Context context, DeviceEventHubInterface eventHub,
            CameraDependencyInterface cameraDependent, HandlerThread backgroundThread) {
        // The service's handler runs on the new background thread's looper.
        super(cameraDependent, null, new Handler(backgroundThread.getLooper()));
        this.backgroundThread = backgroundThread;
        this.eventHub = eventHub;
        // The dependency may be null. In that case, or when it supplies no capture callback
        // handler, the meta thread handler serves for callbacks as well as device work.
        Handler callbackHandler = cameraDependent == null ? null : cameraDependent.getCaptureCallbackHandler();
        deviceFactory = new DeviceFactory(context, this, eventHub, cameraDependent);
        deviceFactory.setHandlers(getMetaThreadHandler(), callbackHandler != null ? callbackHandler : getMetaThreadHandler());
        setDeviceFactory(deviceFactory);
    }

    private static HandlerThread startBackgroundThread() {
        HandlerThread thread = new HandlerThread("CameraBackground");
        thread.start();
        return thread;
    }

    @Override
    public CameraStateCallback getCameraStateCallback() {
        return stateCallback;
    }

    /**
     * The module hears of each capture size a mode's flow sets (its resolution service follows it).
     */
    @Override
    public synchronized void setCaptureSize(Size size, int format) {
        super.setCaptureSize(size, format);
        // A null size still reaches the superclass but is not reported to the hub.
        if (eventHub != null && size != null) {
            eventHub.onEvent("setCaptureSize", new Object[]{size});
        }
    }

    /**
     * The module hears of each preview size a mode's flow sets (the screen lays the preview out by it).
     */
    @Override
    public synchronized void setPreviewSize(Size size) {
        super.setPreviewSize(size);
        if (eventHub != null && size != null) {
            eventHub.onEvent("setPreviewSize", new Object[]{size});
        }
    }

    /**
     * The module hears whether a configured session is there to take requests.
     */
    @Override
    public void notifySessionAvailable(boolean isAvailable) {
        super.notifySessionAvailable(isAvailable);
        // The availability is reported for both true and false, so the hub hears when the session
        // becomes unavailable too.
        if (eventHub != null) {
            eventHub.onEvent("sessionAvailable", new Object[]{isAvailable});
        }
    }

    @Override
    public boolean openCamera(Activity activity) {
        return deviceFactory.openCamera(activity);
    }

    @Override
    public SilentCameraCharacteristics prepareCamera() {
        return deviceFactory.prepareCamera();
    }

    @Override
    public boolean switchCamera(int cameraIndex) {
        // Delegates with false and no mode, just as the three-argument overload would with those
        // values.
        return deviceFactory.switchCamera(cameraIndex, false, null);
    }

    @Override
    public boolean switchCamera(int cameraIndex, boolean flag, String mode) {
        return deviceFactory.switchCamera(cameraIndex, flag, mode);
    }

    @Override
    public boolean switchCamera(String cameraId, boolean flag) {
        // Both id-based switches pass 0 and true in fixed positions; this one also passes false
        // for the second flag.
        return deviceFactory.switchCamera(cameraId, 0, flag, false, true);
    }

    @Override
    public boolean switchCamera(String cameraId, boolean flag, boolean secondFlag) {
        return deviceFactory.switchCamera(cameraId, 0, flag, secondFlag, true);
    }

    @Override
    public boolean switchPhyCameraForTwins(String cameraId) {
        return deviceFactory.switchPhyCameraForTwins(cameraId);
    }

    @Override
    public void closeCameraAsync() {
        deviceFactory.closeCameraAsync();
    }

    @Override
    public void waitCloseCameraDone() {
        deviceFactory.waitCloseCameraDone();
    }

    @Override
    public ConditionVariable getThumbnailArrivedCondition() {
        return deviceFactory.getThumbnailArrivedCondition();
    }

    @Override
    public ConditionVariable getTransitionCondition() {
        return deviceFactory.getTransitionCondition();
    }

    /**
     * The view's surface: a Surface, a SurfaceTexture or a SurfaceHolder.
     */
    @Override
    public void onSurfaceAvailable(Object surface) {
        // An unknown type, or null, leaves the surface null, and that null reaches the service
        // through the same call as a real surface.
        Surface previewSurface = null;
        if (surface instanceof Surface) {
            previewSurface = (Surface) surface;
        } else if (surface instanceof SurfaceTexture) {
            // A new Surface is wrapped around the texture on every call.
            previewSurface = new Surface((SurfaceTexture) surface);
        } else if (surface instanceof SurfaceHolder) {
            previewSurface = ((SurfaceHolder) surface).getSurface();
        }
        onPreviewSurfaceAvailable(previewSurface);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Logger.d(TAG, "surface changed " + width + "x" + height);
        // The new size is only logged; the service just hears that the surface updated.
        notifySurfaceUpdated();
    }

    @Override
    public void onSurfaceUpdated() {
        notifySurfaceUpdated();
    }

    /**
     * The view's surface is gone, unless its going is to be ignored (the view is only rebuilt).
     */
    @Override
    public void onSurfaceDestroyed() {
        if (isIgnoreDestroySurfaceRequest) {
            Logger.d(TAG, "surface destroyed, ignored");
            return;
        }
        // Passes null through the same call that hands over an available surface.
        onPreviewSurfaceAvailable(null);
    }

    @Override
    public void onIgnoreDestroySurfaceRequest(boolean ignore) {
        isIgnoreDestroySurfaceRequest = ignore;
    }

    @Override
    public void onDestroy() {
        // The factory is torn down first; quitSafely then lets messages already due on the
        // background thread run before the thread stops.
        deviceFactory.onDestroy();
        backgroundThread.quitSafely();
    }
}
