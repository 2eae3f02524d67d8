package com.hihonor.camera2.api.plugin.function;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import java.util.List;

/**
 * Environment a function plugin works in; it is passed to attach, init, set and the support
 * checks. Getters marked NonNull must never return null, so callers use the results without
 * checking.
 */
public interface FunctionEnvironmentInterface {
    /**
     * Get Android context
     *
     * @return context
     */
    @NonNull
    Context getContext();

    /**
     * Get current mode instance
     *
     * @return current mode
     */
    @NonNull
    Mode getMode();

    /**
     * Indicates whether current mode is the entry mode
     *
     * @return true if current mode is the entry mode, otherwise return false
     */
    boolean isEntryMain();

    /**
     * Get the platform service of the environment which the functional feature works on
     *
     * @return The PlatformService of the environment which the functional feature works on
     */
    @NonNull
    PlatformService getPlatformService();

    /**
     * Get the message bus of the environment which the functional feature works on
     *
     * @return The message bus of the environment which the functional feature works on
     */
    @NonNull
    Bus getBus();

    /**
     * Get the UI service of the environment which the functional feature works on
     *
     * @return The UI service of the environment which the functional feature works on
     */
    @NonNull
    UiServiceInterface getUiService();

    /**
     * Get the silent camera characteristics which the functional feature works on
     *
     * @return silent camera characteristics which the functional feature works on
     */
    @NonNull
    SilentCameraCharacteristics getCharacteristics();

    /**
     * Checks whether capture is available
     */
    boolean isCaptureAvailable();

    /**
     * Mode plugin instance
     *
     * @return Mode plugin
     */
    @NonNull
    ModePlugin getModePlugin();

    /**
     * Mode configuration
     *
     * @return Mode configuration
     */
    @NonNull
    ModeConfiguration getModeConfiguration();


    /**
     * Get camera Id
     *
     * @return current camera ID
     */
    @NonNull
    String getCameraId();

    boolean isFrontCamera();

    /**
     * Get current mode id
     *
     * @return current mode Id
     */
    String getModeName();

    /**
     * set new mode Id after switch complete
     *
     * @param modeName new mode Id
     */
    void setCurrentMode(String modeName);

    /**
     * set new mode GroupId after switch complete
     *
     * @param modeGroupName groupId
     */
    void setCurrentModeGroup(String modeGroupName);

    /**
     * Counterpart of FunctionInterface.isOnlyPersist. Must return an empty list rather than null
     * when no feature is only persisted.
     */
    @NonNull
    List<FeatureId> getOnlyPersistFeatures();
}
