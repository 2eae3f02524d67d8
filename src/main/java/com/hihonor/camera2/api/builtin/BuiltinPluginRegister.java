package com.hihonor.camera2.api.builtin;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.FunctionPlugin;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;

/**
 * Builtin Plugin Register
 */
public interface BuiltinPluginRegister {
    /**
     * Registry Mode
     *
     * @param plugin mode plug-in
     * @param config plug-in Configuration
     */
    void registerMode(@NonNull ModePlugin plugin, @NonNull PluginConfig config);

    /**
     * Registry Function
     *
     * @param plugin function plug-in
     * @param config plug-in Configuration
     */
    void registerFunction(@NonNull FunctionPlugin plugin, @NonNull PluginConfig config);

    /**
     * Registery Function
     *
     * @param plugin function plug-in
     * @param config plug-in Configuration
     * @param isBottom is this FunctionImpl located at the bottom
     */
    void registerFunction(@NonNull FunctionPlugin plugin, @NonNull PluginConfig config, boolean isBottom);

   /**
     * Registry Function
     *
     * @param function function interface
     */
    void registerFunction(@NonNull FunctionInterface function);

    /**
     * Register mode group.
     *
     * @param dynamicModeGroup the mode group
     */
    default void registerModeGroup(@NonNull DynamicModeGroup dynamicModeGroup) {
    }

    /**
     * Remove mode
     *
     * @param modeId Corresponding to the id of the {@link ModePlugin}
     */
    void removeMode(@NonNull String modeId);
}
