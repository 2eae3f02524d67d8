package com.hihonor.camera2.function.watermarktemplate.listener;

/**
 * item animator listener
 */
public interface ItemAnimatorListener {
    /**
     * item add view animation end
     */
    void onAddViewAnimationEnd();

    /**
     * item remove view animation end
     */
    void onRemoveViewAnimationEnd();
}
