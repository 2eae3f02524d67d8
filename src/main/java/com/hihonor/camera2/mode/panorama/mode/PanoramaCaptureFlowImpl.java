/*
 * Drives the still-capture side of panorama mode on top of the generic capture flow. A shutter
 * call resets the per-shot state and starts a two-stage capture: the first pass runs the
 * pre-capture handlers, and later passes go to doCapture. When the handlers finish, a condition
 * variable is closed and the registered PreCaptureHandlersFinishedCallback is told;
 * setStartFrontPanoramaAlgoConditionOpen later reopens it. AE and AWB locks are written to both
 * this flow's request and the mode's preview flow. Capture size changes arrive as a CONTROL_SIZE
 * parameter and go to the camera service with the current image format, which syncObject guards.
 */
package com.hihonor.camera2.mode.panorama.mode;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.mode.panorama.PanoramaInterface;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.Util;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
public class PanoramaCaptureFlowImpl extends CaptureFlowImpl {
    private static final String TAG = PanoramaCaptureFlowImpl.class.getSimpleName();

    /**
     * Guards imageFormat, which setImageFormat writes and the CONTROL_SIZE branch of setParameter
     * reads, so the size and format handed to the camera service come from one locked read.
     */
    private final Object syncObject = new Object();

    protected Context context;

    /**
     * When true, capture(CaptureParameter) refuses a new shot and asks the callback to stop, and
     * the two-argument capture skips the isCaptureAvailable check.
     */
    protected boolean isStartTakePicture = false;

    protected boolean isOnPreCaptureHandlersFinished = false;

    protected PanoramaModeContextInterface panoramaModeContext;

    protected PanoramaInterface panoramaInterface;

    protected PreCaptureHandlersFinishedCallback preCaptureHandlersFinishedCallback;

    /**
     * Counts passes through the two-argument capture since the last shutter call. At 0 the next
     * pass runs the pre-capture handlers, and at any higher value it goes straight to doCapture.
     */
    protected int captureNumber = 0;

    /**
     * Format code sent with every capture size to the camera service; it starts at the
     * constructor's default and setImageFormat can replace it.
     */
    protected int imageFormat;

    protected boolean isShowCaptureView = false;

    protected boolean isBackPressShowCaptureView = false;

    protected boolean isStartFrontPanoramaAlgoSuccess = false;

    private ShowCaptureCallback panoramaShowCaptureCallback;

    protected boolean isAeLocked = false;

    protected boolean isAwbLocked = false;

    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created open, so a wait before the first onPreCaptureHandlersFinished returns at once; that
     * method closes it and setStartFrontPanoramaAlgoConditionOpen reopens it.
     */
    protected ConditionVariable startFrontPanoramaAlgoCondition = new ConditionVariable(true);

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Constructor with cameraService
     *
     * @param context            : context of this function belong to
     * @param panoramaModeContext : PanoramaModeContextInterface
     * @param cameraService      : caller provide CameraService
     */
    public PanoramaCaptureFlowImpl(Context context, PanoramaModeContextInterface panoramaModeContext,
                                   CameraService cameraService, StartPreviewInterface previewStarter) {
        super(context, cameraService, previewStarter);
        this.context = context;
        this.panoramaModeContext = panoramaModeContext;
        synchronized (this.syncObject) {
            // Default format until setImageFormat is called; it is set under syncObject like the
            // other reads and writes of this field.
            this.imageFormat = 35;
            Logger.d(TAG, "PanoramaCaptureFlowImpl imageFormat = " + this.imageFormat);
        }
    }

    /**
     * Set while a panorama is being taken, so follow-up captures skip the availability check.
     *
     * @param isStartTakePicture whether the panorama is being taken
     */
    public void setStartTakePicture(boolean isStartTakePicture) {
        this.isStartTakePicture = isStartTakePicture;
    }

    /**
     * setImageFormat.
     *
     * @param imageFormat image format used for the capture size
     */
    public void setImageFormat(int imageFormat) {
        synchronized (this.syncObject) {
            Logger.d(TAG, "imageFormat = " + imageFormat);
            this.imageFormat = imageFormat;
        }
    }

    public boolean getisInCaptureProcessing() {
        Logger.d(TAG, "isInCaptureProcessing == " + isInCaptureProcessing);
        return this.isInCaptureProcessing;
    }

