/*
 * Gives Java code native allocation and release of ByteBuffer memory; a static initializer loads
 * the native library when the class is initialized, and a load failure is only logged.
 */
package com.jalravik.utils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.Util;

import java.nio.ByteBuffer;

public class NativeMemoryAllocator {

    static {
        try {
            Util.loadLibrary("morpho_memory_allocator");
            Logger.d("MorphoNativeMemoryAllocator", "load libmorpho_memory_allocator.so");
        } catch (UnsatisfiedLinkError e) {
            Logger.e("MorphoNativeMemoryAllocator", e.getMessage());
        }
    }

    public static final native ByteBuffer allocateBuffer(int size);

    public static final native int freeBuffer(ByteBuffer buffer);
}
