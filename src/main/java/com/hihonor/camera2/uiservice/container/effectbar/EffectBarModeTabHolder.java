package com.hihonor.camera2.uiservice.container.effectbar;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.camera2.commonui.ConflictableLinearLayout;

public class EffectBarModeTabHolder extends ConflictableLinearLayout {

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
