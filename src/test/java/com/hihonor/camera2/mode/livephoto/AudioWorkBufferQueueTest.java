/*
 * Robolectric tests of AudioWorkBufferQueue, which gathers audio buffers around a locked frame,
 * and of RawAudioBuffer's counted in-use flag. The buffers carry only a frame number. The tests
 * check which updates join the queue relative to the locked frame, the cap of 52 work buffers,
 * out-of-range lookups, and that returning the buffers clears their use without emptying the list.
 */
package com.hihonor.camera2.mode.livephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioWorkBufferQueueTest {
    /**
     * Sets only the frame number, the one field these tests rely on.
     */
    private static RawAudioBuffer frame(long number) {
        RawAudioBuffer buffer = new RawAudioBuffer();
        buffer.setFrameNum(number);
        return buffer;
    }

    @Test
    public void collectsTheAudioAroundTheLockedFrameAndHoldsIt() {
        AudioWorkBufferQueue queue = new AudioWorkBufferQueue();
        RawAudioBuffer locked = frame(100);
        queue.addWorkBuffer(locked);
        queue.setLockFrameNum(100);
        assertSame(locked, queue.getLockFrame());

        // 34 frames of 32 ms after the locked one are under 1.1 s; 35 are not.
        RawAudioBuffer before = frame(90);
        RawAudioBuffer near = frame(134);
        RawAudioBuffer far = frame(135);
        queue.onDataUpdated(before);
        queue.onDataUpdated(near);
        queue.onDataUpdated(far);

        // The locked frame sits at index 0, followed by frames 90 and 134 in arrival order. Frame
        // 135 is dropped, so index 3 is empty.
        assertEquals(3, queue.getBufferCount());
        assertSame(before, queue.getBuffer(1));
        assertSame(near, queue.getBuffer(2));
        assertNull(queue.getBuffer(3));
        // Joining the queue marks a buffer in use; the dropped one stays free.
        assertTrue(near.isInUse());
        assertFalse(far.isInUse());

        // Handing the buffers back frees them for the dynamic queue but keeps them listed.
        queue.returnAllBuffer();
        assertFalse(locked.isInUse());
        assertFalse(near.isInUse());
        assertEquals(3, queue.getBufferCount());
    }

    @Test
    public void takesAtMost52WorkBuffersAndNoNullOnes() {
        AudioWorkBufferQueue queue = new AudioWorkBufferQueue();
        // A null buffer is ignored and does not count toward the cap.
        queue.addWorkBuffer(null);
        for (int i = 0; i < 60; i++) {
            queue.addWorkBuffer(frame(i));
        }
        // Of the 60 buffers only the first 52 are kept, frames 0 through 51 at indexes 0 through
        // 51; a negative index returns null.
        assertEquals(52, queue.getBufferCount());
        assertEquals(51, queue.getBuffer(51).getFrameNumber());
        assertNull(queue.getBuffer(-1));
    }

    @Test
    public void aBufferHeldTwiceStaysInUseUntilBothLetGo() {
        RawAudioBuffer buffer = frame(1);
        // setUse counts its calls: two true calls need two false ones, so after one release the
        // buffer is still in use, while resetUse clears it at once.
        buffer.setUse(true);
        buffer.setUse(true);
        buffer.setUse(false);
        assertTrue(buffer.isInUse());
        buffer.resetUse();
        assertFalse(buffer.isInUse());
    }
}
