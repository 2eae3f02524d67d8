package com.hihonor.camera2.mode.dualvideo;

/**
 * 构建配置类
 */
public final class BuildConfig {
    //构建类型
    public static final String BUILD_TYPE = "release";

    //产品类型
    public static final String FLAVOR = "china";

    //是否DEBUG包
    public static final boolean DEBUG = false;

    //全局应用ID
    public static final String APPLICATION_ID = "com.hihonor.camera";


}
