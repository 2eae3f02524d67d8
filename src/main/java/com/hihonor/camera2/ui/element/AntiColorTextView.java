/*
 * Adds the white_background drawable state to a TextView while the last anti-color background
 * event reports an anti-colored background. Every constructor creates the listener and resolves
 * the Bus, either from a BusController context or from the base context of a wrapping one. The
 * listener is registered when the view is attached and unregistered on detach, with a flag keeping
 * it from being registered twice. Each event stores the flag in a field visible to subclasses and
 * calls refreshDrawableState, so onCreateDrawableState merges in the extra state.
 */
package com.hihonor.camera2.ui.element;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.event.GlobalChangeEvent;

import org.greenrobot.eventbus.Subscribe;

public class AntiColorTextView extends TextView {
    private static final int[] STATE_ANTI_COLOR_BACKGROUNDS = {R.attr.white_background};
    private static final String TAG = "AntiColorTextView";
    private AntiColorBackgroundEventListener antiColorBackgroundEventListener;
    private Bus bus;
    /**
     * Protected so that subclasses can read whether the anti-colored state is in effect.
     */
    protected boolean isAntiBackground = false;
    /**
     * Set after the listener is registered on attach and cleared on detach, so a second attach
     * without a detach does not register again.
     */
    private boolean isHasRegister = false;

    public class AntiColorBackgroundEventListener {
        /**
         * Being sticky, the subscription gets the last posted event of this type at registration
         * time.
         */
        @Subscribe(sticky = true)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent antiColorBackgroundEvent) {
            Logger.logD(AntiColorTextView.TAG, "onMainViewBackgroundChanged: " + antiColorBackgroundEvent);
            AntiColorTextView.this.isAntiBackground = antiColorBackgroundEvent.isAntiBackground();
            AntiColorTextView.this.refreshDrawableState();
        }
    }

    public AntiColorTextView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();
        initTheBus();
    }

    private void initTheBus() {
        Context context;
        // Only one level of wrapping is unwrapped: if the base context is itself a wrapper around
        // the BusController, no bus is found and the method returns.
        if (this.bus == null) {
            if (getContext() instanceof BusController) {
                context = getContext();
            } else if (getContext() instanceof ContextWrapper) {
                // the bus owner may sit behind a wrapping context
                context = ((ContextWrapper) getContext()).getBaseContext();
                if (!(context instanceof BusController)) {
                    return;
                }
            } else {
                // Reached only for a context that is neither a BusController nor a ContextWrapper;
                // the bus stays null.
                Logger.d(TAG, "Please check the type of context");
                return;
            }
            this.bus = ((BusController) context).getBus();
        }
    }

    protected void busRegister(Object obj) {
        // The bus is resolved only in the constructors, so if none was found there, registering
        // here does nothing.
        Bus currentBus = this.bus;
        if (currentBus != null) {
            currentBus.register(obj);
        }
    }

    protected void busUnregister(Object obj) {
        Bus currentBus = this.bus;
        if (currentBus != null) {
            currentBus.unregister(obj);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isHasRegister) {
            busRegister(this.antiColorBackgroundEventListener);
            this.isHasRegister = true;
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (!this.isAntiBackground) {
            return super.onCreateDrawableState(extraSpace);
        }
        // The extra slot holds the merged attribute; mergeDrawableStates places it right after the
        // last non-zero base state.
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
        this.isHasRegister = false;
    }

    /**
     * Each constructor repeats the listener creation and bus lookup, because neither is done in
     * field initialisers.
     */
    public AntiColorTextView(Context context) {
        super(context);
        this.antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();
        initTheBus();
    }

    public AntiColorTextView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();
        initTheBus();
    }

    public AntiColorTextView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();
        initTheBus();
    }
}
