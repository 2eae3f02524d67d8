/*
 * Adds the white_background drawable state to a plain View while an anti-color background event is
 * in effect, and also controls how a StateListDrawable background makes the change. Events reach
 * onAntiColorEvent through a listener registered on the Bus of a BusController context at attach
 * time and unregistered at detach. While a transition event is still running the background
 * cross-fades between states; the end event turns fading off and snaps it to the final state.
 * onCreateDrawableState then merges in the extra state whenever the flag is set.
 */
package com.hihonor.camera2.ui.element;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.event.GlobalChangeEvent;

import org.greenrobot.eventbus.Subscribe;

public class AntiColorView extends View {
    private static final int DIVIDE_HALF = 2;
    private static final int[] STATE_ANTI_COLOR_BACKGROUNDS = {R.attr.white_background};
    private static final String TAG = "AntiColorView";
    private AntiColorBackgroundEventListener antiColorBackgroundEventListener;
    /**
     * Protected so subclasses, including overrides of onAntiColorEvent, can read the current
     * state.
     */
    protected boolean isAntiBackground = false;
    /**
     * Guards against a second registration on repeated attach callbacks; reset on detach.
     */
    private boolean isBgRegistered;
    private Bus bus;

    public class AntiColorBackgroundEventListener {
        /**
         * Sticky delivery passes the last posted event of this type to the listener at
         * registration, so the view starts in the current state.
         */
        @Subscribe(sticky = true)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent antiColorBackgroundEvent) {
            Logger.logD(AntiColorView.TAG, "onMainViewBackgroundChanged: " + antiColorBackgroundEvent);
            // All handling goes through the overridable onAntiColorEvent, so subclasses can change
            // the reaction to an event.
            AntiColorView.this.onAntiColorEvent(antiColorBackgroundEvent);
        }
    }

    public AntiColorView(Context context) {
        super(context);
        this.antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();
        initTheBus();
    }

    private void initTheBus() {
        Context context = getContext();
        // The bus is resolved only here, from a BusController context; otherwise it stays null and
        // register and unregister do nothing.
        if (this.bus == null && (context instanceof BusController)) {
            this.bus = ((BusController) context).getBus();
        }
    }

    protected void busRegister(Object obj) {
        Bus bus = this.bus;
        if (bus != null) {
            bus.register(obj);
        }
    }

    protected void busUnregister(Object obj) {
        Bus bus = this.bus;
        if (bus != null) {
            bus.unregister(obj);
        }
    }

    /**
     * The flag is stored before any drawable change so that the following refreshDrawableState
     * computes the new state from it.
     */
    protected void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent antiColorBackgroundEvent) {
        Logger.logD(TAG, "onAntiColorEvent: " + antiColorBackgroundEvent);
        this.isAntiBackground = antiColorBackgroundEvent.isAntiBackground();
        Drawable background = getBackground();
        if (!antiColorBackgroundEvent.isEnd()) {
            // animate the state change while the transition is running
            if (background instanceof StateListDrawable) {
                StateListDrawable stateListDrawable = (StateListDrawable) background;
                // The durations are in milliseconds and stay on the drawable, so later state
                // changes keep fading until an end event resets them.
                stateListDrawable.setEnterFadeDuration(250);
                stateListDrawable.setExitFadeDuration(250);
            }
        } else if (background instanceof StateListDrawable) {
            StateListDrawable endStateListDrawable = (StateListDrawable) background;
            // Zero durations plus jumpToCurrentState finish any fade already running, so the
            // background shows its final state at once.
            endStateListDrawable.setEnterFadeDuration(0);
            endStateListDrawable.setExitFadeDuration(0);
            background.jumpToCurrentState();
        }
        // Runs after the fade settings are applied, so the state change it triggers uses the
        // durations just set.
        refreshDrawableState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isBgRegistered) {
            busRegister(this.antiColorBackgroundEventListener);
            this.isBgRegistered = true;
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (!this.isAntiBackground) {
            return super.onCreateDrawableState(extraSpace);
        }
        // extraSpace + 1 makes room for the one merged attribute after the last non-zero entry of
        // the base states.
        int[] onCreateDrawableState = super.onCreateDrawableState(extraSpace + 1);
        mergeDrawableStates(onCreateDrawableState, STATE_ANTI_COLOR_BACKGROUNDS);
        Logger.logD(TAG, LogMessageBuilder.create("onCreateDrawableState update background, isAntiBackground: ")
                .append(this.isAntiBackground).toString());
        return onCreateDrawableState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        busUnregister(this.antiColorBackgroundEventListener);
        // Clearing the flag lets the listener be registered again when the view is reattached.
        this.isBgRegistered = false;
    }

    public AntiColorView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();
        initTheBus();
    }

    public AntiColorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();
        initTheBus();
    }

    public AntiColorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();
        initTheBus();
    }
}
