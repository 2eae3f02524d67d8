package pluginimpl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.controller.PluginStateManager;
import com.hihonor.camera.controller.pluginmanager.BuiltinPluginLoader;
import com.hihonor.camera.controller.pluginmanager.PluginLoaderStatusListener;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegistry;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.FunctionPlugin;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.core.ModeNameSetter;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.plugin.mode.ModeEntry;
import com.hihonor.camera2.ui.container.modeswitch.receiver.GalleryInOutReceiver;
import com.hihonor.camera2.uiservice.FunctionConflictFilterInterface;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import mode.CameraMode;

/**
 * The plugin manager of one camera screen: it loads the built-in plugins (each Activator
 * registers its modes and functions), knows which modes the open camera can run, and makes one of
 * them the current mode, telling its listeners at each step.
 *
 * setCurrentMode answers SWITCHED when the mode changed, NOT_SWITCHED when the mode was already
 * current, and FAILED for no mode.
 */
public class PluginManagerImpl implements PluginManagerInterface {
    public static final int SWITCHED = 0;

    public static final int NOT_SWITCHED = 2;

    public static final int FAILED = -1;

    private static final String TAG = "PluginManagerImpl";

    private static final int SUPPORT_FRONT = 1;

    private static final int SUPPORT_BACK = 2;

    private final CameraEnvironment environment;

    private final PluginManagerController pluginManagerController;

    private final int entryType;

    private final List<CameraMode> modes = new CopyOnWriteArrayList<>();

    private final Set<CameraMode> initializedModes = new HashSet<>();

    private final Set<FunctionPlugin> initializedFunctionPlugins = new HashSet<>();

    private final List<FunctionPlugin> attachedFunctionPlugins = new ArrayList<>();

    private final List<FunctionInterface> attachedFunctions = new ArrayList<>();

    private final List<AvailableModesChangedListener> availableModesChangedListeners = new CopyOnWriteArrayList<>();

    private final List<OnMainPageModesShownListener> mainPageModesShownListeners = new CopyOnWriteArrayList<>();

    private final List<CurrentModeActiveListener> currentModeActiveListeners = new CopyOnWriteArrayList<>();

    private final List<CurrentModeChangedListener> currentModeChangedListeners = new CopyOnWriteArrayList<>();

    private final List<CurrentModeDestroyedListener> currentModeDestroyedListeners = new CopyOnWriteArrayList<>();

    private BuiltinPluginRegistry builtinPluginRegistry;

    private volatile CameraMode currentMode;

    private CameraMode modeAfterCameraSwitch;

    private CameraController cameraController;

    private String cameraActivityName;

    private List<ModeEntry> modeEntries;

    private boolean needShowFlipAnim;

    private volatile boolean isBuiltinPluginsLoaded;

    private boolean isPaused;

    private PluginLoaderStatusListener pluginLoaderStatusListener;

    private UiServiceImpl uiService;

    private FunctionConflictFilterInterface functionConflictFilter;

    private GalleryInOutReceiver galleryInOutReceiver;

    private final ModeSwitchServiceImpl modeSwitchService = new ModeSwitchServiceImpl(this);

    private final Object modeLock = new Object();

    private CameraMode groupMode;

    private DynamicModeGroup groupOfMode;

    public PluginManagerImpl(CameraEnvironment environment, PluginManagerController pluginManagerController,
            int entryType) {
        this.environment = environment;
        this.pluginManagerController = pluginManagerController;
        this.entryType = entryType;
    }

    /**
     * Run every built-in plugin's Activator and take the modes they registered; the loader status
     * listener then hears that the built-in plugins, which are all the plugins, are loaded.
     */
    public void loadBuiltinPlugins() {
        BuiltinPluginRegistry registry = BuiltinPluginLoader.load();
        builtinPluginRegistry = registry;
        for (BuiltinPluginRegistry.ModeRecord record : registry.getModes()) {
            modes.add(new CameraMode(record.getPlugin(), record.getConfig()));
        }
        isBuiltinPluginsLoaded = true;
        Logger.i(TAG, "built-in plugins loaded, modes: " + modes.size());
        availableModesChanged();
        PluginLoaderStatusListener listener = pluginLoaderStatusListener;
        if (listener != null) {
            listener.onBuiltinPluginsLoaded();
            listener.onAllPluginsLoaded();
        }
        for (OnMainPageModesShownListener shownListener : mainPageModesShownListeners) {
            shownListener.onMainPageModesShown();
        }
    }

