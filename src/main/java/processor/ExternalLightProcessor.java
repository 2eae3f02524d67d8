package processor;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.function.externalflash.ExternalFlashManager;
import com.hihonor.camera2.function.externalflash.ExternalFlashModes;
import com.hihonor.camera2.uiservice.innerfunction.external.ExternalProcessorInterface;

/**
 * The external flash's light against the phone's own soft light: in a mode the external flash
 * works in, the front soft flash is hidden while the external flash is connected, and comes back
 * once it is not.
 */
public class ExternalLightProcessor implements ExternalProcessorInterface {
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface environment) {
        if (!ExternalFlashModes.isSupportedMode(environment.getModeName())) {
            return;
        }
        boolean isConnected = ExternalFlashManager.getInstance().isExternalFlashConnected(environment);
        environment.getUiService().setConflictParam(FeatureId.FLASH_FRONT_SOFT,
                isConnected ? new ConflictParam().hide().disable() : null, FeatureId.EXTERNAL_CONFLICT);
    }
}
