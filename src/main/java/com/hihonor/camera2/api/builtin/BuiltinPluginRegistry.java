package com.hihonor.camera2.api.builtin;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.FunctionPlugin;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builtin Plugin Registry: keeps the modes, functions and mode groups that the built-in plugins'
 * activators register, in the order they were registered, for the plugin manager.
 */
public class BuiltinPluginRegistry implements BuiltinPluginRegister {
    /**
     * A registered mode plug-in and its configuration.
     */
    public static final class ModeRecord {
        private final ModePlugin plugin;

        private final PluginConfig config;

        ModeRecord(ModePlugin plugin, PluginConfig config) {
            this.plugin = plugin;
            this.config = config;
        }

        public ModePlugin getPlugin() {
            return plugin;
        }

        public PluginConfig getConfig() {
            return config;
        }
    }

    /**
     * A registered function plug-in, its configuration and whether it is located at the bottom.
     */
    public static final class FunctionRecord {
        private final FunctionPlugin plugin;

        private final PluginConfig config;

        private final boolean isBottom;

        FunctionRecord(FunctionPlugin plugin, PluginConfig config, boolean isBottom) {
            this.plugin = plugin;
            this.config = config;
            this.isBottom = isBottom;
        }

        public FunctionPlugin getPlugin() {
            return plugin;
        }

        public PluginConfig getConfig() {
            return config;
        }

        public boolean isBottom() {
            return isBottom;
        }
    }

    /**
     * Modes by id (the plug-in id of their configuration); a later registration under the same id
     * takes the place of the earlier one.
     */
    private final Map<String, ModeRecord> modes = new LinkedHashMap<>();

    private final List<FunctionRecord> functionPlugins = new ArrayList<>();

    private final List<FunctionInterface> functions = new ArrayList<>();

    private final List<DynamicModeGroup> modeGroups = new ArrayList<>();

    @Override
    public synchronized void registerMode(@NonNull ModePlugin plugin, @NonNull PluginConfig config) {
        modes.remove(config.getPluginId());
        modes.put(config.getPluginId(), new ModeRecord(plugin, config));
    }

    @Override
    public void registerFunction(@NonNull FunctionPlugin plugin, @NonNull PluginConfig config) {
        registerFunction(plugin, config, false);
    }

    @Override
    public synchronized void registerFunction(@NonNull FunctionPlugin plugin, @NonNull PluginConfig config,
            boolean isBottom) {
        functionPlugins.add(new FunctionRecord(plugin, config, isBottom));
    }

    @Override
    public synchronized void registerFunction(@NonNull FunctionInterface function) {
        functions.add(function);
    }

    @Override
    public synchronized void registerModeGroup(@NonNull DynamicModeGroup dynamicModeGroup) {
        modeGroups.add(dynamicModeGroup);
    }

    @Override
    public synchronized void removeMode(@NonNull String modeId) {
        modes.remove(modeId);
    }

    /**
     * Get the registered modes.
     *
     * @return the modes in the order of registration
     */
    public synchronized List<ModeRecord> getModes() {
        return new ArrayList<>(modes.values());
    }

    /**
     * Get the registered function plug-ins.
     *
     * @return the function plug-ins in the order of registration
     */
    public synchronized List<FunctionRecord> getFunctionPlugins() {
        return new ArrayList<>(functionPlugins);
    }

    /**
     * Get the registered functions.
     *
     * @return the functions in the order of registration
     */
    public synchronized List<FunctionInterface> getFunctions() {
        return new ArrayList<>(functions);
    }

    /**
     * Get the registered mode groups.
     *
     * @return the mode groups in the order of registration
     */
    public synchronized List<DynamicModeGroup> getModeGroups() {
        return new ArrayList<>(modeGroups);
    }
}
