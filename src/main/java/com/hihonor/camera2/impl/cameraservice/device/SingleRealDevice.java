/*
 * Wraps one camera2 device and its one capture session. openCamera asks the CameraManager to open
 * the camera, and DeviceStateCallback stores the opened device, then drops device and session when
 * the camera is closed, disconnected or fails. Every session creation goes through the private
 * createSession, which remembers how to repeat itself for recreateSession; SessionStateCallback
 * stores the session once it is configured. Calls must follow the camera's own order: open, wait
 * for onOpened, create a session, wait for onConfigured, then build and send requests.
 * collaborateSurface and exitCollaborate share a single remembered Collaboration.
 */
package com.hihonor.camera2.impl.cameraservice.device;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.impl.cameraservice.session.SessionConfigurationWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import surface.SurfaceWrapper;

/**
 * One camera opened through the camera service, with its one capture session. Requests go to the
 * session; each request call returns the session's sequence id, or -1 when there is no session or
 * the camera refuses it. Session and capture callbacks run on the device's background handler
 * unless the caller gives its own.
 */
public class SingleRealDevice implements RealDevice {
    private static final String TAG = "SingleRealDevice";

    /**
     * The answer of a request call that reached no session.
     */
    protected static final int REQUEST_FAILED = -1;

    /**
     * Source of the CameraManager; when null, openCamera fails at once and
     * getCameraCharacteristics returns null.
     */
    protected final Context context;

    protected final Handler backgroundHandler;

    protected final CaptureSessionLock captureSessionLock;

    protected final boolean isMainEntry;

    /**
     * Set by openCamera before the open is tried, so getId and getCameraCharacteristics follow the
     * new id even when opening fails.
     */
    protected volatile String cameraId;

    /**
     * Set only in DeviceStateCallback.onOpened and cleared by forget and close; methods copy it to
     * a local first, so a null check and the use that follows see the same device.
     */
    protected volatile CameraDevice cameraDevice;

    /**
     * Set in SessionStateCallback.onConfigured and cleared by closeSession, resetCaptureSession,
     * forget and the onClosed of that same session.
     */
    protected volatile CameraCaptureSession captureSession;

    /**
     * One-shot flag: the next createSession closes the current session first and clears the flag.
     */
    private boolean needChangeSessionType;

    /**
     * Cached for the camera whose id is in characteristicsId; a lookup for another id replaces
     * both fields.
     */
    private SilentCameraCharacteristics characteristics;

    private String characteristicsId;

    /**
     * How the last session was asked for, so that recreateSession can ask again.
     */
    private Runnable lastSessionCreation;

    public SingleRealDevice(Context context, Handler backgroundHandler, CaptureSessionLock captureSessionLock,
            boolean isMainEntry) {
        this.context = context;
        this.backgroundHandler = backgroundHandler;
        this.captureSessionLock = captureSessionLock;
        this.isMainEntry = isMainEntry;
    }

    @Override
    public boolean isMtkDual() {
        return false;
    }

    @Override
    public String getId() {
        return cameraId;
    }

