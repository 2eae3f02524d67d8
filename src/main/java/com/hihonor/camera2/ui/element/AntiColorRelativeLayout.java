/*
 * Adds the white_background drawable state to a RelativeLayout whenever the latest anti-color
 * background event reports an anti-colored background. The inner listener is created in the
 * constructor and registered on the Bus of a BusController context when the view is attached; on
 * detach it is unregistered and the guard flag reset. An event stores the flag and calls
 * refreshDrawableState, which leads to onCreateDrawableState merging in the extra state.
 */
package com.hihonor.camera2.ui.element;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.event.GlobalChangeEvent;

import org.greenrobot.eventbus.Subscribe;

public class AntiColorRelativeLayout extends RelativeLayout {
    private static final int[] STATE_ANTI_COLOR_BACKGROUNDS = {R.attr.white_background};
    private static final String TAG = "AntiColorRelativeLayout";
    private boolean isAntiBackground = false;
    /**
     * Created once per view; unregister only succeeds on the same object that was registered.
     */
    private AntiColorBackgroundEventListener antiColorBackgroundEventListener;
    private Bus bus;
    /**
     * True between a registration on attach and the next detach, so repeated attach callbacks do
     * not register the listener twice.
     */
    private boolean isBgRegistered;

    public class AntiColorBackgroundEventListener {
        /**
         * Sticky delivery hands the most recent event of this type to the listener as soon as it
         * is registered, not only later posts.
         */
        @Subscribe(sticky = true)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent antiColorBackgroundEvent) {
            Logger.d(AntiColorRelativeLayout.TAG, "onMainViewBackgroundChanged: " + antiColorBackgroundEvent);
            AntiColorRelativeLayout.this.isAntiBackground = antiColorBackgroundEvent.isAntiBackground();
            AntiColorRelativeLayout.this.refreshDrawableState();
        }
    }

    public AntiColorRelativeLayout(Context context) {
        this(context, null);
    }

    public AntiColorRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();
        initTheBus();
    }

    private void initTheBus() {
        Context context = getContext();
        // The bus is looked up once and cached; if the context is not a BusController it stays
        // null, and busRegister tries again on the next attach.
        if (this.bus == null && (context instanceof BusController)) {
            this.bus = ((BusController) context).getBus();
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
            busRegister(this.antiColorBackgroundEventListener);
            this.isBgRegistered = true;
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (!this.isAntiBackground) {
            return super.onCreateDrawableState(extraSpace);
        }
        // extraSpace + 1 leaves room for the single merged attribute; without it
        // mergeDrawableStates could write past the end of the array returned by super.
        int[] onCreateDrawableState = super.onCreateDrawableState(extraSpace + 1);
        mergeDrawableStates(onCreateDrawableState, STATE_ANTI_COLOR_BACKGROUNDS);
        LogAndTextHelper.appendAndLog(LogMessageBuilder.create("onCreateDrawableState update background, isAntiBackground: "),
                this.isAntiBackground, TAG);
        return onCreateDrawableState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        busUnregister(this.antiColorBackgroundEventListener);
        // Resetting the flag lets a later attach register the listener again.
        this.isBgRegistered = false;
    }
}
