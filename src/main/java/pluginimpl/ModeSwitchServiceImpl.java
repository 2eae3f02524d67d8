/*
 * Relays mode switches of one camera screen to three callback lists and sends switches requested
 * by mode or group name to the plugin manager. Each switch's begin reaches the plain callbacks,
 * then the second kind, then the transition callbacks; the end takes the same order. The more-menu
 * flag is only stored and read back.
 */
package pluginimpl;

import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import mode.CameraMode;

/**
 * The mode switch service of one camera screen: the plugin manager tells it when a switch begins
 * and ends, which it passes on to its callbacks; a switch asked for by name goes to the plugin
 * manager.
 */
public class ModeSwitchServiceImpl implements ModeSwitchService {
    /**
     * The manager that calls onSwitchModeBegin and onSwitchModeEnd here and that carries out
     * requested switches.
     */
    private final PluginManagerImpl pluginManager;

    private final CopyOnWriteArrayList<ModeSwitchCallback> callbacks = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<ModeSwitchCallback2> callbacks2 = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<VideoTransitionCallback> transitionCallbacks = new CopyOnWriteArrayList<>();

    private volatile boolean isMoreMenuShow;

    public ModeSwitchServiceImpl(PluginManagerImpl pluginManager) {
        this.pluginManager = pluginManager;
    }

    /**
     * A switch from one mode (none at the first) to another begins.
     */
    void onSwitchModeBegin(CameraMode from, CameraMode to, boolean withAnimation) {
        // At the first switch there is no previous mode, so callbacks get an empty name and a null
        // group.
        String fromName = from == null ? "" : from.getName();
        String fromGroup = from == null ? null : from.getModeGroupName();
        for (ModeSwitchCallback callback : callbacks) {
            // The target mode must not be null, since its name and group are read without a check.
            callback.onSwitchModeBegin(fromName, fromGroup, to.getName(), to.getModeGroupName());
        }
        // The second kind of callback gets both ends with their dynamic groups and the animation
        // flag; the previous mode's group is null at the first switch.
        ModeParam fromParam = new ModeParam(fromName, fromGroup, from == null ? null : from.getDynamicModeGroup());
        ModeParam toParam = new ModeParam(to.getName(), to.getModeGroupName(), to.getDynamicModeGroup());
        for (ModeSwitchCallback2 callback : callbacks2) {
            callback.onSwitchModeBegin(fromParam, toParam, withAnimation);
        }
        for (VideoTransitionCallback callback : transitionCallbacks) {
            callback.onTransitionBegin(fromName, to.getName());
        }
    }

    void onSwitchModeEnd() {
        for (ModeSwitchCallback callback : callbacks) {
            callback.onSwitchModeEnd();
        }
        for (ModeSwitchCallback2 callback : callbacks2) {
            callback.onSwitchModeEnd();
        }
        for (VideoTransitionCallback callback : transitionCallbacks) {
            callback.onTransitionEnd();
        }
    }

    @Override
    public void addTransitionCallback(VideoTransitionCallback callback) {
        // Null or already registered callbacks are ignored, so each is called at most once per
        // event.
        if (callback != null && !transitionCallbacks.contains(callback)) {
            transitionCallbacks.add(callback);
        }
    }

    @Override
    public void removeTransitionCallback(VideoTransitionCallback callback) {
        transitionCallbacks.remove(callback);
    }

    @Override
    public void addModeSwitchCallback(ModeSwitchCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void addModeSwitchCallback2(ModeSwitchCallback2 callback) {
        if (callback != null && !callbacks2.contains(callback)) {
            callbacks2.add(callback);
        }
    }

    @Override
    public void removeModeSwitchCallback(ModeSwitchCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void removeModeSwitchCallback2(ModeSwitchCallback2 callback) {
        callbacks2.remove(callback);
    }

    @Override
    public void setCurrentMode(String modeName) {
        // Animated and persisted. An unknown name gives a null mode, which the manager answers
        // with FAILED; that result is dropped here.
        pluginManager.switchMode(pluginManager.getModePlugin(modeName), true, true);
    }

    @Override
    public String getCurrentModeName() {
        return pluginManager.getCurrentModeName();
    }

    /**
     * The group's remembered mode starts, or the group's own mode.
     */
    @Override
    public void setCurrentModeGroup(String groupName) {
        // The remembered mode is read from preferences for the group and this screen's entry type.
        // With none, the group name itself is looked up, and the manager resolves a dynamic
        // group's name to that group's current mode and runs it within the group.
        String mode = pluginManager.getGroupStateMode(groupName);
        pluginManager.switchMode(pluginManager.getModePlugin(mode != null ? mode : groupName), true, true);
    }

    @Override
    public void setMoreMenuShow(boolean show) {
        isMoreMenuShow = show;
    }

    @Override
    public boolean isMoreMenuShow() {
        return isMoreMenuShow;
    }

    @Override
    public String getActualPersistedMode() {
        // Read from preferences for this entry type, with the manager's default mode when nothing
        // is stored.
        return PreferencesUtil.readPersistMode(pluginManager.getEntryType(), pluginManager.getDefaultMode());
    }
}
