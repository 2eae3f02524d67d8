/*
 * Declares a single hook through which an implementer receives the function environment.
 */
package com.hihonor.camera2.uiservice.innerfunction.external;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

public interface ExternalProcessorInterface {

    void attach(@NonNull FunctionEnvironmentInterface environment);

}