    /**
     * The mode switch service that tells of this manager's switches.
     *
     * @return the service
     */
    public ModeSwitchServiceImpl getModeSwitchService() {
        return modeSwitchService;
    }

    /**
     * What the built-in plugins registered, or null before they are loaded.
     *
     * @return the registry
     */
    public BuiltinPluginRegistry getBuiltinPluginRegistry() {
        return builtinPluginRegistry;
    }

    @Override
    public void bindActivity(String cameraActivityName, CameraController controller) {
        this.cameraActivityName = cameraActivityName;
        this.cameraController = controller;
    }

    @Override
    public void restoreMode() {
        String defaultMode = getDefaultMode();
        String modeName = PreferencesUtil.readPersistMode(entryType, defaultMode);
        CameraMode mode = getModePlugin(modeName);
        if (mode == null || !isModeAvailable(mode)) {
            Logger.w(TAG, "restore " + modeName + " unavailable, use " + defaultMode);
            mode = getModePlugin(defaultMode);
        }
        setCurrentMode(mode, false, false);
    }

    @Override
    public String getDefaultMode() {
        return PreferencesUtil.getDefaultMode(entryType);
    }

    @Override
    public boolean isNeedPersistMode(String name) {
        CameraMode mode = findModePluginByName(name);
        return mode != null && !configurationOf(mode).isHidden();
    }

    @Override
    public int setCurrentMode(CameraMode modePlugin, boolean needAnimation) {
        return setCurrentMode(modePlugin, needAnimation, true);
    }

    @Override
    public int setCurrentMode(CameraMode modePlugin, boolean needAnimation, boolean persistMode) {
        if (modePlugin == null) {
            Logger.e(TAG, "setCurrentMode: no mode");
            return FAILED;
        }
        if (modePlugin == currentMode) {
            return NOT_SWITCHED;
        }
        Logger.i(TAG, "setCurrentMode " + getName(modePlugin) + ", animation " + needAnimation);
        // a mode looked up by its group's name runs in that group (story, vlog); by its own name, in none
        if (modePlugin.getModePlugin().getMode() instanceof ModeNameSetter) {
            ((ModeNameSetter) modePlugin.getModePlugin().getMode())
                    .setDynamicModeGroup(modePlugin == groupMode ? groupOfMode : null);
        }
        modeSwitchService.onSwitchModeBegin(currentMode, modePlugin, needAnimation);
        // a pause or resume on the main thread waits until the modes have stopped and started (not for the blur)
        synchronized (modeLock) {
            destroyCurrentMode(false, modePlugin);
            currentMode = modePlugin;
            ModePlugin plugin = modePlugin.getModePlugin();
            if (initializedModes.add(modePlugin)) {
                // the mode's functions start first: the mode looks up the services they offer
                for (FunctionPlugin functionPlugin : getFunctionPlugins(modePlugin)) {
                    initFunctionPlugin(functionPlugin);
                }
                plugin.init(environment, pluginManagerController);
            }
            if (!isPaused) {
                activate(modePlugin);
            }
        }
        // the listeners join the callbacks of the mode's flows, which its activation applies; a function's resolved
        // value may have switched to another mode during the activation, which runs and told them of itself
        if (currentMode == modePlugin) {
            notifyCurrentModeChanged(modePlugin);
            if (persistMode) {
                persistMode(modePlugin);
            }
        }
        PluginStateManager.getInstance().refreshState();
        modeSwitchService.onSwitchModeEnd();
        return SWITCHED;
    }

