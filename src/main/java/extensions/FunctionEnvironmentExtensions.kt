package extensions

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface
import com.hihonor.camera2.utils.ActivityUtil

/**
 * A service of the camera: from the activity's camera environment (camera service, coordinates...),
 * else from the platform services; null when neither holds it.
 */
fun <T> FunctionEnvironmentInterface.getService(cls: Class<T>): T? =
    ActivityUtil.getCameraEnvironment(context)?.get(cls) ?: platformService?.getService(cls)
