package com.hihonor.camera2.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.hihonor.camera2.ui.element.AntiColorView;

/**
 * The type Preview black cover.
 */
public class PreviewBlackCover extends AntiColorView {
    /**
     * Instantiates a new Preview black cover.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public PreviewBlackCover(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false means this cover never consumes a touch, so events pass on to other views
     * and the parent.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
