package com.hihonor.camera2.mode.lightpainting;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    /** Whether it is a Debug buid type */
    public static final boolean DEBUG = false;

    /** App's package name */
    public static final String APPLICATION_ID = "com.hihonor.camera";

    /** Specifies the built type name such as "debug". */
    public static final String BUILD_TYPE = "release";

    /** Specifies the built flavor name. */
    public static final String FLAVOR = "china";
}
