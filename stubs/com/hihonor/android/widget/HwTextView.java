// Stand-in for the device's framework widget com.hihonor.android.widget.HwTextView, the name some
// layouts give the UI kit text view: it is that text view, so code can cast either name to
// com.hihonor.uikit.hwtextview.widget.HwTextView.

package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
