/*
 * Wraps a file descriptor number, a MemoryFile and a ParcelFileDescriptor as a WatermarkCache,
 * passing null for the superclass constructor's last two arguments.
 */
package com.hihonor.camera2.function.watermarktemplate.entry;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import com.hihonor.camera2.function.watermarkgroup.entry.WatermarkCache;

/**
 * watermark template cache
 */
public class WatermarkTemplateCache extends WatermarkCache {
    private ParcelFileDescriptor parcelFileDescriptor;

    private MemoryFile memoryFile;

    private int fileDescriptor;

    public WatermarkTemplateCache(int fd, MemoryFile memoryFile, ParcelFileDescriptor parcelFileDescriptor) {
        // After the superclass call, this class keeps its own private copies of the same three
        // references.
        super(fd, memoryFile, parcelFileDescriptor, null, null);
        this.fileDescriptor = fd;
        this.memoryFile = memoryFile;
        this.parcelFileDescriptor = parcelFileDescriptor;
    }
}