    @Override
    public int capture(CaptureParameter captureParameter) {
        Log.begin(TAG, "capture");
        // A shutter call while a panorama is being taken becomes a stop request posted to the main
        // thread, and -2 is returned without starting anything new.
        if (isStartTakePicture) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getPreCaptureHandlersFinishedCallback().onStopCapture();
                }
            });
            Logger.d(TAG, "capture startTakePicture == true");
            return -2;
        }
        // A second call before an earlier pass has cleared isInCaptureProcessing is dropped with
        // the same -2 result.
        if (isInCaptureProcessing) {
            Logger.d(TAG, "push shutterbutton too fast than panorama algo start capture captureNumber == "
                    + captureNumber);
            return -2;
        }
        // Starts a fresh shot. Resetting captureNumber makes the next pass run the pre-capture
        // handlers, and the lock and capture-view flags are cleared so none carry over from the
        // previous panorama.
        captureNumber = 0;
        Logger.d(TAG, "capture captureNumber == " + captureNumber);
        hideTipsForJiongJiong();
        isAeLocked = false;
        isAwbLocked = false;
        isShowCaptureView = false;
        isBackPressShowCaptureView = false;
        // A null parameter is replaced by an empty CaptureParameter. The overload called below
        // works on this.captureParameter rather than on its argument.
        if (captureParameter != null) {
            this.captureParameter = captureParameter;
        } else {
            this.captureParameter = new CaptureParameter();
        }
        return capture(this.preCaptureHandlers, captureParameter);
    }

    /**
     * Shared by the shutter path and panoramaCapture. It returns -1 only when capture is
     * unavailable; otherwise it marks capture in progress, notifies each CaptureProcessCallback
     * and returns -2. Example: capture(param) sets captureNumber to 0, so this pass runs
     * handlePreCapture and moves the count to 1. A later panoramaCapture() then finds 1 and calls
     * doCapture with the stored request builder.
     */
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers, CaptureParameter captureParameter) {
        Log log = Log.begin(TAG, "capture 2");

        // While a panorama is being taken the availability check is bypassed so follow-up passes
        // still go through; otherwise every callback hears of the failure before -1 is returned.
        if (!isStartTakePicture && !this.isCaptureAvailable()) {
            for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                callback.onCaptureProcessPrepareFailed();
            }
            return -1;
        }

        Logger.i(TAG, "capture isInCaptureProcessing == " + isInCaptureProcessing);

        isInCaptureProcessing = true;

        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessPrepare();
        }
        // The current request builder and the camera service's capture image reader are attached
        // before the branch, so the handlers and doCapture work from the same parameter object.
        this.captureParameter.setRequestBuilder(this.request);
        this.captureParameter.setExtraObject(cameraService.getCaptureImageReader());
        if (captureNumber == 0) {
            Logger.d(TAG, "capture handlePreCapture captureNumber == " + captureNumber);
            handlePreCapture(preCaptureHandlers, this.captureParameter);
            captureNumber++;
        } else {
            Logger.d(TAG, "capture doCapture captureNumber == " + captureNumber);
            doCapture(this.captureParameter.getRequestBuilder());
        }

        log.end();
        return -2;
    }

    /**
     * At this level it only logs and returns -1.
     */
    protected synchronized int doCapture(CaptureRequestBuilder request) {
        Logger.i(TAG, "doCapture");
        return -1;
    }

    protected void setStartFrontPanoramaAlgoBlock() {

    }

    /**
     * Marks the algorithm start as successful and releases anything blocked on
     * startFrontPanoramaAlgoCondition.
     */
    public void setStartFrontPanoramaAlgoConditionOpen() {
        isStartFrontPanoramaAlgoSuccess = true;
        startFrontPanoramaAlgoCondition.open();
    }

    /**
     * The condition is closed before the callback runs, so an open issued during or after the
     * callback is not undone. The success flag is reset at the same point so a true left over from
     * the last shot is not seen. setStartFrontPanoramaAlgoBlock, empty here, runs last.
     */
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder request) {
        Log log = Log.begin(TAG, "onPreCaptureHandlersFinished");
        isOnPreCaptureHandlersFinished = true;
        isStartFrontPanoramaAlgoSuccess = false;
        startFrontPanoramaAlgoCondition.close();
        preCaptureHandlersFinishedCallback.onPreCaptureHandlersFinished();
        setStartFrontPanoramaAlgoBlock();
        log.end();
    }

    /**
     * Without a mode there is no preview flow to update, so nothing changes, not even isAeLocked.
     * Otherwise the lock goes to the preview flow and to this flow's request, and the preview
     * flow's capture is called with null.
     */
    protected void setAeLock(boolean isLocked) {
        if (this.panoramaModeContext.getMode() == null) {
            return;
        }
        this.isAeLocked = isLocked;
        Logger.d(TAG, "setAeLock isLocked == " + isLocked);
        this.panoramaModeContext.getMode().getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_LOCK, isLocked);
        setParameter(CaptureRequest.CONTROL_AE_LOCK, isLocked);
        this.panoramaModeContext.getMode().getPreviewFlow().capture(null);
    }

    /**
     * Same steps as setAeLock, applied to the AWB lock.
     */
    protected void setAwbLock(boolean isLocked) {
        if (this.panoramaModeContext.getMode() == null) {
            return;
        }
        this.isAwbLocked = isLocked;
        Logger.d(TAG, "setAWBLock isLocked == " + isLocked);
        this.panoramaModeContext.getMode().getPreviewFlow().setParameter(CaptureRequest.CONTROL_AWB_LOCK, isLocked);
        setParameter(CaptureRequest.CONTROL_AWB_LOCK, isLocked);
        this.panoramaModeContext.getMode().getPreviewFlow().capture(null);
    }

    /**
     * Runs another pass through the two-argument capture with the stored handlers and parameter;
     * after the first pass of a shot, this pass reaches doCapture.
     */
    public void panoramaCapture() {
        capture(this.preCaptureHandlers, this.captureParameter);
    }

    /**
     * Records the flag only; capture(CaptureParameter) resets it to false at the start of each new
     * shot.
     */
    public void cancelShowCaptureForBackpress(boolean isShow) {
        Log log = Log.begin(TAG, "isBackpressNotShowCaptureView isShow " + isShow);
        this.isBackPressShowCaptureView = isShow;
        log.end();
    }

    public void reportCaptureProcessCompleted() {

    }

    public void reportCaptureProcessCancelled() {

    }

    public void setPreCaptureHandlersFinishedback(PreCaptureHandlersFinishedCallback callback) {
        this.setPreCaptureHandlersFinishedCallback(callback);
    }

    public PreCaptureHandlersFinishedCallback getPreCaptureHandlersFinishedCallback() {
        return this.preCaptureHandlersFinishedCallback;
    }

    public boolean getPreCaptureHandlersFinished() {
        return this.isOnPreCaptureHandlersFinished;
    }

    public void setPreCaptureHandlersFinishedCallback(PreCaptureHandlersFinishedCallback callback) {
        this.preCaptureHandlersFinishedCallback = callback;
    }

    public void setPanoramaShowCaptureCallback(ShowCaptureCallback showCaptureCallback) {
        this.panoramaShowCaptureCallback = showCaptureCallback;
    }

    public ShowCaptureCallback getPanoramaShowCaptureCallback() {
        return this.panoramaShowCaptureCallback;
    }

    public void setPanoramaInterface(PanoramaInterface panoramaInterface) {
        this.panoramaInterface = panoramaInterface;
    }

    public void setShowCaptureViewCallback(ShowCaptureCallback showCaptureViewCallback) {
    }

    /**
     * Synchronized on this so concurrent writes to the shared request builder do not interleave.
     * Null keys are ignored, and GPS location values are kept out of the log. CONTROL_SIZE is not
     * put in the request; it is sent to the camera service as the capture size with imageFormat,
     * and non-Size values for it are dropped.
     */
    @Override
    public <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        Logger.Domain domain = Logger.Domain.SET;
        synchronized (this) {
            if (key == null) {
                return;
            }
            if (!CaptureRequest.JPEG_GPS_LOCATION.equals(key)) {
                Logger.d(TAG, domain, "setParameter[" + key.getName() + "," + value + "]");
            }
            if (Key.CONTROL_SIZE.equals(key)) {
                Logger.d(TAG, domain, "setParameter [" + key.getName() + "," + value + "]");
                synchronized (this.syncObject) {
                    if (value instanceof Size) {
                        cameraService.setCaptureSize((Size) value, this.imageFormat);
                    }
                }
                return;
            }
            // A key the HAL rejects throws IllegalArgumentException, which is logged and swallowed
            // so the caller continues. If no builder exists yet, the call is logged and ignored.
            if (request != null) {
                try {
                    request.set(key, value);
                } catch (IllegalArgumentException iae) {
                    Logger.w(TAG, "[HAL unsupport]set parameter(" + key.getName()
                            + ", " + value + ") IllegalArgumentException: " + iae.getMessage());
                }
                return;
            } else {
                Logger.w(TAG, "builder is null");
                Util.printIgnoredMethod(this.getClass().getSimpleName(), "setParameter");
                return;
            }
        }
    }

    /**
     * onPreCaptureHandlersFinished is called from onPreCaptureHandlersFinished above, and
     * onStopCapture is posted to the main thread when capture is called during a running panorama.
     */
    public interface PreCaptureHandlersFinishedCallback {
        boolean onPreCaptureHandlersFinished();

        void onStopCapture();
    }

    public interface ShowCaptureCallback {
        void onShowCapture();
    }

    /**
     * Sends the stored request builder straight to doCapture, skipping the availability check, the
     * process callbacks and the captureNumber step.
     */
    public void doNormalCapture() {
        doCapture(this.captureParameter.getRequestBuilder());
    }

    /**
     * The guide bar is hidden on the main thread; nothing is posted when the context has no guide
     * bar.
     */
    private void hideTipsForJiongJiong() {
        Logger.d(TAG, "hideTipsForJiongJiong");
        if (this.panoramaModeContext.getFrontPanoramaGuideBar() != null) {
            HandlerThreadUtil.runOnMainThread(this::hideGuideBar);
        }
    }

    private void hideGuideBar() {
        this.panoramaModeContext.getFrontPanoramaGuideBar().hide();
    }

}
