/*
 * Robolectric tests of the pre-capture step ExposureOperatorImpl adds to a capture flow, driven
 * entirely through dynamic proxies. setUp wires the operator to proxy preview and capture flows,
 * which hand back its result callback and pre-capture handler. Each test then feeds preview
 * results with a chosen AE mode, flash mode, AE state and sequence id, calls the handler with a
 * recording promise and reads the event log. With flash forced the operator triggers AE metering
 * and waits for a settled result; without flash a converged exposure resolves at once; an
 * unsettled sequence is ended by a timeout.
 */
package com.hihonor.camera2.function.focus.operation.exposure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.function.focus.ui.Indicator;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExposureOperatorImplTest {
    /**
     * Ordered log of what the proxies saw: precapture triggers, capture calls and promise done or
     * cancel, each prefixed with the proxy's name.
     */
    private final List<String> events = new ArrayList<>();
    private CameraCaptureSession.CaptureCallback previewResults;
    private Mode.CaptureFlow.PreCaptureHandler preCapture;

    /** A request builder with nothing set. */
    private static final CaptureRequestBuilder EMPTY = new CaptureRequestBuilder(new CaptureRequest.Builder[1]) {
        @Override
        public synchronized <T> T get(CaptureRequest.Key<T> key) {
            return null;
        }
    };

    private <T> T fake(Class<T> type, String name) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            switch (m.getName()) {
                case "addCaptureCallback": previewResults = (CameraCaptureSession.CaptureCallback) args[0]; break;
                case "addPreCaptureHandler": preCapture = (Mode.CaptureFlow.PreCaptureHandler) args[0]; break;
                case "getRequestBuilder": return EMPTY;
                case "getMetaThreadHandler": return new Handler(Looper.getMainLooper());
                // The 20 returned here is the sequence id of the metering capture; the first test
                // numbers its results around it.
                case "capture": events.add(name + " capture"); return 20;
                case "setParameter":
                    if (args[0] == CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER) {
                        events.add(name + " trigger " + args[1]);
                    }
                    break;
                case "done": case "cancel": events.add(name + " " + m.getName()); break;
                default: break;
            }
            Class<?> r = m.getReturnType();
            // Unhandled methods get false or 0 for primitive returns, since returning null there
            // would throw on unboxing.
            return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
        }));
    }

    private void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        ExposureOperatorImpl exposure = new ExposureOperatorImpl(fake(Indicator.class, "indicator"), true, false,
                new PlatformServiceImpl(), RuntimeEnvironment.getApplication());
        Mode.CaptureFlow preview = fake(Mode.CaptureFlow.class, "preview");
        Mode.CaptureFlow capture = fake(Mode.CaptureFlow.class, "capture");
        exposure.setMode((Mode) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mode.class},
                (p, m, args) -> "getPreviewFlow".equals(m.getName()) ? preview
                        : "getCaptureFlow".equals(m.getName()) ? capture : null));
        // Drops anything logged while wiring up, so each test sees only what its own calls
        // produce.
        events.clear();
    }

    /**
     * Feeds one completed preview result to the callback the operator registered in setUp, so
     * setUp must run first.
     */
    private void result(int sequence, int aeMode, int flashMode, int aeState) {
        previewResults.onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder().setSequenceId(sequence)
                .set(CaptureResult.CONTROL_AE_MODE, aeMode).set(CaptureResult.FLASH_MODE, flashMode)
                .set(CaptureResult.CONTROL_AE_STATE, aeState).build());
    }

    @Test
    public void withTheFlashForcedOnTheCaptureWaitsForTheMeteringSequenceToSettle() {
        setUp();
        result(5, CaptureResult.CONTROL_AE_MODE_ON_ALWAYS_FLASH, CaptureResult.FLASH_MODE_SINGLE,
                CaptureResult.CONTROL_AE_STATE_CONVERGED);
        preCapture.handle(new CaptureParameter(), fake(Promise.class, "first"));
        // Although the exposure is already converged, forced flash makes the operator start an AE
        // precapture on the preview flow and send it as capture 20.
        assertEquals(List.of("preview trigger " + CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START, "preview capture"), events);

        // A second pre-capture made while the first is pending ends with its promise cancelled, as
        // the check after result 20 shows.
        preCapture.handle(new CaptureParameter(), fake(Promise.class, "second"));
        result(19, CaptureResult.CONTROL_AE_MODE_ON_ALWAYS_FLASH, CaptureResult.FLASH_MODE_SINGLE, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        result(20, CaptureResult.CONTROL_AE_MODE_ON_ALWAYS_FLASH, CaptureResult.FLASH_MODE_SINGLE, CaptureResult.CONTROL_AE_STATE_PRECAPTURE);
        assertEquals("second cancel", events.get(events.size() - 1));
        // Result 21, converged and after sequence 20, is what completes the first promise.
        result(21, CaptureResult.CONTROL_AE_MODE_ON_ALWAYS_FLASH, CaptureResult.FLASH_MODE_SINGLE, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        assertEquals("first done", events.get(events.size() - 1));
    }

    @Test
    public void withoutFlashASettledExposureCapturesAtOnce() {
        setUp();
        result(5, CaptureResult.CONTROL_AE_MODE_ON, CaptureResult.FLASH_MODE_OFF, CaptureResult.CONTROL_AE_STATE_CONVERGED);
        preCapture.handle(new CaptureParameter(), fake(Promise.class, "shot"));
        // Without flash the converged state lets the promise finish straight away, with no trigger
        // or capture sent.
        assertEquals(List.of("shot done"), events);
    }

    @Test
    public void aMeteringSequenceThatNeverSettlesTimesOut() {
        setUp();
        result(5, CaptureResult.CONTROL_AE_MODE_ON_ALWAYS_FLASH, CaptureResult.FLASH_MODE_SINGLE, CaptureResult.CONTROL_AE_STATE_SEARCHING);
        preCapture.handle(new CaptureParameter(), fake(Promise.class, "shot"));
        result(20, CaptureResult.CONTROL_AE_MODE_ON_ALWAYS_FLASH, CaptureResult.FLASH_MODE_SINGLE, CaptureResult.CONTROL_AE_STATE_SEARCHING);
        // Neither result settles the exposure, so advancing the main looper, which backs the meta
        // thread handler, by 10 s lets the timeout end the promise with done rather than cancel.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals("shot done", events.get(events.size() - 1));
    }
}
