/*
 * A Lottie animation view that sets its own rotation to 0 or 180 degrees when orientation events
 * arrive, and tints every animation layer with an anti-color when background events ask for it.
 * The bus is looked up once at construction, and only when the context is a BusController. The
 * inner listener is registered on attach and unregistered on detach, and a flag keeps either step
 * from running twice. Orientation events go through the overridable setOrientation. Background
 * events store the flag and then reinstall the color filter callback.
 */
package com.hihonor.camera2.ui.element;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Rotate180AnimationView
 *
 */
public class Rotate180AnimationView extends LottieAnimationView {
    private static final String TAG = "Rotate180AnimationView";

    /**
     * Subscribes on the view's behalf, so the bus sees only the listener's methods. The same
     * instance must be passed to both register and unregister.
     */
    private final OrientationChangeListener orientationChangeListener = new OrientationChangeListener();

    /**
     * Stays null when the context is not a BusController; the view then receives no events, and
     * attach and detach only call super.
     */
    private Bus bus;

    /**
     * Set after a successful register and cleared after unregister, so repeated attach or detach
     * calls stay balanced.
     */
    private boolean isBusHasRegister;

    /**
     * Last value taken from an AntiColorBackgroundEvent and read by updateAntiColor.
     */
    private boolean isAntiBackground;

    /**
     * default constructor
     *
     * @param context context
     */
    public Rotate180AnimationView(Context context) {
        this(context, null);
    }

    /**
     * default constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public Rotate180AnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * default constructor
     *
     * @param context   context
     * @param attrs     attrs
     * @param defStyle  defStyle
     */
    public Rotate180AnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Context context = getContext();
        if (context instanceof BusController) {
            BusController busController = (BusController) context;
            this.bus = busController.getBus();
        }
    }

    /**
     * Installs a COLOR_FILTER callback on the "**" key path, which matches all content in the
     * composition, so the choice applies to the whole animation.
     */
    private void updateAntiColor() {
        SimpleLottieValueCallback<ColorFilter> colorFilter;
        if (isAntiBackground) {
            // The anti color is read each time Lottie evaluates the callback, not once at install
            // time.
            colorFilter = frameInfo -> new PorterDuffColorFilter(DevkitUiUtil.getAntiColor(),
                    PorterDuff.Mode.SRC_ATOP);
            addValueCallback(
                    new KeyPath("**"),
                    LottieProperty.COLOR_FILTER, colorFilter);
        } else {
            // Installs a callback that yields no filter, so the earlier tint callback on the same
            // key path and property stops taking effect.
            colorFilter = frameInfo -> null;
            addValueCallback(
                    new KeyPath("**"),
                    LottieProperty.COLOR_FILTER, colorFilter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (null != bus) {
            if (!isBusHasRegister) {
                bus.register(orientationChangeListener);
                isBusHasRegister = true;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != bus) {
            if (isBusHasRegister) {
                bus.unregister(orientationChangeListener);
                isBusHasRegister = false;
            }
        }
    }

    @Override
    public void setAnimation(String assetName) {
        Logger.d(TAG, "setAnimation:" + assetName);
        // 获取适配三方字体的资源
        String assetNameAfterTypeFaceChecked = FontProvider.getAssetNameAfterTypeFaceChecked(getContext(), assetName);
        ControllerLogger.log("getAssetNameAfterTypeFaceChecked:",
            assetNameAfterTypeFaceChecked, TAG);
        // Loads the name returned by the font check, which may differ from the requested
        // assetName.
        super.setAnimation(assetNameAfterTypeFaceChecked);
    }

    public class OrientationChangeListener {
        /**
         * Not sticky: only events posted after registration arrive here, so the view keeps its
         * current rotation until the next change.
         */
        @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            setOrientation(event);
        }

        /**
         * Sticky: the last posted background event is delivered at registration, so the tint
         * matches the current background as soon as the view is attached; it runs on the main
         * thread, where the view may be changed.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
            isAntiBackground = event.isAntiBackground();
            updateAntiColor();
        }
    }

    /**
     * A value of -1 is ignored; 0 and 180 are applied as given; any other value resets the
     * rotation, so 90 or 270 gives 0. Subclasses override this to allow other angles.
     */
    protected void setOrientation(@NonNull GlobalChangeEvent.OrientationChanged event) {
        int temp = event.getOrientationChanged();
        if (temp == -1) {
            return;
        }
        if (temp == 180 || temp == 0) {
            setRotation(temp);
        } else {
            setRotation(0);
        }
    }
}
