/*
 * Shows an image that takes a white_background drawable state while an anti-color background event
 * says the background is on. The view finds an event bus through its context, either directly or
 * one ContextWrapper level down. It registers an inner sticky listener when attached and
 * unregisters it when detached, both through the main thread. Each event updates isAntiBackground,
 * sets state-list fade durations to 250 ms during a transition or to 0 when it ends, and then
 * refreshes the drawable state so that onCreateDrawableState can add the extra attribute.
 */
package com.hihonor.camera2.ui.element;

import logging.DebugLogger;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import org.greenrobot.eventbus.Subscribe;

public class AntiColorImageView extends ImageView {

    private static final String TAG = "AntiColorImageView";
    private static final int DIVIDE_HALF = 2;

    /**
     * View state for white background
     */
    private static final int[] STATE_ANTI_COLOR_BACKGROUNDS = new int[]{R.attr.white_background};

    /**
     * Whether the anti-color background is on.
     */
    protected boolean isAntiBackground = false;

    private Bus bus;
    /**
     * Keeps repeated attaches from registering the listener twice; unregistering always clears it.
     */
    private boolean isBgRegistered;

    /**
     * A single instance is reused, so the same object is registered and unregistered.
     */
    private AntiColorBackgroundEventListener antiColorBackgroundEventListener =
            new AntiColorBackgroundEventListener();

    public AntiColorImageView(Context context) {
        super(context);
        initTheBus();
    }

    public AntiColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheBus();
    }

    public AntiColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTheBus();
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public AntiColorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTheBus();
    }

    /**
     * Unwraps only one ContextWrapper level; if neither level is a BusController, bus stays null
     * and registering and unregistering do nothing. busRegister calls this again, so a bus that
     * was not found in the constructor can still be picked up later.
     */
    private void initTheBus() {
        Context context = getContext();
        if (bus == null) {
            if (context instanceof BusController) {
                bus = ((BusController) context).getBus();
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof BusController) {
                    bus = ((BusController) context).getBus();
                }
            } else {
                Logger.d(TAG, "Please check the type of context");
            }
        }
    }

    private void registerBackgroundListener() {
        if (!isBgRegistered) {
            busRegister(antiColorBackgroundEventListener);
            isBgRegistered = true;
        }
    }

    private void unregisterBackgroundListener() {
        busUnregister(antiColorBackgroundEventListener);
        isBgRegistered = false;
    }

    /**
     * A StateListDrawable is configured directly, and a LayerDrawable has each of its layers
     * configured; other drawable types are left unchanged.
     */
    private void setDrawableAnimation(Drawable drawable, boolean open) {
        if (drawable == null) {
            return;
        }
        if (setStateListDrawableAnimation(drawable, open, 250)) {
            return;
        }
        setLayerDrawableAnimation(drawable, open, 250);
    }

    /**
     * Returns true for any LayerDrawable, but only layers that are themselves StateListDrawables
     * are changed; nested layer lists are not descended into, and an index error ends the loop
     * early.
     */
    private boolean setLayerDrawableAnimation(Drawable drawable, boolean open, int time) {
        if (!(drawable instanceof LayerDrawable)) {
            return false;
        }
        DebugLogger.logWithFlag("setLayerDrawableAnimation begin start:", open, TAG);
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        int numberOfLayers = layerDrawable.getNumberOfLayers();
        for (int i = 0; i < numberOfLayers; i++) {
            try {
                Drawable layerDrawableLayer = layerDrawable.getDrawable(i);
                if (layerDrawableLayer == null) {
                    continue;
                }
                setStateListDrawableAnimation(layerDrawableLayer, open, time);
            } catch (IndexOutOfBoundsException e) {
                Logger.e(TAG, "setLayerDrawableAnimation exception:" + e);
                break;
            }
        }
        DebugLogger.logWithFlag("setLayerDrawableAnimation end start:", open, TAG);
        return true;
    }

    /**
     * The fade durations apply to later state changes, giving a 250 ms cross-fade when open and an
     * instant switch when closed.
     */
    private boolean setStateListDrawableAnimation(Drawable drawable, boolean open, int time) {
        if (!(drawable instanceof StateListDrawable)) {
            return false;
        }
        DebugLogger.logWithFlag("setStateListDrawableAnimation end start:", open, TAG);
        StateListDrawable stateListDrawable = (StateListDrawable) drawable;
        if (open) {
            stateListDrawable.setEnterFadeDuration(time);
            stateListDrawable.setExitFadeDuration(time);
        } else {
            stateListDrawable.setEnterFadeDuration(0);
            stateListDrawable.setExitFadeDuration(0);
        }
        DebugLogger.logWithFlag("setStateListDrawableAnimation end start:", open, TAG);
        return true;
    }

    protected void busRegister(Object obj) {
        initTheBus();
        if (bus != null) {
            bus.register(obj);
        }
    }

    protected void busUnregister(Object obj) {
        if (bus != null) {
            bus.unregister(obj);
        }
    }

    protected void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        // Stored before refreshDrawableState so that onCreateDrawableState reads the new value.
        isAntiBackground = event.isAntiBackground();

        Drawable customDrawable = getDrawable();
        // While the transition is in progress, state changes cross-fade; at its end, fades are
        // turned off and jumpToCurrentState finishes any running fade at once.
        if (!event.isEnd()) {
            setDrawableAnimation(customDrawable, true);
        } else {
            setDrawableAnimation(customDrawable, false);
            if (customDrawable != null) {
                customDrawable.jumpToCurrentState();
            }
        }
        refreshDrawableState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration goes through the main thread, and with a sticky subscription the latest
        // background event is delivered right away.
        HandlerThreadUtil.runOnMainThread(true, () -> registerBackgroundListener());
    }

    /**
     * Adds the white background state while the anti-color background is on.
     *
     * @param extraSpace extraSpace
     * @return update drawable state
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (isAntiBackground) {
            // One extra slot is reserved because mergeDrawableStates writes into spare room in the
            // array; with extraSpace 0, the array has room for the base states plus
            // white_background.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_ANTI_COLOR_BACKGROUNDS);
            Logger.d(TAG, "onCreateDrawableState update background, isAntiBackground: " + isAntiBackground);
            return drawableState;
        }
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HandlerThreadUtil.runOnMainThread(true, () -> unregisterBackgroundListener());
    }

    /**
     * AntiColor Background Event Listener
     */
    public class AntiColorBackgroundEventListener {
        /**
         * Anti-color background handling capabilities
         *
         * @param event AntiColor Background Event
         */
        @Subscribe(sticky = true)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
            // Being sticky, this also receives the last posted event at registration time, so a
            // view attached after a background change starts in the current state.
            Logger.logD(TAG, "onMainViewBackgroundChanged: " + event);
            onAntiColorEvent(event);
        }
    }
}
