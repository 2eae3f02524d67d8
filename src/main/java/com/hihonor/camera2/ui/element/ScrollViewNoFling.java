/*
 * A ScrollView whose fling override does nothing, so lifting a finger mid-swipe never keeps
 * scrolling by momentum. Dragging still scrolls as in ScrollView.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewNoFling extends ScrollView {

    public ScrollViewNoFling(Context context) {
        super(context);
    }

    public ScrollViewNoFling(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewNoFling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityY) {
    }
}
