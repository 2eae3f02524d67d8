/*
 * Tells a listener whether a view's vertical centre lies inside the preview area. It rechecks when
 * a preview layout event arrives on the bus, when the view attaches to a window, and when blur is
 * hidden. Set it up with bus and setListener, optionally call setContext for blur callbacks, then
 * call start; stop undoes the bus and attach registrations. update is the only place the check
 * happens, and it does nothing while blur shows or the view is detached.
 */
package com.hihonor.camera2.ui.utils.processor;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.BlurStatusService;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * Posit Relative ToPreview Updater
 *
 */
public class PositionRelativeToPreviewUpdater implements BlurStatusService.BlurStatusCallback {
    private static final String TAG = PositionRelativeToPreviewUpdater.class.getSimpleName();
    /**
     * Positions in the captured stack trace that are kept when a failed start is logged: frame
     * zero is start itself and the next three are its callers.
     */
    private static final int STACK_TRACE_INDEX_TWO = 2;
    private static final int STACK_TRACE_INDEX_THREE = 3;
    /**
     * Preview bounds from the latest layout event: top is the preview top margin and bottom is
     * that margin plus the preview height.
     */
    private int previewLayoutEnd;
    private int previewLayoutBottom;
    private int previewLayoutTop;
    private View view;
    private OnPositionChanged onPositionChanged;
    private Bus bus;
    private Context context;
    private boolean isBlurShowing = false;
    private boolean isAttached = false;

    private void update() {
        // No result is delivered in these states; the next attach, blur-hidden or layout event
        // triggers the check again.
        if (isBlurShowing || !isAttached) {
            return;
        }
        Rect rect = DevkitUiUtil.getLocationInWindow(view);
        // Both bounds are inclusive: with top 100 and bottom 1900, a view centred at y 1900 counts
        // as inside, while one at 1901 or 99 does not.
        boolean isInPreview =
                !(previewLayoutBottom < rect.centerY() || previewLayoutTop > rect.centerY());
        onPositionChanged.onChanged(isInPreview);
    }

    private View.OnAttachStateChangeListener updateAttachState =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Logger.d(TAG, v + " onViewAttachedToWindow");
                    isAttached = true;
                    // The check is posted rather than run inline, so the location is read on a
                    // later turn of the view's message queue.
                    view.post(() -> update());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    isAttached = false;
                    Logger.d(TAG, v + " onViewDetachedFromWindow");
                }
            };

    /** OnPositionChanged */
    public abstract static class OnPositionChanged {
        /**
         * onChanged
         *
         * @param isInPreview isInPreview
         */
        public abstract void onChanged(boolean isInPreview);
    }

    /**
     * bus
     *
     * @param bus bus
     * @return PositionRelativeToPreviewUpdater
     */
    public PositionRelativeToPreviewUpdater bus(Bus bus) {
        this.bus = bus;
        return this;
    }

    /**
     * onBlurHidden
     */
    @Override
    public void onBlurHidden() {
        update();
    }

    /**
     * onPreviewLayoutSizeChanged
     *
     * @param previewLayoutSizeChanged previewLayoutSizeChanged
     */
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(
            @NonNull GlobalChangeEvent.PreviewLayoutSizeChanged previewLayoutSizeChanged) {
        // The subscription is sticky, so registering with the bus in start delivers the latest
        // preview size event at once and sets the bounds before any later change.
        previewLayoutEnd = previewLayoutSizeChanged.getSize().getWidth();
        previewLayoutBottom =
                previewLayoutSizeChanged.getPreviewMarginTop()
                        + previewLayoutSizeChanged.getSize().getHeight();
        previewLayoutTop = previewLayoutSizeChanged.getPreviewMarginTop();
        update();
    }

    /**
     * setContext
     *
     * @param context context
     */
    public void setContext(Context context) {
        this.context = context;
        // With a null context the blur service is never asked, so onBlurHidden is not triggered
        // from it.
        if (this.context != null) {
            ActivityUtil.getCameraEnvironment(this.context)
                    .get(PlatformService.class)
                    .getService(BlurStatusService.class)
                    .registerBlurStautsCallback(this);
        }
    }

    /**
     * setListener
     *
     * @param view view
     * @param onPositionChanged onPositionChanged
     * @return PositionRelativeToPreviewUpdater
     */
    public PositionRelativeToPreviewUpdater setListener(
            View view, OnPositionChanged onPositionChanged) {
        this.view = view;
        this.onPositionChanged = onPositionChanged;
        return this;
    }

    /**
     * start
     *
     * @return is Start Success
     */
    public boolean start() {
        // bus and setListener must be called first; otherwise start registers nothing and returns
        // false.
        if (bus == null
                || view == null
                || onPositionChanged == null) {
            // The exception is only logged, never thrown, and its trace is cut to four frames so
            // the warning shows the call path. If the trace has four or fewer frames, nothing is
            // logged and start just returns false.
            Throwable throwable =
                    new RuntimeException(
                            this.getClass().getSimpleName()
                                    + " : start failed, missing dependence objects."
                                    + System.lineSeparator());
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            if (stackTraceElements.length <= STACK_TRACE_INDEX_THREE) {
                return false;
            }

            StackTraceElement outerCallLocation = stackTraceElements[0];
            StackTraceElement innerCallLocation = stackTraceElements[1];
            StackTraceElement outerInnerCallLocation =
                    stackTraceElements[STACK_TRACE_INDEX_TWO];
            StackTraceElement outOuterInnerCallLocation =
                    stackTraceElements[STACK_TRACE_INDEX_THREE];

            StackTraceElement[] finalStackTraceElements =
                    new StackTraceElement[] {
                        outerCallLocation,
                        innerCallLocation,
                        outerInnerCallLocation,
                        outOuterInnerCallLocation,
                    };

            throwable.setStackTrace(finalStackTraceElements);
            Logger.w(TAG, throwable);
            return false;
        }
        // Read before registering with the bus, because the sticky event is delivered during
        // register and its update call depends on this flag.
        isAttached = view.isAttachedToWindow();
        bus.register(this);
        view.addOnAttachStateChangeListener(updateAttachState);
        return true;
    }

    /**
     * stop
     *
     * @return is stop success
     */
    public boolean stop() {
        if (bus == null
                || view == null
                || onPositionChanged == null) {
            Logger.e(TAG, "stop failed, missing dependence objects");
            return false;
        }
        // Leaves isAttached and the blur callback registration as they are.
        bus.unregister(this);
        view.removeOnAttachStateChangeListener(updateAttachState);
        return true;
    }
}
