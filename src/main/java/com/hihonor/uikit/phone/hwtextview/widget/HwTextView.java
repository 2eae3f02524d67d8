/*
 * Phone-package subclass of the shared uikit text view that adds no behaviour. Constructors pass
 * their arguments straight to the parent, and the RemoteView annotation allows it in RemoteViews
 * layouts.
 */
package com.hihonor.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

/**
 * The custom text view
 */
@RemoteViews.RemoteView
public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {

    public HwTextView(@NonNull Context context) {
        super(context);
    }

    public HwTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