    /**
     * Read from the camera service once per camera; null before a camera is named or for one the
     * service lacks.
     */
    @Override
    public SilentCameraCharacteristics getCameraCharacteristics() {
        // Both fields are copied first because openCamera may change cameraId meanwhile. With "0"
        // cached, a call after openCamera("2") misses the cache, reads camera "2" and replaces the
        // cache.
        String id = cameraId;
        SilentCameraCharacteristics known = characteristics;
        if (known != null && id != null && id.equals(characteristicsId)) {
            return known;
        }
        // A null context or a camera not yet named returns null without asking the service.
        CameraManager cameraManager = context == null || id == null ? null : context.getSystemService(CameraManager.class);
        if (cameraManager == null) {
            return null;
        }
        try {
            // The id is stored only after the read succeeds, so a failed read leaves the earlier
            // cache in place.
            characteristics = new SilentCameraCharacteristics(cameraManager.getCameraCharacteristics(id));
            characteristicsId = id;
            return characteristics;
        } catch (CameraAccessException | IllegalArgumentException e) {
            Logger.e(TAG, "no characteristics of camera " + id + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public void openCamera(String cameraId, CameraDevice.StateCallback stateCallback, Handler handler,
            OpenCallback openCallback) {
        this.cameraId = cameraId;
        CameraManager cameraManager = context == null ? null : context.getSystemService(CameraManager.class);
        if (cameraManager == null) {
            // Reported synchronously and only to openCallback, which must not be null;
            // stateCallback hears nothing in this case.
            openCallback.onFailure(new IllegalStateException("no camera service"));
            return;
        }
        try {
            // Results come later on the given handler through the wrapper, which records the
            // device before the caller sees it.
            cameraManager.openCamera(cameraId, new DeviceStateCallback(stateCallback), handler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            // Only failures thrown during the call come here; those found later reach
            // stateCallback.onError instead.
            Logger.e(TAG, "openCamera " + cameraId + " failed: " + e.getMessage());
            openCallback.onFailure(e);
        }
    }

    /**
     * Keeps the device this object opened until the camera service closes or loses it.
     */
    private final class DeviceStateCallback extends CameraDevice.StateCallback {
        /**
         * Never null-checked, unlike the session wrapper, so openCamera needs a non-null
         * stateCallback.
         */
        private final CameraDevice.StateCallback callback;

        DeviceStateCallback(CameraDevice.StateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Stored before forwarding, so the caller's onOpened can create sessions and requests
            // at once.
            cameraDevice = camera;
            callback.onOpened(camera);
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            forget(camera);
            callback.onClosed(camera);
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // The device is closed here before the caller hears of the loss; the onClosed that
            // follows finds the fields already cleared.
            forget(camera);
            camera.close();
            callback.onDisconnected(camera);
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            forget(camera);
            camera.close();
            callback.onError(camera, error);
        }

        /**
         * The identity check keeps a late callback from an earlier device from clearing a device
         * opened since; the session is dropped without closing, as it went with its device.
         */
        private void forget(CameraDevice camera) {
            if (cameraDevice == camera) {
                cameraDevice = null;
                captureSession = null;
            }
        }
    }

    /**
     * Keeps the session once configured, and forgets it when it closes.
     */
    private final class SessionStateCallback extends CameraCaptureSession.StateCallback {
        private final CameraCaptureSession.StateCallback callback;

        SessionStateCallback(CameraCaptureSession.StateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // Stored before forwarding, so the caller's onConfigured can send requests on it at
            // once.
            captureSession = session;
            if (callback != null) {
                callback.onConfigured(session);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            // Nothing is stored, so captureSession keeps any earlier session until that session's
            // onClosed clears it.
            Logger.e(TAG, "#camerasession# configure failed");
            if (callback != null) {
                callback.onConfigureFailed(session);
            }
        }

        @Override
        public void onReady(@NonNull CameraCaptureSession session) {
            if (callback != null) {
                callback.onReady(session);
            }
        }

        @Override
        public void onActive(@NonNull CameraCaptureSession session) {
            if (callback != null) {
                callback.onActive(session);
            }
        }

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            // Only the session held now is cleared; the close of an older, replaced session leaves
            // a newer one in place.
            if (captureSession == session) {
                captureSession = null;
            }
            if (callback != null) {
                callback.onClosed(session);
            }
        }

        @Override
        public void onSurfacePrepared(@NonNull CameraCaptureSession session, @NonNull Surface surface) {
            if (callback != null) {
                callback.onSurfacePrepared(session, surface);
            }
        }
    }

    /**
     * A session creation the device takes now and again on recreateSession.
     */
    private interface SessionCreation {
        void create(CameraDevice device) throws CameraAccessException;
    }

    /**
     * With no opened device this throws CAMERA_DISCONNECTED before anything is remembered, so
     * recreateSession keeps repeating the earlier session.
     */
    private void createSession(String what, SessionCreation creation) throws CameraAccessException {
        CameraDevice device = cameraDevice;
        if (device == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "camera not opened: " + what);
        }
        if (needChangeSessionType) {
            // A session of another type is asked for: the old one is given up first.
            needChangeSessionType = false;
            closeSession();
        }
        Logger.i(TAG, "#camerasession# " + what);
        // Remembered before the attempt, so a creation that throws is still the one
        // recreateSession repeats. The recipe reads cameraDevice when it runs, does nothing
        // without a device, and only logs its errors because recreateSession throws none.
        lastSessionCreation = () -> {
            CameraDevice current = cameraDevice;
            if (current == null) {
                return;
            }
            try {
                creation.create(current);
            } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
                Logger.e(TAG, "#camerasession# recreate failed: " + e.getMessage());
            }
        };
        // Errors of the first attempt reach the caller; the configured session itself arrives
        // later through SessionStateCallback.
        creation.create(device);
    }

    /**
     * A null handler means the device's background handler.
     */
    private Handler handlerOr(Handler handler) {
        return handler != null ? handler : backgroundHandler;
    }

    @Override
    public CameraCaptureSession getCaptureSession() {
        return captureSession;
    }

    @Override
    public void createCaptureSession(List<Surface> surfaces, CameraCaptureSession.StateCallback callback,
            Handler handler) throws CameraAccessException {
        // Each surface gets an output of its own; no output is shared.
        List<OutputConfiguration> outputs = new ArrayList<>(surfaces.size());
        for (Surface surface : surfaces) {
            outputs.add(new OutputConfiguration(surface));
        }
        createCaptureSessionByOutputConfigurations(outputs, callback, handler);
    }

    @Override
    public void createCaptureSessionByOutputConfigurations(List<OutputConfiguration> outputConfigurations,
            CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
        createCaptureSessionBySessionConfiguration(outputConfigurations, callback, handler, null);
    }

    @Override
    public void createCaptureSessionBySurfaceWrap(List<SurfaceWrapper> surfaces,
            CameraCaptureSession.StateCallback callback, Handler handler) {
        // Null wrappers and wrappers without a surface are skipped; errors are only logged, so the
        // caller learns of failure through the callback alone.
        List<Surface> outputs = new ArrayList<>(surfaces.size());
        for (SurfaceWrapper surface : surfaces) {
            if (surface != null && surface.getSurface() != null) {
                outputs.add(surface.getSurface());
            }
        }
        try {
            createCaptureSession(outputs, callback, handler);
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "#camerasession# createCaptureSessionBySurfaceWrap failed: " + e.getMessage());
        }
    }

    @Override
    public void createConstrainedHighSpeedCaptureSession(List<Surface> surfaces,
            CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
        createConstrainedHighSpeedCaptureSession(surfaces, callback, handler, null);
    }

    @Override
    public void createConstrainedHighSpeedCaptureSession(List<Surface> surfaces,
            CameraCaptureSession.StateCallback callback, Handler handler, SessionConfigurationWrapper sessionConfig)
            throws CameraAccessException {
        List<OutputConfiguration> outputs = new ArrayList<>(surfaces.size());
        for (Surface surface : surfaces) {
            outputs.add(new OutputConfiguration(surface));
        }
        createSession(SessionConfiguration.SESSION_HIGH_SPEED, outputs, callback, handler, sessionConfig);
    }

    @Override
    public void createCaptureSessionBySessionConfiguration(List<OutputConfiguration> outputConfigurations,
            CameraCaptureSession.StateCallback callback, Handler handler, SessionConfigurationWrapper sessionConfig)
            throws CameraAccessException {
        createSession(SessionConfiguration.SESSION_REGULAR, outputConfigurations, callback, handler, sessionConfig);
    }

    private void createSession(int sessionType, List<OutputConfiguration> outputs,
            CameraCaptureSession.StateCallback callback, Handler handler, SessionConfigurationWrapper sessionConfig)
            throws CameraAccessException {
        // Resolved once, so a recreated session reports on the same handler as the first.
        Handler sessionHandler = handlerOr(handler);
        createSession("create session of " + outputs.size() + " outputs, type " + sessionType, device -> {
            // The outputs list is kept by reference and copied each time the recipe runs; the
            // handler's post serves as the executor, and each run wraps the same caller callback
            // anew.
            SessionConfiguration configuration = new SessionConfiguration(sessionType, new ArrayList<>(outputs),
                    sessionHandler::post, new SessionStateCallback(callback));
            // Parameters are built from the wrapper's builder on every run, so a recreated session
            // takes the builder's values as they are then.
            CaptureRequest parameters = sessionConfig == null ? null : sessionConfig.getSessionParameters();
            if (parameters != null) {
                configuration.setSessionParameters(parameters);
            }
            device.createCaptureSession(configuration);
        });
    }

    @Override
    public int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback captureCallback) {
        CameraCaptureSession session = captureSession;
        if (session == null || request == null) {
            Logger.w(TAG, "#setrepeating# no session");
            return REQUEST_FAILED;
        }
        try {
            // A high-speed session repeats a burst made from the request by
            // createHighSpeedRequestList; its sequence id is returned.
            if (session instanceof CameraConstrainedHighSpeedCaptureSession) {
                return session.setRepeatingBurst(
                        ((CameraConstrainedHighSpeedCaptureSession) session).createHighSpeedRequestList(request),
                        captureCallback, backgroundHandler);
            }
            // Capture callbacks always run on the background handler, whatever handler the session
            // was created with.
            return session.setRepeatingRequest(request, captureCallback, backgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "#setrepeating# failed: " + e.getMessage());
            return REQUEST_FAILED;
        }
    }

