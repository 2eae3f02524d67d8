package com.hihonor.camera2.api.plugin.function;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Parent class of function plugin
 */
public interface FunctionInterface {

    /**
     * Call init first. getDefaultValue and getSupportValues report the state it adjusted to the
     * environment. Neither may return null; an empty list means no supported value.
     */
    interface SupportInterface {
        /**
         * Supported strategy or value check.
         * Function shall override this handler to adjust its supported states or values to the environment the function works on
         *
         * @param environment The environment which this function works on
         */
        void init(@NonNull FunctionEnvironmentInterface environment);

        /**
         * Return default value text key.
         *
         * @return default value text key
         */
        @NonNull
        String getDefaultValue();

        /**
         * Return supported value list.
         *
         * @return list of value text keys
         */
        @NonNull
        List<String> getSupportValues();
    }

    /**
     * Unlike FunctionInterface.set, this takes the environment explicitly. Its flags come in a
     * different order (fromPipeline before handleResult), so check argument order when calling
     * either one.
     */
    interface RequestInterface {

        /**
         * Requests this function to switch to the given value.
         *
         * @param environment  environment The environment which this function works on
         * @param value        Desired value for this setting.
         * @param isFromUiChip Indicates whether it's the desired value from UI chip.
         * @param fromPipeline Indicates whether it's from UI pipeline.
         * @param handleResult Indicates whether it's from the handling result.
         * @return true if this function has handled the value
         */
        boolean set(@NonNull FunctionEnvironmentInterface environment, @NonNull String value, boolean isFromUiChip, boolean fromPipeline, boolean handleResult);
    }

    /**
     * attach handler, which will be invoked when the function plugin instance is attached to mode
     *
     * @param environment The environment where the functional feature is attached
     */
    void attach(@NonNull FunctionEnvironmentInterface environment);

    /**
     * detach listener, which will be invoked when the function plugin instance is detached to mode
     */
    void detach(boolean modeSwitchChange);

    /**
     * Defaults to false, so a function joins the only-persist handling only by overriding this.
     */
    default boolean isOnlyPersist(boolean status,FunctionEnvironmentInterface environment) {
        return false;
    }

    boolean isDeviceSupport(@NonNull FunctionEnvironmentInterface environment);

    /**
     * Determine whether the function is supported with the specified environment
     *
     * @param environment The environment which the functional feature works on
     * @return true, if the functional feature is available for the environment. An available or supported functional
     * feature can be used on the environment.
     */
    boolean isAvailable(@NonNull FunctionEnvironmentInterface environment);

    /**
     * Indicate whether the function value is ON
     *
     * @param value, used to determine whether value is ON
     * @return true if the function value is ON
     */
    default boolean isFeatureValueOn(String value) {
        // Default treats every value as OFF; a function with an ON state must override it.
        return false;
    }

    /**
     * By default nothing is persisted as ON and restorePersistValue does nothing. A function that
     * keeps a persisted value overrides both, so that a restore matches what isPersistValueOn
     * reports.
     */
    default boolean isPersistValueOn() {
        return false;
    }

    default void restorePersistValue() {}

    /**
     * Get the unique ID of the functional feature
     *
     * @return the unique ID of the functional feature
     */
    @NonNull
    FeatureId getFeatureId();

    /**
     * Get the required parameters from other functional features that the specified functional feature should make
     * passive actions for.
     *
     * @param currentValue The current value of the functional feature
     * @return The map of required parameters with the other functional features borrowed from the existing handling
     * result. The specified functional feature could employ these parameters to help alter its current function-related
     * operations.
     */
    @Nullable
    Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String currentValue);

    /**
     * Set the value indicated by the specified value for the specified functional feature on
     * the operation panel. The value represents the expected value set on the operation panel
     * for the functional feature.
     *
     * @param value        The expected value indicated by underlayer handlers that is supposed to be the preview value for
     *                     UI accordingly. It can be the same as the value from {@link #get(ConflictParamInterface)} or adjusted values
     * @param isFromUiChip Indicates whether it's from the UI chip.
     * @param handleResult Indicates whether it's from the handling result.
     * @param fromPipeline Indicates whether it's from the pipeline.
     * @return true for handling UI successful; false for handling failed.
     */
    boolean set(@NonNull String value, boolean isFromUiChip, boolean handleResult, boolean fromPipeline);

    /**
     * Return the raw value of the function in functional plugin. In contrast to the value indicated by {@link #set(String, boolean, boolean, boolean)}
     * the raw value represents the handling value of the function.
     *
     * @param condition Conditions for referencing this function
     * @return Returns current value of the function, {@code null} if the function doesn't support current value.
     */
    @Nullable
    String get(@NonNull ConflictParamInterface condition);

    /**
     * Get the ui elements that need to be shown on UI operation panel.
     *
     * @param context the Android context
     * @return UiElements
     */
    @Nullable
    UiElementInterface getUiElements(@NonNull Context context);

    /**
     * Get the value of the functional feature supported in the current operation
     *
     * @return the value of the functional feature supported in the current operation
     */
    @Nullable
    ValueSetInterface getSupportedValueSet();
}
