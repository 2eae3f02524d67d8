/*
 * Caches raw frame byte arrays as .yuv files in a "timelapse" subdirectory and returns them oldest
 * first. saveFrame writes each array to a file named from the current time in milliseconds, then
 * queues the bare file name. readByteFromFile takes the head name, reads the file using the last
 * saved frame's size, and deletes it.
 */
package com.hihonor.camera2.mode.timelapse.mode;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageFilePool {
    private static final String CACHED_DIR_NAME = "timelapse";

    private static final String PREFIX_NAME = "timelapse";

    private static final String SUFFIX_NAME = ".yuv";

    private static final String TAG = ImageFilePool.class.getSimpleName();

    // Captured images cached directory.
    private File cacheFrameDir;

    // Names of the cached frame files, in the order they were saved.
    private BlockingQueue<String> frameList = new LinkedBlockingQueue<>();

    /**
     * Length of the most recently saved frame, used as the read size for every later read; stays
     * -1 until a frame is saved.
     */
    private int byteSize = -1;

    /**
     * An existing directory is cleared so no earlier frames are mixed in. If mkdir fails,
     * cacheFrameDir is still set, so later writes throw and are only logged.
     */
    public ImageFilePool(String baseDir) {
        cacheFrameDir = new File(baseDir, CACHED_DIR_NAME);
        if (!cacheFrameDir.exists()) {
            if (!cacheFrameDir.mkdir()) {
                return;
            }
            Logger.d(TAG, "create directory success.");
        } else {
            FileUtil.clearDir(cacheFrameDir);
            Logger.d(TAG, "already exists directory.");
        }
    }

    private void deleteFrameFile(String frameName) {
        Logger.d(TAG, "delete file: " + frameName);
        FileUtil.deleteFile(frameName);
    }

    public void cleanCachedImageDir() {
        FileUtil.clearDir(cacheFrameDir);
    }

    public boolean frameListIsEmpty() {
        return frameList.isEmpty();
    }

    /**
     * Returns null when nothing is queued or take() is interrupted. The finally block deletes the
     * file whether or not the read succeeded, so each queued frame is read at most once; an
     * interrupted take leaves frameName null and deletes nothing.
     */
    public byte[] readByteFromFile() {
        if (frameList.isEmpty()) {
            return null;
        }
        String frameName = null;
        try {
            Logger.d(TAG, "frameList remaining size: " + frameList.size());
            // The queue holds bare names such as timelapse_<millis>.yuv, so the directory path is
            // prepended here.
            frameName = cacheFrameDir.getAbsolutePath() + File.separator + frameList.take();
            return FileUtil.readBytes(frameName, byteSize);
        } catch (InterruptedException e) {
            Logger.d(TAG, CameraUtil.getExceptionMessage(e));
        } finally {
            if (frameName != null) {
                deleteFrameFile(frameName);
            }
        }
        return null;
    }

    /**
     * A null array is ignored. byteSize changes before the write, even if it then fails, but the
     * name is queued only after write() returns, so a frame whose write threw never reaches
     * readers.
     */
    public void saveFrame(byte[] data) {
        if (data == null) {
            return;
        }

        byteSize = data.length;
        String frameName = PREFIX_NAME + "_" + System.currentTimeMillis()
                + SUFFIX_NAME;
        File frameFile = new File(cacheFrameDir.getAbsolutePath(), frameName);
        Logger.d(TAG, "frameName: " + frameName + " byte.size: " + data.length);

        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(
                    frameFile));
            outputStream.write(data, 0, data.length);
            frameList.put(frameName);
            Logger.d(TAG, "frameList size: " + frameList.size());
        } catch (IOException | InterruptedException e) {
            Logger.d(TAG, CameraUtil.getExceptionMessage(e));
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Logger.d(TAG, CameraUtil.getExceptionMessage(e));
            }
        }
    }
}
