package support;

import android.content.Context;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.function.focus.AssistGenerator;
import com.hihonor.camera2.function.focus.OperatorController;
import com.hihonor.camera2.function.focus.operation.ManualOperator;
import com.hihonor.camera2.function.focus.operation.exposure.ExposureOperatorImpl;
import com.hihonor.camera2.function.focus.ui.ExposureIndicator;
import com.hihonor.camera2.function.focus.ui.Indicator;

/**
 * The exposure assist of a focus function: the exposure indicator beside the focus frame and the
 * operator that sets the exposure region and compensation from it. Photo modes also let it handle
 * the pre-capture metering.
 */
public final class ExposureAssist implements AssistGenerator {
    private final boolean isNeedHandlePreCapture;

    private ExposureIndicator indicator;

    private ExposureOperatorImpl operator;

    public ExposureAssist(boolean isNeedHandlePreCapture) {
        this.isNeedHandlePreCapture = isNeedHandlePreCapture;
    }

    @Override
    public void init(Context context, OperatorController controller, PlatformService platformService, Bus bus,
            FocusService.FocusType type) {
        indicator = new ExposureIndicator(context, controller, platformService, bus, type);
        operator = new ExposureOperatorImpl(indicator, isNeedHandlePreCapture, true, platformService, context);
    }

    @Override
    public ManualOperator getOperator() {
        return operator;
    }

    @Override
    public Indicator getIndicator() {
        return indicator;
    }
}
