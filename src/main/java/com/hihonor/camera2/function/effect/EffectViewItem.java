/*
 * An image view item that keeps a filter name and filter group, and is marked dirty so updateView
 * will check that group. bindEffect and getEffectName guard the two fields with the item's own
 * lock. updateView always makes the item visible, then, while dirty, takes the item lock and the
 * group lock in that order and logs. Dirty starts true, and no shown method clears it.
 */
package com.hihonor.camera2.function.effect;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.uiservice.renderer.view.RotatableRoundImageView;

public class EffectViewItem extends RotatableRoundImageView {
    private static final String TAG = "EffectViewItem";
    private boolean dirty;
    private String effectName;
    private EffectGroup effectGroup;

    public EffectViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        dirty = true;
    }

    public final String getEffectName() {
        // Synchronized on the item so a reader sees the name written by bindEffect, which holds
        // the same lock.
        synchronized (this) {
            return this.effectName;
        }
    }

    public final void markDirty() {
        dirty = true;
    }

    public final synchronized void bindEffect(
            EffectGroup effectGroupValue,
            String effectNameValue) {
        this.effectName = effectNameValue;
        this.effectGroup = effectGroupValue;
    }

    public final void updateView() {
        final Logger.Domain domain = Logger.Domain.MISC;
        setVisibility(VISIBLE);
        // Visibility is set before this check, so even a clean item becomes visible.
        if (!dirty) {
           return;
        }
        synchronized (this) {
            if (effectGroup == null) {
                Logger.e(TAG, domain, "effectGroup is null.");
                return;
            }
            // Locks are taken item first and group second, and other code locking both should keep
            // this order.
            synchronized (effectGroup) {
                Logger.e(TAG, domain, "Recent BitmapWrap is null.");
            }
        }
    }
}
