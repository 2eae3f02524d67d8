/*
 * Robolectric tests of AutoFocusNotifier, which turns a stream of capture results into focus
 * callbacks. Each frame carries a sequence id, an AF state and one fixed AF region, and the
 * recording callback logs every notice as text. With AUTO mode and a trigger at sequence 10,
 * locked frames before the trigger and through sequence 16 report nothing, and completion is
 * reported once after a scan and two locks. In continuous mode a passive scan and then a passive
 * focus give a move and a stop, after which an immediate lock is allowed.
 */
package com.hihonor.camera2.function.focus.operation.focus;

import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

import com.hihonor.camera2.api.platform.RectRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoFocusNotifierTest {
    private final List<String> events = new ArrayList<>();
    private final AutoFocusNotifier notifier = new AutoFocusNotifier(new AutoFocusNotifier.AutoFocusStateCallback() {
        @Override
        public void onFocusMoveStart(RectRegion region) {
            events.add("move " + (region == null ? null : region.getRect()));
        }

        @Override
        public void onFocusMoveStop(boolean success) {
            events.add("stop " + success);
        }

        @Override
        public void onFocusCompleted(boolean success) {
            events.add("done " + success);
        }
    }, null);

    private void frame(int sequence, int afState) {
        notifier.notifyAutoFocus(TotalCaptureResultBuilder.newBuilder().setSequenceId(sequence)
                .set(CaptureResult.CONTROL_AF_STATE, afState)
                .set(CaptureResult.CONTROL_AF_REGIONS, new MeteringRectangle[] {new MeteringRectangle(10, 20, 30, 40, 1)})
                .build());
    }

    @Test
    public void touchFocusCompletesOnceOnTheFirstLockAfterTheSettlingFrames() {
        notifier.setFocusMode(CaptureRequest.CONTROL_AF_MODE_AUTO);
        notifier.setTrigger(10, true);
        // Frame 9 is older than the trigger sequence 10.
        frame(9, CONTROL_AF_STATE_FOCUSED_LOCKED);
        for (int sequence = 10; sequence <= 16; sequence++) {
            frame(sequence, CONTROL_AF_STATE_FOCUSED_LOCKED);
        }
        assertEquals(List.of(), events);
        // A fresh active scan after the settling frames means focus cannot yet be locked at once.
        frame(17, CONTROL_AF_STATE_ACTIVE_SCAN);
        assertFalse(notifier.canLockImmediately());
        frame(18, CONTROL_AF_STATE_FOCUSED_LOCKED);
        frame(19, CONTROL_AF_STATE_FOCUSED_LOCKED);
        assertEquals(List.of("done true"), events);
    }

    @Test
    public void continuousFocusReportsItsMovesAndThenAllowsAnImmediateLock() {
        notifier.setFocusMode(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        frame(1, CONTROL_AF_STATE_PASSIVE_SCAN);
        assertFalse(notifier.canLockImmediately());
        frame(2, CONTROL_AF_STATE_PASSIVE_FOCUSED);
        assertEquals(List.of("move Rect(10, 20 - 40, 60)", "stop true"), events);
        assertTrue(notifier.canLockImmediately());
    }
}
