package com.hihonor.camera2.api.platform.service;

import java.util.List;

/**
 * 用户操作拦截器
 */
public interface UserActionExecutor {

    /**
     * Insert user action barrier.
     * @param barrier barrier
     * @return true: success  false:failed
     */
    boolean insertBarrier(UserActionBarrier barrier);

    /**
     * Remove user action barrier.
     * @param barrier barrier
     * @return true: success  false:failed
     */
    boolean removeBarrier(UserActionBarrier barrier);

    /**
     * Remove all barriers.
     * @return true: success  false:failed
     */
    boolean removeAllBarriers();

    /**
     * Has barrier of type.
     * @param type type
     * @return true: exists  false:not exists
     */
    boolean hasBarrier(UserActionBarrier.Type type);

    /**
     * Remove all barriers except some.
     * @param barriers barriers
     * @param removingTypes removingTypes
     * @return true: success  false:failed
     */
    boolean removeAllBarriersExcept(List<UserActionBarrier> barriers, List<UserActionBarrier.Type> removingTypes);

    /**
     * Takes no arguments, unlike removeAllBarriersExcept, so which barriers remain is decided by
     * the implementation alone. It returns a boolean, like the other removal methods.
     */
    boolean removeAllBarriersExceptSwitchCamera();
}
