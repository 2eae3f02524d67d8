package com.hihonor.camera.pluginsdk.addon.ar;

import data.DataMap;

import javax.annotation.Nonnull;

/**
 * AR模式插件提供的接口
 */
public interface ArAddon {
    /**
     * AR模式的默认素材类型
     */
    @Nonnull
    DataMap getMaterialType();

    /**
     * 设置素材相关参数
     * @param attr 素材所需参数，所需key在{@link ArMaterialData}
     */
    void setMaterialParam(@Nonnull DataMap attr);
}
