/*
 * Stand-in for the panorama engine's memory allocator library (morpho_memory_allocator, the native side of
 * com.jalravik.utils.NativeMemoryAllocator), for runs on Robolectric (the host): no native library is loaded; a
 * buffer is a direct buffer of the size asked for, and freeing one leaves it to the garbage collector.
 */
package devicehost;

import com.jalravik.utils.NativeMemoryAllocator;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeMemoryAllocator.class)
public class ShadowStandInNativeMemory {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static ByteBuffer allocateBuffer(int size) {
        return ByteBuffer.allocateDirect(size);
    }

    @Implementation
    protected static int freeBuffer(ByteBuffer buffer) {
        return 0;
    }
}
