/*
 * Tests a pool of timestamped media frames. Each named reader keeps its own position, a waiting
 * request is served through a callback when a frame at or after its time arrives, and frames
 * pushed out by newer ones are handed back for reuse if their buffer is large enough.
 */
package mediabuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hihonor.camera2.function.livephoto.buffer.BufferAvailableCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BufferPoolTest {
    private static MediaBuffer frame(int size) {
        MediaBuffer buffer = new MediaBuffer("video_encode");
        // The direct buffer's size is what pollFreeBuffer compares against the requested size.
        buffer.setByteBuffer(ByteBuffer.allocateDirect(size));
        return buffer;
    }

    @Test
    public void eachReaderGetsTheFramesInOrderFromItsStartTime() {
        // A capacity of 10 holds all three frames, so none are pushed out in this test.
        BufferPool pool = new BufferPool(10);
        MediaBuffer first = frame(8);
        MediaBuffer second = frame(8);
        MediaBuffer third = frame(8);
        pool.putBuffer(first, 100);
        pool.putBuffer(second, 133);
        pool.putBuffer(third, 166);

        // a task asking from 120 starts at the frame of 133 and then goes on frame by frame
        assertSame(second, pool.getNextBuffer(120, "task"));
        assertSame(third, pool.getNextBuffer(120, "task"));
        // Past the newest frame the reader gets null.
        assertNull(pool.getNextBuffer(120, "task"));
        // another reader keeps its own place
        assertSame(first, pool.getNextBuffer(0, "other"));
        // a later start moves a reader past the frames before it
        assertSame(third, pool.getNextBuffer(150, "other"));
    }

    @Test
    public void aWaitingRequestIsServedOnceWhenItsFrameComesIn() {
        BufferPool pool = new BufferPool(10);
        List<MediaBuffer> received = new ArrayList<>();
        BufferAvailableCallback callback = received::add;
        pool.requestNextBuffer("task", 100, callback);
        // A frame stamped 50, earlier than the requested 100, does not serve the request.
        pool.putBuffer(frame(8), 50);
        assertEquals(0, received.size());

        MediaBuffer due = frame(8);
        // Frame 101 serves the request. Frame 134 is not delivered, because a request is answered
        // only once.
        pool.putBuffer(due, 101);
        pool.putBuffer(frame(8), 134);
        assertEquals(1, received.size());
        assertSame(due, received.get(0));

        // a removed request is not served
        pool.requestNextBuffer("other", 500, callback);
        // Removal uses the same reader name and callback that were registered.
        pool.removeBufferAvailableCallback("other", callback);
        pool.putBuffer(frame(8), 600);
        assertEquals(1, received.size());
    }

    @Test
    public void framesPushedOutByNewerOnesAreReusedWhenLargeEnough() {
        // With capacity 2, the third frame pushes out the oldest.
        BufferPool pool = new BufferPool(2);
        MediaBuffer oldest = frame(16);
        MediaBuffer kept = frame(16);
        pool.putBuffer(oldest, 1);
        pool.putBuffer(kept, 2);
        pool.putBuffer(frame(16), 3);

        // A request for 32 bytes is larger than the 16-byte pushed-out buffer, so nothing is
        // returned. The 10-byte request gets that buffer, and the next one finds none left.
        assertNull(pool.pollFreeBuffer(32));
        assertSame(oldest, pool.pollFreeBuffer(10));
        assertNull(pool.pollFreeBuffer(10));
        // the pushed-out frame is no longer handed to readers
        assertSame(kept, pool.getNextBuffer(0, "task"));
    }
}
