/*
 * Super slow-motion shutter drawable built on the composite base, adding count-down timing and an
 * extra loading step for the inner drawable.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import android.content.Context;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.drawable.layer.CompositeDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableSuperSlow;
import com.hihonor.camera2.ui.element.drawable.unit.CountRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionFactory;

/**
 * 超级慢动作
 *
 */
public class SuperSlowVideoDrawable extends CompositeDrawableUnStop implements ModeConfiguration.AnimateCountDownTime {
    /**
     * Super Slow Video Drawable
     *
     */
    public SuperSlowVideoDrawable(Context context,
            VideoDrawableSuperSlow innerDrawable,
            CountRingDrawable countRingDrawable,
            LoadingRingDrawable loadingRingDrawable) {
        super(context, innerDrawable, countRingDrawable, loadingRingDrawable);
    }

    @Override
    public void setCountDownTime(long time) {
        // A missing ring or configuration skips both the action and the duration update, so
        // neither is applied without the other.
        if (countRingDrawable != null && countRingDrawable.getConfiguration() != null) {
            super.onAnimtableAction(ActionFactory.countDownTimeAction(time));
            countRingDrawable.getConfiguration().setDuration(time);
        }
    }

    @Override
    public void startLoading() {
        // In type 2 the inner super-slow drawable starts its own loading before the base loading
        // runs; in any other type only the base step runs.
        if (getType() == 2) {
            innerDrawable.startLoading();
        }
        super.startLoading();
    }
}
