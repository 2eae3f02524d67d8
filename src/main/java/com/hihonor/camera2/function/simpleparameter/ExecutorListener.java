/*
 * Declares the attach and detach callbacks. attach receives the FunctionExecutor, a Mode, an
 * OptionConfiguration and a PlatformService.
 */
package com.hihonor.camera2.function.simpleparameter;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;

public interface ExecutorListener {
    void attach(FunctionExecutor configurator, Mode mode, OptionConfiguration oriOptionConfiguration,
                PlatformService captureSessionMetadata);
    void detach();
}
