/*
 * Stand-in for the device's camera capture session, for runs on Robolectric (the host), whose own session
 * takes requests and answers nothing. This one answers each repeating request every frame and each capture
 * once with a capture result and, in every image reader that the request targets, an image (a burst's frames one
 * frame time apart, in refocus mode followed by their contrast table; a snapshot while
 * recording whose request names a full file path gets its JPEG written there, as the device's camera writes it, at
 * the recording's size (its encoder's or recorder's) with the request's orientation and location):
 * the AF and AE states follow the request's triggers (an auto focus scans for a second's frames before it locks, as a
 * device's lens moves), and the result carries the request's own values, the exposure
 * time used and those that a test has the camera report (a scene it detects); with best moment on, a burst's JPEG
 * frame tells its capture time and its place in the clip that the burst's other frames make. Each result also tells
 * the one subject in view that the camera detects (a person standing in the picture's middle), tracked from a request
 * that asks to track it until one that ends the close-up. A request that targets a surface not among its session's
 * outputs, which a device's camera refuses, is kept for a test to read (a recording's input aside, see received).
 */
package devicehost;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

@Implements(CameraCaptureSessionImpl.class)
public class ShadowStandInCaptureSession extends ShadowCameraCaptureSessionImpl {
    /** The time between two preview frames. */
    static final long FRAME_MS = 100;

    private static volatile CaptureRequest lastCapture;

    private static volatile CaptureRequest lastRepeating;

    /** The requests that a session received with a target not among its outputs, which a device's camera refuses. */
    public static final List<CaptureRequest> OUTSIDE_THEIR_SESSION = new CopyOnWriteArrayList<>();

    /** Values a test has the camera report in every result, as a device's does for what it detects (a scene). */
    public static final Map<CaptureResult.Key<?>, Object> EXTRA_RESULTS = new ConcurrentHashMap<>();

    @RealObject
    private CameraCaptureSessionImpl session;

    private long frameNumber;

    /** The surfaces the session outputs to, as its camera made it. */
    List<Surface> outputs;

    private Runnable repeating;

    private boolean focusLocked;

    /** The frames left of an auto focus's scan, after a request that starts it. */
    private int scanFrames;

    private boolean closed;

