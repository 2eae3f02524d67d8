/*
 * Tracks a touched subject across camera preview frames. Turning tracking on through set registers
 * on the event bus, adds a tracking icon view to the preview area, starts native tracking, hooks
 * focus and resolution callbacks, sets the tracking request flag and adds post-capture handlers;
 * turning it off undoes these in reverse and destroys the native state. Each preview frame goes to
 * processPreviewFrame, which runs native tracking from the stored point, moves the icon to the
 * found target and, once focus has been locked and then released, may set a continuous-AF region
 * there. A still capture, resolution change or metering separation resets tracking, and
 * currentPointer, touchPoint and the pending-focus flag are shared under the instance monitor.
 */
package com.hihonor.camera2.function.targettracking;

import camerakeys.CaptureRequestKeys;
import logging.DebugLog;
import helpers.StringFormatter;
import logging.ConcatLog;
import filterDirectory.LogMessageBuilder;
import trackingview.TargetTrackingView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.service.FocusExecutor;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.Util;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class TargetTrackingExtension implements FunctionInterface.RequestInterface {
    /**
     * Created on the first turn-on and reused after that; it stays null until then, so the frame
     * and reset paths check it before use.
     */
    TargetTrackingView trackingView;
    /**
     * Converts between picture, preview, screen and driver coordinates; it is only assigned in
     * set, so it is null before the first call, and processPreviewFrame returns early in that
     * case.
     */
    private Coordinate coordinate;
    private FocusService focusService;
    /**
     * Minimum size of the tracking icon, read in set; half of each is used to build the focus box
     * around the target centre.
     */
    private int iconHeight;
    private int iconWidth;
    /**
     * Focus start point in picture coordinates, kept so currentPointer can be recomputed when the
     * preview size changes.
     */
    private Point touchPoint;

    /**
     * Runs for every preview frame with rank 10 and completes the promise only after the frame has
     * been processed.
     */
    private Mode.CaptureFlow.PostCaptureHandler previewHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public final int getRank() {
            return 10;
        }

        @Override
        public final void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            TargetTrackingExtension.processPreviewFrame(TargetTrackingExtension.this, captureData.getImage());
            promise.done();
        }
    };

    /**
     * After a still capture, tracking is reset, so the pointer is cleared and the icon hidden
     * until a new locked focus start; rank 50.
     */
    private Mode.CaptureFlow.PostCaptureHandler captureHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public final int getRank() {
            return 50;
        }

        @Override
        public final void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            TargetTrackingExtension.resetTracking(TargetTrackingExtension.this);
            promise.done();
        }
    };
    /**
     * Search point in preview coordinates handed to native tracking; null means nothing is
     * tracked, and frames return before any native call.
     */
    Point currentPointer = null;
    /**
     * Top-left corners of up to four recent boxes that jumped far from the last focus box, newest
     * first, used to decide when a moved target has settled.
     */
    private LinkedList<Point> recentPoints = new LinkedList<>();
    /**
     * Screen box last sent as a focus region; it is set to null when the target is lost, which
     * makes the next found target refocus at once.
     */
    private RectF lastFocusRect = new RectF();
    /**
     * Armed when focus unlocks after a locked start and cleared by the next locked start; a focus
     * region is sent only while it is true.
     */
    boolean focusPendingAfterUnlock = false;
    private boolean focusLocked = false;
    /**
     * Whether a continuous-AF region is applied, so it is cleared just once when the target is
     * lost or tracking resets.
     */
    private boolean cafRegionSet = false;
    /**
     * A resolution change makes preview coordinates stale, so tracking is reset after the change.
     */
    private ResolutionService.ResolutionCallback resolutionCallback = new ResolutionService.ResolutionCallback() {
        @Override
        public final void onPostChangeResolution(String resolution, boolean restart) {
            ConcatLog.log("Current Resolution = ", resolution, "OSGI_NCAM_TargetTrackingExtension");
            TargetTrackingExtension.resetTracking(TargetTrackingExtension.this);
        }

        @Override
        public final void onPreChangeResolution(String resolution, boolean restart) {
        }

        @Override
        public final void onRestartFirstPreviewArrived(boolean restart) {
        }
    };
    /**
     * True once native code has processed a frame; turning off calls nativeStop only in that case.
     */
    private boolean nativeRunning = false;
    /**
     * Preview stream size from the sticky preview-size event; zero until that event arrives, and
     * frames are skipped while either value is zero.
     */
    private int previewHeight2 = 0;
    /**
     * The preview layout size and top margin are only recorded and logged here.
     */
    private int previewLayoutWidth = 0;
    private int previewLayoutHeight = 0;
    private int previewMarginTop = 0;
    private int previewWidth2 = 0;
    private FocusService.FocusStateCallback focusStateCallback = new FocusService.FocusStateCallback() {
        @Override
        public final void onCancelled() {
        }

        // Entering separate metering drops the current target.
        @Override
        public final void onEnterMeteringSeparate(boolean separate) {
            TargetTrackingExtension.resetTracking(TargetTrackingExtension.this);
        }

        @Override
        public final void onFocusModeChanged(FocusService.FocusMode focusMode) {
        }

        @Override
        public final boolean onFocused(boolean focused, boolean locked) {
            return false;
        }

        @Override
        public final void onManualFocusDistanceChanged(float distance) {
        }

        @Override
        public final void onStart(Point point, boolean locked) {
            // The lock state is kept even for unlocked starts, so onUnLocked can tell whether to
            // arm a refocus. Only a locked start picks a new target, and the pointer and pending
            // flag change under the lock so a frame never sees one without the other.
            TargetTrackingExtension.this.focusLocked = locked;
            if (TargetTrackingExtension.this.trackingView == null || !locked) {
                return;
            }
            synchronized (TargetTrackingExtension.this) {
                TargetTrackingExtension.this.focusPendingAfterUnlock = false;
                TargetTrackingExtension.this.touchPoint = point;
                if (TargetTrackingExtension.this.touchPoint == null) {
                    TargetTrackingExtension.this.currentPointer = null;
                    return;
                }
                TargetTrackingExtension targetTrackingExtension = TargetTrackingExtension.this;
                targetTrackingExtension.currentPointer = targetTrackingExtension.coordinate.pictureToPreview(TargetTrackingExtension.this.touchPoint);
            }
        }

        @Override
        public final void onUnLocked() {
            // Unlocking after a locked start arms the next focus update; after an unlocked start
            // it does nothing.
            synchronized (TargetTrackingExtension.this) {
                if (TargetTrackingExtension.this.focusLocked) {
                    TargetTrackingExtension.this.focusPendingAfterUnlock = true;
                }
            }
        }
    };
    private boolean trackingEnabled = false;

    /**
     * Runs native tracking for one frame, then either hides the icon and clears any AF region when
     * no valid box comes back, or moves the icon and may send a new AF region. The native call
     * runs under the monitor so it cannot overlap the stop path in set.
     */
    static void processPreviewFrame(TargetTrackingExtension targetTrackingExtension, Image image) {
        Rect rect;
        boolean hasTarget = false;
        synchronized (targetTrackingExtension) {
            Point point = targetTrackingExtension.currentPointer;
            if (point != null && image != null && targetTrackingExtension.coordinate != null) {
                Logger.i("OSGI_NCAM_TargetTrackingExtension", "transformToPreviewCoordinate x: " + targetTrackingExtension.currentPointer.x + " y: " + targetTrackingExtension.currentPointer.y);
                Point point2 = targetTrackingExtension.currentPointer;
                // A zero in either pointer axis or an unknown preview size skips the frame, so a
                // point with x of 0 counts as unset.
                if (point2.x != 0 && point2.y != 0 && targetTrackingExtension.previewHeight2 != 0 && targetTrackingExtension.previewWidth2 != 0) {
                    // Arguments go as height before width, matching the native signature.
                    TargetInfo targetInfoNativeProcessFrame = targetTrackingExtension.nativeProcessFrame(CameraUtil.getBufferFromImage(image), targetTrackingExtension.currentPointer.x, targetTrackingExtension.currentPointer.y, targetTrackingExtension.previewHeight2, targetTrackingExtension.previewWidth2);
                    targetTrackingExtension.nativeRunning = true;
                    rect = new Rect();
                    rect.left = targetInfoNativeProcessFrame.getTargetX();
                    rect.top = targetInfoNativeProcessFrame.getTargetY();
                    // Native returns top-left plus size; x 100, y 200, width 50, height 40 gives
                    // left 100, top 200, right 150, bottom 240.
                    rect.right = rect.left + targetInfoNativeProcessFrame.getTargetWidth();
                    rect.bottom = rect.top + targetInfoNativeProcessFrame.getTargetHeight();
                    Locale locale = Locale.ENGLISH;
                    Integer numValueOf = Integer.valueOf(rect.left);
                    Integer numValueOf2 = Integer.valueOf(rect.top);
                    Integer numValueOf3 = Integer.valueOf(rect.right);
                    Integer numValueOf4 = Integer.valueOf(rect.bottom);
                    String logFormat = "rect left=(%d), top=(%d), right=(%d), bottom=(%d)";
                    Logger.i("OSGI_NCAM_TargetTrackingExtension", String.format(locale, logFormat, numValueOf, numValueOf2, numValueOf3, numValueOf4));
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // A box counts as a target only if non-empty, starting strictly right of and below the
        // origin, and under 10000 on each side; a box with left 0 is treated as no target.
        if (!rect.isEmpty() && rect.left > 0 && rect.top > 0 && rect.height() < 10000 && rect.width() < 10000) {
            hasTarget = true;
        }
        if (!hasTarget) {
            Logger.d("OSGI_NCAM_TargetTrackingExtension", "no target");
            TargetTrackingView trackingView = targetTrackingExtension.trackingView;
            if (trackingView != null) {
                Context context = trackingView.getContext();
                // The icon is hidden only when its context is an Activity, since the hide is
                // posted through that Activity's UI thread.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> trackingView.setVisibility(View.INVISIBLE));
                }
            }
            if (targetTrackingExtension.cafRegionSet) {
                FocusExecutor focusExecutor = targetTrackingExtension.focusService;
                if (focusExecutor != null) {
                    focusExecutor.setCafRegion(null, true);
                }
                targetTrackingExtension.cafRegionSet = false;
            }
            // Clearing the last focus box makes the next found target count as a first target.
            targetTrackingExtension.lastFocusRect = null;
            return;
        }
        if (targetTrackingExtension.coordinate == null) {
            return;
        }
        // The box centre is mapped to screen space for both the icon and the focus box.
        Point pointPictureToScreen = targetTrackingExtension.coordinate.pictureToScreen(new Point(rect.centerX(), rect.centerY()));
        ControllerLogger.appendAndLog(LogMessageBuilder.of("transformToScreenCoordinate x: ").append(pointPictureToScreen.x).append(" y: "), pointPictureToScreen.y, "OSGI_NCAM_TargetTrackingExtension");
        TargetTrackingView trackingView = targetTrackingExtension.trackingView;
        if (trackingView != null) {
            trackingView.moveTo(pointPictureToScreen);
        }
        // Visibility and redraw run on the main thread, while moveTo above is called from the
        // frame thread.
        HandlerThreadUtil.runOnMainThread(() -> {
            if (trackingView != null) {
                trackingView.setVisibility(View.VISIBLE);
                trackingView.invalidate();
            }
        });
        boolean focusPending;
        synchronized (targetTrackingExtension) {
            // Read under the monitor because focus callbacks change it on another thread.
            focusPending = targetTrackingExtension.focusPendingAfterUnlock;
        }
        int halfWidth = targetTrackingExtension.iconWidth / 2;
        int halfHeight = targetTrackingExtension.iconHeight / 2;
        // Focus box is the icon size centred on the target; an 80 by 60 icon at screen point (500,
        // 300) gives (460, 270) to (540, 330).
        RectF rectF = new RectF(pointPictureToScreen.x - halfWidth, pointPictureToScreen.y - halfHeight, pointPictureToScreen.x + halfWidth, pointPictureToScreen.y + halfHeight);
        RectF lastRect = targetTrackingExtension.lastFocusRect;
        // Refocus on the first target, or once a moved target has settled at its new place
        boolean shouldFocus = false;
        // A box whose left edge is exactly 0 never triggers focus; with no earlier focus box the
        // first target focuses at once.
        if (rectF.left != 0.0f) {
            if (lastRect != null && lastRect.left != 0.0f) {
                // Threshold is preview width divided by 15, so a 1920-wide preview needs a
                // distance over 128 from the last focus box; smaller moves neither record a point
                // nor refocus.
                if (Util.distance(lastRect, rectF) > targetTrackingExtension.previewWidth2 * 0.06666667f) {
                    targetTrackingExtension.recentPoints.addFirst(new Point((int) rectF.left, (int) rectF.top));
                    // Keeps only the four newest points so stability is judged on recent motion.
                    if (targetTrackingExtension.recentPoints.size() > 4) {
                        targetTrackingExtension.recentPoints.removeLast();
                    }
                    if (Util.isPointsStable(targetTrackingExtension.recentPoints)) {
                        // History is cleared so the next settlement needs a fresh run of points.
                        targetTrackingExtension.recentPoints.clear();
                        shouldFocus = true;
                    }
                }
            } else {
                shouldFocus = true;
            }
        }
        // Focus is sent only when both the position rule and an unlock after a locked start allow
        // it; lastFocusRect changes only here, so small jitters are measured against the last
        // focused box, not the last frame.
        if (shouldFocus && focusPending) {
            targetTrackingExtension.lastFocusRect = rectF;
            Rect screenRect = new Rect();
            Util.rectF2Rect(rectF, screenRect);
            // The screen box is converted to driver coordinates before building the region.
            Rect rectUiToDriver = targetTrackingExtension.coordinate.uiToDriver(screenRect);
            Logger.i("OSGI_NCAM_TargetTrackingExtension", "screen rect: " + screenRect + " => focus region: " + rectUiToDriver);
            // The region takes width and height, not right and bottom edges.
            RectRegion rectRegion = new RectRegion(rectUiToDriver.left, rectUiToDriver.top, rectUiToDriver.width(), rectUiToDriver.height(), 1000);
            FocusExecutor focusExecutor = targetTrackingExtension.focusService;
            if (focusExecutor != null) {
                focusExecutor.setCafRegion(rectRegion, true);
                targetTrackingExtension.cafRegionSet = true;
            }
        }
    }

    /**
     * Clears the target point so later frames stop tracking, hides the icon on the main thread and
     * clears the AF region if one was set. Native state is not touched, so a new locked focus
     * start resumes tracking.
     */
    static void resetTracking(TargetTrackingExtension targetTrackingExtension) {
        synchronized (targetTrackingExtension) {
            targetTrackingExtension.currentPointer = null;
            targetTrackingExtension.touchPoint = null;
        }
        HandlerThreadUtil.runOnMainThread(() -> resetTrackingView(targetTrackingExtension));
        if (targetTrackingExtension.cafRegionSet) {
            FocusExecutor focusExecutor = targetTrackingExtension.focusService;
            if (focusExecutor != null) {
                focusExecutor.setCafRegion(null, true);
            }
            targetTrackingExtension.cafRegionSet = false;
        }
    }

    /**
     * Changes the view, so callers post it to the main thread; it passes null to moveTo before
     * hiding.
     */
    private static void resetTrackingView(TargetTrackingExtension targetTrackingExtension) {
        TargetTrackingView view = targetTrackingExtension.trackingView;
        if (view != null) {
            view.moveTo(null);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the same flag to both preview and capture requests, then calls capture on the preview
     * flow so the new value is sent.
     */
    private static void setTrackingFlag(byte flag, Mode mode) {
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.TARGET_TRACKING, Byte.valueOf(flag));
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.TARGET_TRACKING, Byte.valueOf(flag));
        mode.getPreviewFlow().capture(null);
    }

    /**
     * Native lifecycle as called here: nativeInit on each turn-on, nativeProcessFrame per frame,
     * nativeStop only after a frame was processed, then nativeDestroy on turn-off.
     */
    public native void nativeDestroy();

    public native void nativeInit();

    /**
     * Takes the frame buffer, the search point in preview coordinates and the preview height
     * before width, and returns the box of the tracked target.
     */
    public native TargetInfo nativeProcessFrame(ByteBuffer frame, int pointX, int pointY, int height, int width);

    public native void nativeStop(int height, int width);

    /**
     * Sticky, so the latest layout size is delivered as soon as the extension registers on the
     * bus.
     */
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged previewLayoutSizeChanged) {
        this.previewLayoutWidth = previewLayoutSizeChanged.getSize().getWidth();
        this.previewLayoutHeight = previewLayoutSizeChanged.getSize().getHeight();
        this.previewMarginTop = previewLayoutSizeChanged.getPreviewMarginTop();
        Logger.i("OSGI_NCAM_TargetTrackingExtension", String.format(Locale.ENGLISH, "previewlayoutwidth:(%d), previewlayoutheight(%d), previewMarginTop(%d)", Integer.valueOf(this.previewLayoutWidth), Integer.valueOf(this.previewLayoutHeight), Integer.valueOf(this.previewMarginTop)));
    }

    /**
     * Sticky, so the current size arrives at registration. The preview pointer is recomputed from
     * the stored picture point because preview coordinates depend on this size. coordinate is used
     * without a null check; set assigns it before registering on the bus.
     */
    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged previewSizeChanged) {
        this.previewWidth2 = previewSizeChanged.getSize().getWidth();
        this.previewHeight2 = previewSizeChanged.getSize().getHeight();
        Logger.d("OSGI_NCAM_TargetTrackingExtension", LogMessageBuilder.of("previewWidth : ").append(this.previewWidth2).toString());
        DebugLog.logValue(new StringBuilder().append("previewHeight : "), this.previewHeight2, "OSGI_NCAM_TargetTrackingExtension");
        synchronized (this) {
            Point point = this.touchPoint;
            if (point != null) {
                this.currentPointer = this.coordinate.pictureToPreview(point);
                Logger.i("OSGI_NCAM_TargetTrackingExtension", "updateCurrentPointer,currentTouchX=" + this.currentPointer.x + ",currentTouchY=" + this.currentPointer.y);
            }
        }
    }

    @Override
    public final boolean set(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface, @NonNull String value, boolean immediate, boolean fromUser, boolean isRestore) {
        this.coordinate = StringFormatter.obtain(functionEnvironmentInterface, Coordinate.class);
        ResolutionService resolutionService = functionEnvironmentInterface.getPlatformService().getService(ResolutionService.class);
        this.focusService = functionEnvironmentInterface.getPlatformService().getService(FocusService.class);
        Drawable drawable = functionEnvironmentInterface.getContext().getDrawable(R.drawable.ic_tracking);
        this.iconWidth = drawable.getMinimumWidth();
        this.iconHeight = drawable.getMinimumHeight();
        boolean turnOn = "on".equals(value);
        // Bus registration is guarded by trackingEnabled so repeated "on" calls register once;
        // adding the view, nativeInit and the callback additions run on every "on" call.
        if (turnOn) {
            if (!this.trackingEnabled) {
                this.trackingEnabled = true;
                functionEnvironmentInterface.getBus().register(this);
            }
            if (this.trackingView == null) {
                this.trackingView = new TargetTrackingView(functionEnvironmentInterface.getContext(), this.iconWidth, this.iconHeight);
            }
            functionEnvironmentInterface.getUiService().addViewIn(this.trackingView, Location.PREVIEW_AREA);
            nativeInit();
            FocusService focusService = this.focusService;
            if (focusService != null) {
                focusService.addStateCallback(this.focusStateCallback);
            }
            resolutionService.addResolutionCallback(this.resolutionCallback);
            synchronized (this) {
                // Reset so nativeStop runs only if a frame is processed after this start.
                this.nativeRunning = false;
            }
        } else {
            if (this.trackingEnabled) {
                this.trackingEnabled = false;
                functionEnvironmentInterface.getBus().unregister(this);
            }
            // Unregisters from the bus only if it was registered, then detaches the view and both
            // callbacks.
            functionEnvironmentInterface.getUiService().removeViewIn(this.trackingView, Location.PREVIEW_AREA);
            if (this.focusService != null) {
                this.focusService.removeStateCallback(this.focusStateCallback);
            }
            resolutionService.removeResolutionCallback(this.resolutionCallback);
        }
        Mode mode = functionEnvironmentInterface.getMode();
        if (turnOn) {
            Log log = Log.begin("OSGI_NCAM_TargetTrackingExtension", "startTracking");
            Logger.d("OSGI_NCAM_TargetTrackingExtension", LogMessageBuilder.of("previewWidth : ").append(this.previewWidth2).toString());
            DebugLog.logValue(new StringBuilder().append("previewHeight : "), this.previewHeight2, "OSGI_NCAM_TargetTrackingExtension");
            // Sets the tracking flag on, then adds the frame and capture handlers that drive
            // tracking.
            setTrackingFlag((byte) 1, mode);
            mode.getPreviewFlow().addPostCaptureHandler(this.previewHandler);
            mode.getCaptureFlow().addPostCaptureHandler(this.captureHandler);
            log.end();
        } else {
            Log stopLog = Log.begin("OSGI_NCAM_TargetTrackingExtension", "stopTracking");
            // Stop runs under the monitor so it cannot interleave with a frame inside native code;
            // the nested locks are the same reentrant monitor.
            synchronized (this) {
                synchronized (this) {
                    this.currentPointer = null;
                    this.touchPoint = null;
                }
                HandlerThreadUtil.runOnMainThread(() -> resetTrackingView(this));
                if (this.cafRegionSet) {
                    FocusExecutor focusService2 = this.focusService;
                    if (focusService2 != null) {
                        focusService2.setCafRegion(null, true);
                    }
                    this.cafRegionSet = false;
                }
                // nativeStop is called only if native code processed a frame since the last start,
                // using the current preview size.
                if (this.nativeRunning) {
                    this.nativeRunning = false;
                    synchronized (this) {
                        nativeStop(this.previewHeight2, this.previewWidth2);
                    }
                }
                // Turns the flag off and removes both handlers before destroying native state, so
                // no later frame reaches native code.
                setTrackingFlag((byte) 0, mode);
                mode.getPreviewFlow().removePostCaptureHandler(this.previewHandler);
                mode.getCaptureFlow().removePostCaptureHandler(this.captureHandler);
                nativeDestroy();
            }
            stopLog.end();
        }
        return true;
    }
}
