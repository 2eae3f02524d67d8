/*
 * Exercises the panorama capture states one at a time against a proxy engine. The proxy swaps
 * states as the mode does, pausing the old one and resuming the new one, and logs state names and
 * engine calls into lists that the tests read back. Three flags steer its answers: whether the
 * algorithm starts, whether a taken picture ends the panorama, and whether every requested shot is
 * taken.
 */
package com.hihonor.camera2.mode.panorama.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PanoramaAlgoStateTest {
    /**
     * Engine calls by method name, cleared between phases so each assertion sees only its own
     * phase.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<String> states = new ArrayList<>();
    /**
     * The active state. The proxy returns it for getCurrentAlgoState and pauses it on each change,
     * so it must be set before the first change.
     */
    private AlgoState current;
    private boolean startsOk = true;
    private boolean panoramaDone;
    private boolean allTaken;

    /** The panorama engine as the mode runs it: a new state pauses the old one and resumes itself. */
    private final AlgoInterface algo = (AlgoInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AlgoInterface.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "onAlgoStateChanged":
                    current.onPause();
                    current = (AlgoState) args[0];
                    states.add(current.getClass().getSimpleName());
                    current.onResume();
                    return null;
                case "getCurrentAlgoState":
                    return current;
                case "isStartAlgo":
                    return startsOk;
                case "onPictureHasTaken":
                    calls.add(args[0] == null ? "onPictureHasTaken(null)" : "onPictureHasTaken");
                    // panoramaDone is never set true here, so a taken picture never ends the
                    // panorama.
                    return panoramaDone;
                case "allRequestHasBeenTaken":
                    return allTaken;
                default:
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? false
                        : method.getReturnType() == int.class ? 0 : null;
            }
        });

    private final StillImageDataInterface image = (StillImageDataInterface) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {StillImageDataInterface.class},
        (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);

    /**
     * Brings a new IdleState to preview: one capture passes through PrepareState to PreviewState
     * and registers the preview callback. Both logs are then cleared.
     */
    private void startPreview() {
        current = new IdleState(algo);
        assertTrue(current.onCapture());
        assertEquals(List.of("PrepareState", "PreviewState"), states);
        assertEquals(List.of("registerPreviewCallback"), calls);
        calls.clear();
        states.clear();
    }

    @Test
    public void aShotIsTakenPerFrameThenTheStopSavesAndFinishes() {
        startPreview();
        current.onCaptureEnabled(image);
        assertEquals(List.of("takePicture", "startPreview"), calls);
        // A non-null frame adds the still image, reports it taken and returns to preview,
        // registering the callback again.
        current.handlImageReaderData(new byte[4]);
        assertEquals(List.of("CaptureState", "PreviewState"), states);
        assertEquals(List.of("takePicture", "startPreview", "addStillImage", "onPictureHasTaken",
            "registerPreviewCallback"), calls);

        // The user's stop while a frame is in flight lets that frame finish, then saves.
        calls.clear();
        // Second round: a capture while CaptureState waits for its frame marks the stop, and the
        // frame's arrival then leads to SaveState, ending with saveAlgo.
        current.onCaptureEnabled(image);
        assertTrue(current.onCapture());
        current.handlImageReaderData(new byte[4]);
        assertEquals("SaveState", states.get(states.size() - 1));
        assertTrue(calls.containsAll(List.of("unRegisterPreviewCallBack", "endAlgo", "onPanoramaStopped")));
        assertEquals("saveAlgo", calls.get(calls.size() - 1));

        calls.clear();
        // SaveState is paused by hand before the saved event, which then moves to FinishState with
        // finishAlgo as the only call.
        current.onPause();
        current.onPictureSaved();
        assertTrue(current instanceof FinishState);
        assertEquals(List.of("finishAlgo"), calls);
    }

    @Test
    public void noPanoramaStartsWhenTheAlgorithmFailsToStart() {
        // With the start refused, capture answers false and no state change happens at all.
        startsOk = false;
        current = new IdleState(algo);
        assertFalse(current.onCapture());
        assertTrue(current instanceof IdleState);
        assertTrue(states.isEmpty());
    }

    @Test
    public void anInterruptedShotCancelsAndDropsTheLateFrame() {
        startPreview();
        current.onCaptureEnabled(image);
        calls.clear();
        // Keeps the CaptureState so a frame can still be sent to it after it has been replaced.
        AlgoState capturing = current;
        capturing.onInterrupt();
        assertEquals(List.of("CaptureState", "CancelState", "FinishState"), states);
        assertEquals(List.of("clearStillImageData", "unRegisterPreviewCallBack", "endAlgo",
            "onPanoramaCanceled", "finishAlgo"), calls);
        calls.clear();
        // The old state ignores the late frame and logs no engine call.
        capturing.handlImageReaderData(new byte[4]);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aShotWithNoFrameWithinFourSecondsIsCancelled() {
        startPreview();
        current.onCaptureEnabled(image);
        // 3900 ms is inside the four-second limit; 200 ms more, 4100 ms in all, passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(current instanceof CaptureState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("CaptureState", "CancelState", "FinishState"), states);
        assertTrue(calls.contains("onPanoramaCanceled"));
    }

    @Test
    public void aShotWhoseFrameHasNoBytesIsCancelledByTheTimeout() {
        startPreview();
        current.onCaptureEnabled(image);
        // A null frame neither advances nor cancels the shot; only the timeout ends it.
        current.handlImageReaderData(null);
        assertTrue(current instanceof CaptureState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(List.of("CaptureState", "CancelState", "FinishState"), states);
    }

    @Test
    public void closingInPreviewWaitsUntilEveryRequestedShotIsTaken() {
        startPreview();
        // While allRequestHasBeenTaken answers false, closing stays in preview; once it answers
        // true, the same call moves to SaveState, the first change since the logs were cleared.
        current.onCloseAlgo();
        assertTrue(current instanceof PreviewState);
        allTaken = true;
        current.onCloseAlgo();
        assertEquals("SaveState", states.get(0));
    }
}
