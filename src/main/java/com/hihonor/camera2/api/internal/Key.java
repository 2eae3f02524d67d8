/*
 * Declares typed capture request keys as constants so modes and functions set their values under
 * one shared name and value class; the class holds no state and cannot be instantiated.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CaptureRequest;
import android.util.Size;

/**
 * Request keys that modes and functions set on their flows. CONTROL_SIZE, BUFFER_CAPTURE_MODE and
 * VIDEO_SNAPSHOT_SIZE are taken by the flows themselves; the others go into the requests as vendor
 * keys, named "com.hihonor.camera.request." followed by their identifier in lower camel case.
 */
public final class Key {
    /**
     * The type argument fixes the value class a request takes for this key, here a Size giving
     * width and height.
     */
    public static final CaptureRequest.Key<Size> CONTROL_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.controlSize", Size.class);

    /**
     * This and the other Byte keys take a one-byte value, not a Boolean, so callers must pass a
     * Byte.
     */
    public static final CaptureRequest.Key<Byte> BUFFER_CAPTURE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.bufferCaptureMode", Byte.class);

    public static final CaptureRequest.Key<Size> VIDEO_SNAPSHOT_SIZE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.videoSnapshotSize", Size.class);

    public static final CaptureRequest.Key<Byte> MASTER_AI_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.masterAiEnable", Byte.class);

    public static final CaptureRequest.Key<Integer> MASTER_AI_ENTER_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.masterAiEnterMode", Integer.class);

    /**
     * Array-valued keys such as this float[] one carry several numbers in one entry; their lengths
     * are not fixed here.
     */
    public static final CaptureRequest.Key<float[]> SMART_AE_HDR_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartAeHdrMode", float[].class);

    public static final CaptureRequest.Key<Integer> SMART_AI_SCENE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartAiSceneMode", Integer.class);

    public static final CaptureRequest.Key<Integer> SMART_CAPTURE_COUNT =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartCaptureCount", Integer.class);

    public static final CaptureRequest.Key<Integer> SMART_SCENE_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartSceneMode", Integer.class);

    public static final CaptureRequest.Key<Byte> SMART_SUGGEST_ARRAY_ENABLE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartSuggestArrayEnable", Byte.class);

    /**
     * Takes an int[] rather than a single Integer, so the whole array is set at once under one
     * key.
     */
    public static final CaptureRequest.Key<int[]> SMART_SUGGEST_EXIT_MODE =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartSuggestExitMode", int[].class);

    public static final CaptureRequest.Key<int[]> SMART_SUGGEST_RECORD_CLEAR =
            new CaptureRequest.Key<>("com.hihonor.camera.request.smartSuggestRecordClear", int[].class);

    /**
     * Private constructor: the class is only a holder of constants.
     */
    private Key() {
    }
}
