/*
 * Dumps live photo work buffers to files under a fixed directory on shared storage.
 * checkRawImageFormat writes each raw image frame in the queue to its own .nv21 file, and
 * writeRawAudioToFile joins the valid bytes of every raw audio buffer into one file. Both methods
 * create the directory when it is missing, skip queue entries of any other buffer type, and log
 * failures instead of throwing them. The class has a private constructor, so its methods are used
 * statically.
 */
package com.hihonor.camera2.mode.livephoto;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class LivePhotoDumper {

  private static final String TAG = "LivePhotoDumper";

  /**
   * Both methods join file names straight onto this value, so it must keep its trailing slash.
   */
  private static String path = "/storage/emulated/0/livephoto/";

  private LivePhotoDumper() {
  }

  static void checkRawImageFormat(WorkBufferQueue workBufferQueue) {

    File file = new File(path);
    if (!file.exists()) {
      file.mkdirs();
    }

    DataOutputStream outputStream = null;
    try {
      long frameCount = workBufferQueue.getBufferCount();
      for (int i = 0; i < frameCount; i++) {
        BufferInterface buffer = workBufferQueue.getBuffer(i);
        RawImageBuffer rawBuffer = (buffer instanceof RawImageBuffer) ? (RawImageBuffer) buffer
            : null;
        if (rawBuffer == null) {
          continue;
        }
        // The name carries the timestamp and frame size. For example, a 1920x1080 frame gives
        // livephoto_<millis>_<index>_1920x1080.nv21.
        String fileName = path + "livephoto_" + System.currentTimeMillis() + "_" + i + "_"
            + rawBuffer.imageWidth + "x" + rawBuffer.imageHeight + ".nv21";
        // Closes the previous frame's stream before opening the next one, so only one frame file
        // is open at a time. The finally block closes the last one.
        FileUtil.closeSilently(outputStream);
        // The stream opens in append mode, so an existing file of the same name grows instead of
        // being replaced.
        outputStream = new DataOutputStream(
            new BufferedOutputStream(new FileOutputStream(fileName, true)));
        outputStream.write(rawBuffer.bytesNv12);
        outputStream.flush();
      }
    } catch (IOException e) {
      Logger.w(TAG, "Failed to copy image " + CameraUtil.getExceptionMessage(e));
    } catch (Exception e) {
      Logger.w(TAG, "Fail copy image " + CameraUtil.getExceptionMessage(e));
    } finally {
      FileUtil.closeSilently(outputStream);
    }
  }

  static void writeRawAudioToFile(@NonNull WorkBufferQueue rawAudioQueue) {
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    // The file is named only by the current millisecond and has no extension.
    String filePath = path + System.currentTimeMillis();
    DataOutputStream outputStream = null;
    try {
      outputStream = new DataOutputStream(
          new BufferedOutputStream(new FileOutputStream(filePath, true)));
      long count = rawAudioQueue.getBufferCount();
      for (int i = 0; i < count; i++) {
        BufferInterface buffer = rawAudioQueue.getBuffer(i);
        RawAudioBuffer workBuffer = (buffer instanceof RawAudioBuffer) ? (RawAudioBuffer) buffer
            : null;
        if (workBuffer != null) {
          ByteBuffer byteBuffer = workBuffer.getBuffer();
          byte[] array = byteBuffer.array();
          // Only bytes up to limit() are written, so unused capacity in the backing array is not
          // dumped. A buffer without an accessible array makes array() throw, and the general
          // catch below handles that.
          outputStream.write(array, 0, byteBuffer.limit());
        }
      }
      outputStream.flush();
    } catch (IOException e) {
      Logger.w(TAG, "Failed to copyMp4 " + CameraUtil.getExceptionMessage(e));
    } catch (Exception e) {
      Logger.w(TAG, "Fail copyMp4 " + CameraUtil.getExceptionMessage(e));
    } finally {
      FileUtil.closeSilently(outputStream);
    }
  }
}
