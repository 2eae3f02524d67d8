package com.hihonor.camera2.shared.story.template;

/**
 * 资源变更回调
 */
@FunctionalInterface
public interface ResourceChangeCallback {

    /**
     * 资源变更时回调
     *
     * @param resourceName 资源名称
     */
    void onResourceChanged(String resourceName);
}
