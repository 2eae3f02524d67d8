/*
 * Builds the focus indicator and the exposure operator for this assist and hands them out through
 * the getters. init must run before either getter, since both fields stay null until then. The
 * indicator is built first because the operator is given that same indicator, so both share one
 * metering mark.
 */
package support;

import android.content.Context;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.function.focus.AssistGenerator;
import com.hihonor.camera2.function.focus.OperatorController;
import com.hihonor.camera2.function.focus.operation.ManualOperator;
import com.hihonor.camera2.function.focus.operation.exposure.ExposureOperatorImpl;
import com.hihonor.camera2.function.focus.ui.Indicator;
import com.hihonor.camera2.function.focus.ui.MeteringIndicator;
import com.hihonor.camera2.utils.ActivityUtil;

/**
 * The assist of a focus function without the exposure slider: a touch meters exposure on the
 * touched point (the metering mark) but sets no compensation; with isNeedHandlePreCapture the
 * flash pre-capture metering is still run before a capture.
 */
public final class MeteringAssist implements AssistGenerator {
    private final boolean isNeedHandlePreCapture;

    private MeteringIndicator indicator;

    private ExposureOperatorImpl operator;

    public MeteringAssist(boolean isNeedHandlePreCapture) {
        this.isNeedHandlePreCapture = isNeedHandlePreCapture;
    }

    @Override
    public void init(Context context, OperatorController controller, PlatformService platformService, Bus bus,
            FocusService.FocusType type) {
        // A context with no camera environment gives a null UI controller, and the indicator is
        // built with null in that case.
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(context);
        UiController uiController = environment == null ? null : environment.get(UiController.class);
        indicator = new MeteringIndicator(context, controller, uiController);
        // The overlay draw service comes from the platform service passed to init, not from the
        // camera environment.
        indicator.setFocusDrawService(platformService.getService(OverlayDrawerService.class));
        // The stored pre-capture flag is passed on here, so it only takes effect through this
        // operator.
        operator = new ExposureOperatorImpl(indicator, isNeedHandlePreCapture, false, platformService, context);
    }

    @Override
    public ManualOperator getOperator() {
        // Null if init has not run yet.
        return operator;
    }

    @Override
    public Indicator getIndicator() {
        return indicator;
    }
}
