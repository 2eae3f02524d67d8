/*
 * Carries the inputs for one live-photo VDR job: an id and a start/end frame range fixed at
 * construction, plus a buffer size, a shared-memory file, a parcel descriptor and a raw fd
 * attached later through setters that return this so they can chain.
 */
package com.hihonor.camera2.function.livephoto.vdr;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

/**
 * vdr处理参数
 *
 */
public class LivePhotoVDRParam {
    private String id;
    private long startFrame;
    private long endFrame;
    private int bufferSize;
    /**
     * Marked transient so the memory handle and descriptor stay out of default Java serialization,
     * while the plain fields are serialized.
     */
    private transient MemoryFile memoryFile;
    private transient ParcelFileDescriptor fileDescriptor;
    /**
     * Raw integer fd kept apart from fileDescriptor, so setting one does not change the other.
     */
    private int descriptorFd;

    public LivePhotoVDRParam(String id, long startFrame, long endFrame) {
        this.id = id;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getDescriptorFd() {
        return descriptorFd;
    }

    public long getEndFrame() {
        return endFrame;
    }

    public ParcelFileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public String getId() {
        return id;
    }

    public MemoryFile getMemoryFile() {
        return memoryFile;
    }

    public long getStartFrame() {
        return startFrame;
    }

    /**
     * Returning this allows chaining, e.g. new LivePhotoVDRParam(id, 0,
     * 90).setBufferSize(n).setMemoryFile(f).
     */
    public LivePhotoVDRParam setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public LivePhotoVDRParam setDescriptorFd(int descriptorFd) {
        this.descriptorFd = descriptorFd;
        return this;
    }

    public LivePhotoVDRParam setFileDescriptor(ParcelFileDescriptor fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
        return this;
    }

    public LivePhotoVDRParam setMemoryFile(MemoryFile memoryFile) {
        this.memoryFile = memoryFile;
        return this;
    }
}
