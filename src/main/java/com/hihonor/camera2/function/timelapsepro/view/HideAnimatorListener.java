package com.hihonor.camera2.function.timelapsepro.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the hide animation of the duration seek bar: the duration holder goes away and the toggle
 * row with the interval scroll bar comes back, undoing what expandDuration did.
 */
final class HideAnimatorListener extends AnimatorListenerAdapter {
    private final TimeLapseToggleGroupLayout layout;

    HideAnimatorListener(TimeLapseToggleGroupLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.durationHolder != null) {
            layout.durationHolder.setVisibility(View.GONE);
        }
        TimeLapseToggleGroupLayout.showDurationScrollBar(layout);
        layout.updateTabBarPosition();
    }
}
