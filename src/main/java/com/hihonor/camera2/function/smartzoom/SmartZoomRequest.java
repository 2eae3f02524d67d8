/*
 * Drives a vendor smart zoom feature on top of the camera2 preview: it switches the feature
 * through request keys, sends a tapped target region to the camera HAL, and reads every preview
 * result for a response code, the tracked object's location and a crop region. set() fetches
 * platform services, registers callbacks and installs the touchable indicator, attach() hooks the
 * preview result stream and the capture flow, and detach() removes them. A user tap goes through
 * the focus callbacks, onStart then onUnLocked, which send the target. A HAL response then shows
 * the indicator, and tapping the indicator starts or stops zooming. Zoom state lives in flags
 * shared between the result thread and the UI thread, and stopZooming clears the zoom, lock, crop
 * and report state.
 */
package com.hihonor.camera2.function.smartzoom;

import logging.DebugLog;
import helpers.StringFormatter;

import logging.DebugLogger;
import logging.LogFormatter;

import filterDirectory.LogMessageBuilder;

import camerahelper.PointRegionUtil;

import uiinfo.UiInfoProvider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.SmartZoomService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.SmartFocusZoomCommonIndicator;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

public class SmartZoomRequest implements FunctionInterface.RequestInterface {
    /**
     * Status codes read from the fifth element of the location array and compared in
     * processWithAlgoStatus.
     */
    private static final int OBJECTLOST = 0;

    private static final int OBJECTFOUND = 1;

    private static final int OBJECTGOINGOUT = 2;

    private static final int OBJECTCHANGED = 3;

    /**
     * Bounds for receivedLoationCount as checked in handleShowOrHide: counts from 0 to 100 show
     * the unlocked indicator, counts above 100 hide it, and negative counts show nothing. The
     * reset values below therefore set how many frames pass before a detected point is shown.
     */
    private static final int RECEIVED_OBJECTFOUND_COUNT_END = 100;

    /**
     * Set after a HAL response of 1; counting up from -100, the hundredth location frame is the
     * first one shown, while showUnLock marks the tapped point in the meantime.
     */
    private static final int RECEIVED_OBJECTFOUND_COUNT_MIN = -100;

    private static final int RECEIVED_OBJECTFOUND_COUNT_START = 0;

    /**
     * Set by stopZooming: the increments give -2, then -1, then 0, so the third location frame
     * after stopping is the first one shown.
     */
    private static final int RECEIVED_OBJECTFOUND_COUNT_STOP = -3;

    /**
     * Number of results without a 0 or 1 response tolerated after a target is sent; with
     * receivedResponseCount starting at 0, the 21st such result hides the indicator and treats the
     * target as answered.
     */
    private static final int RECEIVED_RESPONSE_TIMEOUT = 20;

    private static final int RECEIVED_RESPONSE_START = 0;

    /**
     * Element positions in the HAL's left, top, width, height arrays; the third and fourth entries
     * are sizes, not edges, so rects are built as left + width and top + height.
     */
    private static final int REC_LEFT_INDEX = 0;

    private static final int REC_TOP_INDEX = 1;

    private static final int REC_RIGHT_INDEX = 2;

    private static final int REC_BOTTOM_INDEX = 3;

    /**
     * The fifth element of the location array holds the object status.
     */
    private static final int REC_STATUS_INDEX = 4;

    /**
     * The fifth element of the response array holds the response code: 0 stops zooming, and 1
     * shows the indicator or starts zooming.
     */
    private static final int RECEIVED_REPONSE_INDEX = 4;

    /**
     * TAG for LOG
     */
    private static final String TAG = SmartZoomRequest.class.getSimpleName();

    /**
     * Environment interface for camera interaction
     */
    private FunctionEnvironmentInterface env;

    /**
     * Sensor active array size
     */
    private Rect maxSensorArray = null;

    /**
     * Smart zoom UI indicator
     */
    private SmartZoomIndicator smartZoomIndicator;

    /**
     * Current preview layout size
     */
    private Size previewLayoutSize;

    /**
     * coordinate calculate tool
     */
    private Coordinate coordinateCalculator;

    /**
     * current smart zoom crop region
     */
    private Rect receivedCropRegion;

    /**
     * Frame counter written from two threads, reset on the result thread and incremented on the UI
     * thread, so every access holds the instance lock.
     */
    private int receivedLoationCount;

