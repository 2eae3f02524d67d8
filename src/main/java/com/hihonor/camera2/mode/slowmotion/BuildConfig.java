package com.hihonor.camera2.mode.slowmotion;

/**
 * 编译配置信息.
 */
public final class BuildConfig {
    /**
     * 工程名字
     */
    public static final String APPLICATION_ID = "com.hihonor.camera";

    /**
     * 编译版本
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 是否为Debug版本
     */
    public static final boolean DEBUG = false;

    /**
     * 工程Flavor
     */
    public static final String FLAVOR = "china";

}
