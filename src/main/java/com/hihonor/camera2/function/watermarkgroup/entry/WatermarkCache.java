package com.hihonor.camera2.function.watermarkgroup.entry;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;
import java.util.List;

/**
 * The type Watermark cache.
 */
public class WatermarkCache {
    private static final String TAG = "FDM_WatermarkCache";

    private MemoryFile memoryFile;

    private WatermarkAttributes wmAttributes;

    private ParcelFileDescriptor parcelFileDescriptor;

    private List<String> titles;

    /**
     * Stored as given; nothing here keeps it consistent with parcelFileDescriptor.
     */
    private int fileDescriptor;

    /**
     * Instantiates a new Watermark cache.
     *
     * @param fd        the fd
     * @param m         the memory file
     * @param pfd       the ParcelFileDescriptor
     * @param titleList the title list
     * @param attr      the attr
     */
    public WatermarkCache(int fd, MemoryFile m, ParcelFileDescriptor pfd, List<String> titleList,
            WatermarkAttributes attr) {
        this.fileDescriptor = fd;
        this.memoryFile = m;
        this.parcelFileDescriptor = pfd;
        // Stored by reference, so changes to the caller's list change the result of isInvalid.
        this.titles = titleList;
        this.wmAttributes = attr;
    }

    /**
     * Close file.
     */
    public void closeFile() {
        if (memoryFile != null) {
            memoryFile.close();
        }
        // An IOException from closing the descriptor is logged and not rethrown. The memory
        // file has already been closed above, so it is released either way.
        try {
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        } catch (IOException e) {
            Logger.e(TAG,
                    e.toString(), e);
        }
    }

    /**
     * Gets file descriptor.
     *
     * @return the file descriptor
     */
    public int getFileDescriptor() {
        return fileDescriptor;
    }

    /**
     * Gets memory file.
     *
     * @return the memory file
     */
    public MemoryFile getMemoryFile() {
        return memoryFile;
    }

    /**
     * Gets parcel file descriptor.
     *
     * @return the parcel file descriptor
     */
    public ParcelFileDescriptor getParcelFileDescriptor() {
        return parcelFileDescriptor;
    }

    /**
     * Gets titles.
     *
     * @return the titles
     */
    public List<String> getTitles() {
        return titles;
    }

    /**
     * Gets wm attributes.
     *
     * @return the wm attributes
     */
    public WatermarkAttributes getWmAttributes() {
        return wmAttributes;
    }

    /**
     * Is invalid boolean.
     *
     * @return the boolean
     */
    public boolean isInvalid() {
        // Usable only with a memory file, a descriptor, attributes, and at least one title;
        // fileDescriptor is not checked.
        return memoryFile == null || parcelFileDescriptor == null
                || titles == null || titles.isEmpty()
                || wmAttributes == null;
    }

    /**
     * Sets file descriptor.
     *
     * @param fileDescriptor the file descriptor
     */
    public void setFileDescriptor(int fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    /**
     * Sets memory file.
     *
     * @param memoryFile the memory file
     */
    public void setMemoryFile(MemoryFile memoryFile) {
        this.memoryFile = memoryFile;
    }

    /**
     * Sets parcel file descriptor.
     *
     * @param parcelFileDescriptor the parcel file descriptor
     */
    public void setParcelFileDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        this.parcelFileDescriptor = parcelFileDescriptor;
    }

    /**
     * Sets titles.
     *
     * @param titles the titles
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }
}
