/*
 * Robolectric test checking that SessionTaskSurfaceDefaultServiceHost reports a session through
 * onConfigureFailed when finalizing its output configurations fails because the camera was
 * disconnected. The task is built with a session callback that records failed sessions and is
 * seeded with one output configuration for a preview surface. The task's private session state
 * callback is then called by reflection with a session whose finalize step throws, and finally the
 * matching wrapped surface is added.
 */
package com.hihonor.camera2.impl.cameraservice.session;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import com.hihonor.camera2.api.cameraservice.HnCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import camerasession.CameraSession.SessionCallback;
import surface.SurfaceWrapper;

@RunWith(RobolectricTestRunner.class)
public class SessionTaskSurfaceDefaultServiceHostTest {
    /** A session whose camera was disconnected: it can no longer finalize its outputs. */
    private static class DisconnectedSession extends CameraCaptureSession {
        /**
         * Throws CAMERA_DISCONNECTED on every call; this is the failure the task is expected to
         * turn into onConfigureFailed.
         */
        @Override
        public void finalizeOutputConfigurations(List<OutputConfiguration> outputConfigs) throws CameraAccessException {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED);
        }

        /**
         * The remaining overrides only satisfy the abstract class: they do nothing, or return 0,
         * false or null.
         */
        @Override
        public CameraDevice getDevice() {
            return null;
        }

        @Override
        public void prepare(Surface surface) {
        }

        @Override
        public void prepare(int maxCount, Surface surface) {
        }

        @Override
        public void tearDown(Surface surface) {
        }

        @Override
        public int capture(CaptureRequest request, CaptureCallback listener, Handler handler) {
            return 0;
        }

        @Override
        public int captureBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
            return 0;
        }

        @Override
        public int setRepeatingRequest(CaptureRequest request, CaptureCallback listener, Handler handler) {
            return 0;
        }

        @Override
        public int setRepeatingBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
            return 0;
        }

        @Override
        public void stopRepeating() {
        }

        @Override
        public void abortCaptures() {
        }

        @Override
        public boolean isReprocessable() {
            return false;
        }

        @Override
        public Surface getInputSurface() {
            return null;
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void aCameraLostWhileTheSurfacesAreAddedIsReportedAsAFailedConfiguration() {
        // Collects each session passed to onConfigureFailed; the test expects exactly the one
        // disconnected session.
        List<CameraCaptureSession> failed = new ArrayList<>();
        AbstractSessionTask.SessionTaskParams params = new AbstractSessionTask.SessionTaskParams();
        params.setSessionCallback(new SessionCallback(new HnCallback.HnCaptureSessionStateCallback() {
            @Override
            public void onCanceled() {
            }

            @Override
            public void onConfigured(CameraCaptureSession session) {
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                failed.add(session);
            }
        }));
        SessionTaskSurfaceDefaultServiceHost task = new SessionTaskSurfaceDefaultServiceHost(params, null,
                new Size(1920, 1080), new Size(4000, 3000), new HashMap<>(), null, false);
        Surface preview = new Surface(new SurfaceTexture(0));
        // Seeds the task's output configuration list with one entry for the preview Surface, the
        // same Surface the wrapper below carries.
        task.outputConfigurations.add(new OutputConfiguration(preview));
        CameraCaptureSession session = new DisconnectedSession();
        // sessionStateCallback is a private field, read by reflection. Calling its onConfigured
        // hands the task the disconnected session as if the camera had configured it.
        ReflectionHelpers.<CameraCaptureSession.StateCallback>getField(task, "sessionStateCallback").onConfigured(session);

        // Adding the preview surface makes finalizeOutputConfigurations throw on that session, and
        // the task reports that same session as a failed configuration.
        task.addSurface(Collections.singletonList(new SurfaceWrapper(preview, "normal_preview", 0)));
        assertEquals(Collections.singletonList(session), failed);
    }
}