    private void activate(CameraMode mode) {
        ModePlugin plugin = mode.getModePlugin();
        // the engine's mode goes by the mode's name, which its functions and flows read; its dynamic group
        // stays the one setCurrentMode chose
        if (plugin.getMode() instanceof ModeNameSetter) {
            ((ModeNameSetter) plugin.getMode()).setModeName(getName(mode));
        }
        SilentCameraCharacteristics characteristics = getCharacteristics();
        List<FunctionPlugin> functionPlugins = new ArrayList<>();
        for (FunctionPlugin functionPlugin : getFunctionPlugins(mode)) {
            initFunctionPlugin(functionPlugin);
            if (characteristics != null) {
                functionPlugin.onCameraOpened(characteristics);
            }
            if (characteristics == null || functionPlugin.isAvailable(characteristics)) {
                functionPlugin.preAttach(plugin.getMode());
                functionPlugins.add(functionPlugin);
            }
        }
        if (characteristics != null) {
            plugin.onCameraOpened(characteristics);
        }
        plugin.active();
        // a function's views are made before its attach places them
        for (FunctionPlugin functionPlugin : functionPlugins) {
            functionPlugin.prepareUi();
            functionPlugin.attach(plugin.getMode());
            attachedFunctionPlugins.add(functionPlugin);
        }
        mode.setFunctionConfigurations(functionPlugins.stream().map(FunctionPlugin::getConfiguration)
                .collect(Collectors.toList()));
        attachFunctions(plugin);
        for (CurrentModeActiveListener listener : currentModeActiveListeners) {
            listener.onCurrentModeActive(mode);
        }
        plugin.postActive();
        // the active mode's preview starts with the surfaces that the mode and its functions added
        plugin.getMode().getPreviewFlow().restart();
    }

    @Override
    public int switchMode(CameraMode cameraMode, boolean needAnimation, boolean persistMode) {
        return setCurrentMode(cameraMode, needAnimation, persistMode);
    }

    @Override
    public CameraMode getCurrentMode() {
        return currentMode;
    }

    @Override
    public String getCurrentModeName() {
        CameraMode mode = currentMode;
        return mode == null ? null : getName(mode);
    }

    /**
     * The mode to switch to when the camera switch ends; the modes the other camera can run are
     * known only then.
     */
    @Override
    public void onCameraSwitchBegin(@Nullable CameraMode destMode) {
        modeAfterCameraSwitch = destMode;
    }

    @Override
    public void onCameraSwitchEnd() {
        availableModesChanged();
        CameraMode destMode = modeAfterCameraSwitch;
        modeAfterCameraSwitch = null;
        CameraMode mode = currentMode;
        if (destMode != null && isModeAvailable(destMode)) {
            setCurrentMode(destMode, needShowFlipAnim, true);
        } else if (mode == null || !isModeAvailable(mode)) {
            setCurrentMode(getModePlugin(getDefaultMode()), needShowFlipAnim, true);
        } else {
            Logger.d(TAG, "camera switched, mode kept: " + getName(mode));
            // the mode ran again on the other camera, its flows' callbacks dropped when it paused: the screen joins them again
            notifyCurrentModeChanged(mode);
        }
    }

    @Override
    public int getEntryType() {
        return entryType;
    }

    @Override
    public boolean getNeedShowFlipAnim() {
        return needShowFlipAnim;
    }

    @Override
    public void setNeedShowFlipAnim(boolean needShowFlipAnim) {
        this.needShowFlipAnim = needShowFlipAnim;
    }

    @Override
    public synchronized void clearModeEntries() {
        modeEntries = null;
    }

    /**
     * The entries of the available modes shown in the mode menu, kept until the modes change; the
     * mode selector adds its own entries (document scan) to the kept list.
     */
    @Override
    public synchronized List<ModeEntry> getAvailableModeEntries(Context context) {
        if (modeEntries == null) {
            List<ModeEntry> entries = new ArrayList<>();
            for (CameraMode mode : getAvailableModes()) {
                ModeConfiguration configuration = configurationOf(mode);
                if (!configuration.isShowInModeMenu()) {
                    continue;
                }
                // a mode without its own title id goes by the string named after its class, its description by
                // that name with "_desc"
                String name = configuration.getName();
                String className = name.substring(name.lastIndexOf('.') + 1);
                int titleId = configuration.getModeTitleId() != 0 ? configuration.getModeTitleId()
                        : ResourceUtil.getStringId(context, className);
                // a mode of a dynamic group (story) is entered by the group's name
                String group = configuration.getStaticModeGroupName();
                entries.add(new ModeEntry(findModeGroup(group) != null ? group : name, titleId,
                        ResourceUtil.getStringId(context, className + "_desc"), configuration.getModeIconId())
                        .group(group));
            }
            modeEntries = entries;
        }
        return modeEntries;
    }

