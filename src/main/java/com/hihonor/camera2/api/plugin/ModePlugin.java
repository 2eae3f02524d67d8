package com.hihonor.camera2.api.plugin;

import android.hardware.camera2.CaptureFailure;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uicontroller.UiElement;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Interface of the Mode plugin.
 *
 */
public interface ModePlugin {
    /**
     * Initialize the modes.
     *
     * @param cameraEnvironment    Basic runtime environment interface.
     * @param pluginManagerService Interface of camera plugin when the mode changed.
     */
    void init(@NonNull CameraEnvironment cameraEnvironment,
              @NonNull PluginManagerController pluginManagerService);

    /**
     * activate the mode when mode is changed to current mode.
     */
    void active();

    /**
     * deactivate the mode when mode is changed away from current mode.
     */
    void deactive();

    /**
     * Obtain the mode of the mode plugin.
     *
     * @return mode.
     */
    Mode getMode();

    /**
     * Determine whether the {@link ModePlugin} is available.
     *
     * @param cameraCharacteristics camera properties.
     * @return {@code true} when it matches, {@code false} when it does not match.
     */
    boolean isAvailable(@NonNull SilentCameraCharacteristics cameraCharacteristics);

    /**
     * Called when the camera is opened.
     */
    void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics);

    /**
     * Release when exiting mode.
     */
    void destroy();

    /**
     * Called after the mode is activated.
     */
    void postActive();

    /**
     * Obtain the UI control through {@link UiElement}, and
     * transfer the information related to the UI control to the UI.
     * UiController generated corresponding view.
     *
     * @return information related to the UI control.
     */
    List<UiElement> getUiElements();

    /**
     * Set the mode delegator.
     *
     * @param modeDelegator modeDelegator
     */
    void setDelegator(ModeDelegator modeDelegator);

    /**
     * Obtain the mode delegator.
     *
     * @return modeDelegator
     */
    ModeDelegator getModeDelegator();

    /**
     * get mode configuration.
     *
     * @return mode configuration.
     */
    Configuration getConfiguration();

    /**
     * photo capture operation.
     *
     * @param parameter parameter of capture.
     * @return whether photo capture operation is success.
     */
    boolean capture(@NonNull CaptureParameter parameter);

    /**
     * Obtain the shooting mode. The shooting mode is used by the camera
     * service for processing.
     *
     * @param dynamicMode current dynamic mode group.
     * @return the shooting mode.
     */
    int getCameraMode(DynamicModeGroup dynamicMode);

    /**
     * On back key pressed.
     *
     * @return Whether the return key action can be intercepted.
     */
    boolean onBackPressed();

    /**
     * Manage the list of features supported in the current mode.
     *
     * @param environmentInterface function environment interface.
     * @return feature id list.
     */
    @NonNull
    List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface environmentInterface);

    /**
     * Obtain features that are mutually exclusive in the current mode.
     *
     * @param environmentInterface function environment interface.
     * @return mutually exclusive feature map.
     */
    @Nullable
    Map<FeatureId, ConflictParamInterface> getFeatureConflicts(@NonNull FunctionEnvironmentInterface environmentInterface);

    /**
     * Obtain mutually exclusive features.
     *
     * @return default return empty.
     */
    default List<Pair<FeatureId, FeatureId>> getConflictFeatureList() {
        // Collections.emptyList() is immutable. Callers must not add to the default result; they
        // should copy it first.
        return Collections.emptyList();
    }

    /**
     * whether is flush session ahead.
     *
     * @return isFlushSessionAhead.
     */
    default boolean isFlushSessionAhead() {
        // The default is false, for modes that do not override this method.
        return false;
    }

    /**
     * whether is capturing.
     *
     * @return isInCapturing.
     */
    boolean isInCapturing();

    /**
     * Obtain whether to ignore the capture failure.
     *
     * @return isIgnoreCaptureFail
     */
    default boolean isIgnoreCaptureFail(CaptureFailure failure) {
        // By default no failure is ignored. The failure argument is not looked at.
        return false;
    }

    /**
     * whether preview need render by gl.
     *
     * @return isPreviewRenderByGl.
     */
    default boolean isPreviewRenderByGl() {
        // By default preview is not rendered by GL; modes that need it override this method.
        return false;
    }
}
