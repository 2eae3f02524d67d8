package com.hihonor.camera2.api.platform.service;

/**
 * 业务模式绑定接口
 *
 * @param <T> 绑定的执行器
 */
public interface ExecutorBinder<T> {
    /**
     * 绑定执行器
     */
    void bindExecutor(T t);
    
    /**
     * 绑定解除执行器
     */
    void unbindExecutor();
}
