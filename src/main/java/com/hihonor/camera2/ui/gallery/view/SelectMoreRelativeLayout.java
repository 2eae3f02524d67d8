/*
 * Shows a layout whose background follows touch state and a normal or anti color scheme. The
 * constructor takes the bus from the function environment. Attaching registers the inner listener
 * and detaching unregisters it, so scheme events arrive only while the view is attached. The
 * listener stores the scheme flag and animates to the matching idle color. onTouchEvent reads the
 * same flag to pick the pressed color on ACTION_DOWN and the idle color on ACTION_UP or
 * ACTION_CANCEL.
 */
package com.hihonor.camera2.ui.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.smartcapturescene.CircleColorAnimator;
import com.hihonor.camera2.utils.ActivityUtil;

import org.greenrobot.eventbus.Subscribe;

public class SelectMoreRelativeLayout extends RelativeLayout {
    private static final String TAG = "SelectMoreRelativeLayout";

    /**
     * Resource id last applied by setColor. It starts at -1 so the first call sets a color. The
     * animated changes made by the listener do not update it.
     */
    private int lastColorId = -1;

    /**
     * Written by the bus listener and read by onTouchEvent to choose between the normal and the
     * anti variant of each color.
     */
    private boolean isAntiBackground;

    private Bus bus;

    private FunctionEnvironmentInterface env;

    private AntiColorBackgroundEventListener antiColorBackgroundEventListener = new AntiColorBackgroundEventListener();

    public SelectMoreRelativeLayout(Context context) {
        this(context, null);
    }

    public SelectMoreRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        env = ActivityUtil.getUiService(context).getFunctionEnvironment();
        // With no environment the bus stays null, and attach and detach then skip registration, so
        // only the touch colors ever change.
        if (env != null) {
            bus = env.getBus();
        }
    }

    public class AntiColorBackgroundEventListener {
        /**
         * Sticky, so under EventBus rules a listener registered after the event was posted still
         * receives the latest one and starts in the current scheme.
         */
        @Subscribe(sticky = true)
        public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
            Logger.d(TAG, "onAntiColorEvent isAntiBackground: " + event.isAntiBackground());
            isAntiBackground = event.isAntiBackground();
            if (isAntiBackground) {
                CircleColorAnimator.animateBackgroundColor(
                        getContext().getColor(R.color.lite_gallery_select_more_color_anti),
                        SelectMoreRelativeLayout.this);
            } else {
                CircleColorAnimator.animateBackgroundColor(
                        getContext().getColor(R.color.lite_gallery_select_more_color),
                        SelectMoreRelativeLayout.this);
            }
        }
    }

    private void setColor(int colorId) {
        // Repeated ids are skipped, so a second DOWN or UP with the same color does not reassign
        // the background.
        if (lastColorId != colorId) {
            lastColorId = colorId;
            setBackgroundColor(getContext().getResources().getColor(colorId));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d(TAG, "onAttachedToWindow");
        if (bus != null) {
            bus.register(antiColorBackgroundEventListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG, "onDetachedFromWindow");
        if (bus != null) {
            bus.unregister(antiColorBackgroundEventListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d(TAG, "onTouchEvent event: " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int colorId = isAntiBackground ? R.color.lite_gallery_select_more_color_anti_pressed
                        : R.color.lite_gallery_select_more_color_pressed;
                setColor(colorId);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                colorId = isAntiBackground ? R.color.lite_gallery_select_more_color_anti
                        : R.color.lite_gallery_select_more_color;
                setColor(colorId);
                break;
            default:
                break;
        }

        // The return value comes from RelativeLayout, so whether the gesture is consumed still
        // depends on the base view's clickable state.
        return super.onTouchEvent(event);
    }
}
