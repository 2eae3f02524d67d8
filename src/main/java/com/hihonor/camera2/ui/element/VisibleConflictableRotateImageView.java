/*
 * A rotate image view whose setVisible goes to a VisibleConflictableImpl bound to itself, so
 * several callers can hide it and it only reappears after each of them shows it again.
 */
package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class VisibleConflictableRotateImageView extends RotateImageView implements VisibleConflictable {
    private VisibleConflictable mVisibleConflictableImpl = new VisibleConflictableImpl(this);

    public VisibleConflictableRotateImageView(Context context) {
        super(context);
    }

    public VisibleConflictableRotateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean setVisible(boolean bsShow, int hideInfoId) {
        return mVisibleConflictableImpl.setVisible(bsShow, hideInfoId);
    }
}
