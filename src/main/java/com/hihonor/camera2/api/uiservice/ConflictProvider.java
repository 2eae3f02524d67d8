package com.hihonor.camera2.api.uiservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;

import java.util.List;
import java.util.Map;

/**
 *
 * ConflictProvider
 * 创建ConflictProvider对象，处理功能之间的依赖
 */

public interface ConflictProvider {

    /**
     * 返回提供者的功能名称
     * @return 功能Id
     */
    @NonNull
    FeatureId getProviderFeatureId();

    /**
     * 监听的功能列表
     * @return FeatureId 列表
     */
    @NonNull
    List<FeatureId> getListenedFeatureIds();

    /**
     * 设置新参数对依赖参数的影响
     * @param featureParams config value map
     * @return newMap
     */
    @Nullable
    Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull Map<FeatureId, String>
                                                                     featureParams);
}
