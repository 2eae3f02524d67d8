/*
 * A subclass of AntiColorImageView that adds no behavior; its two constructors only pass through
 * to the parent.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 默认状态的ImageView
 */
public class DefaultThumbnail extends AntiColorImageView {
    public DefaultThumbnail(Context context) {
        super(context);
    }

    public DefaultThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