    /**
     * Volatile because capture callbacks write it and runnables posted to the UI thread read it.
     */
    private volatile boolean isSmartZooming;

    /**
     * True while the setting value is "on"; when false, capture results are ignored and no touch
     * listener is installed.
     */
    private boolean isSmartZoomModeOn;

    /**
     * is first time to enter function
     */
    private boolean isFirstTime;

    /**
     * Last user tap point from the focus service; setTargetLocation builds its region around this
     * point and showUnLock places the indicator on it.
     */
    private Point previewPoint;

    /**
     * Set only by startZooming, and cleared by stopZooming and by a user focus start; handleTouch
     * reads it to choose between starting and stopping.
     */
    private boolean isFocusLocked;

    /**
     * is target location send to framework
     */
    private boolean isTargetLocationSended;

    /**
     * True once the HAL answers the sent target with response 0 or 1, or once the wait times out;
     * processCaptureResult reads locations only while it is true.
     */
    private boolean isTargetLocationResponse;

    /**
     * Results seen since the last setTargetLocation without an answer, bounded by
     * RECEIVED_RESPONSE_TIMEOUT.
     */
    private int receivedResponseCount;

    private ActivityLifeCycleService activityLifeCycleService;

    private FocusService focusService;

    /**
     * Set only when the SmartZoomService instance also implements this callback; it receives the
     * crop region and the zoom state.
     */
    private SmartZoomService.SmartZoomCallback smartZoomCallback;

    private TipsPlatformService tipService;

    /**
     * capture param key value
     */
    private Map<String, String> captureParameters = null;

    /**
     * Reporting marks that keep each recognize, lock and lost event from being reported more than
     * once per transition; the set*ReportMark methods flip them and stopZooming clears them.
     */
    private boolean isAutoRecognizeReported;

    private boolean isObjectLostReported;

    private boolean isObjectGetReported;

