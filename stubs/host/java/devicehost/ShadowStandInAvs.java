/*
 * Stand-in for the device's recording speed library (avsalgo-lib, the native side of com.hihonor.avs.AvsManager),
 * for runs on Robolectric (the host): no native library is loaded; it keeps the speed it is set to.
 */
package devicehost;

import com.hihonor.avs.AvsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AvsManager.class)
public class ShadowStandInAvs {
    private static float speed = 1.0f;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void changeSpeed(float newSpeed) {
        speed = newSpeed;
    }

    @Implementation
    protected static float getSpeedRatio() {
        return speed;
    }
}