    @Override
    public void addAvailableModesChangedListener(final AvailableModesChangedListener listener) {
        addOnce(availableModesChangedListeners, listener);
    }

    @Override
    public boolean isBackCamera() {
        SilentCameraCharacteristics characteristics = getCharacteristics();
        return characteristics == null || !CameraUtil.isFrontCamera(characteristics);
    }

    /**
     * The entries that the modes' dynamic groups make of the available entries (a story or vlog group
     * entry), added to the mode menu beside the entries themselves; a group that makes none adds none.
     */
    @Override
    public List<ModeEntry> createGroupEntries(@NonNull List<ModeEntry> entries) {
        List<ModeEntry> result = new ArrayList<>();
        Set<DynamicModeGroup> groups = new HashSet<>();
        for (CameraMode mode : modes) {
            DynamicModeGroup group = mode.getDynamicModeGroup();
            if (group != null && groups.add(group)) {
                ModeEntry entry = group.createGroupEntry(entries);
                if (entry != null) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    @Override
    public String getGroupStateMode(String name) {
        return PreferencesUtil.getIntegratedModeGroupState(name, entryType);
    }

    /**
     * No transition condition is held between modes here.
     */
    @Override
    public void closeTransitionConditionIfNeed() {
    }

    /**
     * One-take modes keep running across the camera switch; nothing is prepared here.
     */
    @Override
    public void onPreOneTakeCameraSwitch() {
    }

    @Override
    public void availableModesChanged() {
        clearModeEntries();
        for (AvailableModesChangedListener listener : availableModesChangedListeners) {
            listener.onModesChanged();
        }
    }

    @Override
    public void reloadFunctionAndMode() {
        refreshAll(false, false, true);
    }

    /**
     * The available modes are read again; the current mode restarts, or the default mode starts
     * where the current one can no longer run.
     */
    @Override
    public void refreshAll(boolean needAnimation, boolean needSwitchByPluginLoading, boolean persistCurrentMode) {
        availableModesChanged();
        CameraMode mode = currentMode;
        if (mode == null || !isModeAvailable(mode)) {
            setCurrentMode(getModePlugin(getDefaultMode()), needAnimation, persistCurrentMode);
            return;
        }
        destroyCurrentMode(true, mode);
        if (persistCurrentMode) {
            persistMode(mode);
        }
    }

    @Override
    public void removeMode(CameraMode modePlugin) {
        if (modePlugin == null || !modes.remove(modePlugin)) {
            return;
        }
        if (modePlugin == currentMode) {
            destroyCurrentMode(true, getModePlugin(getDefaultMode()));
        }
        if (initializedModes.remove(modePlugin)) {
            modePlugin.getModePlugin().destroy();
        }
        availableModesChanged();
    }

    @Override
    public void addMainPageModesShownListener(final OnMainPageModesShownListener listener) {
        addOnce(mainPageModesShownListeners, listener);
    }

    @Override
    public void persistMode(@NonNull final CameraMode modePlugin) {
        String name = getName(modePlugin);
        if (isNeedPersistMode(name)) {
            PreferencesUtil.writePersistMode(entryType, name, true);
        }
    }

    @Override
    public CameraMode findModePluginByName(String name) {
        if (name == null) {
            return null;
        }
        for (CameraMode mode : modes) {
            if (name.equals(getName(mode))) {
                return mode;
            }
        }
        return null;
    }

    private DynamicModeGroup findModeGroup(String name) {
        BuiltinPluginRegistry registry = builtinPluginRegistry;
        for (DynamicModeGroup group : registry == null ? new ArrayList<DynamicModeGroup>() : registry.getModeGroups()) {
            if (group.getName().equals(name)) {
                group.init(environment.get(Context.class));
                return group;
            }
        }
        return null;
    }

    /**
     * Only among the modes that were started once.
     */
    @Override
    public CameraMode getExistModePlugin(String name) {
        CameraMode mode = findModePluginByName(name);
        return mode != null && initializedModes.contains(mode) ? mode : null;
    }

    /**
     * Its callers read the mode's configuration, so the mode is initialized first.
     */
    @Override
    public CameraMode getModePlugin(String name) {
        DynamicModeGroup group = findModeGroup(name);
        CameraMode mode = findModePluginByName(group != null ? group.getCurrent().getModeName() : name);
        if (mode != null) {
            configurationOf(mode);
        }
        groupMode = mode;
        groupOfMode = group;
        return mode;
    }

    /**
     * The mode of the given name (see FlipController).
     *
     * @param name the mode name
     * @return the mode, or null
     */
    public CameraMode getCameraModeOf(String name) {
        return findModePluginByName(name);
    }

    @Override
    public void addCurrentModeActiveListener(final CurrentModeActiveListener listener) {
        addOnce(currentModeActiveListeners, listener);
    }

    @Override
    public void addCurrentModeChangedListener(final CurrentModeChangedListener listener) {
        addOnce(currentModeChangedListeners, listener);
    }

    @Override
    public void removeCurrentModeChangedListener(final CurrentModeChangedListener listener) {
        currentModeChangedListeners.remove(listener);
    }

    @Override
    public void addCurrentModeDestroyedListener(final CurrentModeDestroyedListener listener) {
        addOnce(currentModeDestroyedListeners, listener);
    }

    @Override
    public void setGalleryInOutReceiver(GalleryInOutReceiver galleryInOutReceiver) {
        this.galleryInOutReceiver = galleryInOutReceiver;
    }

    public GalleryInOutReceiver getGalleryInOutReceiver() {
        return galleryInOutReceiver;
    }

    /**
     * The current mode stops; with needResume the next mode (or, without one, the current mode
     * again) starts.
     */
    @Override
    public void destroyCurrentMode(boolean needResume, @Nullable CameraMode nextMode) {
        CameraMode mode = currentMode;
        if (mode != null) {
            if (!isPaused) {
                detachFunctions(true);
                mode.getModePlugin().deactive();
            }
            currentMode = null;
            for (CurrentModeDestroyedListener listener : currentModeDestroyedListeners) {
                listener.onCurrentModeDestroyed(mode);
            }
        }
        if (needResume) {
            setCurrentMode(nextMode != null ? nextMode : mode, false, false);
        }
    }

    /**
     * A mode can run when it supports the entry, the open camera (the back camera before one is open)
     * is one it supports and the plugin finds the camera able to run it.
     */
    @Override
    public boolean isModeAvailable(CameraMode modePlugin) {
        return isModeAvailable(modePlugin, false);
    }

    @Override
    public boolean isOppositeCameraModeAvailable(CameraMode modePlugin) {
        return isModeAvailable(modePlugin, true);
    }

    /** A mode's opposite camera mode (onItsCamera) is judged for the other camera where it leaves out the open one. */
    private boolean isModeAvailable(CameraMode modePlugin, boolean onItsCamera) {
        if (modePlugin == null || !modes.contains(modePlugin)
                || (configurationOf(modePlugin).getSupportedEntryType() & entryType) == 0) {
            return false;
        }
        int supportedCamera = configurationOf(modePlugin).getSupportedCamera();
        SilentCameraCharacteristics characteristics = getCharacteristics();
        if (characteristics == null) {
            return supportedCamera == 0 || (supportedCamera & SUPPORT_BACK) != 0;
        }
        int camera = CameraUtil.isFrontCamera(characteristics) ? SUPPORT_FRONT : SUPPORT_BACK;
        if (supportedCamera != 0 && (supportedCamera & camera) == 0) {
            characteristics = !onItsCamera ? null : camera == SUPPORT_BACK
                    ? CameraUtil.getFrontCameraCharacteristics() : CameraUtil.getBackCameraCharacteristics();
            if (characteristics == null) {
                return false;
            }
        }
        return modePlugin.getModePlugin().isAvailable(characteristics);
    }

    @Override
    public boolean isBuiltinPluginsLoaded() {
        return isBuiltinPluginsLoaded;
    }

    @Override
    public void setPluginLoaderStatusListener(PluginLoaderStatusListener listener) {
        this.pluginLoaderStatusListener = listener;
    }

    @Override
    public void setUiService(UiServiceImpl uiService, FunctionConflictFilterInterface functionConflictFilter) {
        this.uiService = uiService;
        this.functionConflictFilter = functionConflictFilter;
    }

    public UiServiceImpl getUiService() {
        return uiService;
    }

    public FunctionConflictFilterInterface getFunctionConflictFilter() {
        return functionConflictFilter;
    }

    @Override
    public List<CameraMode> getAvailableModes() {
        List<CameraMode> available = new ArrayList<>(modes.size());
        for (CameraMode mode : modes) {
            if (isModeAvailable(mode)) {
                available.add(mode);
            }
        }
        return available;
    }

    @Override
    public boolean isMainShowModeLoaded() {
        return isBuiltinPluginsLoaded;
    }

    @Override
    public void onDestroy() {
        destroyCurrentMode(false, null);
        for (CameraMode mode : initializedModes) {
            mode.getModePlugin().destroy();
        }
        initializedModes.clear();
        for (FunctionPlugin functionPlugin : initializedFunctionPlugins) {
            functionPlugin.destroy();
        }
        initializedFunctionPlugins.clear();
        availableModesChangedListeners.clear();
        mainPageModesShownListeners.clear();
        currentModeActiveListeners.clear();
        currentModeChangedListeners.clear();
        currentModeDestroyedListeners.clear();
        PluginStateManager.getInstance().setPluginManager(null);
    }

    @Override
    public void onPause() {
        synchronized (modeLock) {
            if (isPaused) {
                return;
            }
            isPaused = true;
            CameraMode mode = currentMode;
            if (mode != null) {
                detachFunctions(false);
                mode.getModePlugin().deactive();
            }
        }
    }

    /**
     * The current mode runs again and the screen hears of it; before any mode ran, the persisted one starts.
     */
    @Override
    public void onResume() {
        CameraMode mode;
        synchronized (modeLock) {
            isPaused = false;
            mode = currentMode;
            if (mode != null) {
                activate(mode);
            }
        }
        if (mode == null) {
            restoreMode();
        } else {
            // its flows dropped the screen's callbacks when it paused: the screen joins them again
            notifyCurrentModeChanged(mode);
        }
    }

    private void notifyCurrentModeChanged(CameraMode mode) {
        for (CurrentModeChangedListener listener : currentModeChangedListeners) {
            listener.onCurrentModeChanged(mode);
        }
    }

    /**
     * The registered function plug-ins that serve the mode, in attach rank order, those that name
     * the mode after those for its mode type (a request value set for the mode is written last): their
     * configuration names the mode (or, without names, its mode type), the entry and the open
     * camera. Each attaches once it has seen the opened camera and finds it able to run it.
     */
    private List<FunctionPlugin> getFunctionPlugins(CameraMode mode) {
        List<FunctionPlugin> result = new ArrayList<>();
        BuiltinPluginRegistry registry = builtinPluginRegistry;
        if (registry == null) {
            return result;
        }
        SilentCameraCharacteristics characteristics = getCharacteristics();
        int camera = characteristics != null && CameraUtil.isFrontCamera(characteristics) ? SUPPORT_FRONT : SUPPORT_BACK;
        ModeConfiguration modeConfiguration = configurationOf(mode);
        for (BuiltinPluginRegistry.FunctionRecord record : registry.getFunctionPlugins()) {
            FunctionPlugin functionPlugin = record.getPlugin();
            FunctionConfiguration configuration = functionPlugin.getConfiguration().getFunctionConfiguration();
            if (configuration == null || (configuration.getSupportedEntryType() & entryType) == 0
                    || (configuration.getSupportedCamera() & camera) == 0) {
                continue;
            }
            String[] modeNames = configuration.getSpecificSupportedMode();
            if (modeNames != null && !Arrays.asList(modeNames).contains(getName(mode))) {
                continue;
            }
            if (configuration.getSupportedModeTypes() != null
                    && !configuration.getSupportedModeTypes().contains(modeConfiguration.getModeType())) {
                continue;
            }
            result.add(functionPlugin);
        }
        result.sort(Comparator.<FunctionPlugin>comparingInt(
                functionPlugin -> functionPlugin.getConfiguration().getFunctionConfiguration().getAttachRank())
                .thenComparing(functionPlugin -> functionPlugin.getConfiguration().getFunctionConfiguration()
                        .getSpecificSupportedMode() != null));
        return result;
    }

    /**
     * The registered functions whose feature the mode supports and that are available here attach,
     * then get their values through the conflict filter and take them.
     */
    private void attachFunctions(ModePlugin plugin) {
        BuiltinPluginRegistry registry = builtinPluginRegistry;
        FunctionEnvironmentInterface env = environment.get(FunctionEnvironmentInterface.class);
        if (registry == null || env == null) {
            return;
        }
        DynamicModeGroup group = plugin.getMode().getDynamicModeGroup();
        List<FeatureId> features = group == null ? plugin.getSupportedFeatures(env)
                : group.processFeatures(plugin.getSupportedFeatures(env));
        List<FunctionInterface> functions = new ArrayList<>();
        for (FunctionInterface function : registry.getFunctions()) {
            if (features.contains(function.getFeatureId()) && function.isAvailable(env)) {
                functions.add(function);
            }
        }
        for (FunctionInterface function : functions) {
            function.attach(env);
            attachedFunctions.add(function);
        }
        // the filter reads each attached function's value in the mode's environment; each function then
        // takes the value that the filter resolved for it
        if (functionConflictFilter != null) {
            functionConflictFilter.update(plugin.getFeatureConflicts(env), functions, env);
            for (FunctionInterface function : functions) {
                String value = functionConflictFilter.getValue(function.getFeatureId());
                if (value != null) {
                    function.set(value, false, true, false);
                }
            }
        }
    }

    /**
     * Start every registered function plug-in of this entry, once the screen's services are in the
     * environment: some offer services that the screen asks for as it is built (the black screen).
     */
    public void initFunctionPlugins() {
        BuiltinPluginRegistry registry = builtinPluginRegistry;
        if (registry == null) {
            return;
        }
        for (BuiltinPluginRegistry.FunctionRecord record : registry.getFunctionPlugins()) {
            FunctionConfiguration configuration = record.getPlugin().getConfiguration().getFunctionConfiguration();
            if (configuration != null && (configuration.getSupportedEntryType() & entryType) != 0) {
                initFunctionPlugin(record.getPlugin());
            }
        }
    }

    private void initFunctionPlugin(FunctionPlugin functionPlugin) {
        if (initializedFunctionPlugins.add(functionPlugin)) {
            functionPlugin.init(environment);
        }
    }

    private void detachFunctions(boolean isModeSwitch) {
        for (FunctionInterface function : attachedFunctions) {
            function.detach(isModeSwitch);
        }
        attachedFunctions.clear();
        for (FunctionPlugin functionPlugin : attachedFunctionPlugins) {
            functionPlugin.detach();
        }
        attachedFunctionPlugins.clear();
    }

    private SilentCameraCharacteristics getCharacteristics() {
        CameraController controller = cameraController;
        return controller instanceof CameraService ? ((CameraService) controller).getCameraCharacteristics() : null;
    }

    /**
     * A mode sets its configuration (name, cameras, title...) when it is initialized, so it is
     * initialized, once, before its configuration is first read.
     */
    private ModeConfiguration configurationOf(CameraMode mode) {
        if (initializedModes.add(mode)) {
            mode.getModePlugin().init(environment, pluginManagerController);
        }
        return mode.getModeConfiguration();
    }

    /**
     * A mode not initialized yet goes by its plugin's id, which is its name.
     */
    private String getName(CameraMode mode) {
        ModeConfiguration configuration = initializedModes.contains(mode) ? mode.getModeConfiguration() : null;
        return configuration != null ? configuration.getName() : mode.getPluginInfo().getPluginId();
    }

    private static <T> void addOnce(List<T> listeners, T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
