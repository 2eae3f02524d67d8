package uiinfo;

import android.content.Context;
import android.util.Log;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;

import util.KeyJoiner;

/**
 * The screen metrics of a Context's UI model, the layout key of a view label at an angle, a
 * preview request that applies the parameters just set, and short log and text helpers.
 */
public final class UiInfoProvider {
    private UiInfoProvider() {
    }

    /**
     * Returns the screen and main view metrics held by the Context's UI model.
     */
    public static UiInfo getUiInfo(Context context) {
        return BaseUiModel.from(context).getUiInfo().get();
    }

    /**
     * Same as {@link #getUiInfo(Context)}.
     */
    public static UiInfo get(Context context) {
        return getUiInfo(context);
    }

    /**
     * Returns the layout map key of the label at the angle, e.g. "TAB_BAR90", built in the builder.
     */
    public static String buildLayoutKey(Enum<?> label, StringBuilder builder, int angle) {
        return KeyJoiner.join(label, builder, angle);
    }

    /**
     * Same as {@link #buildLayoutKey(Enum, StringBuilder, int)}.
     */
    public static String buildViewLayoutKey(Enum<?> label, StringBuilder builder, int angle) {
        return buildLayoutKey(label, builder, angle);
    }

    /**
     * Same as {@link #buildLayoutKey(Enum, StringBuilder, int)}.
     */
    public static String getLayoutKey(Enum<?> label, StringBuilder builder, int angle) {
        return buildLayoutKey(label, builder, angle);
    }

    /**
     * Sends one preview request so that the parameters just set on the mode's flows take effect.
     */
    public static void refresh(FunctionEnvironmentInterface env, CaptureParameter parameter) {
        env.getMode().getPreviewFlow().capture(parameter);
    }

    /**
     * Same as {@link #refresh(FunctionEnvironmentInterface, CaptureParameter)}.
     */
    public static void applyParameters(FunctionEnvironmentInterface env, CaptureParameter parameter) {
        refresh(env, parameter);
    }

    /**
     * Same as {@link #refresh(FunctionEnvironmentInterface, CaptureParameter)}.
     */
    public static void update(FunctionEnvironmentInterface env, CaptureParameter parameter) {
        refresh(env, parameter);
    }

    /**
     * Same as {@link #refresh(FunctionEnvironmentInterface, CaptureParameter)}.
     */
    public static void updateCaptureUi(FunctionEnvironmentInterface env, CaptureParameter parameter) {
        refresh(env, parameter);
    }

    /**
     * Same as {@link #refresh(FunctionEnvironmentInterface, CaptureParameter)}.
     */
    public static void requestCapture(FunctionEnvironmentInterface env, CaptureParameter parameter) {
        refresh(env, parameter);
    }

    /**
     * Appends the value, the closing character and the next text to the builder.
     */
    public static void appendField(StringBuilder builder, Object value, char end, String next) {
        builder.append(value).append(end).append(next);
    }

    /**
     * Returns the text followed by the value and the end.
     */
    public static String format(String text, int value, String end) {
        return text + value + end;
    }

    /**
     * Logs the text followed by the value at debug level.
     */
    public static void log(String text, Object value, String tag) {
        Log.d(tag, text + value);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logConcat(String text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logInfo(String text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logValue(String text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logMessage(String text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void info(String text, Object value, String tag) {
        log(text, value, tag);
    }

    /**
     * Same as {@link #log(String, Object, String)}.
     */
    public static void logDebug(String text, Object value, String tag) {
        log(text, value, tag);
    }
}
