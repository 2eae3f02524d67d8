/*
 * Adapts one FunctionExecutor to the plugin lifecycle of FunctionBase. Each lifecycle call is
 * forwarded to the executor, and the base class's own init, attach and detach run around it. The
 * option configuration is read from the executor only after the executor is initialized. Attach
 * then hands that stored configuration back to the executor.
 */
package parameters;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.function.simpleparameter.FunctionExecutor;
import com.hihonor.camera2.functionbase.FunctionBase;

/**
 * A simple-parameter function: a function plugin under its configuration whose work is done by
 * one executor. Availability, camera opening, attaching, detaching, the option and the UI all go
 * to the executor.
 */
public class FunctionRegistration extends FunctionBase {
    /**
     * Does all of the function's work; it is set once and shared by every lifecycle call.
     */
    private final FunctionExecutor executor;

    public FunctionRegistration(FunctionExecutor executor, FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
        this.executor = executor;
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        // The executor must be initialized before the next line reads its option configuration,
        // because initOptionConfiguration only asks the executor.
        executor.init(context, pluginContext, preferences, getBaseOptionConfigurationBuilder());
        optionConfiguration = initOptionConfiguration();
    }

    @Override
    protected OptionConfiguration initOptionConfiguration() {
        return executor.getOptionConfiguration();
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        return executor.isAvailable(characteristics);
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        executor.onCameraOpened(characteristics);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // The executor is passed as its own configurator; ParameterValuePair and MonoModeSwitch
        // answer by calling apply on the mode, which writes their values at once.
        executor.attach(executor, mode, optionConfiguration, platformService);
    }

    @Override
    public void detach() {
        // The executor detaches before the base class, the reverse of the order in attach.
        executor.detach();
        super.detach();
    }

    @Override
    protected void prepareFunctionUi() {
        executor.prepareExecutorUi();
    }
}
