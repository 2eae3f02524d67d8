package com.hihonor.camera2.function.focus.operation;

import com.hihonor.camera2.function.focus.OperatorController;

/**
 * manual operator interface
 */
public interface ManualOperator<T extends Comparable<T>>
        extends ManualOperation<T>, OperatorController {
    /**
     * destroy
     */
    void destroy();
}
