package captureconfig;

import com.hihonor.camera2.utils.ResDef;

/**
 * What the capture configuration can take.
 */
public final class CapabilityUtil {
    /**
     * The level of capture configuration this build reads; there is one.
     */
    public static final int supportLevel = 1;

    private CapabilityUtil() {
    }

    /**
     * Whether the value is a resolution ("WIDTHxHEIGHT", attributes allowed).
     */
    public static boolean isSupported(String value) {
        return ResDef.from(value) != null;
    }
}
