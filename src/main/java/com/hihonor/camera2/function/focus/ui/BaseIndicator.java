/*
 * Abstract plain-View base for focus indicators that keeps the same state as the conflictable
 * variant. It holds the OperatorController given at construction, a ManualOperation that stays
 * null until setOperation, and a touch flag that starts true. Both setters just store the value
 * for subclasses to read.
 */
package com.hihonor.camera2.function.focus.ui;

import android.content.Context;
import android.view.View;

import com.hihonor.camera2.function.focus.OperatorController;
import com.hihonor.camera2.function.focus.operation.ManualOperation;

/**
 * Display interface operated by BaseIndicator
 */
public abstract class BaseIndicator extends View implements Indicator {

    protected final OperatorController controller;
    protected boolean isTouchable = true;
    protected ManualOperation operation = null;

    /**
     * BaseIndicator
     *
     * @param context context
     * @param controller OperatorController
     */
    public BaseIndicator(Context context, OperatorController controller) {
        super(context);
        this.controller = controller;
        operation = null;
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
