package com.hihonor.camera2.mode.supermacro;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.hihonor.camera";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "china";
}
