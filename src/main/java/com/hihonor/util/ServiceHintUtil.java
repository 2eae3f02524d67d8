package com.hihonor.util;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a service hint text and lets the links in it be followed. A missing view is skipped.
 */
public final class ServiceHintUtil {
    private ServiceHintUtil() {
    }

    public static void attach(Context context, TextView hintTextView) {
        if (hintTextView == null) {
            return;
        }
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