    @Override
    public int setRepeatingRequest(CaptureRequestBuilder captureRequestBuilder,
            CameraCaptureSession.CaptureCallback captureCallback) {
        // The builder is built at call time; later changes to it need another call to take effect.
        return captureRequestBuilder == null ? REQUEST_FAILED
                : setRepeatingRequest(captureRequestBuilder.build(), captureCallback);
    }

    /**
     * A single camera has one session: the secondary preview repeats on it.
     */
    @Override
    public int setSecondaryRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback captureCallback) {
        // Being the same session, this replaces whatever repeating request runs now, main preview
        // included.
        return setRepeatingRequest(request, captureCallback);
    }

    @Override
    public int previewFlowCapture(CaptureRequest request, CameraCaptureSession.CaptureCallback captureCallback) {
        return capture(request, captureCallback);
    }

    @Override
    public int setRepeatingBurst(List<CaptureRequest> captureRequests,
            CameraCaptureSession.CaptureCallback captureCallback) {
        CameraCaptureSession session = captureSession;
        // An empty list returns -1 without reaching the camera.
        if (session == null || captureRequests == null || captureRequests.isEmpty()) {
            Logger.w(TAG, "#setrepeating# no session or no requests");
            return REQUEST_FAILED;
        }
        try {
            return session.setRepeatingBurst(captureRequests, captureCallback, backgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "#setrepeating# burst failed: " + e.getMessage());
            return REQUEST_FAILED;
        }
    }

    /**
     * One builder for the one output; DualRealDevice builds with two instead.
     */
    private CaptureRequestBuilder wrap(CaptureRequest.Builder builder) {
        return new CaptureRequestBuilder(new CaptureRequest.Builder[] {builder});
    }

    @Override
    public CaptureRequestBuilder initPreviewRequest(int templateType) throws CameraAccessException {
        return wrap(createCaptureRequest(templateType));
    }

    @Override
    public CaptureRequestBuilder initPreviewRequest(int templateType, Set<String> physicalIds)
            throws CameraAccessException {
        return wrap(createCaptureRequest(templateType, physicalIds));
    }

    @Override
    public int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback captureCallback) {
        CameraCaptureSession session = captureSession;
        if (session == null || request == null) {
            Logger.w(TAG, "capture: no session");
            return REQUEST_FAILED;
        }
        try {
            return session.capture(request, captureCallback, backgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "capture failed: " + e.getMessage());
            return REQUEST_FAILED;
        }
    }

    @Override
    public int capture(CaptureRequestBuilder captureBuilder, CameraCaptureSession.CaptureCallback captureCallback) {
        return captureBuilder == null ? REQUEST_FAILED : capture(captureBuilder.build(), captureCallback);
    }

    @Override
    public int captureBurst(List<CaptureRequest> captureRequests, CameraCaptureSession.CaptureCallback captureCallback) {
        CameraCaptureSession session = captureSession;
        if (session == null || captureRequests == null || captureRequests.isEmpty()) {
            Logger.w(TAG, "captureBurst: no session or no requests");
            return REQUEST_FAILED;
        }
        try {
            return session.captureBurst(captureRequests, captureCallback, backgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "captureBurst failed: " + e.getMessage());
            return REQUEST_FAILED;
        }
    }

    @Override
    public CaptureRequestBuilder initCaptureRequest(int templateType) throws CameraAccessException {
        return wrap(createCaptureRequest(templateType));
    }

    @Override
    public CaptureRequestBuilder initCaptureRequest(int templateType, Set<String> physicalIds)
            throws CameraAccessException {
        return wrap(createCaptureRequest(templateType, physicalIds));
    }

    /**
     * Unlike session creation, a camera that is not open is reported as IllegalStateException
     * here.
     */
    private CameraDevice openedDevice() {
        CameraDevice device = cameraDevice;
        if (device == null) {
            throw new IllegalStateException("camera " + cameraId + " is not opened");
        }
        return device;
    }

    @Override
    public CaptureRequest.Builder createCaptureRequest(int templateType) throws CameraAccessException {
        return openedDevice().createCaptureRequest(templateType);
    }

    /**
     * Without physical ids, the request is that of the logical camera.
     */
    @Override
    public CaptureRequest.Builder createCaptureRequest(int templateType, Set<String> physicalIds)
            throws CameraAccessException {
        // An empty set counts as none, giving a request for the logical camera alone.
        if (physicalIds == null || physicalIds.isEmpty()) {
            return createCaptureRequest(templateType);
        }
        return openedDevice().createCaptureRequest(templateType, physicalIds);
    }

    @Override
    public void close() {
        // Session first, then device. The recipe is dropped, so a later recreateSession only
        // closes, and cameraDevice is cleared before close so the onClosed that follows has
        // nothing left to forget.
        closeSession();
        CameraDevice device = cameraDevice;
        cameraDevice = null;
        lastSessionCreation = null;
        if (device != null) {
            Logger.i(TAG, "close camera " + cameraId);
            device.close();
        }
    }

    @Override
    public void abortCaptures() {
        CameraCaptureSession session = captureSession;
        if (session == null) {
            return;
        }
        try {
            session.abortCaptures();
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.e(TAG, "abortCaptures failed: " + e.getMessage());
        }
    }

    @Override
    public void closeSession() {
        CameraCaptureSession session = captureSession;
        // Cleared before closing, so other calls see no session at once; the later onClosed then
        // finds a different value and leaves the field alone.
        captureSession = null;
        if (session != null) {
            session.close();
        }
    }

    @Override
    public void closeSession(String reason) {
        Logger.i(TAG, "#camerasession# closeSession: " + reason);
        closeSession();
    }

    /**
     * Asks again for the last session, with the same outputs and callbacks.
     */
    @Override
    public void recreateSession(String reason) {
        Logger.i(TAG, "#camerasession# recreateSession: " + reason);
        // Taken before closing; without a recipe, as before any session or after close, the
        // session is only closed.
        Runnable creation = lastSessionCreation;
        closeSession();
        if (creation != null) {
            creation.run();
        }
    }

    @Override
    public void stopRepeating() {
        CameraCaptureSession session = captureSession;
        if (session == null) {
            return;
        }
        try {
            session.stopRepeating();
        } catch (CameraAccessException | IllegalStateException e) {
            Logger.e(TAG, "#setrepeating# stopRepeating failed: " + e.getMessage());
        }
    }

    @Override
    public boolean isSessionAvailable() {
        return captureSession != null;
    }

    @Override
    public void setNeedChangeSessionType(boolean needChangeSessionType) {
        this.needChangeSessionType = needChangeSessionType;
    }

    /**
     * The session is gone with its device: only forgotten.
     */
    @Override
    public void resetCaptureSession() {
        // Not closed: only the reference is dropped.
        captureSession = null;
    }

    @Override
    public void destroyCaptureSession() {
        // Repeating stops first, captures in flight are aborted next, and the session is closed
        // last.
        stopRepeating();
        abortCaptures();
        closeSession();
    }

    /**
     * Adds the surface to the output it shares and to the request.
     */
    @Override
    public void collaborateSurface(Surface outputSurface, OutputConfiguration outputConfig,
            CaptureRequestBuilder captureRequest) {
        CameraCaptureSession session = captureSession;
        if (session == null || outputSurface == null || outputConfig == null) {
            Logger.w(TAG, "collaborateSurface: no session, surface or output");
            return;
        }
        try {
            // OutputConfiguration.addSurface throws IllegalStateException on an output without
            // surface sharing; that ends up in the catch below with nothing recorded.
            outputConfig.addSurface(outputSurface);
            session.updateOutputConfiguration(outputConfig);
            // Recorded only after the session took the new output; a second call replaces the
            // first record, so exitCollaborate undoes only the latest surface.
            collaboration = new Collaboration(outputSurface, outputConfig);
            if (captureRequest != null) {
                captureRequest.addTarget(outputSurface);
            }
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "collaborateSurface failed: " + e.getMessage());
        }
    }

    private Collaboration collaboration;

    /**
     * A surface added to a shared output by collaborateSurface.
     */
    private static final class Collaboration {
        private final Surface surface;

        private final OutputConfiguration outputConfiguration;

        Collaboration(Surface surface, OutputConfiguration outputConfiguration) {
            this.surface = surface;
            this.outputConfiguration = outputConfiguration;
        }
    }

    /**
     * Takes the shared surface off the request and the output again; the request then repeats
     * without it when asked.
     */
    @Override
    public void exitCollaborate(CaptureRequestBuilder captureRequest, boolean resumeOriInputSurface) {
        Collaboration current = collaboration;
        // Cleared first, so a second call returns without acting.
        collaboration = null;
        if (current == null) {
            return;
        }
        if (captureRequest != null) {
            captureRequest.removeTarget(current.surface);
        }
        CameraCaptureSession session = captureSession;
        try {
            // The surface leaves the output even without a session; the session is updated only
            // when one exists.
            current.outputConfiguration.removeSurface(current.surface);
            if (session != null) {
                session.updateOutputConfiguration(current.outputConfiguration);
            }
        } catch (CameraAccessException | IllegalArgumentException | IllegalStateException e) {
            Logger.e(TAG, "exitCollaborate failed: " + e.getMessage());
        }
        if (resumeOriInputSurface && captureRequest != null) {
            // Repeats with no capture callback; the sequence id is dropped.
            setRepeatingRequest(captureRequest, null);
        }
    }

    @Override
    public List<CaptureRequest> createHighSpeedRequestList(CaptureRequest firstCaptureRequest)
            throws CameraAccessException {
        CameraCaptureSession session = captureSession;
        if (session instanceof CameraConstrainedHighSpeedCaptureSession) {
            return ((CameraConstrainedHighSpeedCaptureSession) session).createHighSpeedRequestList(firstCaptureRequest);
        }
        // Without a high-speed session the list holds only the given request, for example a
        // single-element list for a regular session.
        return Collections.singletonList(firstCaptureRequest);
    }

    @Override
    public String toString() {
        // Gives the class's own name, so a subclass shows as DualRealDevice{2, session}, and a
        // camera without a session shows as DualRealDevice{2}.
        return getClass().getSimpleName() + "{" + cameraId + (captureSession == null ? "" : ", session") + "}";
    }
}
