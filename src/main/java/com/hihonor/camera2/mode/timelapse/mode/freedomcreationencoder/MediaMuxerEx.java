/*
 * Wraps a muxer whose class is resolved by name at runtime, falling back to the platform
 * MediaMuxer when that class cannot be found. Every operation is forwarded through ReflectClass by
 * method name and an argument array. Both constructors resolve the class first and then create the
 * instance through the constructor matching (path or descriptor, int format).
 */
package com.hihonor.camera2.mode.timelapse.mode.freedomcreationencoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ReflectClass;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

public class MediaMuxerEx {
    private static final String TAG = MediaMuxerEx.class.getSimpleName();

    private Object hwMediaMuxerObject;

    private ReflectClass hwMediaMuxerClass;

    /**
     * If the class could not be resolved, the instance stays null.
     */
    MediaMuxerEx(String path, int format) {
        init(); // 初始化实例对象
        if (hwMediaMuxerClass != null) {
            hwMediaMuxerObject = hwMediaMuxerClass.invokeCtor(
                new Class<?>[]{String.class, int.class}, new Object[]{path, format});
        }
    }

    MediaMuxerEx(FileDescriptor fd, int format) {
        init(); // 初始化实例对象
        if (hwMediaMuxerClass != null) {
            hwMediaMuxerObject = hwMediaMuxerClass.invokeCtor(
                new Class<?>[]{FileDescriptor.class, int.class}, new Object[]{fd, format});
        }
    }

    /**
     * Tries the named class first. getClazz returning null means it is not present, and
     * MediaMuxer's own name is used instead.
     */
    private void init() {
        hwMediaMuxerClass = new ReflectClass("com.hihonor.android.media.HnMediaMuxerEx");
        if (hwMediaMuxerClass.getClazz() == null) {
            Logger.d(TAG, "The HnMediaMuxerEx does not exist!");
            hwMediaMuxerClass = new ReflectClass(MediaMuxer.class.getName());
        }
    }

    int addTrack(MediaFormat mediaFormat) {
        Object result = hwMediaMuxerClass.invoke(hwMediaMuxerObject,
            "addTrack", new Object[]{mediaFormat});
        // A null result from the reflective call becomes track index -1. Any other result is cast
        // to Integer.
        return (Integer) ((result == null) ? -1 : result);
    }

    void release() {
        hwMediaMuxerClass.invoke(hwMediaMuxerObject, "release", new Object[0]);
    }

    void setLocation(float latitude, float longitude) {
        hwMediaMuxerClass.invoke(hwMediaMuxerObject,
            "setLocation", new Object[]{latitude, longitude});
    }

    void setOrientationHint(int degrees) {
        hwMediaMuxerClass.invoke(hwMediaMuxerObject,
            "setOrientationHint", new Object[]{degrees});
    }

    void setUserTag(String tag) {
        Logger.d(TAG, "setUseTag param-use-tag=" + tag);
        hwMediaMuxerClass.invoke(hwMediaMuxerObject,
            "setUserTag", new Object[]{tag});
    }

    void start() {
        hwMediaMuxerClass.invoke(hwMediaMuxerObject, "start", new Object[0]);
    }

    void stop() {
        hwMediaMuxerClass.invoke(hwMediaMuxerObject, "stop", new Object[0]);
    }

    /**
     * The argument order must match the target's writeSampleData(int, ByteBuffer, BufferInfo)
     * signature, because the call is resolved by name and arguments.
     */
    void writeSampleData(int track,
        ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        hwMediaMuxerClass.invoke(hwMediaMuxerObject,
            "writeSampleData", new Object[]{track, buffer,
                bufferInfo});
    }
}
