/*
 * Declares a provider of the manual operator and the indicator for assist focus, set up through
 * init from a context, an OperatorController, a PlatformService, a Bus and a focus type.
 */
package com.hihonor.camera2.function.focus;

import android.content.Context;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.function.focus.operation.ManualOperator;
import com.hihonor.camera2.function.focus.ui.Indicator;

/**
 * Supplies the indicator and the operator for assist focus.
 */
public interface AssistGenerator {
    void init(Context context, OperatorController controller, PlatformService platformService, Bus bus,  FocusService.FocusType type);

    ManualOperator getOperator();

    Indicator getIndicator();
}
