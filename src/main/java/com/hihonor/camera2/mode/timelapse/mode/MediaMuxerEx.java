/*
 * Wraps a media muxer through reflection. Each constructor calls init, which picks
 * com.hihonor.android.media.HnMediaMuxerEx or falls back to android.media.MediaMuxer when that
 * class is not found. The constructor then builds an instance from the given file descriptor or
 * path and output format. Every other method forwards to that instance by method name, so the
 * underlying MediaMuxer call order still applies: add tracks, start, write samples, stop, release.
 */
package com.hihonor.camera2.mode.timelapse.mode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ReflectClass;
import com.hihonor.camera2.utils.ReflectMethod;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

public class MediaMuxerEx {
    private static final String SET_USER_TAG = "setUserTag";

    private static final String TAG = MediaMuxerEx.class.getSimpleName();

    /**
     * Never null once init returns, since the fallback assigns a new ReflectClass.
     */
    private ReflectClass hnMediaMuxerClass;

    /**
     * Instance built by a constructor; every forwarded call targets it.
     */
    private Object hnMediaMuxerObject;

    MediaMuxerEx(FileDescriptor fd, int format) {
        init();
        if (hnMediaMuxerClass != null) {
            hnMediaMuxerObject = hnMediaMuxerClass
                .invokeCtor(new Class[] { FileDescriptor.class, int.class },
                    new Object[] { fd, format });
        }
    }

    MediaMuxerEx(String path, int format) {
        init();
        if (hnMediaMuxerClass != null) {
            hnMediaMuxerObject = hnMediaMuxerClass.invokeCtor(
                new Class[] { String.class, int.class }, new Object[] { path, format });
        }
    }

    private void init() {
        hnMediaMuxerClass = new ReflectClass("com.hihonor.android.media.HnMediaMuxerEx");
        if (hnMediaMuxerClass.getClazz() == null) {
            Logger.d(TAG, "The HnMediaMuxerEx does not exist!");
            hnMediaMuxerClass = new ReflectClass("android.media.MediaMuxer");
        }
    }

    /**
     * Returns the muxer-assigned index that writeSampleData expects as trackIndex, or -1 when the
     * reflective call yields null.
     */
    int addTrack(MediaFormat format) {
        Object tmp = hnMediaMuxerClass
            .invoke(hnMediaMuxerObject, "addTrack", new Object[] { format });
        if (tmp == null) {
            return -1;
        } else {
            return (int) tmp;
        }
    }

    void release() {
        hnMediaMuxerClass.invoke(hnMediaMuxerObject, "release", new Object[0]);
    }

    void setLocation(float latitude, float longitude) {
        hnMediaMuxerClass.invoke(hnMediaMuxerObject, "setLocation",
            new Object[] { latitude, longitude });
    }

    void setOrientationHint(int degrees) {
        hnMediaMuxerClass.invoke(hnMediaMuxerObject, "setOrientationHint",
            new Object[] { degrees });
    }

    void setUserTag(String useTag) {
        Logger.i(TAG, "setUseTag param-use-tag=" + useTag);
        hnMediaMuxerClass.invoke(hnMediaMuxerObject, SET_USER_TAG,
            new Object[] { useTag });
    }

    /**
     * Unlike the one-argument overload, this resolves setUserTag through ReflectMethod with
     * explicit String, String parameter types rather than through ReflectClass.invoke.
     */
    void setUserTag(String key, String value) {
        Logger.i(TAG, "setUserTag key: " + key + ", value: " + value);
        new ReflectMethod(hnMediaMuxerClass, SET_USER_TAG,
                new Class[]{String.class, String.class}).invoke(hnMediaMuxerObject,
                new Object[]{key, value});
    }

    void start() {
        hnMediaMuxerClass.invoke(hnMediaMuxerObject, "start", new Object[0]);
    }

    void stop() {
        hnMediaMuxerClass.invoke(hnMediaMuxerObject, "stop", new Object[0]);
    }

    /**
     * Arguments are passed in MediaMuxer.writeSampleData order: track index, encoded data, then
     * its buffer info.
     */
    void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        hnMediaMuxerClass.invoke(hnMediaMuxerObject, "writeSampleData",
            new Object[] { trackIndex, buffer, bufferInfo });
    }
}