    /** The session key of the subject's tracking that a request started, or null while it is not tracked. */
    private Long trackingKey;

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
            Handler handler) {
        return repeat(request, callback, handlerOf(handler));
    }

    @Implementation
    @Override
    protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor,
            CameraCaptureSession.CaptureCallback callback) {
        return repeat(request, callback, handlerOf(null));
    }

    @Implementation
    @Override
    protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        int id = nextSequenceId();
        lastCapture = request;
        received(request);
        Handler target = handlerOf(handler);
        // As on a device, the result comes after the caller's current task, which takes the sequence id first.
        Runnable answer = () -> target.post(() -> {
            writeSnapshot(request);
            deliver(request, callback, id);
        });
        Looper caller = Looper.myLooper();
        if (caller != null && caller != target.getLooper()) {
            new Handler(caller).post(answer);
        } else {
            answer.run();
        }
        return id;
    }

    @Implementation
    @Override
    protected int captureSingleRequest(CaptureRequest request, Executor executor,
            CameraCaptureSession.CaptureCallback callback) {
        return capture(request, callback, null);
    }

    @Implementation
    protected int captureBurst(List<CaptureRequest> requests, CameraCaptureSession.CaptureCallback callback,
            Handler handler) {
        int id = nextSequenceId();
        Handler target = handlerOf(handler);
        for (int i = 0; i < requests.size(); i++) {
            CaptureRequest request = requests.get(i);
            lastCapture = request;
            received(request);
            Integer position = jpegPosition(requests, i);
            target.postDelayed(() -> deliver(request, callback, id, position), i * FRAME_MS);
        }
        CaptureRequest last = requests.get(requests.size() - 1);
        if (Byte.valueOf((byte) 1).equals(last.get(REFOCUS_MODE))) {
            target.postDelayed(() -> {
                for (Surface surface : targets(last)) {
                    ShadowStandInImageReader.postContrastTable(surface, System.nanoTime(), requests.size());
                }
            }, requests.size() * FRAME_MS);
        }
        return id;
    }

    /** A surface (the high-speed recorder's) is prepared at once: the session's callback is told. */
    @Implementation
    protected void prepare(Surface surface) {
        CameraCaptureSession.StateCallback callback = ReflectionHelpers.getField(session, "mStateCallback");
        handlerOf(null).post(() -> callback.onSurfacePrepared(session, surface));
    }

    @Implementation
    protected void stopRepeating() {
        repeating = null;
    }

    @Implementation
    protected void abortCaptures() {
        repeating = null;
    }

    @Implementation
    @Override
    protected void close() {
        if (closed) {
            return;
        }
        closed = true;
        repeating = null;
        super.close();
    }

    /** Replaced by a new session of its camera: it answers no more requests and is told closed on the executor. */
    void replaced(Executor executor) {
        if (closed) {
            return;
        }
        closed = true;
        repeating = null;
        executor.execute(super::close);
    }

    /** The last still capture request that a session received. */
    public static CaptureRequest lastCapture() {
        return lastCapture;
    }

    /** The last repeating (preview) request that a session received. */
    public static CaptureRequest lastRepeating() {
        return lastRepeating;
    }

    private int repeat(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        int id = nextSequenceId();
        lastRepeating = request;
        received(request);
        Runnable frame = new Runnable() {
            @Override
            public void run() {
                if (repeating != this || closed) {
                    return;
                }
                deliver(request, callback, id);
                handler.postDelayed(this, FRAME_MS);
            }
        };
        repeating = frame;
        handler.post(frame);
        return id;
    }

    /**
     * Keeps a request with a target not among its session's outputs; a recording's encoder or recorder input is not
     * counted: on this host its surface is not valid, so the app leaves it out of the session it makes.
     */
    private void received(CaptureRequest request) {
        if (outputs != null && !targets(request).stream().allMatch(surface -> outputs.contains(surface)
                || ShadowStandInMediaCodec.videoSizeOf(surface) != null
                || ShadowStandInMediaRecorder.videoSizeOf(surface) != null)) {
            OUTSIDE_THEIR_SESSION.add(request);
        }
    }

    /** The camera numbers its requests across its sessions, as a device's does: a new session's come after the last. */
    private int nextSequenceId() {
        return ((ShadowStandInCameraDevice) Shadow.extract(ReflectionHelpers.getField(session, "mDeviceImpl")))
                .nextSequenceId();
    }

    private static Handler handlerOf(Handler handler) {
        if (handler != null) {
            return handler;
        }
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Each result tells the exposure time the device used: with try-AE on, the long exposure it measured; in super
     * night, the night exposure's (below); else its plain exposure, 10 ms, which is 0 in the key's whole seconds.
     */
    private static final CaptureRequest.Key<Byte> TRY_AE_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.tryAeEnable", Byte.class);
    private static final CaptureResult.Key<Integer> EXPOSURE_TIME =
            new CaptureResult.Key<>("com.hihonor.camera.result.exposureTime", Integer.class);
    private static final int TRY_AE_EXPOSURE_MS = 1000;
    private static final int EXPOSURE_SECONDS = 0;
    /** In super night, a result tells the night exposure's time in seconds, and that the preview is ready. */
    private static final CaptureRequest.Key<Byte> SUPER_NIGHT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.superNightMode", Byte.class);
    private static final int SUPER_NIGHT_EXPOSURE_SECONDS = 1;
    private static final CaptureResult.Key<Byte> PREVIEW_STATE =
            new CaptureResult.Key<>("com.hihonor.camera.result.previewState", Byte.class);
    private static final byte PREVIEW_STATE_READY = 1;

    /** In refocus mode, a burst's frames are followed by their contrast table in the capture reader. */
    private static final CaptureRequest.Key<Byte> REFOCUS_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.refocusMode", Byte.class);

    /** A snapshot while recording, for an app with no capture reader: the request names the JPEG's full path. */
    private static final CaptureRequest.Key<byte[]> SNAPSHOT_FILE_PATH =
            new CaptureRequest.Key<>("com.hihonor.camera.request.snapshotFilePath", byte[].class);
    private static final int SNAPSHOT_WIDTH = 1920;
    private static final int SNAPSHOT_HEIGHT = 1080;

    /**
     * As the device's camera does, writes the snapshot's JPEG itself where a full path asks for it: at the size of the
     * recording's encoder input or recorder that the request targets, with the request's orientation and GPS
     * location in its EXIF.
     */
    private void writeSnapshot(CaptureRequest request) {
        byte[] path = request.get(SNAPSHOT_FILE_PATH);
        if (closed || path == null || !new String(path, StandardCharsets.UTF_8).startsWith("/")) {
            return;
        }
        Size size = new Size(SNAPSHOT_WIDTH, SNAPSHOT_HEIGHT);
        for (Surface surface : targets(request)) {
            Size video = ShadowStandInMediaCodec.videoSizeOf(surface);
            video = video != null ? video : ShadowStandInMediaRecorder.videoSizeOf(surface);
            size = video != null ? video : size;
        }
        String file = new String(path, StandardCharsets.UTF_8);
        try {
            Files.write(Paths.get(file), ShadowStandInImageReader.located(
                    ShadowStandInImageReader.jpeg(size.getWidth(), size.getHeight()),
                    request.get(CaptureRequest.JPEG_GPS_LOCATION)));
            Integer orientation = request.get(CaptureRequest.JPEG_ORIENTATION);
            if (orientation != null) {
                ExifInterface exif = new ExifInterface(file);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation == 90
                        ? ExifInterface.ORIENTATION_ROTATE_90 : orientation == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                        : orientation == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_NORMAL));
                exif.saveAttributes();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** With best moment on, a burst's frame that gives a JPEG tells its capture time and its place in the clip. */
    private static final CaptureRequest.Key<Byte> BEST_MOMENT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bestMomentKey", Byte.class);
    private static final CaptureResult.Key<Integer> JPEG_POSITION =
            new CaptureResult.Key<>("com.hihonor.camera.result.jpegPosition", Integer.class);
    private static final CaptureResult.Key<Long> CAPTURE_TIMESTAMP =
            new CaptureResult.Key<>("com.hihonor.camera.result.captureTimestamp", Long.class);

    /**
     * In best moment, the place of the burst's JPEG frame in the clip: the clip is the frames that the burst gives a
     * YUV reader the JPEG's frame does not feed, so the JPEG stands after those its earlier frames gave (else null).
     */
    private static Integer jpegPosition(List<CaptureRequest> burst, int index) {
        Collection<Surface> jpegTargets = targets(burst.get(index));
        if (!Byte.valueOf((byte) 1).equals(burst.get(index).get(BEST_MOMENT)) || jpegTargets.stream()
                .noneMatch(surface -> ShadowStandInImageReader.formatOf(surface) == ImageFormat.JPEG)) {
            return null;
        }
        return (int) burst.subList(0, index).stream().filter(earlier -> targets(earlier).stream().anyMatch(
                surface -> ShadowStandInImageReader.formatOf(surface) == ImageFormat.YUV_420_888
                        && !jpegTargets.contains(surface))).count();
    }

    /** The video track's asks: the subject to track (its 12 values) and the close-up's state ([1, key], [0, time]). */
    private static final CaptureRequest.Key<long[]> TRACK_OBJECT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.trackObject", long[].class);
    private static final CaptureRequest.Key<long[]> CLOSEUP_STATE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.closeupState", long[].class);
    /**
     * The subjects detected, 12 values each (face l, t, r, b; body l, t, r, b; centre x, y; tracked; id), and the
     * tracking's status [status, key].
     */
    private static final CaptureResult.Key<long[]> TRACK_DETECT_INFO =
            new CaptureResult.Key<>("com.hihonor.camera.result.trackDetectInfoKey", long[].class);
    private static final CaptureResult.Key<long[]> TRACK_DETECT_STATUS =
            new CaptureResult.Key<>("com.hihonor.camera.result.trackDetectStatusKey", long[].class);
    /** The subject in view, in the active array's coordinates (4000x3000): face, body, centre and its id. */
    private static final long[] SUBJECT = {1800, 700, 2200, 1100, 1600, 700, 2400, 2500, 2000, 1500, 0, 1};
    private static final int SUBJECT_TRACKED = 10;
    private static final int SUBJECT_ID = 11;

    /**
     * As a device's camera does: a request with the subject to track and the close-up on ([1, key]) has it tracked
     * under that key, one with the close-up off ([0, time]) ends the tracking; the result tells the subject and the
     * status ([1, key] while tracked, else [0, 0]).
     */
    private void trackSubject(CaptureRequest request, CameraMetadataNative values) {
        long[] state = request.get(CLOSEUP_STATE);
        long[] subject = request.get(TRACK_OBJECT);
        if (state != null && state.length >= 2 && state[0] == 1 && subject != null && subject.length > SUBJECT_ID
                && subject[SUBJECT_ID] == SUBJECT[SUBJECT_ID]) {
            trackingKey = state[1];
        } else if (state != null && state.length >= 2 && state[0] == 0) {
            trackingKey = null;
        }
        long[] info = SUBJECT.clone();
        info[SUBJECT_TRACKED] = trackingKey != null ? 1 : 0;
        values.set(TRACK_DETECT_INFO, info);
        values.set(TRACK_DETECT_STATUS, trackingKey != null ? new long[] {1, trackingKey} : new long[] {0, 0});
    }

    private void deliver(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, int id) {
        deliver(request, callback, id, null);
    }

    private void deliver(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, int id,
            Integer jpegPosition) {
        if (closed) {
            return;
        }
        long frame = frameNumber++;
        long timestamp = System.nanoTime();
        for (Surface surface : targets(request)) {
            ShadowStandInImageReader.post(surface, timestamp, request.get(CaptureRequest.JPEG_GPS_LOCATION));
        }
        if (callback == null) {
            return;
        }
        callback.onCaptureStarted(session, request, timestamp, frame);
        TotalCaptureResult result = result(request, id, frame, timestamp);
        if (jpegPosition != null) {
            ReflectionHelpers.<CameraMetadataNative>getField(result, "mResults").set(JPEG_POSITION, jpegPosition);
            ReflectionHelpers.<CameraMetadataNative>getField(result, "mResults").set(CAPTURE_TIMESTAMP, timestamp);
        }
        callback.onCaptureCompleted(session, request, result);
    }

    @SuppressWarnings("unchecked")
    private static Collection<Surface> targets(CaptureRequest request) {
        return (Collection<Surface>) ReflectionHelpers.callInstanceMethod(request, "getTargets");
    }

    @SuppressWarnings("unchecked")
    private TotalCaptureResult result(CaptureRequest request, int id, long frame, long timestamp) {
        Integer afTrigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
        Integer afMode = request.get(CaptureRequest.CONTROL_AF_MODE);
        if (afTrigger != null && afTrigger == CaptureRequest.CONTROL_AF_TRIGGER_START) {
            focusLocked = true;
            scanFrames = afMode != null && afMode == CaptureRequest.CONTROL_AF_MODE_AUTO ? 10 : 0;
        } else if (afTrigger != null && afTrigger == CaptureRequest.CONTROL_AF_TRIGGER_CANCEL) {
            focusLocked = false;
            scanFrames = 0;
        }
        int afState = focusLocked && scanFrames > 0 ? CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN
                : focusLocked ? CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                : afMode == null || afMode == CaptureRequest.CONTROL_AF_MODE_OFF
                        ? CaptureResult.CONTROL_AF_STATE_INACTIVE : CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
        scanFrames = Math.max(0, scanFrames - 1);
        Integer aeTrigger = request.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER);
        int aeState = aeTrigger != null && aeTrigger == CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START
                ? CaptureResult.CONTROL_AE_STATE_PRECAPTURE : CaptureResult.CONTROL_AE_STATE_CONVERGED;
        TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder().setSequenceId(id).build();
        CameraMetadataNative values = ReflectionHelpers.getField(result, "mResults");
        CameraMetadataNative asked = ReflectionHelpers.getField(request, "mLogicalCameraSettings");
        Map<Object, Object> resultValues = ReflectionHelpers.getField(Shadow.extract(values), "characteristics");
        resultValues.putAll(ReflectionHelpers.getField(Shadow.extract(asked), "characteristics"));
        values.set(CaptureResult.CONTROL_AF_STATE, afState);
        values.set(CaptureResult.CONTROL_AE_STATE, aeState);
        values.set(CaptureResult.CONTROL_AWB_STATE, CaptureResult.CONTROL_AWB_STATE_CONVERGED);
        values.set(CaptureResult.SENSOR_TIMESTAMP, timestamp);
        values.set(CaptureResult.SENSOR_SENSITIVITY, 100);
        values.set(CaptureResult.SENSOR_EXPOSURE_TIME, 10_000_000L);
        values.set(CaptureResult.LENS_APERTURE, 1.8f);
        if (Byte.valueOf((byte) 1).equals(request.get(TRY_AE_ENABLE))) {
            values.set(EXPOSURE_TIME, TRY_AE_EXPOSURE_MS);
        } else if (Byte.valueOf((byte) 1).equals(request.get(SUPER_NIGHT_MODE))) {
            values.set(EXPOSURE_TIME, SUPER_NIGHT_EXPOSURE_SECONDS);
            values.set(PREVIEW_STATE, PREVIEW_STATE_READY);
        } else {
            values.set(EXPOSURE_TIME, EXPOSURE_SECONDS);
        }
        trackSubject(request, values);
        EXTRA_RESULTS.forEach((key, value) -> values.set((CaptureResult.Key<Object>) key, value));
        ReflectionHelpers.setField(CaptureResult.class, result, "mRequest", request);
        ReflectionHelpers.setField(CaptureResult.class, result, "mFrameNumber", frame);
        return result;
    }
}
