/*
 * Stand-in for the device's camera characteristics, for runs on Robolectric (the host), whose own ones list no
 * request keys: the camera takes every standard capture request key, as a full camera reports.
 */
package devicehost;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@Implements(CameraCharacteristics.class)
public class ShadowStandInCameraCharacteristics extends ShadowCameraCharacteristics {
    @Implementation
    protected List<CaptureRequest.Key<?>> getAvailableCaptureRequestKeys() throws IllegalAccessException {
        List<CaptureRequest.Key<?>> keys = new ArrayList<>();
        for (Field field : CaptureRequest.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == CaptureRequest.Key.class) {
                keys.add((CaptureRequest.Key<?>) field.get(null));
            }
        }
        return keys;
    }
}
