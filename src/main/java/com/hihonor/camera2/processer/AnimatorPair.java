package com.hihonor.camera2.processer;

import java.util.Collections;
import java.util.Map;

/**
 * The material SDK provider of each AI video photo mode, by mode name. No mode names another provider
 * here, so every mode's local materials come from the honor provider.
 */
public final class AnimatorPair {
    /**
     * Mode name to SDK provider; a mode that is absent uses the honor provider.
     */
    public static final Map<String, String> sdkProviderMap = Collections.emptyMap();

    private AnimatorPair() {
    }
}
