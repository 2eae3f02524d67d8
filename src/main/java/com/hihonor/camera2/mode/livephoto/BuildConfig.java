package com.hihonor.camera2.mode.livephoto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    /**
     * APPLICATION_ID
     */
    public static final String APPLICATION_ID = "com.hihonor.camera";

    /**
     * Field BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Field FLAVOR
     */
    public static final String FLAVOR = "china";

    /**
     * Field DEBUG
     */
    public static final boolean DEBUG = false;
}
