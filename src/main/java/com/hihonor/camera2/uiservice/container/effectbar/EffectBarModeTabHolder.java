/*
 * Conflictable layout that holds the effect bar's mode tabs. Its only behaviour of its own is
 * reporting conflict priority 0, against 3 for the transient holder.
 */
package com.hihonor.camera2.uiservice.container.effectbar;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.camera2.ui.element.ConflictableLayout;

public class EffectBarModeTabHolder extends ConflictableLayout {

    /**
     * EffectBarModeTabHolder
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public EffectBarModeTabHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int getPriority() {
        return 0;
    }
}
