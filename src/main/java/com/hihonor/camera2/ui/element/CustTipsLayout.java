/*
 * A tips container built on ConflictableLayout that has a fixed priority and inherits all show and
 * hide behavior unchanged.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自定义的TipsUI容器
 *
 */
public class CustTipsLayout extends ConflictableLayout {

    public CustTipsLayout(Context context) {
        super(context);
    }

    public CustTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The same priority value of 1 is returned for every instance.
     */
    @Override
    public int getPriority() {
        return 1;
    }
}
