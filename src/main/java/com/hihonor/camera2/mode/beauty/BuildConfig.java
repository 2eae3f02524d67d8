package com.hihonor.camera2.mode.beauty;

/**
 * Build configuration of the beauty mode plugin
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.hihonor.camera";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "china";
    public static final boolean DEBUG = false;
}
