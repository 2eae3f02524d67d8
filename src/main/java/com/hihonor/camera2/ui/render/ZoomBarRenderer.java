/*
 * Renders the optical zoom bar for a range configuration and links it in both directions. Zoom
 * changes made by the user are written into the configuration as strings, and configuration
 * changes are pushed back into the controller through changed(). The controller is built once per
 * renderer instance and reused on later renders. Show and hide requests for the ruler seek bar are
 * posted to the main thread. There they reach the effect bar through the UI service fetched on the
 * latest render, so nothing happens before the first render.
 */
package com.hihonor.camera2.ui.render;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.modebase.UiElementImpl;
import com.hihonor.camera2.ui.render.zoom.ZoomBarController;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.EffectBarContainer;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.util.Optional;

public class ZoomBarRenderer implements RangeConfigurationRender, MenuConfiguration.MenuConfigurationChangeListener,
        ZoomBarController.ZoomRulerSeekBarDisplayListener {
    private static final String TAG = "ZoomBarRenderer";

    /**
     * Refreshed from the context on every render. It is null before the first render, and show and
     * hide then do nothing.
     */
    private UiServiceInterface uiService;

    /**
     * Set on the first render, and replaced in changed() by whichever controller the changed
     * configuration holds.
     */
    private ZoomBarController zoomBarController;

    private ZoomBarController initZoomBarController(Context context, RangeConfiguration configuration) {
        ZoomBarController zoomController = new ZoomBarController(context);
        configuration.setView(zoomController);
        zoomController.setFrontCameraView();
        // The float is stored as its string form; for example, 2.5f is written as "2.5", with true
        // passed as the second argument.
        zoomController.setZoomChangedListener(zoomValue -> applyZoomValueOnInitBody(configuration, zoomValue));
        zoomController.setZoomRulerSeekBarDisplayListener(this);
        zoomController.setValueByConfiguration(configuration);
        // change listener, when value on the same menu / other places Change
        configuration.addConfigurationChangeListener(this);
        return zoomController;
    }

    /**
     * Performs the same write as applyZoomValueOnInitBody. changed() installs this one in place of
     * the listener set at creation.
     */
    private static void applyZoomValueOnChangeBody(RangeConfiguration configuration, float zoomValue) {
        configuration.changeValue(String.valueOf(zoomValue), true);
    }

    private static void applyZoomValueOnInitBody(RangeConfiguration configuration, float zoomValue) {
        configuration.changeValue(String.valueOf(zoomValue), true);
    }

    private void showRulerSeekBarBody() {
        // Nothing is shown until a controller exists.
        if (this.zoomBarController == null) {
            return;
        }

        // Acts only with a UiServiceImpl whose EFFECT_BAR container view is an EffectBarLayout. It
        // toggles the quick-choice view and ruler seek bar for the ZOOM feature, then calls
        // setButtonConflict(true, false, true). Last, it turns off transitions on the
        // function-area motion layout when there is one.
        if (uiService instanceof UiServiceImpl) {
            Container uiContainer = ((UiServiceImpl)uiService).getContainerManager().getContainer(Location.EFFECT_BAR);

            View view = uiContainer.getView();
            if (view instanceof EffectBarLayout) {
                // show or hide effectBarLayout
                ((EffectBarLayout)view).onToggleClicked(this.zoomBarController.getQuickChoiceView(),
                        FeatureId.ZOOM, this.zoomBarController.getRulerSeekBar());
                uiService.getPanelController().setButtonConflict(true, false, true);
                FunctionAreaMotionLayout motionLayout =
                        (FunctionAreaMotionLayout) ((FunctionAreaPanelController) uiService.getPanelController())
                        .getMotionLayout();
                if (motionLayout != null) {
                    motionLayout.setTransitionEnable(false);
                }
            }
        }
    }

    private void hideRulerSeekBarBody() {
        // Only acts when the UI service is a UiServiceImpl and its EFFECT_BAR container is an
        // EffectBarContainer.
        if (uiService instanceof UiServiceImpl) {
            Container uiContainer = ((UiServiceImpl)uiService).getContainerManager().getContainer(Location.EFFECT_BAR);
            if (uiContainer instanceof EffectBarContainer) {
                ((EffectBarContainer)uiContainer).showTransientBar(false);
            }
        }
    }


    @Override
    public void changed(@NonNull MenuConfiguration menuConfiguration) {
        // Configurations that are not range configurations are ignored.
        if (!(menuConfiguration instanceof RangeConfiguration)) {
            return;
        }
        RangeConfiguration configuration = (RangeConfiguration) menuConfiguration;

        View zoomController = configuration.getView();
        // Re-reads the value into the controller, reapplies the front-camera view, and swaps in
        // the change-path zoom listener.
        if (zoomController instanceof ZoomBarController) {
            this.zoomBarController = (ZoomBarController) zoomController;
            ((ZoomBarController)zoomController).setValueByConfiguration(configuration);
            ((ZoomBarController)zoomController).setFrontCameraView();
            ((ZoomBarController) zoomController).setZoomChangedListener(
                    zoomValue -> applyZoomValueOnChangeBody(configuration, zoomValue));
        }
    }

    @Override
    @SuppressWarnings("PMD.LooseCoupling")
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    public Optional<UiElement> render(@NonNull Context context, @NonNull RangeConfiguration configuration) {
        uiService = ActivityUtil.getUiService(context);
        // Only the first render builds a controller and attaches it to its configuration. Later
        // renders wrap the same controller in a new element.
        if (zoomBarController == null) {
            zoomBarController = initZoomBarController(context, configuration);
        }

        UiElementImpl uiElement = new UiElementImpl(configuration.getRank(), configuration.getLocation(),
                zoomBarController, null, null);
        configuration.setUiElement(uiElement);
        // uiElement is never null here, so the result is never empty.
        return Optional.ofNullable(uiElement);
    }

    @Override
    public void showRulerSeekBar() {
        // Android views must be touched on the main thread, so the effect bar work is posted there
        // whatever thread calls this.
        HandlerThreadUtil.runOnMainThread(this::showRulerSeekBarBody);
    }

    @Override
    public void hideRulerSeekBar() {
        HandlerThreadUtil.runOnMainThread(this::hideRulerSeekBarBody);
    }
}
