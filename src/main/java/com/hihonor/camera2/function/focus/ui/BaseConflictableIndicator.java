/*
 * Abstract ConflictableView base for focus indicators that implements Indicator. It holds the
 * OperatorController given at construction, plus the current ManualOperation and a touch flag.
 * Both setters only store their value, and subclasses read these protected fields to decide how to
 * draw and react.
 */
package com.hihonor.camera2.function.focus.ui;

import android.content.Context;

import com.hihonor.camera2.function.focus.OperatorController;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.ui.element.ConflictableView;

/**
 * Base conflict operation
 *
 */
public abstract class BaseConflictableIndicator extends ConflictableView implements Indicator {

    protected final OperatorController controller;
    protected boolean isTouchable = true;
    protected ManualOperation operation = null;

    /**
     * Construction function
     * @param context context
     * @param controller  OperatorController
     */
    public BaseConflictableIndicator(Context context, OperatorController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void setOperation(ManualOperation operation) {
        this.operation = operation;
    }

    @Override
    public void setTouchable(boolean enabled) {
        isTouchable = enabled;
    }
}
