package captureflow;

import android.util.Log;

import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;

import java.util.Map;

import logging.DebugLogger;
import mode.CameraMode;

/**
 * The capture flow of a mode wrapper, the conflict params the modes set often, a value per
 * view label and angle, and one-value log lines.
 */
public final class CaptureFlowUtil {
    private CaptureFlowUtil() {
    }

    /**
     * Returns the capture flow of the mode the wrapper holds.
     */
    public static Mode.CaptureFlow getCaptureFlow(CameraMode cameraMode) {
        return cameraMode.getModePlugin().getMode().getCaptureFlow();
    }

    /**
     * Same as {@link #getCaptureFlow(CameraMode)}.
     */
    public static Mode.CaptureFlow from(CameraMode cameraMode) {
        return getCaptureFlow(cameraMode);
    }

    /**
     * Returns a new param that disables the feature.
     */
    public static ConflictParam createDisableParam() {
        return new ConflictParam().disable();
    }

    /**
     * Returns a new param that hides the feature.
     */
    public static ConflictParam getHideConflictParam() {
        return new ConflictParam().hide();
    }

    /**
     * Same as {@link #getHideConflictParam()}.
     */
    public static ConflictParam createHideConflictParam() {
        return getHideConflictParam();
    }

    /**
     * Same as {@link #getHideConflictParam()}.
     */
    public static ConflictParam getHiddenParam() {
        return getHideConflictParam();
    }

    /**
     * Puts the value in the map under the label followed by the angle, e.g. "TAB_BAR90".
     */
    public static <T> void putLayoutInfo(Enum<?> label, StringBuilder builder, int angle,
            Map<String, T> map, T value) {
        DebugLogger.putRect(label, builder, angle, map, value);
    }

    /**
     * Same as {@link #putLayoutInfo(Enum, StringBuilder, int, Map, Object)}.
     */
    public static <T> void putViewLayoutInfo(Enum<?> label, StringBuilder builder, int angle,
            Map<String, T> map, T value) {
        putLayoutInfo(label, builder, angle, map, value);
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void logValue(CharSequence text, Object value, String tag) {
        Log.d(tag, text.toString() + value);
    }

    /**
     * Same as {@link #logValue(CharSequence, Object, String)}.
     */
    public static void logLong(CharSequence text, long value, String tag) {
        logValue(text, value, tag);
    }

    /**
     * Same as {@link #logValue(CharSequence, Object, String)}.
     */
    public static void logTimestamp(CharSequence text, long timestamp, String tag) {
        logValue(text, timestamp, tag);
    }

    /**
     * Same as {@link #logValue(CharSequence, Object, String)}.
     */
    public static void printLog(CharSequence text, Object value, String tag) {
        logValue(text, value, tag);
    }
}
