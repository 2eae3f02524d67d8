/*
 * A FrameLayout that hands nearly every call to one ControlBarSwitcher, created along with the
 * view. Its own work is registration: on attach it subscribes to the Activity's event bus and adds
 * UI type and UI style callbacks, and on detach it removes them. The switcher gets this view from
 * onFinishInflate and its services and context from init. Mode changes are moved onto the UI
 * thread before reaching the switcher. getCameraSwitchController exposes that same switcher to
 * other code.
 */
package com.hihonor.camera2.ui.container.footer;

import mode.CameraMode;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.CameraSwitchControllerInterface;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.Log;

import org.greenrobot.eventbus.Subscribe;

public class SwitchControlBar extends FrameLayout implements
        PluginManagerInterface.CurrentModeChangedListener,
        OnUiTypeChangedCallback, UiStyleChangedCallback {

    private static final String TAG = "SwitchControlBar";

    /**
     * Holds all switching state; the public methods below forward to it.
     */
    private ControlBarSwitcher mSwitcher = new ControlBarSwitcher();

    /**
     * Set only after a bus was found and registered, so an attach that finds no bus leaves the
     * next attach free to try again.
     */
    private boolean isBusRegistered = false;

    public SwitchControlBar(Context context) {
        super(context);
    }

    public SwitchControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchControlBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void dealFlipButtonAction(AnimParams flipCameraAnimParams, CameraMode currentMode) {
        mSwitcher.dealFlipButtonAction(flipCameraAnimParams, currentMode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the switcher itself, so callers act on the same instance that this view forwards to.
     */
    public CameraSwitchControllerInterface getCameraSwitchController() {
        return mSwitcher;
    }

    public void hideArrowButtonAndAnimation() {
        mSwitcher.hideArrowButtonAndAnimation();
    }

    public void init(PluginManagerInterface pluginManager,
                     PlatformService platformService, CameraController cameraController) {
        // The switcher receives the view's context here and the view itself separately in
        // onFinishInflate.
        mSwitcher.init(getContext(), pluginManager, cameraController, platformService);
    }

    public boolean isSwitchCameraButtonAvailable() {
        if (mSwitcher == null) {
            return false;
        }
        return mSwitcher.isSwitchCameraButtonAvailable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The early return also skips the UI service callbacks, so they are added only on an
        // attach that gets past this check.
        if (isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            isBusRegistered = true;
            // Registration subscribes onOrientationChanged, which is sticky, so it can receive the
            // latest posted orientation right away instead of waiting for the next change.
            bus.register(this);
        }
        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(getContext());
        if (uiServiceInterface != null) {
            uiServiceInterface.addUiTypeCallback(this);
            uiServiceInterface.addUiStyleChangedCallback(this);
        }
    }

    public void onCaptureStateChangeToComplete() {
        mSwitcher.onCaptureStateChangeToComplete();
    }

    public void onCaptureStateChangeToPrepare() {
        mSwitcher.onCaptureStateChangeToPrepare();
    }

    @Override
    public void onCurrentModeChanged(@NonNull CameraMode newMode) {
        // The callback may arrive off the main thread, so the switcher is updated on the
        // Activity's UI thread. With a non-Activity context the change is ignored.
        final Context context = getContext();
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    Log log = Log.begin(TAG, "SwitchControlBar onCurrentModeChanged");
                    mSwitcher.onCurrentModeChanged(newMode);
                    log.end();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Callbacks are removed on every detach, whether or not this attach added them.
        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(getContext());
        if (uiServiceInterface != null) {
            uiServiceInterface.removeUiTypeCallback(this);
            uiServiceInterface.removeUiStyleChangedCallback(this);
        }
        // For the bus registration, if no bus is found the flag stays true, so the
        // next attach skips registration.
        if (!isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            bus.unregister(this);
            isBusRegistered = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSwitcher.onFinishInflate(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void onLayoutChangedToChangedBg() {
        mSwitcher.onLayoutChangedToChangedBg();
    }

    @Subscribe(sticky = true)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // Only the event's payload reaches the switcher.
        mSwitcher.onOrientationChanged(event.getOrientationChanged());
    }

    public void onPause() {
        // The null check keeps lifecycle calls from failing; onResume below does the same.
        if (mSwitcher != null) {
            mSwitcher.onPause();
        }
    }

    /**
     * This is not a registered callback, so the owner must call it when the preview area changes.
     */
    public void onPreviewAreaChanged(PreviewAreaInfo area) {
        mSwitcher.onPreviewAreaChanged(area);
    }

    public void onResume() {
        if (mSwitcher != null) {
            mSwitcher.onResume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onUiStyleChanged(UiStyle uiStyle, boolean fromCache) {
        // fromCache is dropped here, while onUiType passes it on.
        mSwitcher.onUiStyleChanged(uiStyle);
    }

    @Override
    public void onUiType(UiType uiType, boolean fromCache) {
        mSwitcher.onUiType(uiType, fromCache);
    }

    public void setAntiColorStatus(boolean isAntiColorStatus) {
        mSwitcher.setAntiColorStatus(isAntiColorStatus);
    }

    /**
     * isAnim is passed through unchanged; the switcher decides what it means.
     */
    public void showArrowButtonAndAnimation(boolean isAnim) {
        mSwitcher.showArrowButtonAndAnimation(isAnim);
    }
}
