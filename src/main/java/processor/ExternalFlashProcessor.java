package processor;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.uiservice.innerfunction.external.ExternalProcessorInterface;
import com.hihonor.camera2.utils.Util;

/**
 * The external flash as an external event: in a mode the external flash works in, while it is
 * connected, the built-in flash gives way to it (the flash, the front screen light and the raw
 * and super resolution values are closed).
 */
public class ExternalFlashProcessor implements ExternalProcessorInterface {
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface environment) {
        Util.closeNormalFlashForExternalFlash(environment, environment.getModeName());
    }
}
