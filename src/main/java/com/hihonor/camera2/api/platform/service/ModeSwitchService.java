package com.hihonor.camera2.api.platform.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;

/**
 * Two switch callback styles exist side by side. ModeSwitchCallback receives plain mode and group
 * names. ModeSwitchCallback2 receives ModeParam objects and an animation flag. Each style has its
 * own add and remove pair, so a callback added with addModeSwitchCallback2 must be removed with
 * removeModeSwitchCallback2.
 */
public interface ModeSwitchService {
    /**
     * An interface that defines a callback for mode switch.
     */
    abstract class ModeSwitchCallback {
        /**
         * Callback method to be invoked when mode switch started
         *
         * @param fromModeName   Display mode name before switch
         * @param fromModeGroup  Mode group name before switch
         * @param toModeName     Display mode name after switch
         * @param toModeGroup    Mode group name after switch
         */
        public abstract void onSwitchModeBegin(@NonNull String fromModeName, @Nullable String fromModeGroup,
                                               @NonNull String toModeName, @Nullable String toModeGroup);

        /**
         * Callback method to be invoked when mode switch ended
         */
        public abstract void onSwitchModeEnd();
    }

    /**
     * ModeParam.
     *
     */
    class ModeParam {
        public final String name;
        /**
         * Either group field may be null, and the constructor accepts any combination of a static
         * group name and a dynamic group.
         */
        @Nullable
        public final String staticGroupName;
        @Nullable
        public final DynamicModeGroup dynamicGroup;

        /**
         * ModeParam.
         *
         * @param name name
         * @param staticGroupName 模式组名称
         * @param dynamicGroup 动态模式组名称
         */
        public ModeParam(String name, String staticGroupName, DynamicModeGroup dynamicGroup) {
            // The references are stored exactly as passed. The DynamicModeGroup is shared with the
            // caller, not copied.
            this.name = name;
            this.staticGroupName = staticGroupName;
            this.dynamicGroup = dynamicGroup;
        }
    }

    /**
     * An interface that defines a callback for mode switch.
     *
     */
    abstract class ModeSwitchCallback2 {
        /**
         * Callback method to be invoked when mode switch started
         * @param fromMode   Display mode before switch
         * @param toMode     Display mode after switch
         * @param withAnimation if with animation, shutter UI will appear transition animation
         */
        public abstract void onSwitchModeBegin(@NonNull ModeParam fromMode, @NonNull ModeParam toMode,
                                               boolean withAnimation);

        /**
         * Callback method to be invoked when mode switch ended
         */
        public abstract void onSwitchModeEnd();
    }

    /**
     * An interface that defines a callback for video transition.
     */
    abstract class VideoTransitionCallback {
        /**
         * Callback method to be invoked when video transition started
         *
         * @param fromMode   Display mode name before switch
         * @param toMode     Display mode name after switch
         */
        public abstract void onTransitionBegin(String fromMode, String toMode);

        /**
         * Callback method to be invoked when video transition ended
         */
        public abstract void onTransitionEnd();
    }

    /**
     * Add a video transition callback.
     *
     * @param callback   Callback function to be added
     */
    void addTransitionCallback(VideoTransitionCallback callback);

    /**
     * Remove a video transition callback.
     *
     * @param callback Callback function to be removed
     */
    void removeTransitionCallback(VideoTransitionCallback callback);

    /**
     * Add a mode switch callback that will be notified upon mode switch
     *
     * @param callback   Callback function to be added
     */
    void addModeSwitchCallback(ModeSwitchCallback callback);

    /**
     * Add a mode switch callback2 that will be notified upon mode switch
     *
     * @param callback   Callback function to be added
     */
    void addModeSwitchCallback2(ModeSwitchCallback2 callback);

    /**
     * Remove a mode switch callback
     *
     * @param callback  Callback function to be removed
     */
    void removeModeSwitchCallback(ModeSwitchCallback callback);

    /**
     * Remove a mode switch callback2
     *
     * @param callback  Callback function to be removed
     */
    void removeModeSwitchCallback2(ModeSwitchCallback2 callback);

    /**
     * Set the name of the current mode.
     * The callback {@link ModeSwitchCallback#onSwitchModeBegin} will be triggered when set the name && it
     * is different from the old one.
     *
     * @param modeName Mode name to be set
     */
    void setCurrentMode(String modeName);

    /**
     * Get the name of the current mode.
     *
     * @return Current mode name
     */
    String getCurrentModeName();

    /**
     * Set the name of the current mode group.
     *
     * @param groupName Mode group name to be set
     */
    void setCurrentModeGroup(String groupName);

    /**
     * Set the display state of the More mode.
     *
     * @param show Whether show the More mode
     */
    void setMoreMenuShow(boolean show);

    /**
     * Get the display state of the More mode.
     *
     * @return Whether show the More mode
     */
    boolean isMoreMenuShow();

    /**
     * Get the persisted mode.
     * @return mode name
     */
    String getActualPersistedMode();
}
