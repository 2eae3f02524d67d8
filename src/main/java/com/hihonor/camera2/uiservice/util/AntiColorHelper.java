/*
 * Tracks whether the anti-color background is active for one view and turns that flag into
 * drawable state. handleAntiColorEvent stores the flag, sets the fade durations of the view's
 * StateListDrawable image (directly or inside a LayerDrawable), then asks the view to rebuild its
 * state and redraw. A view that builds its state through createDrawableStates then gets
 * R.attr.white_background added while the flag is set.
 */
package com.hihonor.camera2.uiservice.util;

import logging.DebugLogger;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.event.GlobalChangeEvent;

/**
 * Applies the white background drawable state while the anti-color background is active
 */

public final class AntiColorHelper {
    private final View view;
    /**
     * Holds the value from the last event; it is false until the first event arrives, so no extra
     * state is added before that.
     */
    private boolean antiBackground = false;

    /**
     * Single-entry state set that is merged into the view's state; it is shared by all instances
     * and never written.
     */
    private static final int[] whiteBackgroundAttrs = new int[]{R.attr.white_background};

    public AntiColorHelper(View view) {
        this.view = view;
    }

    /**
     * handle anti color background event
     *
     * @param event AntiColorBackgroundEvent
     */
    public final void handleAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        // Stored before the refresh below so the rebuilt state sees the new value.
        antiBackground = event.isAntiBackground();
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            // At the end, fades are set to 0 and jumpToCurrentState finishes any fade still
            // running, so the image snaps to its final state; otherwise 250 ms fades make the
            // change animate.
            if (event.isEnd()) {
                applyLayerDrawableAnimation(drawable, false);
                if (drawable != null) {
                    drawable.jumpToCurrentState();
                }
            } else {
                applyLayerDrawableAnimation(drawable, true);
            }
        }
        // Views that are not ImageViews skip the drawable setup but still rebuild their state and
        // redraw; postInvalidate lets this run from a non-UI thread.
        view.refreshDrawableState();
        view.postInvalidate();
    }

    /**
     * create drawable state list
     *
     * @param size       state size
     * @param controller callback
     * @return state list
     */
    public final int[] createDrawableStates(int size, DrawableStateController controller) {
        // Without a controller the result is an empty array, with no room for any state.
        if (controller == null) {
            return new int[0];
        }

        final int[] drawableState;
        // One extra slot is reserved for the white background attribute; for example, size 2 asks
        // the controller for room for 3. The return value of mergeDrawableStates is not used, so
        // the controller must write the extra state into the array it was given.
        if (antiBackground) {
            drawableState = controller.onCreateDrawableState(size + 1);
            controller.mergeDrawableStates(drawableState, whiteBackgroundAttrs);
            LogAndTextHelper.appendAndLog(new StringBuilder().append("onCreateDrawableState update background, isAntiBackground: "),
                    antiBackground, "AntiColorHelper");
        } else {
            drawableState = controller.onCreateDrawableState(size);
        }
        return drawableState;
    }

    /**
     * Layers are handled only one level deep: each non-null layer that is itself a
     * StateListDrawable gets the durations, and other layer types are left as they are. An index
     * error while walking the layers is logged and ends the loop.
     */
    private static void applyLayerDrawableAnimation(Drawable drawable, boolean isBegin) {
        if (drawable == null) {
            return;
        }

        if (applyStateListAnimation(drawable, isBegin)) {
            return;
        }

        if (drawable instanceof LayerDrawable) {
            DebugLogger.e("setLayerDrawableAnimation begin start:", isBegin, "AntiColorHelper");
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            try {
                for (int index = 0; index < numberOfLayers; index++) {
                    Drawable stateListDrawable = layerDrawable.getDrawable(index);
                    if (stateListDrawable == null) {
                        continue;
                    }
                    applyStateListAnimation(stateListDrawable, isBegin);
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.e("AntiColorHelper", "setLayerDrawableAnimation exception:" + e);
            }
            DebugLogger.e("setLayerDrawableAnimation end start:", isBegin, "AntiColorHelper");
        }
    }

    /**
     * Returns false for anything but a StateListDrawable so the caller can try the LayerDrawable
     * path; 250 ms is used for begin and 0 for end, on both the enter and exit fades.
     */
    private static boolean applyStateListAnimation(Drawable drawable, boolean isBegin) {
        if (!(drawable instanceof StateListDrawable)) {
            return false;
        }
        DebugLogger.e("setStateListDrawableAnimation end start:", isBegin, "AntiColorHelper");
        StateListDrawable stateListDrawable = (StateListDrawable) drawable;
        int duration = isBegin ? 250 : 0;
        stateListDrawable.setEnterFadeDuration(duration);
        stateListDrawable.setExitFadeDuration(duration);
        DebugLogger.e("setStateListDrawableAnimation end start:", isBegin, "AntiColorHelper");
        return true;
    }

    /**
     * call back
     */
    public interface DrawableStateController {
        /**
         * on create drawable state
         *
         * @param size state size
         * @return state list
         */
        int[] onCreateDrawableState(int size);

        /**
         * merge drawable state
         *
         * @param drawableState drawable state list
         * @param extraState    extra state
         * @return state list
         */
        int[] mergeDrawableStates(int[] drawableState, int[] extraState);
    }
}
