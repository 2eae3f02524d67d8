package mediabuffer;

import com.hihonor.camera2.function.livephoto.buffer.BufferAvailableCallback;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The latest encoded frames of one stream, kept by their time in milliseconds. Each reader (tag)
 * gets the frames in order: first the one at or after the time it asks from, then each next one.
 * A frame pushed out of the pool by newer ones is kept as a free buffer for reuse.
 */
public class BufferPool {
    private final int capacity;

    private final TreeMap<Long, MediaBuffer> buffers = new TreeMap<>();

    private final ArrayDeque<MediaBuffer> freeBuffers = new ArrayDeque<>();

    private final Map<String, Long> lastTimes = new HashMap<>();

    private final Map<String, Request> requests = new HashMap<>();

    public BufferPool(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Adds a frame; the oldest frame beyond the capacity becomes a free buffer. Readers waiting
     * for a frame from this time on get it.
     */
    public void putBuffer(MediaBuffer buffer, long timestampMs) {
        Map<BufferAvailableCallback, MediaBuffer> served = new HashMap<>();
        synchronized (this) {
            MediaBuffer old = buffers.put(timestampMs, buffer);
            if (old != null && old != buffer) {
                freeBuffers.add(old);
            }
            while (buffers.size() > capacity) {
                freeBuffers.add(buffers.pollFirstEntry().getValue());
            }
            Iterator<Map.Entry<String, Request>> iterator = requests.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Request> entry = iterator.next();
                MediaBuffer next = takeNext(entry.getKey(), entry.getValue().fromTimeMs);
                if (next != null) {
                    served.put(entry.getValue().callback, next);
                    iterator.remove();
                }
            }
        }
        for (Map.Entry<BufferAvailableCallback, MediaBuffer> entry : served.entrySet()) {
            entry.getKey().onBufferAvailable(entry.getValue());
        }
    }

    /**
     * The reader's next frame from the given time on, or null when the pool holds none yet.
     */
    public synchronized MediaBuffer getNextBuffer(long fromTimeMs, String tag) {
        return takeNext(tag, fromTimeMs);
    }

    /**
     * Hands the reader's next frame to the callback at once when the pool holds it, else when it
     * comes in; one frame a request.
     */
    public void requestNextBuffer(String tag, long fromTimeMs, BufferAvailableCallback callback) {
        MediaBuffer next;
        synchronized (this) {
            next = takeNext(tag, fromTimeMs);
            if (next == null) {
                requests.put(tag, new Request(fromTimeMs, callback));
                return;
            }
        }
        callback.onBufferAvailable(next);
    }

    public synchronized void removeBufferAvailableCallback(String tag, BufferAvailableCallback callback) {
        Request request = requests.get(tag);
        if (request != null && request.callback == callback) {
            requests.remove(tag);
        }
    }

    /**
     * A free buffer holding at least the given number of bytes, or null.
     */
    public synchronized MediaBuffer pollFreeBuffer(int size) {
        Iterator<MediaBuffer> iterator = freeBuffers.iterator();
        while (iterator.hasNext()) {
            MediaBuffer buffer = iterator.next();
            if (buffer.getByteBuffer() != null && buffer.getByteBuffer().capacity() >= size) {
                iterator.remove();
                return buffer;
            }
        }
        return null;
    }

    /**
     * Drops all frames, free buffers, readers' places and waiting requests.
     */
    public synchronized void clear() {
        buffers.clear();
        freeBuffers.clear();
        lastTimes.clear();
        requests.clear();
    }

    private MediaBuffer takeNext(String tag, long fromTimeMs) {
        Long last = lastTimes.get(tag);
        Map.Entry<Long, MediaBuffer> entry = (last == null || last < fromTimeMs)
                ? buffers.ceilingEntry(fromTimeMs) : buffers.higherEntry(last);
        if (entry == null) {
            return null;
        }
        lastTimes.put(tag, entry.getKey());
        return entry.getValue();
    }

    private static final class Request {
        private final long fromTimeMs;

        private final BufferAvailableCallback callback;

        private Request(long fromTimeMs, BufferAvailableCallback callback) {
            this.fromTimeMs = fromTimeMs;
            this.callback = callback;
        }
    }
}
