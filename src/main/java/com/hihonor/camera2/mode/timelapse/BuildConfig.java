package com.hihonor.camera2.mode.timelapse;

/**
 * Class that provides build specific constants that can be used at runtime. This class is
 * automatically generated and should not be modified.
 */
public final class BuildConfig {
    /** If true, indicates that the build is in debug mode. */
    public static final boolean DEBUG = false;

    /** The application id of the build. */
    public static final String APPLICATION_ID = "com.hihonor.camera";

    /** The build type of the build. */
    public static final String BUILD_TYPE = "release";

    /** The product flavors of the build. */
    public static final String FLAVOR = "china";
}
