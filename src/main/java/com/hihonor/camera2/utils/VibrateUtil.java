/*
 * Plays haptic effects for camera UI events through a vendor vibrator class reached by reflection.
 * initialize must run first: it stores the context, resolves the class, an instance and two
 * methods, and caches in supportMap which effects the device supports. Each public do-method picks
 * an effect, usually skipping while recording and preferring the common camera effect. It then
 * hands the effect to setVibrator, which plays it only when reflection succeeded, the system
 * haptic setting is on, and the cached support entry is true. Before initialize, or after a failed
 * lookup, no effect plays. Two float helpers round and subtract decimal values.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.provider.Settings;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VibrateUtil {
    private static final int DECIMAL_BASE = 10;
    public static final double DECIMAL_VALUE = 0.001d;
    private static final int DEFAULT_CAPICITY = 7;
    public static final String HAPTIC_CAMERA_COMMON = "haptic.camera.common";
    private static final String HAPTIC_COMMON_CLICK_MEDIUM = "haptic.common.click_medium";
    private static final String HAPTIC_COMMON_DEGREE_SCALE_MAJOR = "haptic.common.degree_scale_major";
    private static final String HAPTIC_COMMON_DEGREE_SCALE_MINOR = "haptic.common.degree_scale_minor";
    public static final String HAPTIC_COMMON_LONG_PRESS_HIGHLIGHT_MODE = "haptic.common.long_press_highlight_mode";
    public static final String HW_VIBRATOR_TPYE_CAMERA_CLICK = "HW_VIBRATOR_TPYE_CAMERA_CLICK";
    public static final String HW_VIBRATOR_TPYE_CAMERA_FOCUS = "HW_VIBRATOR_TPYE_CAMERA_FOCUS";
    public static final String HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP = "HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP";
    public static final String HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH = "HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH";
    public static final String HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH = "HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH";
    private static final String STRING_CAMERA_CLICK_UP = "haptic.camera.click_up";
    private static final String STRING_CAMERA_LONG_PRESS = "haptic.camera.long_press";
    private static final String TAG = "VibrateUtil";
    public static final float ZOOMBAR_CHANGE_OFFSET = 0.1f;
    public static final long ZOOMBAR_VIBARE_TIME_STEP = 32;
    /**
     * Set by initialize and read by checkSystemSetting. While it is null, that check ends in its
     * general catch and returns false.
     */
    private static Context cameraContext = null;
    /**
     * While true, most do-methods do nothing; doForceClick, doShutterClick and doSwitchMode ignore
     * it.
     */
    private static boolean isInRecording = false;
    /**
     * Set as soon as the class loads, before the constructor and method lookups, so it can be true
     * even when those later fail. In that case every support entry comes out false, so setVibrator
     * still plays nothing.
     */
    private static boolean isSupportVibrate = false;
    private static Method isSupportVibratorMethod = null;
    private static Method setVibratorMethod = null;
    /**
     * Keys are resolved effect names (getConst output or literal haptic strings), so lookups must
     * use the same resolved form. An effect absent from the map counts as unsupported.
     */
    private static Map<String, Boolean> supportMap = null;
    private static Class<?> vibratorClass = null;
    private static Object vibratorInstance = null;

    private VibrateUtil() {
    }

    /**
     * Reads the global haptic_feedback_enabled setting on every call, so a change by the user
     * applies to the next effect. Any nonzero value means on; a missing setting or any other
     * failure gives false.
     */
    public static boolean checkSystemSetting() {
        boolean isEnabled = false;
        try {
            if (Settings.System.getInt(cameraContext.getContentResolver(), "haptic_feedback_enabled") != 0) {
                isEnabled = true;
            }
            return isEnabled;
        } catch (Settings.SettingNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("checkSystemSetting error :");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
            return false;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("checkSystemSetting error :");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
            return false;
        }
    }

    /**
     * Pattern shared by the gated methods: skip while recording, try the common camera effect, and
     * fall back to the specific effect only when the common one is unsupported.
     */
    public static void doClick() {
        if (!isInRecording && !doCommonInternal()) {
            setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK));
        }
    }

    /**
     * Skips the click entirely when the custom configuration asks for optimized vibration.
     */
    public static void doClickWithCheck() {
        if (!CustomConfigurationUtil.isNeedOptimizeVibrate()) {
            doClick();
        }
    }

    public static void doCommon() {
        if (!isInRecording) {
            doCommonInternal();
        }
    }

    /**
     * True means the common effect was handed to setVibrator. Callers then skip their own
     * fallback, even if setVibrator declines because the system setting is off.
     */
    private static boolean doCommonInternal() {
        if (!isSupport(HAPTIC_CAMERA_COMMON)) {
            return false;
        }
        setVibrator(HAPTIC_CAMERA_COMMON);
        return true;
    }

    public static void doExposure() {
        if (!isInRecording && !doCommonInternal()) {
            setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_FOCUS));
        }
    }

    /**
     * Unlike doClick, this plays regardless of the recording state.
     */
    public static void doForceClick() {
        if (!doCommonInternal()) {
            setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK));
        }
    }

    public static void doGearSlip() {
        if (!isInRecording && !doCommonInternal()) {
            setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP));
        }
    }

    /**
     * Has no common-effect step. It uses the highlight-mode long press when that is cached as
     * supported, and otherwise the camera long-press effect.
     */
    public static void doLongPress() {
        if (!isInRecording) {
            setVibrator(!isSupport(HAPTIC_COMMON_LONG_PRESS_HIGHLIGHT_MODE) ? STRING_CAMERA_LONG_PRESS : HAPTIC_COMMON_LONG_PRESS_HIGHLIGHT_MODE);
        }
    }

    /**
     * Checks support with a live isSupportVibrator query instead of the cached map, falling back
     * to the medium click effect.
     */
    public static void doMajorZoom() {
        if (!isInRecording) {
            setVibrator(!isSupportVibrator(HAPTIC_COMMON_DEGREE_SCALE_MAJOR) ? HAPTIC_COMMON_CLICK_MEDIUM : HAPTIC_COMMON_DEGREE_SCALE_MAJOR);
        }
    }

    public static void doMaterialSelectVibrator() {
        if (!isInRecording && !doCommonInternal()) {
            setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH));
        }
    }

    /**
     * Has no fallback: it plays only if the minor scale effect is supported.
     */
    public static void doMinorZoom() {
        if (!isInRecording) {
            setVibrator(HAPTIC_COMMON_DEGREE_SCALE_MINOR);
        }
    }

    /**
     * Attempts the click effect directly, with no recording check and no common effect.
     */
    public static void doShutterClick() {
        setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK));
    }

    public static void doSwitchMode() {
        if (!doCommonInternal()) {
            setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH));
        }
    }

    /**
     * Picks the focus effect if its resolved name is cached as supported, otherwise click, then
     * resolves the chosen name. For example, with focus unsupported it resolves and plays the
     * click effect.
     */
    public static void doZoom() {
        if (!isInRecording && !doCommonInternal()) {
            setVibrator(getConst(!isSupport(getConst(HW_VIBRATOR_TPYE_CAMERA_FOCUS)) ? HW_VIBRATOR_TPYE_CAMERA_CLICK : HW_VIBRATOR_TPYE_CAMERA_FOCUS));
        }
    }

    /**
     * Reads a public static field of that name from the vibrator class and uses its string value
     * as the effect name. On any failure, including a null class before or without initialize, the
     * name itself is returned.
     */
    private static String getConst(String constName) {
        try {
            return vibratorClass.getField(constName).get(null).toString();
        } catch (NoSuchFieldException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("NoSuchFieldException error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
        } catch (IllegalAccessException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("IllegalAccessException: ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("find actionName error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
        }
        return constName;
    }

    /**
     * Rounds to one decimal place: 1.26 becomes 12.6, rounds to 13 and returns 1.3, while 1.24
     * returns 1.2.
     */
    public static float getDecimalZoomValue(float zoomValue) {
        return ((float) Math.round(zoomValue * 10.0f)) / 10.0f;
    }

    public static void initialize(Context context) {
        cameraContext = context;
        try {
            vibratorClass = Class.forName("com.hihonor.android.os.VibratorEx");
            isSupportVibrate = true;
            vibratorInstance = vibratorClass.getConstructor(new Class[0]).newInstance(new Object[0]);
            setVibratorMethod = vibratorClass.getMethod("setHwVibrator", String.class);
            isSupportVibratorMethod = vibratorClass.getMethod("isSupportHwVibrator", String.class);
            Logger.d(TAG, "support vibrate");
        } catch (ClassNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("ClassNotFoundException error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
        } catch (NoSuchMethodException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("NoSuchMethodException error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
        } catch (InstantiationException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("InstantiationException error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
        } catch (InvocationTargetException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("InvocationTargetException error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
        } catch (IllegalAccessException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("IllegalAccessException error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("new vibrator error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
        }
        // The map is built even if reflection failed. Each entry then comes out false because
        // isSupportVibrator catches the failure, and getConst supplies the raw name as the key.
        supportMap = new HashMap<>(7);
        supportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK), Boolean.valueOf(isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK))));
        supportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH), Boolean.valueOf(isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH))));
        supportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_FOCUS), Boolean.valueOf(isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_FOCUS))));
        supportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH), Boolean.valueOf(isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH))));
        supportMap.put(STRING_CAMERA_CLICK_UP, Boolean.valueOf(isSupportVibrator(STRING_CAMERA_CLICK_UP)));
        supportMap.put(STRING_CAMERA_LONG_PRESS, Boolean.valueOf(isSupportVibrator(STRING_CAMERA_LONG_PRESS)));
        supportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP), Boolean.valueOf(isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP))));
        supportMap.put(HAPTIC_CAMERA_COMMON, Boolean.valueOf(isSupportVibrator(HAPTIC_CAMERA_COMMON)));
        supportMap.put(HAPTIC_COMMON_LONG_PRESS_HIGHLIGHT_MODE, Boolean.valueOf(isSupportVibrator(HAPTIC_COMMON_LONG_PRESS_HIGHLIGHT_MODE)));
        supportMap.put(HAPTIC_COMMON_DEGREE_SCALE_MINOR, Boolean.valueOf(isSupportVibrator(HAPTIC_COMMON_DEGREE_SCALE_MINOR)));
        supportMap.put(HAPTIC_COMMON_DEGREE_SCALE_MAJOR, Boolean.valueOf(isSupportVibrator(HAPTIC_COMMON_DEGREE_SCALE_MAJOR)));
        supportMap.put(HAPTIC_COMMON_CLICK_MEDIUM, Boolean.valueOf(isSupportVibrator(HAPTIC_COMMON_CLICK_MEDIUM)));
    }

    /**
     * A null map (before initialize), an absent key or a false entry all count as unsupported.
     */
    public static boolean isSupport(String effect) {
        Map<String, Boolean> map = supportMap;
        if (map == null || map.get(effect) == null || !supportMap.get(effect).booleanValue()) {
            return false;
        }
        return true;
    }

    public static boolean isSupportLongPressVibrate() {
        return isSupport(HAPTIC_COMMON_LONG_PRESS_HIGHLIGHT_MODE) || isSupport(STRING_CAMERA_LONG_PRESS);
    }

    /**
     * Live query that converts the returned value to text and parses it, so only a
     * case-insensitive "true" gives true. A null method or instance lands in the general catch and
     * gives false.
     */
    private static boolean isSupportVibrator(String effect) {
        try {
            return Boolean.valueOf(isSupportVibratorMethod.invoke(vibratorInstance, effect).toString()).booleanValue();
        } catch (InvocationTargetException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("InvocationTargetException error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
            return false;
        } catch (IllegalAccessException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("IllegalAccessException error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
            return false;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("isSupportVibrator error : ");
            sb.append(CameraUtil.getExceptionMessage(e));
            Logger.w(TAG, sb.toString());
            return false;
        }
    }

    public static void setIsInRecording(boolean inRecording) {
        isInRecording = inRecording;
    }

    private static void setVibrator(String effect) {
        // All three must hold: the vibrator class loaded, system haptics are on, and the effect is
        // cached as supported.
        if ((isSupportVibrate && checkSystemSetting() && isSupport(effect)) ? true : false) {
            try {
                Log begin = Log.begin(TAG, "setVibrator : " + effect);
                setVibratorMethod.invoke(vibratorInstance, effect);
                begin.end();
            } catch (InvocationTargetException e) {
                StringBuilder sb = new StringBuilder();
                sb.append("InvocationTargetException : ");
                sb.append(CameraUtil.getExceptionMessage(e));
                Logger.w(TAG, sb.toString());
            } catch (IllegalAccessException e) {
                StringBuilder sb = new StringBuilder();
                sb.append("IllegalAccessException : ");
                sb.append(CameraUtil.getExceptionMessage(e));
                Logger.w(TAG, sb.toString());
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("setVibrator error : ");
                sb.append(CameraUtil.getExceptionMessage(e));
                Logger.w(TAG, sb.toString());
            }
        }
    }

    /**
     * Subtracts using the decimal string forms of both floats, so 1.3 minus 1.2 is computed as
     * exactly 0.1 before the result is converted back to float. Plain float subtraction would
     * carry binary rounding error from both operands.
     */
    public static float sub(float minuend, float subtrahend) {
        return new BigDecimal(Float.toString(minuend)).subtract(new BigDecimal(Float.toString(subtrahend))).floatValue();
    }
}
