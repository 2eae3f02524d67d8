/*
 * Adds the white_background drawable state to a LinearLayout while the latest anti-color
 * background event reports an anti-colored background, so state-list drawables on it can change
 * look. A listener object is registered on the Bus taken from a BusController context when the
 * view is attached, and unregistered on detach. Each event stores the flag and calls
 * refreshDrawableState, which rebuilds the state array through onCreateDrawableState.
 */
package com.hihonor.camera2.ui.element;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.event.GlobalChangeEvent;

import org.greenrobot.eventbus.Subscribe;

public class AntiColorLinearLayout extends LinearLayout {
    private static final String TAG = "AntiColorLinearLayout";
    private static final int[] STATE_ANTI_COLOR_BACKGROUNDS = {R.attr.white_background};

    /**
     * One instance is kept so that the object unregistered on detach is the same object registered
     * on attach.
     */
    private AntiColorBackgroundEventListener mAntiColorBackgroundEventListener = new AntiColorBackgroundEventListener();

    private boolean isAntiBackground = false;

    private Bus bus;

    /**
     * Stops a second registration if onAttachedToWindow runs again without a detach in between;
     * cleared on detach so a reattached view registers anew.
     */
    private boolean isBgRegistered;

    public class AntiColorBackgroundEventListener {
        /**
         * sticky = true asks the bus for the last posted event of this type at registration, so a
         * newly attached view picks up the current background at once.
         */
        @Subscribe(sticky = true)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent antiColorBackgroundEvent) {
            Logger.d(AntiColorLinearLayout.TAG, "onMainViewBackgroundChanged: " + antiColorBackgroundEvent);
            AntiColorLinearLayout.this.isAntiBackground = antiColorBackgroundEvent.isAntiBackground();
            AntiColorLinearLayout.this.refreshDrawableState();
        }
    }

    public AntiColorLinearLayout(Context context) {
        this(context, null);
    }

    public AntiColorLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTheBus();
    }

    private void initTheBus() {
        // With no BusController context the bus stays null and register and unregister do nothing;
        // busRegister repeats this lookup on every attach.
        if (this.bus == null && (getContext() instanceof BusController)) {
            this.bus = ((BusController) getContext()).getBus();
        }
    }

    protected void busRegister(Object obj) {
        initTheBus();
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isBgRegistered) {
            busRegister(this.mAntiColorBackgroundEventListener);
            this.isBgRegistered = true;
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (!this.isAntiBackground) {
            return super.onCreateDrawableState(extraSpace);
        }
        // One slot more is asked for because mergeDrawableStates writes just after the last
        // non-zero entry: with three base states and extraSpace 0 the array has length 4 and the
        // attribute goes into index 3.
        int[] onCreateDrawableState = super.onCreateDrawableState(extraSpace + 1);
        mergeDrawableStates(onCreateDrawableState, STATE_ANTI_COLOR_BACKGROUNDS);
        LogAndTextHelper.appendAndLog(LogMessageBuilder.create("onCreateDrawableState update background, isAntiBackground: "),
                this.isAntiBackground, TAG);
        return onCreateDrawableState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        busUnregister(this.mAntiColorBackgroundEventListener);
        this.isBgRegistered = false;
    }
}
