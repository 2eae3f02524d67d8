/*
 * An AntiColorImageView used as the footer background; it logs each anti-color event after the
 * parent has handled it, and hands visibility requests to a VisibleConflictableImpl delegate.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.event.GlobalChangeEvent;

/**
 * footer background.
 *
 */
public class FootBackground extends AntiColorImageView implements VisibleConflictable {
    /**
     * The delegate is built around this view, and every setVisible result comes from it.
     */
    private VisibleConflictableImpl visibleConflictableDelegate = new VisibleConflictableImpl(this);

    public FootBackground(Context context) {
        super(context);
    }

    public FootBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FootBackground(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FootBackground(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The parent's handling runs first, so the log line is written only after the anti-color state
     * has been applied.
     */
    @Override
    protected void onAntiColorEvent(GlobalChangeEvent.AntiColorBackgroundEvent event) {
        super.onAntiColorEvent(event);
        Logger.d("FootBackground", "onAntiColorEvent");
    }

    @Override
    public boolean setVisible(boolean visible, int type) {
        return visibleConflictableDelegate.setVisible(visible, type);
    }
}