    /**
     * Focus events from a user tap drive target selection: onStart records the tap and cancels any
     * zoom, then onUnLocked sends the target once focus unlocks.
     */
    private FocusService.FocusStateCallback focusStateCallback = new FocusService.FocusStateCallback() {
        @Override
        public void onStart(Point point, boolean isFromUser) {
            // Every focus start hides the indicator, including starts that do not come from the
            // user.
            hideImmediately();
            DebugLogger.log("isFromUser: ", isFromUser, TAG);
            if (smartZoomIndicator != null && isFromUser) {
                if (coordinateCalculator == null) {
                    return;
                }

                // Clearing the sent flag lets the next onUnLocked send a region around this new
                // point.
                previewPoint = point;
                isFocusLocked = false;
                isTargetLocationSended = false;
                isTargetLocationResponse = false;
                stopZooming();
            }
        }

        @Override
        public boolean onFocused(boolean success, boolean continuous) {
            return false;
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onUnLocked() {
            // The sent flag limits each tap to one target. processSmartZoomMode sets the flag when
            // the mode turns on, so nothing is sent until a user tap clears it.
            if (!isFocusLocked && !isTargetLocationSended && isSmartZoomModeOn) {
                setTargetLocation();
            }
        }

        @Override
        public void onFocusModeChanged(FocusService.FocusMode focusMode) {
            // no op
        }

        @Override
        public void onEnterMeteringSeparate(boolean isSeparate) {
            // no op
        }

        @Override
        public void onManualFocusDistanceChanged(float distance) {
        }
    };

    private ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback = new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public void onResume() {
            // no-op
        }

        @Override
        public void onPause() {
            // isFirstTime starts false and only this callback sets it, so the first-use tip can
            // appear again after each pause.
            isFirstTime = true;
            androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.create("onPause isFirstTime: "), isFirstTime, TAG);
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // no-op
        }
    };

    /**
     * Registers the preview, pre-capture and capture process callbacks.
     * @param context environment
     */
    public void attach(@NonNull FunctionEnvironmentInterface context) {
        // Registering on the bus is what delivers the sticky preview size and zoom ratio events to
        // the @Subscribe methods.
        env = context;
        env.getBus().register(this);
        env.getMode().getPreviewFlow().addCaptureCallback(new HnCaptureCallback(getSourceType()) {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                           @NonNull TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
                // Every completed preview frame is parsed for smart zoom metadata.
                processCaptureResult(result);
            }
        });
        env.getMode().getCaptureFlow().addPreCaptureHandler(new Mode.CaptureFlow.PreCaptureHandler() {
            @Override
            public void handle(@NonNull CaptureParameter param, @NonNull Promise promise) {
                // The map is kept until the capture finishes, so startZooming can switch
                // "smartzoom" to on for a capture that is already under way.
                captureParameters = param.getCaptureParameters();
                captureParameters.put("AIsmart_transmirror", isSmartZoomModeOn ? "on" : "off");
                captureParameters.put("smartzoom", isSmartZooming ? "on" : "off");
                promise.done();
            }

            @Override
            public int getRank() {
                return 0;
            }
        });

        env.getMode().getCaptureFlow().addCaptureProcessCallback(new CameraCaptureProcessCallback() {
            @Override
            public void onCaptureProcessCompleted(CaptureParameter param, TotalCaptureResult result) {
                // A finished or failed capture ends any zoom and drops the parameter map.
                if (isSmartZooming) {
                    stopZooming();
                }
                captureParameters = null;
                Logger.d(TAG, "onCaptureProcessCompleted");
            }

            @Override
            public void onCaptureProcessFailed(CaptureFailure failure) {
                if (isSmartZooming) {
                    stopZooming();
                }
                captureParameters = null;
            }
        });
    }

    /**
     * Undoes attach and the service registrations made in set.
     */
    public void detach() {
        env.getBus().unregister(this);
        if (focusService != null) {
            focusService.removeStateCallback(focusStateCallback);
        }

        env.getUiService().removeViewIn(smartZoomIndicator, Location.PREVIEW_AREA);
        if (activityLifeCycleService != null) {
            activityLifeCycleService.removeCallback(lifeCycleCallback);
        }
    }

    /**
     * calculateCenterPoint needs this size; until the event arrives, that method returns (0, 0).
     */
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged e) {
        previewLayoutSize = e.getSize();
    }

    /**
     * Any zoom ratio change during smart zoom is reported as a manual exit and stops zooming.
     */
    @Subscribe(sticky = true)
    public void onZoomRatioChanged(@NonNull GlobalChangeEvent.ZoomRatioChanged e) {
        if (isSmartZooming) {
            Logger.d(TAG, "stopzooming from onZoomRatioChanged");
            ReporterWrap.reportSmartzoomManualExit();
            stopZooming();
        }
    }

    /**
     * Applies the setting value. It reads the sensor active array, fetches the services and
     * registers their callbacks, and creates the indicator once for reuse. It then adds the
     * indicator to the preview area or removes it, and writes the mode key through
     * processSmartZoomMode.
     */
    @Override
    public boolean set(@NonNull FunctionEnvironmentInterface context, @NonNull String value, boolean isForPhoto,
                       boolean isForVideo, boolean isForDual) {
        Log performance = Log.begin(TAG, "set");
        isSmartZoomModeOn = "on".equals(value);
        // May be null; processCaptureResult then falls back to the coordinate tool's driverToUi.
        maxSensorArray = context.getCharacteristics().get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        coordinateCalculator = StringFormatter.get(context, Coordinate.class);
        activityLifeCycleService = context.getPlatformService().getService(ActivityLifeCycleService.class);
        focusService = context.getPlatformService().getService(FocusService.class);
        tipService = context.getPlatformService().getService(TipsPlatformService.class);
        if (activityLifeCycleService != null) {
            activityLifeCycleService.addCallback(lifeCycleCallback);
        }

        if (focusService != null) {
            focusService.addStateCallback(focusStateCallback);
        }

        SmartZoomService perLockService = context.getPlatformService().getService(
                SmartZoomService.class);
        if (perLockService instanceof SmartZoomService.SmartZoomCallback) {
            smartZoomCallback = (SmartZoomService.SmartZoomCallback)perLockService;
        }
        if (smartZoomIndicator == null) {
            smartZoomIndicator = new SmartZoomIndicator(context.getContext());
        }
        if (isSmartZoomModeOn) {
            smartZoomIndicator.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, @NonNull MotionEvent event) {
                    // Only a press inside the indicator's bounds is consumed; other touches are
                    // left to the views beneath.
                    if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        smartZoomIndicator.touchInBounds((int) event.getX(), (int) event.getY())) {
                        androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.create("get touch position x: ")
                            .append((int) event.getX()).append(", y: ").append((int) event.getY())
                            .append(", isFocusLocked: "), isFocusLocked, TAG);
                        handleTouch();
                        return true;
                    }
                    return false;
                }
            });
            context.getUiService().addViewIn(smartZoomIndicator, Location.PREVIEW_AREA);
        } else {
            context.getUiService().removeViewIn(this.smartZoomIndicator, Location.PREVIEW_AREA);
        }
        // Runs after the listener and view are set up, so the mode key and flags match the value
        // just applied.
        processSmartZoomMode(isSmartZoomModeOn);
        performance.end();
        return true;
    }

    /**
     * Reads the response array. Code 0 stops zooming, and code 1 records a recognize report and
     * either shows the unlocked indicator at the tap point or starts zooming. Any other code
     * counts toward the response timeout while a target is outstanding.
     */
    private void processReceivedResponse(TotalCaptureResult result) {
        int[] receivedResponse = result.get(CaptureResultKeys2.SMART_ZOOM_RESPONSE);
        if (receivedResponse != null) {
            LogFormatter.log("receivedResponse: ", receivedResponse[RECEIVED_REPONSE_INDEX], TAG);
            // Either code answers the outstanding target, which lets processCaptureResult read
            // locations from this frame on.
            if (receivedResponse[RECEIVED_REPONSE_INDEX] == 0
                || receivedResponse[RECEIVED_REPONSE_INDEX] == 1) {
                isTargetLocationResponse = true;
            }

            if (receivedResponse[RECEIVED_REPONSE_INDEX] == 0) {
                Logger.d(TAG, "stopZoom from receivedResponse is 0");
                stopZooming();
            } else if (receivedResponse[RECEIVED_REPONSE_INDEX] == 1) {
                ReporterWrap.reporSmartzoomManualRecognize();
                setObjectRecognizeReportMark();
                synchronized (this) {
                    // Pushes the auto-detect counter far below zero, so detected points do not
                    // replace the tapped-point indicator for about a hundred frames.
                    receivedLoationCount = RECEIVED_OBJECTFOUND_COUNT_MIN;
                }
                // Zooming starts here only when the lock is already set and no zoom is running;
                // otherwise the user must tap the indicator.
                if (!isFocusLocked || isSmartZooming) {
                    showUnLock();
                } else {
                    startZooming();
                }
            } else {
                // Counts only while a sent target has no answer: for example, 20 unanswered frames
                // raise the count to 20 and the next one times out.
                if (isTargetLocationSended && !isTargetLocationResponse) {
                    if (receivedResponseCount < RECEIVED_RESPONSE_TIMEOUT) {
                        receivedResponseCount++;
                    } else {
                        Logger.d(TAG, "receive response timeout");
                        hideImmediately();
                        isTargetLocationResponse = true;
                    }
                } else {
                    Logger.d(TAG, "processReceivedResponse: Ignore this case.");
                }
            }
        }
    }

    /**
     * Per-frame handler. It skips frames until coordinateCalculator exists and while the mode is
     * off, and handles the response. Once the target is answered, it maps the location to a UI
     * point and dispatches on its status.
     */
    private void processCaptureResult(TotalCaptureResult result) {
        Logger.d(TAG, "processCaptureResult");
        if (coordinateCalculator == null || env.getMode() == null) {
            return;
        }
        if (!isSmartZoomModeOn) {
            return;
        }
        try {
            processReceivedResponse(result);
            if (isTargetLocationResponse) {
                int[] receivedLocation = result.get(CaptureResultKeys2.SMART_ZOOM_LOCATION);
                int[] currentReceivedCropRegion = result.get(CaptureResultKeys2.SMART_ZOOM_CROP_REGION);
                // With no location there is nothing to place, so the indicator is hidden for this
                // frame.
                if (receivedLocation == null) {
                    Logger.w(TAG, "receivedLocation is null");
                    hideImmediately();
                    return;
                }
                if (currentReceivedCropRegion == null) {
                    Logger.w(TAG, "currentReceivedCropRegion is null");
                } else if (isSmartZooming) {
                    receivedCropRegion = new Rect(currentReceivedCropRegion[REC_LEFT_INDEX],
                                                  currentReceivedCropRegion[REC_TOP_INDEX],
                                                  currentReceivedCropRegion[REC_LEFT_INDEX]
                                                  + currentReceivedCropRegion[REC_RIGHT_INDEX],
                                                  currentReceivedCropRegion[REC_TOP_INDEX]
                                                  + currentReceivedCropRegion[REC_BOTTOM_INDEX]);
                    if (smartZoomCallback != null) {
                        smartZoomCallback.onSmartZoomCallback(receivedCropRegion, isSmartZooming, env);
                    }
                }

                Rect receivedRect = new Rect(receivedLocation[REC_LEFT_INDEX],
                                             receivedLocation[REC_TOP_INDEX],
                                             receivedLocation[REC_LEFT_INDEX]
                                             + receivedLocation[REC_RIGHT_INDEX],
                                             receivedLocation[REC_TOP_INDEX]
                                             + receivedLocation[REC_BOTTOM_INDEX]);
                // The status from the fifth element is passed to processWithAlgoStatus as
                // locationArrived.
                int status = receivedLocation[REC_STATUS_INDEX];
                Point point = null;
                if (maxSensorArray == null) {
                    Rect uiRect = coordinateCalculator.driverToUi(receivedRect);
                    point = new Point(uiRect.centerX(), uiRect.centerY());
                } else {
                    point = calculateCenterPoint(maxSensorArray, receivedRect);
                }
                Logger.d(TAG, String.format(Locale.ENGLISH, "calculate point xPint = (%d), yPoint = (%d)",
                                    point.x, point.y));
                processWithAlgoStatus(status, point);
            }
        } catch (IllegalArgumentException exp) {
            // Reached when reading a smart zoom key throws IllegalArgumentException; the whole
            // frame is skipped.
            Logger.d(TAG, "can not find any tag from hal");
        }
    }

    private int getSourceType() {
        return 0;
    }

    /**
     * send show or hide message to indicator
     * @param locationArrived int
     * @param point created point
     */
    private void handleShowOrHide(final int locationArrived, final Point point) {
        Context context = env.getContext();
        // Indicator updates are posted to the UI thread, so nothing happens when the context is
        // not an Activity.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (smartZoomIndicator == null) {
                        return;
                    }
                    // When not zooming, the counter decides whether the detected point is shown.
                    // When zooming, status found shows the locked indicator and going-out, the
                    // only other status that reaches here, shows the going-out indicator.
                    if (!isSmartZooming) {
                        int count;
                        synchronized (SmartZoomRequest.this) {
                            // Increments under the lock; the local copy keeps the range checks
                            // consistent if the result thread resets the field in the meantime.
                            count = ++receivedLoationCount;
                        }
                        DebugLog.appendAndLog(LogMessageBuilder.create("mReceivedLocationCount = "),
                            count, TAG);
                        if (count >= RECEIVED_OBJECTFOUND_COUNT_START
                            && count <= RECEIVED_OBJECTFOUND_COUNT_END) {
                            smartZoomIndicator.showUnlocked(point);
                        } else if (count > RECEIVED_OBJECTFOUND_COUNT_END) {
                            smartZoomIndicator.hideImmediately();
                        } else {
                            Logger.d(TAG, "run: Ignore this case.");
                        }
                        // Runs on every frame that is not zooming, yet the tip appears at most
                        // once after each pause.
                        showFirstEnterTips();
                    } else {
                        if (locationArrived == OBJECTFOUND) {
                            smartZoomIndicator.showLocked(point);
                        } else {
                            smartZoomIndicator.showGoingOut(point);
                        }
                    }
                }
            });
        }
    }

    private void processWithAlgoStatus(final int locationArrived, final Point point) {
        // Lost: hides the indicator and restarts the counter at 0 so the next detection shows at
        // once; a lost lock is reported once while zooming.
        if (locationArrived == OBJECTLOST) {
            hideImmediately();
            synchronized (this) {
                receivedLoationCount = RECEIVED_OBJECTFOUND_COUNT_START;
            }
            if (isSmartZooming && !isObjectLostReported) {
                ReporterWrap.reportSmartzoomLock(false);
                setObjectLostReportMark();
            }
        } else if (locationArrived == OBJECTFOUND || locationArrived == OBJECTGOINGOUT) {
            if (!isSmartZooming && !isAutoRecognizeReported) {
                ReporterWrap.reportSmartzoomAutoRecognize();
                setObjectRecognizeReportMark();
            }
            if (isSmartZooming && !isObjectGetReported) {
                ReporterWrap.reportSmartzoomLock(true);
                setObjectLockReportMark();
            }
            handleShowOrHide(locationArrived, point);
        } else if (locationArrived == OBJECTCHANGED) {
            Logger.d(TAG, "object is changed");
            stopZooming();
        } else {
            Logger.d(TAG, "processWithAlgoStatus: Ignore this case.");
        }
    }

    /**
     * calculate center point in ui with driver coordinate
     * @param driverArea sensor active array
     * @param driverRect driver location
     * @return point in ui
     */
    private Point calculateCenterPoint(Rect driverArea, Rect driverRect) {
        if (driverArea != null && driverRect != null) {
            // Zero-sized inputs and a missing layout size yield (0, 0) instead of a computed
            // point.
            if (driverArea.width() == 0 || driverArea.height() == 0) {
                return new Point(0, 0);
            }

            if (driverRect.width() == 0 || driverRect.height() == 0) {
                return new Point(0, 0);
            }

            if (previewLayoutSize == null) {
                return new Point(0, 0);
            }

            // Maps the rect's centre to fractions of the active array and rotates it by 90 degrees
            // into the preview: UI x is 1 - ratioY times the layout width, and UI y is ratioX
            // times the height. Example: array (0,0,4000,3000), rect at left 1000, top 750, size
            // 400x300, layout 1080x1440. The centre is (1200, 900), both ratios are 0.3, and the
            // point is (756, 432).
            float centerX = driverRect.left + driverRect.width() / 2;
            float centerY = driverRect.top + driverRect.height() / 2;
            float ratioX = (centerX - driverArea.left) / driverArea.width();
            float ratioY = (centerY - driverArea.top) / driverArea.height();

            Logger.d(TAG, "previewLayoutSize: (width = " + previewLayoutSize.getWidth()
                + ", height = " + previewLayoutSize.getHeight() + ")");
            int x1 = (int) ((1.0f - ratioY) * previewLayoutSize.getWidth());
            int y1 = (int) (ratioX * previewLayoutSize.getHeight());
            return new Point(x1, y1);
        }

        return new Point(0, 0);
    }

    /**
     * Sends a region around the tapped point as left, top, width, height and starts the response
     * wait; the answer arrives later in processReceivedResponse.
     */
    private void setTargetLocation() {
        Log performance = Log.begin(TAG, "setTargetLocation");
        // previewPoint is the user tap that onStart stored before clearing the sent flag.
        Rect selectRect = PointRegionUtil.toRectRegion(previewPoint, 1.0f).getRect();
        int[] ltwh = new int[] { selectRect.left, selectRect.top, selectRect.width(), selectRect.height() };
        applyMetadata(CaptureRequestKeys.SMART_ZOOM_TARGET_LOCATION, ltwh);
        Logger.d(TAG, "mSelectCropRegion left:" + selectRect.left + ", top: " + selectRect.top + ", width:"
                + selectRect.width() + ", height:" + selectRect.height());
        isTargetLocationSended = true;
        receivedResponseCount = RECEIVED_RESPONSE_START;
        performance.end();
    }

    /**
     * Clears the target and disables zoom in the request keys. The callback and the quit toast
     * fire only if a zoom was active. The counter, lock, crop region and report marks are reset in
     * either case.
     */
    private void stopZooming() {
        Log performance = Log.begin(TAG, "stopZooming");
        int[] ltwh = new int[] { 0, 0, 0, 0 };
        applyMetadata(CaptureRequestKeys.SMART_ZOOM_TARGET_LOCATION, ltwh);
        applyMetadata(CaptureRequestKeys.SMART_ZOOM_ENABLE, (byte) 0);
        if (isSmartZooming) {
            isSmartZooming = false;
            if (smartZoomCallback != null) {
                // The listener gets the last crop region together with false; the region is
                // cleared only afterwards.
                smartZoomCallback.onSmartZoomCallback(receivedCropRegion, isSmartZooming, env);
            }
            if (tipService != null) {
                tipService.showToast(env.getContext().getString(R.string.toast_smart_zoom_quit),
                        "smart_zoom_toast", 3000);
            }
        }
        synchronized (this) {
            receivedLoationCount = RECEIVED_OBJECTFOUND_COUNT_STOP;
        }
        hideImmediately();
        isFocusLocked = false;
        receivedCropRegion = null;
        clearSmartzoomReportMark();
        performance.end();
    }

    private void hideImmediately() {
        // Copies the field to a local before the null check.
        SmartFocusZoomCommonIndicator indicator = smartZoomIndicator;
        if (indicator != null) {
            indicator.hideImmediately();
        }
    }

    private void showUnLock() {
        // Shows the unlocked indicator at the tap point on the UI thread, and only when the
        // context is an Activity.
        Context context = env.getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (previewPoint == null || smartZoomIndicator == null) {
                        return;
                    }
                    smartZoomIndicator.showUnlocked(previewPoint);
                    showFirstEnterTips();
                }
            });
        }
    }

    /**
     * @param slected is slected on or none
     */
    private void processSmartZoomMode(boolean slected) {
        // Turning the mode on marks a target as both sent and answered, so locations are read at
        // once for auto detection and onUnLocked sends nothing until a user tap resets the flags.
        // Turning it off clears both flags.
        byte value = (byte) (slected ? 1 : 0);
        applyMetadata(CaptureRequestKeys.SMART_ZOOM_MODE, value);
        isTargetLocationSended = slected;
        isTargetLocationResponse = slected;
    }

    private void startZooming() {
        // Enables zoom in the request keys and sets both the zooming and lock flags, so the next
        // indicator tap in handleTouch stops the zoom.
        Log performance = Log.begin(TAG, "startZooming");
        byte value = (byte)1;
        applyMetadata(CaptureRequestKeys.SMART_ZOOM_ENABLE, value);
        // Updates a capture already past its pre-capture step so that its parameters record the
        // zoom.
        if (captureParameters != null) {
            captureParameters.put("smartzoom", "on");
        }
        isSmartZooming = true;
        isFocusLocked = isSmartZooming;
        if (tipService != null) {
            tipService.showToast(env.getContext().getString(R.string.toast_smart_zoom_enter),
                "smart_zoom_toast", 3000);
        }
        performance.end();
    }

    private void handleTouch() {
        // An indicator tap toggles the zoom: when unlocked, it starts zooming only after the
        // target has been answered; when locked, it reports a close and stops.
        if (!isFocusLocked) {
            if (!isSmartZooming && isTargetLocationResponse) {
                startZooming();
            }
        } else {
            Logger.d(TAG, "stopZoom from smartZoomIndicator onTouch");
            ReporterWrap.reportSmartzoomClose();
            stopZooming();
        }
    }

    private <T> void applyMetadata(CaptureRequest.Key<T> key, T value) {
        // Writes the key to both the preview and capture flows so previews and still captures
        // carry the same value, then calls UiInfoProvider.update.
        env.getMode().getPreviewFlow().setParameter(key, value);
        env.getMode().getCaptureFlow().setParameter(key, value);
        UiInfoProvider.update(env, null);
        Logger.d(TAG, "applyMetadata end key = " + key + ", value = " + value);
    }

    private void setObjectRecognizeReportMark() {
        // A recognition resets the lock and lost marks, so the next lock or loss is reported
        // again.
        isAutoRecognizeReported = true;
        isObjectLostReported = false;
        isObjectGetReported = false;
    }

    private void setObjectLostReportMark() {
        // The lost and lock marks alternate, so each lock after a loss, and each loss after a
        // lock, is reported.
        isObjectLostReported = true;
        isObjectGetReported = false;
    }

    private void setObjectLockReportMark() {
        isObjectGetReported = true;
        isObjectLostReported = false;
    }

    private void clearSmartzoomReportMark() {
        isAutoRecognizeReported = false;
        isObjectLostReported = false;
        isObjectGetReported = false;
    }

    private void showFirstEnterTips() {
        // Shows the first-use tip once per pause; isFirstTime starts false, so nothing shows
        // before the first onPause.
        if (!isFirstTime) {
            return;
        }

        isFirstTime = false;
        if (tipService != null) {
            tipService.showToast(env.getContext().getString(R.string.toast_smart_zoom_first_tip),
                    "smart_zoom_toast", 3000);
        }
    }
}
