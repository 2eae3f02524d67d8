/*
 * Exposes the camera's white-balance modes as a selectable function and applies the chosen mode to
 * preview and capture. attach reads the device's CONTROL_AWB_AVAILABLE_MODES and keeps only the
 * five modes named in the static maps, producing parallel values and titleIds arrays ordered by
 * allValues. getSupportedValueSet and getUiElements read those arrays, so they stay empty until
 * attach succeeds. set turns a mode name into its AWB integer through modeNameToValue, pushes it
 * to both flows and persists the name, and get reads it back with "auto" as the default.
 */
package com.hihonor.camera2.function.whitebalance;

import logging.DebugLog;
import format.StringFormatter;

import tagutil.TagBuilder;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * function of white balance mode
 *
 */
public final class WhiteBalanceBaseFunction extends FunctionBase {
    /**
     * represent current values that supported
     */
    public static final ArrayMap<String, Integer> modeNameToValue;
    /**
     * Tag used for every log line in this class.
     */
    private static final String logTag = TagBuilder.build(WhiteBalanceBaseFunction.class,
            LogMessageBuilder.newBuilder("OSGI_NCAM_"));
    /**
     * Inverse of modeNameToValue. Its keys 1, 2, 3, 5 and 6 are the Camera2 CONTROL_AWB_MODE
     * constants for auto, incandescent, fluorescent, daylight and cloudy-daylight, and it also
     * decides which device modes attach accepts.
     */
    private static final ArrayMap<Integer, String> valueToModeName;

    static {
        // Both maps are filled with the same Integer objects so the two directions stay
        // consistent; modes such as OFF, twilight and shade have no entry and are never offered.
        modeNameToValue = new ArrayMap<>();
        valueToModeName = new ArrayMap<>();
        Integer integer1 = 1;
        valueToModeName.put(integer1, "auto");
        Integer integer2 = 2;
        valueToModeName.put(integer2, "incandescent");
        Integer integer3 = 5;
        valueToModeName.put(integer3, "daylight");
        Integer integer4 = 3;
        valueToModeName.put(integer4, "fluorescent");
        Integer integer5 = 6;
        valueToModeName.put(integer5, "cloudy-daylight");
        modeNameToValue.put("auto", integer1);
        modeNameToValue.put("incandescent", integer2);
        modeNameToValue.put("daylight", integer3);
        modeNameToValue.put("fluorescent", integer4);
        modeNameToValue.put("cloudy-daylight", integer5);
    }

    /**
     * represent all white balance
     */
    public enum WhiteBalanceValues {
        /**
         * null
         */
        OFF,
        /**
         * automatic
         */
        AUTO,
        /**
         * representing incandescence lighting
         */
        INCANDESCENT,
        /**
         * fluorescent lighting
         */
        FLUORESCENT,
        /**
         * warm-fluorescent
         */
        WARM_FLUORESCENT,
        /**
         * Direct sunlight
         */
        DAYLIGHT,
        /**
         * cloudy weather
         */
        CLOUDY_DAYLIGHT,
        /**
         * The mode represent like twilight, early morning, late afternoon, etc
         */
        TWILIGHT,
        /**
         * represent shade
         */
        SHADE
    }

    /**
     * Parallel arrays filled by attach: titleIds[j] is the string resource for values[j]. They
     * stay null when attach finds nothing usable.
     */
    private int[] titleIds = null;
    private String[] values = null;

    /**
     * all white balance values for checking
     */
    private WhiteBalanceValues[] allValues = {
            WhiteBalanceValues.OFF,
            WhiteBalanceValues.AUTO,
            WhiteBalanceValues.INCANDESCENT,
            WhiteBalanceValues.DAYLIGHT,
            WhiteBalanceValues.FLUORESCENT,
            WhiteBalanceValues.WARM_FLUORESCENT,
            WhiteBalanceValues.CLOUDY_DAYLIGHT,
            WhiteBalanceValues.TWILIGHT,
            WhiteBalanceValues.SHADE
    };

    /**
     * corresponding array of white mode
     */
    private int[] allTitleIds = {
            R.string.camera_whitebalance_entry_close,
            R.string.camera_whitebalance_entry_auto,
            R.string.camera_whitebalance_entry_incandescent,
            R.string.camera_whitebalance_entry_daylight,
            R.string.camera_whitebalance_entry_fluorescent,
            R.string.camera_whitebalance_entry_warm_fluorescent,
            R.string.camera_whitebalance_entry_cloudy,
            R.string.camera_whitebalance_entry_twilight,
            R.string.camera_whitebalance_entry_shade
    };

