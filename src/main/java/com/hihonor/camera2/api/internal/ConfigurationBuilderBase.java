package com.hihonor.camera2.api.internal;

import android.content.SharedPreferences;

/**
 * ConfigurationBuilderBase
 *
 */
public class ConfigurationBuilderBase {

    /**
     * Apart from the two bit-flag defaults, the fields start at Java defaults: null, false and 0.
     */
    protected SharedPreferences preferences;
    protected boolean isDistinguishMode;
    // bit flags, default value is the sum of 2^0 and 2^1
    protected int supportedCamera = 3;
    // bit flags, default value is the sum of 2^0, 2^1, 2^2, 2^4 and 2^5
    protected int supportedEntryType = 55;
    protected String name;
    protected int currentEntryType;
}
