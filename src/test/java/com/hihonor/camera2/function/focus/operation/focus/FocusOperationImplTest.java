/*
 * Robolectric tests of the requests FocusOperationImpl writes to the preview flow and the
 * callbacks it makes for lock and unlock. The preview flow proxy stores the last value set for
 * each request key by name, and the capture flow's values are kept in a separate map. Every
 * int-returning flow call answers 7, which therefore comes back as the sequence of each lock and
 * unlock. Delayed unlocks fire only as the main looper clock is advanced, so the tests move it
 * forward to fire or skip them.
 */
package com.hihonor.camera2.function.focus.operation.focus;

import static android.hardware.camera2.CaptureRequest.CONTROL_AF_MODE_AUTO;
import static android.hardware.camera2.CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
import static android.hardware.camera2.CaptureRequest.CONTROL_AF_TRIGGER_CANCEL;
import static android.hardware.camera2.CaptureRequest.CONTROL_AF_TRIGGER_START;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Looper;

import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.function.focus.IfocusContext;
import com.hihonor.camera2.function.focus.operation.ManualOperation.FocusRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FocusOperationImplTest {
    /** The last value each request key was given on the preview flow. */
    private final Map<String, Object> preview = new HashMap<>();
    /**
     * Each lock, unlock and AF mode change, logged with its sequence or mode value in call order.
     */
    private final List<String> callbacks = new ArrayList<>();
    private final FocusOperationImpl focus;

    public FocusOperationImplTest() {
        Mode.CaptureFlow previewFlow = flow(preview);
        Mode.CaptureFlow captureFlow = flow(new HashMap<>());
        Mode mode = (Mode) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mode.class},
                (p, m, args) -> "getPreviewFlow".equals(m.getName()) ? previewFlow
                        : "getCaptureFlow".equals(m.getName()) ? captureFlow : null);
        // Answers 0 for int methods and false for everything else.
        IfocusContext context = (IfocusContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IfocusContext.class}, (p, m, args) -> m.getReturnType() == int.class ? 0 : false);
        focus = new FocusOperationImpl(new FocusOperationImpl.OperationCallback() {
            @Override public void onLock(int seq) { callbacks.add("lock " + seq); }
            @Override public void onUnlock(int seq) { callbacks.add("unlock " + seq); }
            @Override public void onFocusModeChanged(int afMode) { callbacks.add("mode " + afMode); }
        }, context);
        // Gives the operation the preview and capture flows its requests go to.
        focus.setMode(mode);
    }

    private Mode.CaptureFlow flow(Map<String, Object> parameters) {
        return (Mode.CaptureFlow) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mode.CaptureFlow.class},
                (p, m, args) -> {
                    if ("setParameter".equals(m.getName())) {
                        parameters.put(((CaptureRequest.Key<?>) args[0]).getName(), args[1]);
                    }
                    // Any int-returning call on a flow answers 7, which is why lock returns 7 and
                    // the callbacks log it.
                    return m.getReturnType() == int.class ? 7 : null;
                });
    }

    @Test
    public void touchLockSendsTheRegionAndStartsTheAutoFocusScan() {
        // The five RectRegion values reappear unchanged as the MeteringRectangle's x, y, width,
        // height and weight.
        int seq = focus.lock(FocusRegion.SpecificRegion, new RectRegion(100, 150, 200, 200, 1000), null, null);
        assertEquals(7, seq);
        assertEquals(CONTROL_AF_MODE_AUTO, preview.get(CaptureRequest.CONTROL_AF_MODE.getName()));
        assertArrayEquals(new MeteringRectangle[] {new MeteringRectangle(100, 150, 200, 200, 1000)},
                (MeteringRectangle[]) preview.get(CaptureRequest.CONTROL_AF_REGIONS.getName()));
        assertEquals(CONTROL_AF_TRIGGER_START, preview.get(CaptureRequest.CONTROL_AF_TRIGGER.getName()));
        // With null as the last lock argument, the AF mode change to AUTO is reported before the
        // lock.
        assertEquals(List.of("mode " + CONTROL_AF_MODE_AUTO, "lock 7"), callbacks);
    }

    @Test
    public void aRegionPastTheEdgeGoesThroughTheVendorArrayInstead() {
        // Left -40 lies past the edge, so the standard AF regions key stays unset and the region
        // goes out as the single int[] value the last check counts.
        focus.lock(FocusRegion.SpecificRegion, new RectRegion(-40, 10, 200, 200, 1000), null, false);
        assertNull(preview.get(CaptureRequest.CONTROL_AF_REGIONS.getName()));
        // With false as the last argument no mode callback is made, and no AF mode is written.
        assertEquals(List.of("lock 7"), callbacks);
        assertFalse(preview.containsKey(CaptureRequest.CONTROL_AF_MODE.getName()));
        assertEquals(1, preview.values().stream().filter(v -> v instanceof int[]).count());
    }

    @Test
    public void aDelayedUnlockReturnsToContinuousFocusUnlessANewLockComesFirst() {
        focus.lock(FocusRegion.SpecificRegion, new RectRegion(100, 150, 200, 200, 1000), null, false);
        // Delay of 3000 ms: nothing fires at 2999 ms, and the unlock, the return to
        // continuous-picture and an AF cancel trigger all happen at exactly 3000 ms.
        focus.unlock(FocusRegion.LastLockedRegion, null, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(List.of("lock 7"), callbacks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("lock 7", "unlock 7", "mode " + CONTROL_AF_MODE_CONTINUOUS_PICTURE), callbacks);
        assertEquals(CONTROL_AF_TRIGGER_CANCEL, preview.get(CaptureRequest.CONTROL_AF_TRIGGER.getName()));

        // A lock made before the pending 3000 ms unlock fires cancels it, so after 5 s the lock is
        // still the last callback.
        focus.unlock(FocusRegion.DefaultRegion, null, 3000);
        focus.lock(FocusRegion.SpecificRegion, new RectRegion(0, 0, 50, 50, 1000), null, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("lock 7", callbacks.get(callbacks.size() - 1));
    }
}
