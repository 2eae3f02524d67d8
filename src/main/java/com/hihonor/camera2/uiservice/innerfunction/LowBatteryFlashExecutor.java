/*
 * Lets the low battery and low temperature executor switch the flash features off and on by
 * posting or clearing conflicts under the EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP source. It holds
 * only the function environment it was built with, and each call goes straight to that
 * environment's UI service.
 */
package com.hihonor.camera2.uiservice.innerfunction;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.uiservice.controller.LowBatteryLowTempExecutor;

import java.util.Arrays;

final class LowBatteryFlashExecutor implements LowBatteryLowTempExecutor.FlashExecutor {

    private final FunctionEnvironmentInterface fei;

    LowBatteryFlashExecutor(FunctionEnvironmentInterface fei) {
        this.fei = fei;
    }

    @Override
    public void disableFlash(String reason) {
        // FLASH, FLASH_FRONT_SOFT and FLASH_ASSIST_FOCUS are disabled with the trailing false
        // flag, and LP_FLASH uses the shorter overload. Each one shows the given reason as its
        // tip.
        fei.getUiService().setConflictParam(FeatureId.FLASH,
                new ConflictParam().disable(reason),
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP, false);

        fei.getUiService().setConflictParam(FeatureId.FLASH_FRONT_SOFT,
                new ConflictParam().disable(reason),
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP, false);

        fei.getUiService().setConflictParam(FeatureId.FLASH_ASSIST_FOCUS,
                new ConflictParam().disable(reason),
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP, false);

        fei.getUiService().setConflictParam(FeatureId.LP_FLASH,
                new ConflictParam().disable(reason),
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP);

        // FRONT_LCD stays usable: only its "soft" and "auto" values are disabled, with the reason
        // as the tip and true as the last argument.
        fei.getUiService().setConflictParam(FeatureId.FRONT_LCD,
                new ConflictParam().setDisabledValueSetWithTip(
                        new ValueSet().setValues(Arrays.asList(new String[]{"soft", "auto"})),
                        reason,
                        true
                ),
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP);
    }

    @Override
    public void enableFlash() {
        // Mirrors disableFlash feature by feature, with the same source and the same overload for
        // each feature, passing null in place of the param.
        fei.getUiService().setConflictParam(FeatureId.FLASH, null,
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP, false);

        fei.getUiService().setConflictParam(FeatureId.FLASH_FRONT_SOFT, null,
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP, false);

        fei.getUiService().setConflictParam(FeatureId.FLASH_ASSIST_FOCUS, null,
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP, false);

        fei.getUiService().setConflictParam(FeatureId.LP_FLASH, null,
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP);

        fei.getUiService().setConflictParam(FeatureId.FRONT_LCD, null,
                FeatureId.EXTERNAL_CONFLICT_LOW_BATTERY_LOW_TEMP);
    }
}
