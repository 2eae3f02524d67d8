package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Menu bar that notifies a listener when its visibility is set
 */
public class ProMenuBar extends LinearLayout implements OverlappedView {
    /**
     * Only one listener is held; a new one replaces the old, and null stops notifications.
     */
    private OverlappedView.SetVisibilityListener mSetVisibilityListener;

    /**
     * Creates an instance of this class
     *
     * @param context The context
     */
    public ProMenuBar(Context context) {
        super(context);
    }

    /**
     * Creates an instance of this class
     *
     * @param context The context
     * @param attrs   The view properties that are set through an xml
     */
    public ProMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSetVisibilityListener(SetVisibilityListener listener){
        mSetVisibilityListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The listener runs after the superclass has applied the visibility, on every call, even
        // when the value is unchanged.
        if(mSetVisibilityListener != null) {
            mSetVisibilityListener.onSetVisibility(visibility);
        }
    }
}
