/*
 * Stand-in for the device's native libraries that the app loads by name through Util.loadLibrary (the panorama
 * engines' JNI libraries, which the device build bundles), for runs on Robolectric (the host): none of them is on
 * this host's library path, so each load fails as System.loadLibrary fails where the library is missing (under
 * Robolectric an instrumented System.loadLibrary would do nothing and count the library as loaded); only the front
 * panorama engine's libraries load, whose native side the host stands in for (ShadowStandInFrontPanorama).
 */
package devicehost;

import com.hihonor.camera2.utils.Util;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Util.class)
public class ShadowNoNativeLibraries {
    private static final List<String> STOOD_IN = Arrays.asList("jni_front_panorama_camera2", "HW_Pano_f");

    @Implementation
    protected static void loadLibrary(String name) {
        if (STOOD_IN.contains(name)) {
            return;
        }
        throw new UnsatisfiedLinkError("no " + name + " in java.library.path");
    }
}