    /**
     * init modes before set API
     *
     * @param environment the function environment
     */
    @Override
    public final void attach(@NonNull FunctionEnvironmentInterface environment) {
        super.attach(environment);

        // The device's supported AWB modes as Camera2 integers, e.g. {0, 1, 3, 5}.
        int[] colorTemperatureRange = environment.getCharacteristics().get(
                CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        // No reported modes, or mismatched lookup tables, leave values and titleIds null, so the
        // function offers nothing.
        if (colorTemperatureRange == null
                || colorTemperatureRange.length == 0
                || allTitleIds.length != allValues.length) {
            Logger.e(logTag, "white balance mode has error!!!");
            return;
        }

        if (colorTemperatureRange.length > 0) {
            final int allow = 10;
            ArrayList<WhiteBalanceValues> filterRange = new ArrayList<>(allow);
            for (int i = 0; i < colorTemperatureRange.length; i++) {
                DebugLog.logWithValue(StringFormatter.concat("range[", i, "]="), colorTemperatureRange[i], logTag);
                // Only modes with a name in valueToModeName are kept. The enum's ordinals follow
                // the CONTROL_AWB_MODE numbering, so the mode integer indexes values() directly,
                // e.g. 5 gives DAYLIGHT.
                if (valueToModeName.containsKey(colorTemperatureRange[i])) {
                    filterRange.add(WhiteBalanceValues.values()[colorTemperatureRange[i]]);
                }
            }
            // A device that reports only unnamed modes, e.g. {0}, ends here with values still
            // null.
            if (filterRange.size() == 0) {
                return;
            }
            values = new String[filterRange.size()];
            titleIds = new int[filterRange.size()];
            // Walks allValues rather than the device list, so the output order is fixed. For {0,
            // 1, 3, 5}, filterRange is [AUTO, FLUORESCENT, DAYLIGHT], and values becomes ["auto",
            // "daylight", "fluorescent"] with the matching auto, daylight and fluorescent titles.
            for (int i = 0, j = 0; i < allValues.length; i++) {
                if (filterRange.contains(allValues[i])) {
                    Logger.d(logTag,
                            LogMessageBuilder.newBuilder("filterRange contains").append(allValues[i]).toString());
                    values[j] = valueToModeName.get(allValues[i].ordinal());
                    titleIds[j++] = allTitleIds[i];
                }
            }
        }
    }

    @Nullable
    @Override
    public final String get(@NonNull ConflictParamInterface conflictParamInterface) {
        // Reads the mode name under the same two keys that set persists to, defaulting to
        // valueToModeName.get(1), which is "auto".
        return read(
                "persist_on_awhile",
                "white_balance_extension",
                valueToModeName.get(1));
    }

    @Nullable
    @Override
    public final Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String newValue) {
        return super.getConflictParams(newValue);
    }

    @Override
    public final FeatureId getFeatureId() {
        return FeatureId.WHITE_BALANCE;
    }

    @Nullable
    @Override
    public final ValueSetInterface getSupportedValueSet() {
        // An empty list is returned when attach never filled values.
        ValueSet valueSet = new ValueSet();
        return valueSet.setValues(Arrays.asList(values == null ? new String[0] : values));
    }

    @Nullable
    @Override
    public final UiElementInterface getUiElements(@NonNull Context context) {
        FixedUiElements uiElements = new FixedUiElements();
        // Returns a bare FixedUiElements, with no icon, title or view id, when attach failed or
        // the arrays disagree in length.
        if (values == null || titleIds == null || titleIds.length != values.length) {
            return uiElements;
        }
        for (int i = 0; i < values.length; i++) {
            uiElements.add(new UiElement().setValue(values[i]).setTitleId(titleIds[i]));
        }
        uiElements
                .setIconId(R.drawable.ic_camera_setting_whitebalance)
                .setTitleId(R.string.white_balance_settings_title)
                .setViewId(R.id.feature_whitebalance);
        return uiElements;
    }

    @Override
    public final boolean isAvailable(@NonNull FunctionEnvironmentInterface environment) {
        SilentCameraCharacteristics cameraCharacteristics = environment.getCharacteristics();
        // Offered only on the front camera and only when the Magic6 feature flag is on; the base
        // class has the final say after both checks pass.
        if (!CameraUtil.isFrontCamera(cameraCharacteristics)) {
            return false;
        }
        if (!CustomConfigurationUtil.isFeaturePreservedInMagic6()) {
            return false;
        }
        return super.isAvailable(environment);
    }

    @Override
    public final boolean isDeviceSupport(@NonNull FunctionEnvironmentInterface environment) {
        // Device support depends only on the feature flag, not on the camera's reported modes.
        return CustomConfigurationUtil.isFeaturePreservedInMagic6();
    }

    @Override
    public final boolean set(@NonNull String newValue, boolean isPersistNeeded, boolean isOnAwhile,
                             boolean isForce) {
        androidx.appcompat.widget.LogAndDimensionHelper.logValue("set value = ", newValue, logTag);
        // newValue must be one of the five mode names, because the Integer looked up here is
        // unboxed into an int; e.g. "daylight" gives 5.
        int num = modeNameToValue.get(newValue);
        // The same AWB mode goes to both the capture and preview flows, so photos match what the
        // preview shows.
        env.getMode().getCaptureFlow().setParameter(CaptureRequest.CONTROL_AWB_MODE, num);
        env.getMode().getPreviewFlow().setParameter(CaptureRequest.CONTROL_AWB_MODE, num);
        uiinfo.UiInfoProvider.refresh(env, null);

        // Persists under the keys get reads from, so a persisted name becomes the value get
        // returns later.
        if (isPersistNeeded) {
            persist(
                    "persist_on_awhile",
                    "white_balance_extension", newValue);
        }
        return true;
    }
}
