package com.hihonor.camera2.api.plugin;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.UiElement;

import java.util.List;

/**
 * Interface of the function plugin.
 *
 */
public interface FunctionPlugin {
    /**
     * Initialize the function plugin.
     *
     * @param cameraEnvironment Basic runtime environment interface.
     */
    void init(@NonNull CameraEnvironment cameraEnvironment);

    /**
     * Life cycle: called before the plugin attach it to the camera plugin manager.
     *
     * @param mode current mode.
     */
    void preAttach(@NonNull Mode mode);

    /**
     * Life cycle: called when the plugin is attached to the camera plugin manager.
     *
     * @param mode current mode.
     */
    void attach(@NonNull Mode mode);

    /**
     * Life cycle: called when the plugin is detached from the camera plugin manager.
     */
    void detach();

    /**
     * Life cycle: called when the mode is changed.
     *
     * @param mode new mode
     */
    void changeMode(@NonNull Mode mode);

    /**
     * Scenario: called when the camera is open.
     *
     * @param cameraCharacteristics camera properties.
     */
    void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics);

    /**
     * Scenario: called when the session is available.
     */
    void onSessionAvailable(boolean isFromBg);

    /**
     * Life Cycle: called when the UI is to be prepared.
     */
    void prepareUi();

    /**
     * Life Cycle: called when the plugin manager destroys the plugin.
     */
    void destroy();

    /**
     * Obtain the list of UI elements related to this plugin.
     *
     * @return list of the UI elements.
     */
    List<UiElement> getUiElements();

    /**
     * Obtain the configuration related to this plugin, such as the list of options, etc.
     *
     * @return the configuration.
     */
    Configuration getConfiguration();

    /**
     * Determine whether the {@link FunctionPlugin} is available according to the characteristics.
     *
     * @param cameraCharacteristics camera properties.
     * @return {@code true} when it matches, {@code false} when it does not match.
     */
    boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics);

    /**
     * This takes no arguments and returns nothing, so callers learn no outcome. Any refresh works
     * only on state the plugin keeps itself.
     */
    void refreshConfigurationValue();

    /**
     * 处理返回键
     *
     * @return 是否处理了返回键
     */
    boolean onBackPressed();

}
